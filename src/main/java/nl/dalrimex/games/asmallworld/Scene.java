/*
 * A screen that SceneControl creates, links to itself with setSceneControl, and installs as the
 * libGDX input processor.
 */
package nl.dalrimex.games.asmallworld;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public interface Scene extends InputProcessor {

    public void render(SpriteBatch batch);
    public void act(float deltaTime);
    public void dispose();
    public void setSceneControl(SceneControl sceneControl);
    public void restart();
}
