/*
 * Plays each feature of the game once on the MIDlet that Harness starts: the start screens and
 * main menu, play, skills, steles, dialogs, the boss's arrival, death, pausing, the in-game menu,
 * continue, settings, help, the ranking and about. Tests move the game by setting screen ids and
 * fields, pressing keys and stepping frames, then read the screen id and fields the game keeps.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

/** One test for each thing the game offers, played on the running MIDlet. */
public class JobsTest {
    /**
     * The one game screen, kept so tests can read and set its instance fields such as titleFrame
     * and menuIndex.
     */
    static GameScreen screen;

    @BeforeClass
    public static void startGame() throws InterruptedException {
        screen = Harness.start();
    }

    @Test
    public void startPlaysLogoSplashAndTitleThenTheMenuAnswersTheKeys() {
        // Starts from screen -2; after 10 frames screen -1 is expected, and after 10 more the
        // title, screen 4.
        GameScreen.setScreen((byte) -2);
        Harness.frames(10);
        assertEquals(-1, GameScreen.screenId);
        Harness.frames(10);
        assertEquals(4, GameScreen.screenId);
        // After 18 frames of title animation, titleFrame is expected to stop at 17.
        Harness.frames(18);
        assertEquals(17, screen.titleFrame);
        screen.menuIndex = 0;
        // LEFT from the first item wraps to 6, the last item, which ExitTest chooses to exit.
        Harness.press(Canvas.LEFT);
        assertEquals(6, screen.menuIndex);
        // Both the 8 key and DOWN step down one item, wrapping from 6 to 0 and then to 1.
        Harness.press(Canvas.KEY_NUM8);
        Harness.press(Canvas.DOWN);
        assertEquals(1, screen.menuIndex);
    }

    @Test
    public void newGameShowsStageOnesIntroAndFireSkipsItAfterAMoment() {
        screen.timer = 0;
        Harness.choose(0);
        assertEquals(16, GameScreen.screenId);
        assertEquals(1, GameScreen.stage);
        // Fire right away is ignored and the intro (screen 16) stays up; after 5 frames, fire goes
        // on to play (screen 1).
        Harness.press(Canvas.FIRE);
        assertEquals(16, GameScreen.screenId);
        Harness.frames(5);
        Harness.press(Canvas.FIRE);
        assertEquals(1, GameScreen.screenId);
    }

    @Test
    public void playWalksJumpsOntoAPostCrouchesAndStrikesAnEnemyDead() {
        GameScene scene = Harness.play(1);
        Harness.quietEnemies();
        Harness.hold(Canvas.RIGHT, 5);
        // Five frames held right scroll the view by 20 px, 4 px a frame.
        assertEquals(-20, GameScene.scrollX);

        GameScene.scrollX = -123; // the first post 44 px ahead
        // Jumping from 44 px before the post, the player is expected to land on its top at y 230,
        // back in state 0, within 10 frames.
        Harness.press(Canvas.UP);
        Harness.run(10);
        assertEquals(230, scene.player.posY);
        assertEquals(0, scene.player.state);

        // DOWN is held, not released, so the crouch (state 3) can be checked before the key is let
        // go.
        screen.keyPressed(Harness.code(Canvas.DOWN));
        assertEquals(3, scene.player.state);
        screen.keyReleased(Harness.code(Canvas.DOWN));

        // Enemies are left awake here; the 5 key is pressed each frame, for at most 100 frames,
        // until enemy 0 at screen x 100 is dying, expected in state 15 and worth 30 points.
        scene = Harness.play(1);
        Enemy enemy = scene.enemies[0];
        GameScene.scrollX = (short) (100 - enemy.x);
        for (int i = 0; i < 100 && !enemy.dying; i++) {
            Harness.press(Canvas.KEY_NUM5);
            Harness.run(1);
        }
        assertEquals(15, enemy.state);
        assertEquals(30, scene.player.score);
    }

