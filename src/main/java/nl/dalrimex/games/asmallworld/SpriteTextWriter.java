/*
 * Turns a string of digits into one sprite per character. Each sprite is cut from a shared
 * numbers.png strip and laid left to right 15 px apart. dispose frees the one texture that all of
 * these sprites use.
 */
package nl.dalrimex.games.asmallworld;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class SpriteTextWriter {

    /**
     * One texture serves every region that setText creates, so it stays loaded across setText
     * calls.
     */
    private Texture numberTex = new Texture("numbers.png");
    private Sprite[] numberSprites;
    private float x;
    private float y;

    public SpriteTextWriter(String text, float x, float y) {
        setText(text, x, y);
    }

    public void dispose() {
        numberTex.dispose();
    }

    public void setText(String text, float x, float y) {
        // The array matches the text length, so an empty string draws nothing.
        numberSprites = new Sprite[text.length()];
        this.x = x;
        this.y = y;
        int i = 0;
        for(char c : text.toCharArray()) {
            // each digit is a 15x23 cell in the numbers strip, ordered from '0'
            TextureRegion textureRegion = new TextureRegion(numberTex, (c-'0')*15, 0, 15, 23);
            numberSprites[i] = new Sprite(textureRegion);
            // Glyphs sit 15 px apart, one cell width, so "305" puts its digits at x, x+15 and
            // x+30.
            numberSprites[i].setPosition(x + (15*i), y);
            i++;
        }
    }

    public void draw(SpriteBatch batch) {
        for (Sprite sprite : numberSprites) {
            sprite.draw(batch);
        }
    }
}
