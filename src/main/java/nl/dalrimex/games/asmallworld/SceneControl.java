/*
 * Owns the shared camera and at most one live scene. Each show method disposes whatever scene
 * exists, recenters the camera and builds a fresh scene. It then gives the scene a back-reference
 * and registers it as the input processor. The constructor starts on the intro.
 */
package nl.dalrimex.games.asmallworld;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;

public class SceneControl {

    private OrthographicCamera camera = new OrthographicCamera(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    private IntroScene introScene;
    private OutroScene outroScene;
    private MainGame mainGame;

    private Scene currentScene;

    public SceneControl() {
        resetCamera();
        showIntro();
    }

    /**
     * Centering on half the screen size makes world coordinates match pixels from the bottom-left
     * corner; on an 800x480 screen the camera sits at (400, 240).
     */
    private void resetCamera() {
        camera.position.set(Gdx.graphics.getWidth()*0.5f, Gdx.graphics.getHeight()*0.5f, 0);
        camera.zoom = 1;
    }

    public OrthographicCamera getCamera() {
        return camera;
    }

    public Scene getCurrentScene() {
        return currentScene;
    }

    public void showIntro() {
        // The old scene is disposed before the new one loads, so a scene calling a show method
        // from its own input handler loses its resources mid-call.
        disposeAll();
        resetCamera();
        introScene = new IntroScene();
        introScene.setSceneControl(this);
        currentScene = introScene;
        Gdx.input.setInputProcessor(currentScene);
    }

    public void showOutro() {
        disposeAll();
        resetCamera();
        outroScene = new OutroScene();
        outroScene.setSceneControl(this);
        currentScene = outroScene;
        Gdx.input.setInputProcessor(currentScene);
    }

    public void showMainGame() {
        disposeAll();
        resetCamera();
        mainGame = new MainGame();
        mainGame.setSceneControl(this);
        currentScene = mainGame;
        Gdx.input.setInputProcessor(currentScene);
    }

    public void disposeAll() {
        // currentScene is cleared first so no caller reaches a scene that is being disposed; each
        // field is nulled after disposal so it is never freed twice.
        currentScene = null;
        if(introScene != null) {
            introScene.dispose();
            introScene = null;
        }
        if(outroScene != null) {
            outroScene.dispose();
            outroScene = null;
        }
        if(mainGame != null) {
            mainGame.dispose();
            mainGame = null;
        }
    }


}
