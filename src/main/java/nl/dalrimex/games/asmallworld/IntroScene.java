/*
 * Plays a timed intro in which time accumulated in act() drives the animation. The planet spins,
 * the ship flies right from 2 to 9 seconds, then turns and flies left until 12. After 15 seconds
 * the camera zooms in and pans up, and at 21.5 seconds, or when 's' is typed, control passes to
 * the main game. setSceneControl() must be called before restart() or before 15 seconds pass,
 * because the camera comes from that controller.
 */
package nl.dalrimex.games.asmallworld;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class IntroScene implements Scene {
    private SceneControl sceneControl;

    private Texture planetTex;
    private Texture planetLightsTex;
    private Texture backgroundTex;
    private Texture shipTex;
    private Texture shipLeftTex;
    private Texture creditsTex;

    private Sprite planetSprite;
    private Sprite planetLightsSprite;
    private Sprite shipSprite;
    private Sprite creditsSprite;

    private float sceneTime;

    private boolean shipMovesLeft;

    private Music music2;


    public IntroScene() {
        // The shared score is zeroed each time an intro is built.
        Statics.score = 0;

        planetTex = new Texture("planet.png");
        planetLightsTex = new Texture("planet_lighting.png");
        backgroundTex = new Texture("background.png");
        shipTex = new Texture("ship.png");
        shipLeftTex = new Texture("shipleft.png");

        planetSprite = new Sprite(planetTex);
        planetLightsSprite = new Sprite(planetLightsTex);

        shipSprite = new Sprite(shipTex);
        shipSprite.setScale(0.8f);
        // The ship starts fully off the left edge at half the screen height; restart() repeats
        // this placement.
        shipSprite.setPosition(-shipSprite.getWidth(), Gdx.graphics.getHeight() * 0.5f);

        music2 = Gdx.audio.newMusic(Gdx.files.internal("music2.ogg"));

        creditsTex = new Texture("credits.png");
        creditsSprite = new Sprite(creditsTex);
        // The credits are centred horizontally, 50 pixels above the bottom.
        creditsSprite.setPosition(Gdx.graphics.getWidth() * 0.5f - creditsTex.getWidth() * 0.5f, 50);
    }

    @Override
    public void render(SpriteBatch batch) {
        batch.draw(backgroundTex, 0, 0);

        // Drawing the ship before the planet while it moves right puts it behind the planet; after
        // the turn it is drawn last and appears in front.
        if (!shipMovesLeft) shipSprite.draw(batch);
        planetSprite.draw(batch);
        planetLightsSprite.draw(batch);
        if (shipMovesLeft) shipSprite.draw(batch);

        creditsSprite.draw(batch);
    }

    @Override
    public void dispose() {
        planetTex.dispose();
        planetLightsTex.dispose();
        backgroundTex.dispose();
        shipLeftTex.dispose();
        shipTex.dispose();
        creditsTex.dispose();
        music2.dispose();
    }

    @Override
    public void act(float delta) {
        // sceneTime is exactly zero only on the first call after construction or restart(), so the
        // music starts once per run.
        if (sceneTime == 0) { music2.play(); music2.setVolume(0.5f); }
        sceneTime += delta;

        planetSprite.setRotation(sceneTime * 5);

        // The step is per call rather than scaled by delta and grows with time: at 5 seconds the
        // ship moves 1.5 pixels.
        if (sceneTime > 2 && sceneTime <= 9) shipSprite.translateX((sceneTime - 2) * 0.5f);
        if (sceneTime > 9 && sceneTime <= 12) {
            // The flag makes the texture and scale swap happen once, on the first call after 9
            // seconds.
            if (!shipMovesLeft) {
                shipSprite.setScale(1);
                shipSprite.setTexture(shipLeftTex);
                shipMovesLeft = true;
            }
            // The leftward step also grows with time; at 10 seconds it is -1.6.
            shipSprite.translateX((sceneTime - 2) * -0.2f);
        }

        if (sceneTime > 15) {
            OrthographicCamera camera = sceneControl.getCamera();
            // Zoom drops by 0.15 per second after 15 seconds, reaching 0.1 at 21 seconds, just
            // before the handover.
            camera.zoom = 1f - (sceneTime - 15) * 0.15f;
            camera.position.y += Gdx.graphics.getDeltaTime() * 20f;
        }

        if (sceneTime > 21.5f) sceneControl.showMainGame();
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
        // Typing 's' skips to the main game.
        if (character == 's') sceneControl.showMainGame();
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

    @Override
    public void setSceneControl(SceneControl sceneControl) {
        this.sceneControl = sceneControl;
    }

    @Override
    public void restart() {
        // Clearing sceneTime also makes the next act() restart the music; the ship and camera
        // return to their starting state so the scene can be replayed.
        sceneTime = 0;
        shipSprite.setTexture(shipTex);
        shipSprite.setScale(0.8f);
        shipSprite.setPosition(-shipSprite.getWidth(), Gdx.graphics.getHeight() * 0.5f);
        shipMovesLeft = false;
        sceneControl.getCamera().zoom = 1;
        sceneControl.getCamera().position.set(Gdx.graphics.getWidth() * 0.5f, Gdx.graphics.getHeight() * 0.5f, 0);
    }
}
