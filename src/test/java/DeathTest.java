/*
 * Tests how the player dies and what follows: a respawn puts enemies and platforms back, the last
 * life ends in game over and then the title, and both the clock at zero and a fall into a gap cost
 * a life. Each test reaches its case by setting fields directly and stepping frames.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** How the player dies, what a respawn puts back, and game over. */
public class DeathTest {

    @BeforeClass
    public static void startGame() throws InterruptedException {
        Harness.start();
    }

    @Test
    public void aRespawnPutsTheEnemiesAndPlatformsBack() {
        // Disturbs an enemy, a grabber's step fields, a plank and a board, then calls
        // resetPositions directly; each assertion after it checks a value back at its start.
        GameScene scene = Harness.play(2);
        Enemy flyer = scene.enemies[0];
        Enemy grabber = scene.enemies[8];
        flyer.x = 500;
        flyer.y = 150;
        flyer.hitPoints = 0;
        flyer.dying = true;
        flyer.setState((byte) 13);
        grabber.stepCount = 3;
        grabber.movingUp = true;
        Platform plank = scene.platforms[0];
        plank.posY = 300;
        plank.onGround = true;
        plank.setState((byte) 6);
        Platform board = scene.platforms[13];
        board.onGround = true;
        scene.player.resetPositions();
        // The flyer is expected back at (228, 200), with 3 hit points and not dying, in the waking
        // state 9.
        assertEquals(228, flyer.x);
        assertEquals(200, flyer.y);
        assertEquals(3, flyer.hitPoints);
        assertFalse(flyer.dying);
        assertEquals(9, flyer.state);
        assertEquals(0, grabber.stepCount);
        assertFalse(grabber.movingUp);
        assertEquals(218, plank.posY);
        assertFalse(plank.onGround);
        assertEquals(0, plank.state);
        assertFalse(board.onGround);
    }

    @Test
    public void theLastLifeEndsInGameOverWithTheScoreRankedThenTheTitle() {
        GameScene scene = Harness.play(1);
        Harness.quietEnemies();
        // One more than the top ranking, so the game-over score must become the new first record.
        int best = GameScreen.getRecordValue(0) + 1;
        scene.player.lives = 1;
        scene.player.score = best;
        // Energy under zero on the last life; record 5, the stage that continue plays, is expected
        // to be reset to 1.
        scene.player.energy = -1;
        Harness.run(30);
        assertEquals(9, GameScreen.screenId);
        assertEquals(best, GameScreen.getRecordValue(0));
        assertEquals(1, GameScreen.getRecordValue(5));
        Harness.frames(20);
        assertEquals(4, GameScreen.screenId);
    }

    @Test
    public void theClockAtZeroKillsAndStartsAgainFromTheStagesStart() {
        GameScene scene = Harness.play(1);
        Harness.quietEnemies();
        GameScene.scrollX = -300;
        // One second on the clock: two frames later a life is expected gone, 3 down to 2, and
        // after the respawn scrollX is back at 0 with the clock nearly full.
        scene.timeLeft = 1;
        Harness.run(2);
        assertEquals(2, scene.player.lives);
        Harness.run(25);
        assertEquals(0, GameScene.scrollX);
        assertTrue(scene.timeLeft > scene.timeLimit - 10);
    }

    @Test
    public void aFallIntoAGapKills() {
        GameScene scene = Harness.play(3);
        Harness.quietEnemies();
        // At scrollX -60 on stage 3 the player is over a gap, and 20 frames are enough to fall in
        // and lose a life.
        GameScene.scrollX = -60;
        Harness.run(20);
        assertEquals(2, scene.player.lives);
    }
}
