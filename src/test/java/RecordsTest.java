/*
 * Checks that values saved by one RecordStorage are read back by a new instance, and that
 * GameScene.recordScore keeps the five best scores in GameScreen's ranking.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/** The record store: saved values, and the ranking's five best scores. */
public class RecordsTest {

    @BeforeClass
    public static void startGame() throws InterruptedException {
        // Runs once before every test, so both tests share one started game.
        Harness.start();
    }

    @Test
    public void aSavedValueIsReadBackByANewInstanceAndLeavesTheOthers() {
        RecordStorage first = new RecordStorage();
        first.setValue(5, 2);
        first.save();
        assertEquals(2, new RecordStorage().values[5]);
        RecordStorage second = new RecordStorage();
        second.setValue(3, 77);
        second.save();
        RecordStorage third = new RecordStorage();
        // The second instance saved only index 3, yet index 5 must keep the 2 saved earlier.
        assertEquals(2, third.values[5]);
        assertEquals(77, third.values[3]);
    }

    @Test
    public void recordScoreKeepsTheFiveBestScoresBestFirst() {
        GameScene scene = Harness.scene();
        int[] scores = {300, 100, 500, 200, 400, 50, 600};
        for (int i = 0; i < scores.length; i++) {
            scene.player.score = scores[i];
            scene.recordScore();
        }
        int[] ranking = new int[5];
        for (int i = 0; i < 5; i++) {
            ranking[i] = GameScreen.getRecordValue(i);
        }
        // Of the seven scores, 100 and 50 fall outside the top five, leaving 600, 500, 400, 300,
        // 200.
        assertArrayEquals(new int[]{600, 500, 400, 300, 200}, ranking);
    }
}
