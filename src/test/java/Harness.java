import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.microemu.app.Headless;

/**
 * Starts the real MIDlet on MicroEmulator's headless host, once per test JVM, stops its frame
 * loop, and then steps frames by painting onto a 240 x 320 image, as the phone would.
 */
class Harness {
    static GameScreen screen;
    static Graphics graphics;

    static GameScreen start() throws InterruptedException {
        // The MIDlet starts once per JVM. Later calls return the same screen, so every test in a
        // JVM plays on one game's state.
        if (screen == null) {
            Headless.main(new String[]{"--usesystemclassloader", "GameMIDlet"});
            // Waits up to 5 seconds (100 x 50 ms) for the MIDlet and its screen.
            for (int i = 0; i < 100 && (GameMIDlet.instance == null || GameMIDlet.instance.screen == null); i++) {
                Thread.sleep(50);
            }
            screen = GameMIDlet.instance.screen;
            for (int i = 0; i < 600 && !screen.isShown(); i++) {
                Thread.sleep(50); // the host's showNotify would start the frame loop again
            }
            // Stopping the loop only after the screen is shown keeps a later showNotify from
            // starting it again. From here frames advance only when a test paints.
            screen.hideNotify();
            for (int i = 0; i < 600 && (music() == null || music().getState() < Player.REALIZED); i++) {
                Thread.sleep(50); // the frame loop prepares the music first
            }
            screen.serviceRepaints(); // the host's first paint, asked for when it showed the screen
            // An off-screen 240 x 320 image takes the place of the phone's screen.
            graphics = Image.createImage(240, 320).getGraphics();
        }
        return screen;
    }

    /** The music player that the frame loop prepares */
    static Player music() {
        try {
            Field field = GameScreen.class.getDeclaredField("bgmPlayer");
            field.setAccessible(true);
            // bgmPlayer is a private static field, hence the reflection and get(null).
            return (Player) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static GameScene scene() {
        return screen.gameScene;
    }

    static void frames(int n) {
        for (int i = 0; i < n; i++) {
            screen.paint(graphics);
        }
    }

    /** Steps n frames of play, going past any story dialog that comes up */
    static void run(int n) {
        for (int i = 0; i < n; i++) {
            frames(1);
            // Presses FIRE until the dialog on screen 18 closes. A dialog that FIRE never closes
            // would loop here without end.
            while (GameScreen.screenId == 18) {
                press(Canvas.FIRE);
            }
        }
    }

    static int code(int key) {
        // Values 1 to 9 are game actions such as Canvas.UP or FIRE and are turned into the
        // device's key code. Digit key codes and the negative soft key codes pass unchanged.
        return key > 0 && key < 10 ? screen.getKeyCode(key) : key;
    }

    /** Presses and releases a key: a digit or soft key code, or a game action such as Canvas.FIRE */
    static void press(int key) {
        screen.keyPressed(code(key));
        screen.keyReleased(code(key));
    }

    /** Holds a key down for n frames */
    static void hold(int key, int n) {
        screen.keyPressed(code(key));
        run(n);
        screen.keyReleased(code(key));
    }

    /** Chooses an item of the main menu, after the title animation */
    static void choose(int item) {
        // The title with its animation restarted. 18 frames bring titleFrame to 17, where the menu
        // answers.
        GameScreen.setScreen((byte) 4);
        screen.titleFrame = 0;
        frames(18);
        screen.menuIndex = item;
        press(Canvas.FIRE);
    }

    /** A new game from the title, through its intro, on the play screen of the given stage */
    static GameScene play(int stage) {
        choose(0);
        if (stage > 1) {
            GameScreen.stage = (byte) stage;
            // Stage 1 is what a new game sets, so other stages are set afterwards and the scene is
            // reset to load them.
            scene().reset();
        }
        // The intro ignores FIRE until a few frames have passed.
        frames(5);
        press(Canvas.FIRE);
        run(1);
        for (int i = 0; i < 10 && scene().player.inCooldown; i++) {
            run(1); // a hurt from the game before wears off
        }
        return scene();
    }

    /** Takes every enemy of the stage out of play, for tests of something else */
    static void quietEnemies() {
        for (int i = 0; i < scene().enemies.length; i++) {
            // dying with state 13 takes an enemy out of play; CombatTest.wake reverses both.
            scene().enemies[i].dying = true;
            scene().enemies[i].setState((byte) 13);
        }
    }
}
