/*
 * Tests each stage's traps and platforms: stage 1's fires, stage 2's planks and boards, and stage
 * 3's stones. The view is scrolled so a platform lies at a set screen x by the player, and frames
 * are stepped until its state and position change.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/** The stages' traps and platforms. */
public class PlatformsTest {

    @BeforeClass
    public static void startGame() throws InterruptedException {
        Harness.start();
    }

    /** Drops the player, at screen x 70, onto the platform whose top is at y top */
    static void standOn(GameScene scene, Platform platform, int top) {
        // scrollX of 70 minus the platform's x puts it at screen x 70; the player starts 4 px
        // above its top and up to 10 frames are stepped until the platform counts the player as on
        // it.
        GameScene.scrollX = (short) (70 - platform.posX);
        scene.player.posY = (short) (top - 4);
        for (int i = 0; i < 10 && !platform.onGround; i++) {
            Harness.run(1);
        }
    }

    @Test
    public void stageOnesFiresHurtAndItsFallingFiresDropBurnAndWaitAgain() {
        GameScene scene = Harness.play(1);
        Harness.quietEnemies();
        Platform fire = scene.platforms[0];
        GameScene.scrollX = (short) (80 - fire.posX);
        Harness.run(1);
        // A fire at screen x 80, where the player stands, takes 1 energy in one frame.
        assertEquals(19, scene.player.energy);

        scene = Harness.play(1);
        Harness.quietEnemies();
        Platform falling = scene.platforms[4];
        // At screen x 150 the falling fire is expected to start falling (state 6) in the first
        // frame, to land at y 256 (state 7), and then to return to y 30 and wait (state 13), each
        // within 40 frames.
        GameScene.scrollX = (short) (150 - falling.posX);
        Harness.run(1);
        assertEquals(6, falling.state);
        for (int i = 0; i < 40 && falling.state == 6; i++) {
            Harness.run(1);
        }
        assertEquals(7, falling.state);
        assertEquals(256, falling.posY);
        for (int i = 0; i < 40 && falling.state == 7; i++) {
            Harness.run(1);
        }
        assertEquals(13, falling.state);
        assertEquals(30, falling.posY);
    }

    @Test
    public void stageTwosPlanksGiveWayOverTheSpikesAndItsBoardsSinkAndComeBack() {
        GameScene scene = Harness.play(2);
        Harness.quietEnemies();
        Platform plank = scene.platforms[0];
        standOn(scene, plank, 210);
        assertEquals(210, scene.player.posY);
        Harness.run(6);
        assertEquals(6, plank.state);
        // Six frames after the player lands, the plank is expected to give way (state 6) and sink
        // below y 218, where DeathTest expects a respawn to put it.
        assertTrue(plank.posY > 218);
        Harness.run(10);
        // Ten more frames are enough to fall onto the spikes and lose energy.
        assertTrue(scene.player.energy < 20);

        scene = Harness.play(2);
        Harness.quietEnemies();
        Platform board = scene.platforms[13];
        standOn(scene, board, 222);
        // The board sinks with the player on it (state 17); after walking off right for 15 frames
        // and waiting 40, it must be back in state 0 at y 230.
        Harness.run(5);
        assertEquals(17, board.state);
        assertTrue(board.posY > 230);
        assertTrue(scene.player.posY > 222);
        Harness.hold(Canvas.RIGHT, 15);
        Harness.run(40);
        assertEquals(0, board.state);
        assertEquals(230, board.posY);
    }

    @Test
    public void stageThreesStonesSinkUnderThePlayer() {
        GameScene scene = Harness.play(3);
        Harness.quietEnemies();
        Platform stone = scene.platforms[0];
        standOn(scene, stone, 256);
        Harness.run(1);
        assertEquals(6, stone.state);
        int y = stone.posY;
        // Three frames after the stone is entered (state 6), both it and the player on it are
        // expected to be lower.
        Harness.run(3);
        assertTrue(stone.posY > y);
        assertTrue(scene.player.posY > 256);
    }
}
