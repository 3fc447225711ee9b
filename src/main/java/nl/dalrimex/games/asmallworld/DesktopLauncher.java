/*
 * Starts a 640 by 480 desktop window running a libGDX application that owns one SpriteBatch and a
 * SceneControl. Each frame it clears the screen to black, advances the current scene by the frame
 * time and draws it through the controller's camera. On exit the scenes are disposed before the
 * batch.
 */
package nl.dalrimex.games.asmallworld;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Opens the game window and, each frame, acts and renders the current scene through
 * SceneControl's camera.
 */
public class DesktopLauncher extends ApplicationAdapter {

    private SpriteBatch batch;
    private SceneControl sceneControl;

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("A Small World");
        config.setWindowedMode(640, 480);
        new Lwjgl3Application(new DesktopLauncher(), config);
    }

    @Override
    public void create() {
        batch = new SpriteBatch();
        sceneControl = new SceneControl();
    }

    @Override
    public void render() {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // Acting comes before drawing, so the frame shows the state after this step's input and
        // movement.
        sceneControl.getCurrentScene().act(Gdx.graphics.getDeltaTime());
        // act may have switched scenes, so the current one is read again
        Scene scene = sceneControl.getCurrentScene();
        OrthographicCamera camera = sceneControl.getCamera();
        // The camera is updated before its combined matrix is handed to the batch, so any move
        // made during act already shows in this frame.
        camera.update();
        batch.setProjectionMatrix(camera.combined);
        batch.begin();
        scene.render(batch);
        batch.end();
    }

    @Override
    public void dispose() {
        // Scenes are released first, then the shared batch they drew with.
        sceneControl.disposeAll();
        batch.dispose();
    }
}
