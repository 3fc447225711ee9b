/*
 * Shows the closing screen. The constructor adds a 100000 bonus to the shared score and loads the
 * textures, sprites and music. act animates the scene over time, render draws it, and dispose
 * frees it. For five seconds the crystal rises beneath the ship, then ship and crystal drift left
 * until fifteen seconds. Typing any key asks SceneControl to return to the intro, which disposes
 * this scene.
 */
package nl.dalrimex.games.asmallworld;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class OutroScene implements Scene {

    private SceneControl sceneControl;
    private Texture planetTex;
    private Texture planetLightsTex;
    private Texture backgroundTex;
    private Texture shipLeftTex;
    private Sprite planetSprite;
    private Sprite planetLightsSprite;
    private Sprite shipSprite;
    private Sprite scoreSprite;
    private Texture coreCrystalTex;
    private Sprite coreCrystal;
    private SpriteTextWriter spriteTextWriter;
    private Texture scoreTex;
    private Texture thanksTex;
    private Sprite thanksSprite;
    /**
     * Seconds since the scene was built or restarted; zero means act has not run yet, and that is
     * what starts the music.
     */
    private float sceneTime;

    private Music music2;

    public OutroScene() {
        // Each new OutroScene adds the bonus again, and SceneControl.showOutro builds a new one on
        // every call, so the bonus is counted once per showing.
        Statics.score += 100000;
        planetTex =  new Texture("planet.png");
        planetLightsTex =  new Texture("planet_lighting.png");
        backgroundTex =  new Texture("background.png");
        shipLeftTex =  new Texture("shipleft.png");
        scoreTex =  new Texture("score.png");
        scoreSprite = new Sprite(scoreTex);
        scoreSprite.setPosition(Gdx.graphics.getWidth()*0.5f-scoreSprite.getWidth()*0.5f, Gdx.graphics.getHeight()-100);
        // The score string is fixed here, after the bonus, so later changes to Statics.score are
        // not shown.
        spriteTextWriter = new SpriteTextWriter(String.valueOf(Statics.score), Gdx.graphics.getWidth()*0.5f - 42, Gdx.graphics.getHeight()-120);
        planetSprite = new Sprite(planetTex);
        planetLightsSprite = new Sprite(planetLightsTex);
        shipSprite = new Sprite(shipLeftTex);
        shipSprite.setScale(1f);
        shipSprite.setPosition(300, 240);
        coreCrystalTex = new Texture("core.png");
        coreCrystal = new Sprite(coreCrystalTex);
        // Centers the crystal horizontally under the ship and hangs it 0.7 of its own height below
        // the ship's bottom edge.
        coreCrystal.setPosition((shipSprite.getX() + shipSprite.getWidth()*0.5f) - coreCrystal.getWidth()*0.5f, (shipSprite.getY()) - coreCrystal.getHeight()*0.7f);
        music2 = Gdx.audio.newMusic(Gdx.files.internal("music2.ogg"));
        thanksTex = new Texture("thanks.png");
        thanksSprite = new Sprite(thanksTex);
        thanksSprite.setPosition(Gdx.graphics.getWidth()*0.5f-thanksTex.getWidth()*0.5f, 50);
    }


    @Override
    public void render(SpriteBatch batch) {
        batch.draw(backgroundTex, 0, 0);
        planetSprite.draw(batch);
        planetLightsSprite.draw(batch);
        // Draw order sets the layering: the crystal goes under the ship, and the digits and labels
        // come last so they sit on top.
        coreCrystal.draw(batch);
        shipSprite.draw(batch);

        spriteTextWriter.draw(batch);
        scoreSprite.draw(batch);
        thanksSprite.draw(batch);
    }

    @Override
    public void dispose() {
        planetTex.dispose();
        planetLightsTex.dispose();
        backgroundTex.dispose();
        shipLeftTex.dispose();
        music2.dispose();
        spriteTextWriter.dispose();
        scoreTex.dispose();
        coreCrystalTex.dispose();
        thanksTex.dispose();
    }

    @Override
    public void act(float deltaTime) {
        // Music starts only on the first act after construction or restart, because sceneTime is
        // zero only then.
        if(sceneTime == 0) {
            music2.play();
            music2.setVolume(.5f);
        }
        sceneTime += deltaTime;
        if(sceneTime<5) {
            // For the first five seconds the crystal is placed fresh each frame, 15 px right of
            // center and rising 15 px per second; at sceneTime 2 it sits 30 px above its starting
            // height.
            coreCrystal.setPosition((shipSprite.getX() + shipSprite.getWidth()*0.5f) - coreCrystal.getWidth()*0.5f + 15, (shipSprite.getY()) - coreCrystal.getHeight()*0.7f + sceneTime*15);
        } else if(sceneTime<15) {
            // From five to fifteen seconds, ship and crystal shift left together at 70 px per
            // second, about 700 px in all, so from x 300 the ship ends near x -400.
            shipSprite.translateX(deltaTime * -70f);
            coreCrystal.translateX(deltaTime * -70f);
        }

        // Rotation grows with no limit at 5 degrees per second, so it reaches 50 degrees at ten
        // seconds.
        planetSprite.setRotation(sceneTime * 5f);
    }

    @Override
    public void setSceneControl(SceneControl sceneControl) {
        this.sceneControl = sceneControl;
    }

    @Override
    public void restart() {
        sceneTime = 0;
    }

    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        // showIntro disposes this scene's textures and music before returning here, so nothing
        // after this call may touch them.
        sceneControl.showIntro();
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }
}
