/*
 * Takes a stage to its boss, sets the boss's hit points to zero, and follows the screens that come
 * after it. Both tests share the one MIDlet that Harness.start brings up, so each test begins a
 * fresh game with Harness.play and Harness.quietEnemies.
 */
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/** Beaten bosses: their dialog, the win screen, and then the next stage or the title. */
public class BossTest {

    @BeforeClass
    public static void startGame() throws InterruptedException {
        Harness.start();
    }

    /**
     * Steps one frame at a time until the wanted screen id shows, for at most 200 frames, so a
     * screen that never comes makes the next assertion fail instead of hanging; Harness.run
     * presses fire through any dialog on the way.
     */
    static void runUntil(int screenId) {
        for (int i = 0; i < 200 && GameScreen.screenId != screenId; i++) {
            Harness.run(1);
        }
    }

    @Test
    public void aBeatenBossLeadsToItsDialogTheWinScreenAndTheNextStage() {
        GameScene scene = Harness.play(1);
        Harness.quietEnemies();
        GameScene.scrollX = -2560;
        Harness.run(2);
        scene.boss.hitPoints = 0;
        // Uses frames rather than run, so the boss's dialog (screen 18) is still up to be checked
        // and is not pressed away.
        Harness.frames(1);
        assertEquals(18, GameScreen.screenId);
        assertEquals(5, GameScreen.textGroup);
        runUntil(10);
        assertEquals(10, GameScreen.screenId);
        assertEquals(500, scene.player.score);
        runUntil(16);
        assertEquals(2, GameScreen.stage);
    }

    @Test
    public void beatingTheLastBossRanksTheScoreAndGoesBackToTheTitle() {
        GameScene scene = Harness.play(3);
        Harness.quietEnemies();
        // The score is set 3000 under one more than the top ranking, so a win worth 3000 just
        // beats it: with a top score of 4000, best is 4001, the score is set to 1001, and the
        // record read at the end must be 4001.
        int best = GameScreen.getRecordValue(0) + 1;
        scene.player.score = best - 3000;
        GameScene.scrollX = -2560;
        Harness.run(2);
        scene.boss.hitPoints = 0;
        runUntil(10);
        assertEquals(10, GameScreen.screenId);
        runUntil(4);
        assertEquals(4, GameScreen.screenId);
        assertEquals(best, GameScreen.getRecordValue(0));
    }
}
