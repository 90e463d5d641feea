/*
 * Tests hits between the player, the enemies and the bosses on the running MIDlet. Each test
 * starts a stage with Harness.play, takes every enemy out with quietEnemies, and then wakes only
 * the enemy it needs. Screen x is scrollX plus world x, as in Bullet.move, so setting scrollX to
 * 200 minus an enemy's x puts that enemy at screen x 200.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/** Blows and shots between the player, the enemies and the bosses. */
public class CombatTest {

    @BeforeClass
    public static void startGame() throws InterruptedException {
        Harness.start();
    }

    /**
     * Undoes quietEnemies for one enemy: dying is cleared and the enemy is put in state 9, the
     * state DeathTest expects an enemy to be in after a respawn.
     */
    static Enemy wake(GameScene scene, int i) {
        Enemy enemy = scene.enemies[i];
        enemy.dying = false;
        enemy.setState((byte) 9);
        return enemy;
    }

    @Test
    public void aStruckEnemyIsSparedWhileItFlashesAndDeadAddsItsScoreOnce() {
        GameScene scene = Harness.play(1);
        Harness.quietEnemies();
        Enemy enemy = wake(scene, 0);
        GameScene.scrollX = (short) (200 - enemy.x);
        assertTrue(enemy.takeHit(1, Harness.graphics, (short) 0, (short) 0));
        // A second hit right after the first is expected to be refused, and to leave 1 hit point,
        // while the enemy still flashes from the first.
        assertFalse(enemy.takeHit(1, Harness.graphics, (short) 0, (short) 0));
        assertEquals(1, enemy.hitPoints);
        // Six frames later the flash is over, so the third hit lands; 20 more frames are expected
        // to end in state 13 with 30 points scored only once.
        Harness.run(6);
        assertTrue(enemy.takeHit(1, Harness.graphics, (short) 0, (short) 0));
        Harness.run(20);
        assertEquals(13, enemy.state);
        assertEquals(30, scene.player.score);
    }

    @Test
    public void skillShotsHitEnemiesTheFirstIsSpentAndOffScreenTheyAreGone() {
        GameScene scene = Harness.play(1);
        Harness.quietEnemies();
        Enemy enemy = wake(scene, 8);
        GameScene.scrollX = (short) (150 - enemy.x);
        scene.player.skill = 2;
        Harness.press(Canvas.KEY_NUM9);
        // Waits up to 20 frames for the skill-2 shot to land; it is expected to take 4 hit points
        // down to 2 and to be spent on the hit.
        for (int i = 0; i < 20 && enemy.hitPoints == 4; i++) {
            Harness.run(1);
        }
        assertEquals(2, enemy.hitPoints);
        assertEquals(0, GameScene.playerBullets.size());

        Harness.run(12); // the move ends
        scene = Harness.play(1);
        Harness.quietEnemies();
        Enemy walker = wake(scene, 0);
        GameScene.scrollX = (short) (96 - walker.x);
        scene.player.skill = 3;
        Harness.press(Canvas.KEY_NUM9);
        Harness.run(7);
        assertTrue(walker.dying);
        assertEquals(1, GameScene.playerBullets.size());
        // The skill-3 shot has killed the walker but is still in playerBullets.
        Bullet shot = (Bullet) GameScene.playerBullets.elementAt(0);
        // Puts the shot at screen x 240, the right edge that Bullet.move checks, so one more step
        // to the right takes it off the screen and out of the list.
        shot.posX = (short) (240 - GameScene.scrollX);
        Harness.run(1);
        assertEquals(0, GameScene.playerBullets.size());
    }

    @Test
    public void enemyThreeThrowsTowardsThePlayerAndAThrowThatHitsHurtsAndIsGone() {
        GameScene scene = Harness.play(1);
        Harness.quietEnemies();
        Enemy thrower = scene.enemies[14];
        thrower.dying = false;
        // Wakes enemy 14 in state 7 rather than through wake, then waits up to 25 frames for its
        // first throw.
        thrower.setState((byte) 7);
        GameScene.scrollX = (short) (200 - thrower.x);
        for (int i = 0; i < 25 && GameScene.enemyBullets.isEmpty(); i++) {
            Harness.run(1);
        }
        Bullet thrown = (Bullet) GameScene.enemyBullets.elementAt(0);
        int x = thrown.posX;
        Harness.run(1);
        // The throw is expected to move left, towards the player, as a kind-2 bullet facing left
        // subtracts dx from posX.
        assertTrue(thrown.posX < x);

        GameScene.enemyBullets.removeAllElements();
        // A kind-2 throw facing left at screen x 80, y 240, where the player stands; one frame
        // later energy is expected at 18, 2 under the full 20, and the throw removed.
        GameScene.enemyBullets.addElement(new Bullet((short) (80 - GameScene.scrollX), (short) 240, (short) 12, (short) 0, (byte) 2, true));
        Harness.run(1);
        assertEquals(18, scene.player.energy);
        assertEquals(0, GameScene.enemyBullets.size());
    }

    @Test
    public void bossShotsMoveAsAimedAndFireColumnsBurnOutWithoutBeingSpentByAHit() {
        GameScene scene = Harness.play(3);
        Harness.quietEnemies();
        Bullet aimed = new Bullet((short) 100, (short) 100, (short) -3, (short) 4, (byte) 5, true);
        // Kind 5 takes the default branch of Bullet.move, adding dx and dy: (100, 100) with (-3,
        // 4) becomes (97, 104).
        aimed.move();
        assertEquals(97, aimed.posX);
        assertEquals(104, aimed.posY);

        Bullet column = new Bullet((short) (70 - GameScene.scrollX), (short) 256, (short) 0, (short) 0, (byte) 6, true);
        GameScene.bossBullets.addElement(column);
        Harness.run(1);
        // The column hurts the player by the boss's damage but stays in bossBullets after the hit.
        assertEquals(20 - scene.boss.damage, scene.player.energy);
        assertTrue(GameScene.bossBullets.contains(column));
        // Kind 6 only counts frames: timer++ > burnTime is first true on the 22nd move, when timer
        // is 21 against 20, so 26 frames in all are enough to see it gone.
        Harness.run(25);
        assertFalse(GameScene.bossBullets.contains(column));
    }
}
