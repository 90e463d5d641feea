/*
 * Checks what the player gets from picking things up: energy, and the skill book the skills need.
 * Each pickup is dropped where the player stands and taken in the next frame.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/** What the player picks up: energy, and the skill book that the skills need. */
public class PickupsTest {

    @BeforeClass
    public static void startGame() throws InterruptedException {
        Harness.start();
    }

    /**
     * Places the pickup at screen x 80, y 256, where the player stands after Harness.play, and
     * steps one frame so it is picked up.
     */
    static void drop(int kind) {
        Pickup pickup = new Pickup((short) (80 - GameScene.scrollX), (short) 256, (byte) kind);
        pickup.setState((byte) 0);
        GameScene.pickups.addElement(pickup);
        Harness.run(1);
    }

    @Test
    public void energyAddsTenUpToTwenty() {
        GameScene scene = Harness.play(1);
        Harness.quietEnemies();
        scene.player.energy = 5;
        drop(1);
        assertEquals(15, scene.player.energy);
        // 15 plus 10 is capped at the full 20.
        drop(1);
        assertEquals(20, scene.player.energy);
    }

    @Test
    public void withoutTheSkillBookNoSkillWorksAndPickingItUpEnablesThem() {
        GameScene scene = Harness.play(1);
        Harness.quietEnemies();
        // Without the book, 0 must not open the skill screen and 9 must leave the player in state
        // 0; after the book, 2000 points are added and 9 starts state 8.
        scene.player.canFire = false;
        Harness.press(Canvas.KEY_NUM0);
        assertEquals(1, GameScreen.screenId);
        Harness.press(Canvas.KEY_NUM9);
        assertEquals(0, scene.player.state);
        drop(2);
        assertTrue(scene.player.canFire);
        assertEquals(2000, scene.player.score);
        Harness.press(Canvas.KEY_NUM9);
        assertEquals(8, scene.player.state);
    }
}
