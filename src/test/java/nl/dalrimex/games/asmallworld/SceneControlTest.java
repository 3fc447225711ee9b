/*
 * Tests SceneControl and its scenes without a window. Class setup loads the natives and replaces
 * libGDX's graphics, GL, audio and input with Mockito mocks, with a fixed 640 by 480 size and a
 * 1/30 s frame time, while files come from the real LWJGL3 backend so loaded textures keep their
 * source file names. Each test builds a fresh controller and mock batch, calls key handlers
 * directly and steps frames in the same act-then-render order as DesktopLauncher. It then reads
 * the last frame's batch calls to see which images were drawn.
 */
package nl.dalrimex.games.asmallworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.anyLong;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockingDetails;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.mockito.Mockito.withSettings;

import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.utils.GdxNativesLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mockito.ArgumentCaptor;

/** Drives the scenes headless, frame by frame, as DesktopLauncher does. */
public class SceneControlTest {

    /**
     * Also the stubbed frame time, so one second of game time is 30 frames.
     */
    private static final float DT = 1 / 30f;
    /**
     * Music mocks are collected in creation order and cleared before each test, so index 0 is the
     * first music made in that test. Sounds are keyed by file name, so a later sound from the same
     * file replaces the earlier entry.
     */
    private static final List<Music> musics = new ArrayList<>();
    private static final Map<String, Sound> sounds = new HashMap<>();

    private SceneControl control;
    private SpriteBatch batch;

    @BeforeClass
    public static void setUpGdx() {
        GdxNativesLoader.load();
        // Stub-only mocks record no calls, which keeps thousands of frames of GL calls from piling
        // up in memory.
        Gdx.gl = Gdx.gl20 = mock(GL20.class, withSettings().stubOnly());
        Graphics graphics = mock(Graphics.class, withSettings().stubOnly());
        when(graphics.getWidth()).thenReturn(640);
        when(graphics.getHeight()).thenReturn(480);
        when(graphics.getDeltaTime()).thenReturn(DT);
        Gdx.graphics = graphics;
        Audio audio = mock(Audio.class);
        when(audio.newMusic(any())).thenAnswer(invocation -> {
            Music music = mock(Music.class);
            musics.add(music);
            return music;
        });
        when(audio.newSound(any())).thenAnswer(invocation -> {
            Sound sound = mock(Sound.class);
            sounds.put(invocation.<FileHandle>getArgument(0).name(), sound);
            return sound;
        });
        Gdx.audio = audio;
        Gdx.input = mock(Input.class);
        // Real file access lets textures load from the actual images, so their data is a
        // FileTextureData whose handle name draws() can match.
        Gdx.files = new Lwjgl3Files();
    }

    @Before
    public void setUp() {
        musics.clear();
        batch = mock(SpriteBatch.class);
        control = new SceneControl();
    }

    private Scene current() {
        return control.getCurrentScene();
    }

    private void frame() {
        current().act(DT);
        // Clearing between act and render leaves only this frame's draw calls on the batch for
        // drawn() and draws() to inspect.
        clearInvocations(batch);
        current().render(batch);
    }

    private void frames(float seconds) {
        // For example, 11 s gives Math.round(330.0) = 330 frames and 0.2 s gives 6.
        for (int i = 0; i < Math.round(seconds / DT); i++) frame();
    }

    /** Runs frames until the condition holds, at most the given seconds; returns the frames run. */
    private int framesUntil(BooleanSupplier condition, float seconds) {
        int n = 0;
        while (!condition.getAsBoolean()) {
            // With 60 s the limit is 1800: the assertion fails only when 1800 frames have run and
            // the condition still does not hold.
            assertTrue("not reached within " + seconds + " s", n++ < seconds / DT);
            frame();
        }
        return n;
    }

    /** Whether the last rendered frame drew something from the named image file. */
    private boolean drawn(String file) {
        return draws(file) > 0;
    }

    /** How often the last rendered frame drew from the named image file. */
    private long draws(String file) {
        // Only calls whose first argument is a texture loaded from a file count, so begin, end and
        // colour calls are skipped.
        return mockingDetails(batch).getInvocations().stream().filter(invocation -> {
            Object first = invocation.getArguments().length > 0 ? invocation.getArgument(0) : null;
            return first instanceof Texture && ((Texture) first).getTextureData() instanceof FileTextureData
                    && ((FileTextureData) ((Texture) first).getTextureData()).getFileHandle().name().equals(file);
        }).count();
    }

    /** Starts the main game, lets the crane land and holds Down. */
    private void landAndDrill() {
        // Typing 's' leaves the intro for the main game, and 11 s of frames covers the landing
        // before Down is pressed.
        current().keyTyped('s');
        frames(11);
        current().keyDown(Keys.DOWN);
    }

    @Test
    public void introStartsTheGameAfterItsTimeOrOnS() {
        // Together these bound the intro's length to between 21.4 and 21.6 s, that is 642 to 648
        // frames.
        frames(21.4f);
        assertTrue(current() instanceof IntroScene);
        frames(0.2f);
        assertTrue(current() instanceof MainGame);

        control.showIntro();
        current().keyTyped('x');
        assertTrue(current() instanceof IntroScene);
        current().keyTyped('s');
        assertTrue(current() instanceof MainGame);
    }