    @Test
    public void aMirroredClipIsDrawnAtEveryAnchorThatDrawMirroredPlaces() {
        // Sampling a red pixel shows where the 10 x 10 clip was placed at (120, 100):
        // BOTTOM|HCENTER covers x 115 to 124 and y 90 to 99, holding (120, 95); TOP|RIGHT covers x
        // 110 to 119 and y 100 to 109, holding (115, 105); TOP|HCENTER covers x 115 to 124 and y
        // 100 to 109, holding (120, 105).
        Image sprite = Image.createImage(20, 10); // the clip is its left half, red
        Graphics paint = sprite.getGraphics();
        paint.setColor(0xFF0000);
        paint.fillRect(0, 0, 10, 10);
        int[][] anchorAndPixel = {
                {Graphics.BOTTOM | Graphics.HCENTER, 120, 95},
                {Graphics.TOP | Graphics.RIGHT, 115, 105},
                {Graphics.TOP | Graphics.HCENTER, 120, 105}};
        for (int i = 0; i < anchorAndPixel.length; i++) {
            Image frame = Image.createImage(240, 320);
            GraphicsUtil.drawMirrored(frame.getGraphics(), sprite, 120, 100, 0, 0, 10, 10, anchorAndPixel[i][0]);
            int[] pixel = new int[1];
            frame.getRGB(pixel, 0, 1, anchorAndPixel[i][1], anchorAndPixel[i][2], 1, 1);
            // The mask drops the alpha byte that getRGB returns.
            assertEquals(0xFF0000, pixel[0] & 0xFFFFFF);
        }
    }

    @Test
    public void zeroOpensTheSkillScreenWhereLeftAndRightChooseTheSkill() {
        GameScene scene = Harness.play(1);
        // 0 opens the skill screen (3); LEFT is expected to give skill 4, RIGHT then 6 skill 3,
        // and the left soft key (-6) returns to play.
        Harness.press(Canvas.KEY_NUM0);
        assertEquals(3, GameScreen.screenId);
        Harness.press(Canvas.LEFT);
        assertEquals(4, scene.player.skill);
        Harness.press(Canvas.RIGHT);
        Harness.press(Canvas.KEY_NUM6);
        assertEquals(3, scene.player.skill);
        Harness.press(-6);
        assertEquals(1, GameScreen.screenId);
    }

    @Test
    public void aStruckSteleOpensAndGivesAnEnergyPickup() {
        GameScene scene = Harness.play(1);
        Harness.quietEnemies();
        Block stele = scene.blocks[0];
        // The stele stands at screen x 90, within the fire strike, which is expected to open it
        // (state 4) and add an energy pickup (kind 1) 4 px right of it.
        GameScene.scrollX = (short) (90 - stele.posX);
        Harness.press(Canvas.FIRE);
        Harness.run(1);
        assertEquals(4, stele.state);
        Pickup pickup = (Pickup) GameScene.pickups.lastElement();
        assertEquals(1, pickup.kind);
        assertEquals(stele.posX + 4, pickup.posX);
    }

    @Test
    public void aDialogScrollsGoesOnToItsNextLineAndFireSkipsTheRest() {
        Harness.play(1);
        GameScreen.textGroup = 4;
        GameScreen.setScreen((byte) 18);
        Harness.frames(1);
        // DOWN and UP each scroll the dialog one row; pressing DOWN on, up to 20 times, is
        // expected to reach the group's next line.
        Harness.press(Canvas.DOWN);
        assertEquals(1, screen.scrollRow);
        Harness.press(Canvas.UP);
        assertEquals(0, screen.scrollRow);
        for (int i = 0; i < 20 && GameScreen.textIndex == 0; i++) {
            Harness.press(Canvas.DOWN);
            Harness.frames(1);
        }
        assertEquals(1, GameScreen.textIndex);
        // Fire skips the rest of the group, going back to play with the line index reset to 0.
        Harness.press(Canvas.FIRE);
        assertEquals(1, GameScreen.screenId);
        assertEquals(0, GameScreen.textIndex);
    }

    @Test
    public void atTheStagesEndTheScreenStopsScrollingAndTheBossComes() {
        GameScene scene = Harness.play(1);
        Harness.quietEnemies();
        assertEquals(13, scene.boss.state);
        GameScene.scrollX = -2540;
        Harness.hold(Canvas.RIGHT, 8);
        // From -2540, 8 frames held right reach the stage's end; 5 more frames must leave scrollX
        // unchanged, and the boss must have left state 13, the out-of-play state that quietEnemies
        // sets.
        assertTrue(scene.levelFinished);
        short end = GameScene.scrollX;
        Harness.hold(Canvas.RIGHT, 5);
        assertEquals(end, GameScene.scrollX);
        assertNotEquals(13, scene.boss.state);
    }

    @Test
    public void deathTakesALifeDropsTheSkillBookAndRespawns() {
        GameScene scene = Harness.play(1);
        Harness.quietEnemies();
        // The pickup count before the death is the index where the dropped skill book (kind 2) is
        // expected.
        int pickups = GameScene.pickups.size();
        scene.player.energy = -1;
        Harness.run(1);
        assertEquals(2, scene.player.lives);
        assertEquals(4, scene.player.state);
        assertEquals(2, ((Pickup) GameScene.pickups.elementAt(pickups)).kind);
        // After 45 frames the player is expected back in state 0 with full energy, 20.
        Harness.run(45);
        assertEquals(0, scene.player.state);
        assertEquals(20, scene.player.energy);
    }

