/*
 * Draws a bear sprite and, on top of it, a held item animated by cycling its texture through a
 * two-frame array. drill() switches the cycle to a faster rate, and dispose() frees the textures
 * both sprites draw from.
 */
package nl.dalrimex.games.asmallworld;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;

public class DrillBearSprite {
    private Texture drillbearTex = new Texture("drillbear.png");
    private Sprite drillBearSprite = new Sprite(drillbearTex);

    private Texture[] drill1Tex;
    private Sprite itemInHandSprite;

    private float animFrame;
    private boolean drilling;
    private Texture[] itemInHandAnim;

    public DrillBearSprite() {
        drill1Tex = new Texture[2];
        drill1Tex[0] = new Texture("drill1a.png");
        drill1Tex[1] = new Texture("drill1b.png");
        itemInHandSprite = new Sprite(drill1Tex[0]);
        itemInHandAnim = drill1Tex;
    }

    public void draw(Batch batch) {
        drillBearSprite.draw(batch);

        // The frame counter advances 5 frames per second when idle and 20 while drilling; a delta
        // of 0.1 while drilling adds 2.0.
        animFrame += Gdx.graphics.getDeltaTime() * (5f + (drilling ? 15f : 0f) );
        // Truncating and then taking the remainder wraps the growing counter onto the array, so
        // 3.4 gives index 1.
        itemInHandSprite.setTexture(itemInHandAnim[(int)animFrame % itemInHandAnim.length]);
        itemInHandSprite.setPosition(drillBearSprite.getX(), drillBearSprite.getY());
        itemInHandSprite.draw(batch);
    }

    public void dispose() {
        drillbearTex.dispose();
        for (Texture texture : drill1Tex) texture.dispose();
    }

    public Sprite getSprite() { return drillBearSprite; }

    public void drill(boolean drill) {
        drilling = drill;
    }
}