    @Test
    public void wholeLevelEndsInTheOutroWithTheBonus() {
        landAndDrill();
        int lastScore = 0;
        for (int i = 0; current() instanceof MainGame; i++) {
            assertTrue("level did not end", i < 120 / DT);
            // The score is read before each frame, so after the loop it holds the value from just
            // before the switch, and the final score must be exactly 100000 above it.
            lastScore = Statics.score;
            frame();
        }
        assertTrue(current() instanceof OutroScene);
        assertEquals(lastScore + 100000, Statics.score);
    }

    @Test
    public void drillingBesideTheCoreFailsAndReturnsToTheIntro() {
        landAndDrill();
        current().keyDown(Keys.RIGHT);
        frames(2);
        current().keyUp(Keys.RIGHT);
        framesUntil(() -> drawn("mission_failed_text.png"), 60);
        assertTrue(current() instanceof MainGame);
        verify(sounds.get("drillsound.ogg")).stop(anyLong());
        int failedFrames = framesUntil(() -> current() instanceof IntroScene, 6);
        // The failure screen must last 5 s within 0.2 s, that is 144 to 156 frames.
        assertEquals(5, failedFrames * DT, 0.2f);
        assertEquals(0, Statics.score);
    }

    @Test
    public void rocketLeavingTheTunnelExplodes() {
        landAndDrill();
        // Waits until the rocket hook is drawn and the camera is more than 2000 units down, then
        // steers right until the failure text appears.
        framesUntil(() -> drawn("hook_rocket.png") && control.getCamera().position.y < -2000, 100);
        current().keyDown(Keys.RIGHT);
        framesUntil(() -> drawn("mission_failed_text.png"), 2);
        assertTrue(drawn("explosion1.png"));
        framesUntil(() -> current() instanceof IntroScene, 6);
    }

    @Test
    public void restartAfterAFailPlaysTheLevelAgain() {
        landAndDrill();
        current().keyDown(Keys.RIGHT);
        frames(0.5f);
        current().keyUp(Keys.RIGHT);
        framesUntil(() -> drawn("hook_rocket.png"), 60);
        current().keyDown(Keys.RIGHT);
        frames(0.2f);
        current().keyUp(Keys.RIGHT);
        framesUntil(() -> drawn("mission_failed_text.png"), 5);
        // Down is released before the restart, so the later keyDown is a fresh press after the
        // landing.
        current().keyUp(Keys.DOWN);

        current().restart();
        frames(11);
        assertFalse(drawn("mission_failed_text.png"));
        // After the restart all 100 gems are drawn again, and the camera x is back at 320, half of
        // the 640 width.
        assertEquals(100, draws("gem.png"));
        assertEquals(320, control.getCamera().position.x, 0);
        current().keyDown(Keys.DOWN);
        framesUntil(() -> current() instanceof OutroScene, 100);
    }

    @Test
    public void anyKeyLeavesTheOutro() {
        control.showOutro();
        current().keyTyped('q');
        assertTrue(current() instanceof IntroScene);
        assertEquals(0, Statics.score);
    }

    @Test
    public void keysBeforeDrillingStartsAreIgnored() {
        current().keyTyped('s');
        current().keyDown(Keys.DOWN);
        frames(11);
        // Down was pressed before the landing, so the camera must stay put until Down is pressed
        // again.
        float surface = control.getCamera().position.y;
        frames(1);
        assertEquals(surface, control.getCamera().position.y, 0);
        current().keyDown(Keys.DOWN);
        frames(1);
        assertTrue(control.getCamera().position.y < surface);
    }

    @Test
    public void switchingScenesDisposesTheOldOne() {
        control.showMainGame();
        // The first music belongs to the starting intro; each scene switch must dispose the
        // previous scene's music.
        verify(musics.get(0)).dispose();
        control.showOutro();
        verify(musics.get(1)).dispose();
    }

    @Test
    public void scoreWriterCutsOneCellPerDigit() {
        new SpriteTextWriter("907", 10, 20).draw(batch);
        ArgumentCaptor<float[]> vertices = ArgumentCaptor.forClass(float[].class);
        // Each digit is one draw of a vertex array starting at offset 0.
        verify(batch, times(3)).draw(any(Texture.class), vertices.capture(), eq(0), anyInt());
        int[] digits = {9, 0, 7};
        for (int i = 0; i < 3; i++) {
            float[] v = vertices.getAllValues().get(i);
            // In SpriteBatch's layout of five floats per vertex, v[0] and v[10] are the x of the
            // first and third corners, and v[3] and v[13] their u. So each digit takes a 15-unit
            // cell and a tenth of the texture's width: the 7 at i = 2 spans x 40 to 55 and u 0.7
            // to 0.8.
            assertEquals(10 + 15 * i, v[0], 0.001f);
            assertEquals(25 + 15 * i, v[10], 0.001f);
            assertEquals(digits[i] * 0.1f, v[3], 0.001f);
            assertEquals(digits[i] * 0.1f + 0.1f, v[13], 0.001f);
        }
    }
}