    @Test
    public void theLeftSoftKeyPausesAndTheRightOneGoesBack() {
        Harness.play(1);
        // The left soft key (-6) pauses to screen 12 and the right one (-7) goes back to play.
        Harness.press(-6);
        assertEquals(12, GameScreen.screenId);
        Harness.press(-7);
        assertEquals(1, GameScreen.screenId);
    }

    @Test
    public void theInGameMenuResumesAndGoesBackToTheTitleSavingTheStage() {
        Harness.play(2);
        // The right soft key opens the in-game menu (11), and fire on its first item resumes.
        Harness.press(-7);
        assertEquals(11, GameScreen.screenId);
        Harness.press(Canvas.FIRE);
        assertEquals(1, GameScreen.screenId);
        Harness.press(-7);
        // Two presses of UP are expected to land on item 3, which goes to the title and saves
        // stage 2 in record 5.
        Harness.press(Canvas.UP);
        Harness.press(Canvas.UP);
        assertEquals(3, GameScreen.gameMenuIndex);
        Harness.press(Canvas.FIRE);
        assertEquals(4, GameScreen.screenId);
        assertEquals(2, GameScreen.getRecordValue(5));
    }

    @Test
    public void continuePlaysTheSavedStageWithThreeLives() {
        // Record 5 set to 3, so continue (item 1) must open stage 3's intro with three lives.
        GameScreen.saveRecord(5, 3);
        Harness.choose(1);
        assertEquals(16, GameScreen.screenId);
        assertEquals(3, GameScreen.stage);
        assertEquals(3, Harness.scene().player.lives);
    }

    @Test
    public void settingsTurnTheSoundOffAndOnAndMusicPlaysInPlayWhileOn() {
        // The music player is fetched before the settings change, so the same player is checked in
        // both games.
        Player music = Harness.music();
        Harness.choose(2);
        assertEquals(17, GameScreen.screenId);
        // In settings (screen 17), DOWN turns the sound off, and a game then must not start the
        // music; UP turns it back on, and the next game must.
        Harness.press(Canvas.DOWN);
        assertEquals(false, GameScreen.soundOn);
        Harness.press(-7);
        Harness.play(1);
        assertNotEquals(Player.STARTED, music.getState());
        Harness.choose(2);
        Harness.press(Canvas.UP);
        assertEquals(true, GameScreen.soundOn);
        Harness.press(-7);
        assertEquals(4, GameScreen.screenId);
        Harness.play(1);
        assertEquals(Player.STARTED, music.getState());
    }

    @Test
    public void helpPagesTheStoryControlsAndKeys() {
        Harness.choose(3);
        assertEquals(5, GameScreen.screenId);
        // For each of three help items, fire opens page screen 13 plus the item, DOWN turns to its
        // second page, the right soft key returns to help (5), and DOWN moves to the next item.
        for (int page = 0; page < 3; page++) {
            assertEquals(page, screen.helpMenuIndex);
            Harness.press(Canvas.FIRE);
            assertEquals(13 + page, GameScreen.screenId);
            Harness.frames(1);
            Harness.press(Canvas.DOWN);
            Harness.frames(1);
            assertEquals(1, screen.pageIndex);
            Harness.press(-7);
            assertEquals(5, GameScreen.screenId);
            Harness.press(Canvas.DOWN);
        }
        Harness.press(-7);
        assertEquals(4, GameScreen.screenId);
    }

    @Test
    public void theRankingShowsTheBestScoresFromTheRecordStore() {
        // One more than the top ranking, so recordScore must store it first, as a fresh
        // RecordStorage reads back.
        int best = GameScreen.getRecordValue(0) + 1;
        Harness.scene().player.score = best;
        Harness.scene().recordScore();
        assertEquals(best, new RecordStorage().values[0]);
        Harness.choose(4);
        assertEquals(6, GameScreen.screenId);
        Harness.frames(1);
        Harness.press(-7);
        assertEquals(4, GameScreen.screenId);
    }

    @Test
    public void aboutShowsAndTheRightSoftKeyGoesBack() {
        // About is item 5, screen 7; the right soft key returns to the title.
        Harness.choose(5);
        assertEquals(7, GameScreen.screenId);
        Harness.frames(1);
        Harness.press(-7);
        assertEquals(4, GameScreen.screenId);
    }
}
