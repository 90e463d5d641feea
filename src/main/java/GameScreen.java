/*
 * Runs a fixed 240×320 game UI as a state machine keyed on screenId. setScreen loads and releases
 * images for the screen being entered, paint hands each frame to one draw method per screen, and
 * keyPressed reads keys per screen and calls setScreen to move between logos, title, menus, help
 * pages, dialog, battle, game over and win. A thread started in the constructor requests a repaint
 * about every 100 ms while the canvas is shown, so the counters in the draw methods measure time
 * in frames. GameScene and its player handle battle drawing and input. RecordStorage keeps the
 * five ranking values in slots 0–4 and the reached stage in slot 5. Images, stage and dialog
 * indices are static, and the stage must be set before entering the stage-intro screen 16.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Extends FullCanvas, which lets the class draw over the whole display including the soft-key
 * area, and supplies its own frame thread through Runnable.
 */
public class GameScreen extends FullCanvas  implements Runnable, Layout {

    /**
     * Built with this canvas as its Runnable and started in the constructor; its run loop is the
     * only place in this class that requests repaints.
     */
    Thread gameThread  = new Thread(this);
    /**
     * Used for the battle view (render, level, drawHud), for player keys and skill, and for stage
     * reset and score recording; it is assigned only after the frame thread has started.
     */
    GameScene gameScene;

    // Screen states
    static byte screenId, stage;

    // Game images
    static Image winImage, logoImage, logo1Image, zi2Image, zi3Image, zi4Image, zi5Image;
    /**
     * Every image is static and lazily loaded by setScreen, which nulls whole groups when
     * switching modes so their memory can be reclaimed; each draw method assumes setScreen already
     * loaded what it draws.
     */
    static Image softkeyImage, softkey1Image, handImage, backgroundImage, skillImage;
    static Image gameOverImage, bulletImage, boss3BulletImage, enemy1Image, enemy2Image, enemy3Image, enemy4Image;
    static Image enemy5Image, stele1Image, stele2Image, wuping1Image, wuping2Image;
    static Image wuping21Image, fireImage, fire1Image, woodImage, boardImage;
    static Image backdrop32Image, playerImage, backdrop11Image, backdrop12Image;
    static Image backdrop13Image, backdrop21Image, backdrop22Image, backdrop23Image, backdrop24Image;
    static Image backdrop25Image, backdrop26Image, spineImage;
    static Image stoneImage, stone1Image, baseImage;
    static Image backdrop31Image, backdrop33Image, backdrop34Image;
    static Image boss1Image, boss2Image, boss3Image, bloodImage, blastImage, interfaceImage, interface1Image;
    static Image number1Image, number2Image, timeImage;
    static Image talk1Image, talk2Image;

    // Title animation images
    static Image[] beginImages = new Image[5];

    // Paused state
    boolean paused = false;

    // Dialog portrait and arrow clip rectangles
    byte[][] frameRects = new byte[][]{
            {0, 0, 24, 24}, {24, 0, 24, 24}, {48, 0, 24, 24},
            {0, 24, 24, 24}, {24, 24, 24, 24}, {48, 24, 24, 24},
            {0,48,7,6},{7,48,7,6},{48,48,24,24}
    };

    // The story dialogs already shown
    static boolean bookLostShown, steleTextShown, bookFoundShown, stage1StartShown, stage1EndShown, stage2EndShown;
    static boolean stage2TrapsShown, stage3EndShown, stage2BossShown, stage3StartShown, stage1BossShown, stage3BossShown;

    // Portrait type for each dialog line
    byte textTypes[][] = new byte[][]{
            {9},
            {0},
            {9},
            {1, 0, 1, 0},
            {2, 0, 2},
            {8},
            {0},
            {0, 3, 0, 3},
            {8},
            {5, 0, 5, 0},
            {4, 0, 4, 0, 4},
            {0}
    };

    /**
     * Indexed [textGroup][textIndex]; each string is one speech shown five characters per row, two
     * rows at a time, and textTypes at the same indices picks its box and portrait. Some textTypes
     * rows are longer than the matching row here, but only indices below this row's length are
     * reached, because the DOWN handler returns to play once textIndex reaches it.
     */
    String[][] dialogTexts = new String[][]{
            {"武林秘籍已经丢失，必须再次找回来才能使用绝学攻击。"},
            {"想不到邪教的人把药水藏在树中。"},
            {"恭喜您找回武林秘籍，您可以使用绝学攻击敌人，以便更快的粉碎魔教阴谋。"},
            {"这里居然还有一个漏网之鱼，待我抓回去，献给教主，也好讨个封赏！"},
            {"没想到你居然能闯过我教的火焰阵，还杀了我教那么多兄弟。看来你还有点本事，不如加入我教……","呸……我今天是来灭你邪教，还我中原武林和平而来的。",
                    "好你个臭道士，居然还不识抬举。休怪我手下无情……"},
            {"原来是邪教的地图，待我杀向邪教的老巢。"},
            {"想不到邪教居然布置下这么多的机关，果然厉害，看来我需要更加小心了。"},
            {"想不到前面那份地图是假的，你不是邪教教主……","你是通过地图来到我这的？你是怎么得到那份地图的。","我杀了他，就看到他从怀里掉了地图出来。","你敢杀我兄弟，我要替他报仇，拿命来……"},
            {"怎么又是一份地图，不过好像和刚刚那张地图不一样，这张不会又是假的吧。反正在这里也不认识路，就按照这个地图走吧。"},
            {"你是怎么闯入火焰总堂的？","我是杀死前面的人，拿到地图，然后顺着地图走来的……","你居然杀了我教的护教使者，今天不会让你活着离开这里的。","贫道今天就要大开杀戒，灭了邪教……"},
            {"崆峒掌门的武功果然了得，只身一人，就能杀到我总堂来。在下佩服。[site.example]","说话的是谁？为何不敢现身？","我就是你要找的人，我看道长的武学修为已经大有所成，不如加入我教，我可以把副教主的位子留给道长。","道不同不相为谋，如果你们邪教退出中原武林，回去波斯，并且以后不再涉足中原，今天我就放你一条生路。","哈哈，看来道长是决意要和我一较高低了[site.example]……"},
            {"今天邪教已灭，贫道也是该退隐的时候了……"}
    };

    // Current dialog indices
    static byte textGroup = 0, textIndex = 0;
    /**
     * visibleLines is how many five-character rows the dialog box shows at once; scrollRow is the
     * first row shown, kept in 0..lineCount-1 by the UP and DOWN handlers.
     */
    byte visibleLines = 2, scrollRow = 0;
    /**
     * lineCount is recomputed on each dialog paint as the number of scroll positions, and the key
     * handler compares against that last painted value; frameCounter only drives the bobbing of
     * the scroll arrows.
     */
    int lineCount = 0, frameCounter;

    // UI state
    int timer = 0;
    /**
     * Current page of the paged help and about screens; DOWN can leave it equal to pageCount, and
     * drawPagedList wraps it back into range before drawing.
     */
    byte pageIndex = 0;
    /**
     * pageCount is written by drawPagedList during paint, so the UP handler's wrap uses the count
     * of the last drawn list; menuIndex wraps in 0..6, helpMenuIndex in 0..2, and titleFrame
     * counts title animation frames up to 17.
     */
    int pageCount, helpMenuIndex = 0, menuIndex = 0, titleFrame;
    /**
     * Counts frames on the two logo screens; reset to 0 on each advance so the second logo gets
     * its own full count.
     */
    byte logoTimer = 0;
    /**
     * Frame counters for the game-over and win screens, compared against the limits below and
     * reset when they run out.
     */
    int gameOverTimer, winTimer;
    /**
     * Twenty frames each, roughly two seconds at the 100 ms frame sleep.
     */
    byte gameOverLimit = 20, winLimit = 20;
    /**
     * Cursor of the in-game menu, wrapping in 0..4.
     */
    static int gameMenuIndex;
    /** Where settings and help go back to: 0 the title, 1 the in-game menu */
    byte menuOrigin;

    /** Cleared while screen resources load; gates key input */
    static boolean ready = true;

    /** Music on/off toggle index */
    byte soundOption = 0;

    /** MIDI resource stream */
    InputStream midiStream;

    /** MIDI player */
    private static Player bgmPlayer;

    /** Sound enabled flag */
    static boolean soundOn = true;

    // Title animation clip table: image, x, y, width, height
    short[][] spriteTable = {
            {1, 0, 0, 240, 260},
            {3, 77, 62, 39, 28},
            {4, 0, 0, 45, 102},
            {3, 0, 96, 38, 23},
            {3, 38, 96, 22, 25},
            {3, 77, 90, 28, 31},
            {2, 4, 0, 77, 153},
            {4, 45, 0, 45, 102},
            {2, 81, -1, 125, 171},
            {3, 123, 0, 5, 62},
            {3, 48, 0, 45, 49},
            {3, 0, 0, 48, 49},
            {0, 0, 13, 57, 73},
            {3, 112, 0, 11, 62},
            {0, 57, -1, 57, 95},
            {3, 93, 0, 19, 62},
            {3, 0, 49, 11, 47},
            {0, 114, 0, 57, 95},
            {3, 11, 49, 11, 47},
            {3, 22, 49, 11, 47},
            {3, 33, 49, 11, 47},
            {3, 44, 49, 11, 47},
            {3, 55, 49, 11, 47},
            {3, 66, 49, 11, 47},
            {3, 128, 0, 21, 79}
    };

    /**
     * spriteLayouts[layout][frame] is a flat list of triples (spriteTable index, x offset, y
     * offset) relative to the draw centre; layout 0 holds the 17 title animation frames and layout
     * 1 the single still frame behind the menu. Every frame starts with entry 0, the 240×260
     * backdrop, so the later triples draw over it.
     */
    short[][][] spriteLayouts = {
            {
                    {0, 0, 0, 1, 86, -79, 2, 18, -27},
                    {0, 0, 0, 2, 18, -27},
                    {0, 0, 0, 3, 83, -36, 2, 18, -27},
                    {0, 0, 0, 2, 18, -27},
                    {0, 0, 0, 4, 9, -75, 2, 18, -27},
                    {0, 0, 0, 5, -7, -60, 2, 18, -27},
                    {0, 0, 0, 6, 34, -54, 7, 18, -27},
                    {0, 0, 0, 8, 29, -45, 7, 18, -27},
                    {0, 0, 0, 9, -72, 92, 2, 18, -27, 10, -76, -31, 11, -77, -85, 12, -81, -46, 24, -30, -20},
                    {0, 0, 0, 13, -72, 92, 9, -48, 92, 2, 18, -27, 10, -76, -31, 11, -77, -85, 14, -81, -63, 24, -30, -20},
                    {0, 0, 0, 15, -72, 92, 13, -48, 92, 9, -24, 92, 16, -72, 92, 2, 18, -27, 10, -76, -31, 11, -77, -85, 17, -77, -74, 24, -30, -20},
                    {0, 0, 0, 15, -72, 92, 15, -48, 92, 13, -24, 92, 9, 0, 92, 16, -72, 92, 18, -48, 92, 2, 18, -27, 10, -76, -31, 11, -77, -85, 24, -30, -20},
                    {0, 0, 0, 15, -72, 92, 15, -48, 92, 15, -24, 92, 13, 0, 92, 9, 24, 92, 16, -72, 92, 18, -48, 92, 19, -24, 92, 2, 18, -27, 10, -76, -31, 11, -77, -85, 24, -30, -20},
                    {0, 0, 0, 15, -72, 92, 15, -48, 92, 15, -24, 92, 15, 0, 92, 13, 24, 92, 9, 48, 92, 16, -72, 92, 18, -48, 92, 19, -24, 92, 20, 0, 92, 2, 18, -27, 10, -76, -31, 11, -77, -85, 24, -30, -20},
                    {0, 0, 0, 15, -72, 92, 15, -48, 92, 15, -24, 92, 15, 0, 92, 15, 24, 92, 13, 48, 92, 9, 72, 92, 16, -72, 92, 18, -48, 92, 19, -24, 92, 20, 0, 92, 21, 24, 92, 2, 18, -27, 10, -76, -31, 11, -77, -85, 24, -30, -20},
                    {0, 0, 0, 15, -72, 92, 15, -48, 92, 15, -24, 92, 15, 0, 92, 15, 24, 92, 15, 48, 92, 13, 72, 92, 16, -72, 92, 18, -48, 92, 19, -24, 92, 20, 0, 92, 21, 24, 92, 22, 48, 92, 2, 18, -27, 10, -76, -31, 11, -77, -85, 24, -30, -20},
                    {0, 0, 0, 11, -77, -85, 10, -76, -31, 15, -72, 92, 15, -48, 92, 15, -24, 92, 15, 0, 92, 15, 24, 92, 15, 48, 92, 15, 72, 92, 16, -72, 92, 18, -48, 92, 19, -24, 92, 20, 0, 92, 21, 24, 92, 22, 48, 92, 23, 72, 92, 2, 18, -27, 24, -30, -20},
            },
            {
                    {0, 0, 0, 2, 18, -27, 10, -76, -31, 11, -77, -85, 24, -30, -20},
            }
    };

    /** Constructor */
    public GameScreen() {
        // The frame thread starts before setScreen(-2) runs and before gameScene exists; screenId
        // is 0 until then, which paint ignores, and the logo screen's draw method does not touch
        // gameScene.
        super();
        gameThread.start();
        setScreen((byte) -2);
        gameScene = new GameScene(this);
        // Default stage; screen 16's image loading and the intro text both read it.
        stage = 1;
    }

    /** Initialize screen resources */
    static void setScreen(byte screen) {
        // ready stays false for the whole switch, so keyPressed drops keys that arrive during
        // loading; it is set back to true at the end.
        ready = false;
        GameScreen.screenId = screen;

        // Each load is guarded by a null check, so re-entering a screen reuses images still held
        // instead of reading them again.
        switch (screen) {
            case -2:
                if (logoImage == null) logoImage = GraphicsUtil.loadImage("logo");
                break;
            case -1:
                if (logo1Image == null) logo1Image = GraphicsUtil.loadImage("logo1");
                break;
            case 1:
                // Entering play only starts the player that playMusic prepared, and only when
                // soundOn; screens 4, 11, 12 and 16 stop it.
                startMusic();
                break;
            case 3:
                if (skillImage == null) skillImage = GraphicsUtil.loadImage("skill");
                if (handImage == null) handImage = GraphicsUtil.loadImage("hand");
                break;
            case 4:
                // Going to the title stops music and drops every battle and menu image;
                // softkeyImage is nulled here and reloaded below, so it is always read afresh on
                // this path.
                stopMusic();
                // Release menu images
                logoImage = null;logo1Image = null;enemy1Image = null;
                enemy2Image = null;enemy3Image = null;enemy4Image = null;
                enemy5Image = null;bulletImage = null;boss3BulletImage = null;
                boss1Image = null;boss2Image = null;boss3Image = null;
                wuping1Image = null;wuping2Image = null;wuping21Image = null;
                fireImage = null;fire1Image = null;woodImage = null;
                boardImage = null;backdrop32Image = null;
                playerImage = null;stele1Image = null;
                stele2Image = null;backdrop11Image = null;
                backdrop12Image = null;backdrop13Image = null;backdrop21Image = null;
                backdrop22Image = null;backdrop23Image = null;backdrop24Image = null;
                backdrop25Image = null;backdrop26Image = null;
                backdrop31Image = null;backdrop33Image = null;backdrop34Image = null;
                baseImage = null;spineImage = null;stoneImage = null;
                stone1Image = null;bloodImage = null;blastImage = null;
                interfaceImage = null;interface1Image = null;number1Image = null;
                number2Image = null;gameOverImage = null;winImage = null;
                zi5Image = null;backgroundImage = null;zi2Image = null;
                handImage = null;softkeyImage = null;zi4Image = null;
                skillImage = null;
                // The five title sheets are addressed by spriteTable's first column (0..4) and by
                // drawTitleMenu's direct use of beginImages[3].
                if (beginImages[0] == null) beginImages[0] = GraphicsUtil.loadImage("begin0");
                if (beginImages[1] == null) beginImages[1] = GraphicsUtil.loadImage("begin1");
                if (beginImages[2] == null) beginImages[2] = GraphicsUtil.loadImage("begin2");
                if (beginImages[3] == null) beginImages[3] = GraphicsUtil.loadImage("begin3");
                if (beginImages[4] == null) beginImages[4] = GraphicsUtil.loadImage("begin4");
                if (softkey1Image == null) softkey1Image = GraphicsUtil.loadImage("softkey1");
                if (softkeyImage == null) softkeyImage = GraphicsUtil.loadImage("softkey");
                break;
            case 5:
                if (backgroundImage == null) backgroundImage = GraphicsUtil.loadImage("background");
                if (zi3Image == null) zi3Image = GraphicsUtil.loadImage("zi3");
                if (handImage == null) handImage = GraphicsUtil.loadImage("hand");
                if (softkeyImage == null) softkeyImage = GraphicsUtil.loadImage("softkey");
                break;
            case 6:
                if (backgroundImage == null) backgroundImage = GraphicsUtil.loadImage("background");
                if (softkeyImage == null) softkeyImage = GraphicsUtil.loadImage("softkey");
                break;
            case 7:
                if (backgroundImage == null) backgroundImage = GraphicsUtil.loadImage("background");
                if (softkeyImage == null) softkeyImage = GraphicsUtil.loadImage("softkey");
                break;
            case 9:
                // Release battle scene images
                enemy1Image = null;enemy2Image = null;
                enemy3Image = null;enemy4Image = null;
                enemy5Image = null;bulletImage = null;
                boss3BulletImage = null;boss1Image = null;
                boss2Image = null;boss3Image = null;
                wuping1Image = null;wuping2Image = null;
                fireImage = null;fire1Image = null;
                woodImage = null;boardImage = null;
                backdrop32Image = null;playerImage = null;
                stele1Image = null;stele2Image = null;
                backdrop11Image = null;backdrop12Image = null;
                backdrop13Image = null;backdrop21Image = null;
                backdrop22Image = null;backdrop23Image = null;
                backdrop24Image = null;backdrop25Image = null;
                backdrop26Image = null;backdrop31Image = null;
                backdrop33Image = null;backdrop34Image = null;
                baseImage = null;spineImage = null;
                stoneImage = null;stone1Image = null;
                bloodImage = null;blastImage = null;
                interfaceImage = null;interface1Image = null;
                number1Image = null;number2Image = null;
                // Only the game-over picture is loaded; the title images come back when
                // drawGameOver switches to screen 4.
                if (gameOverImage == null) gameOverImage = GraphicsUtil.loadImage("gameover");
                break;
            case 10:
                // Release battle scene images
                enemy1Image = null;enemy2Image = null;enemy3Image = null;
                enemy4Image = null;enemy5Image = null;bulletImage = null;
                boss3BulletImage = null;boss1Image = null;boss2Image = null;
                boss3Image = null;wuping1Image = null;wuping2Image = null;
                fireImage = null;fire1Image = null;woodImage = null;
                boardImage = null;backdrop32Image = null;playerImage = null;
                stele1Image = null;stele2Image = null;backdrop11Image = null;
                backdrop12Image = null;backdrop13Image = null;backdrop21Image = null;
                backdrop22Image = null;backdrop23Image = null;backdrop24Image = null;
                backdrop25Image = null;backdrop26Image = null;backdrop31Image = null;
                backdrop33Image = null;backdrop34Image = null;baseImage = null;
                spineImage = null;stoneImage = null;stone1Image = null;
                bloodImage = null;blastImage = null;interfaceImage = null;
                interface1Image = null;number1Image = null;number2Image = null;
                // The battle set was released just above; drawWin only draws winImage.
                if (winImage == null) winImage = GraphicsUtil.loadImage("win");
                if (zi5Image == null) zi5Image = GraphicsUtil.loadImage("zi5");
                break;
            case 11:
                // The in-game menu stops the music; returning to screen 1 starts it again through
                // startMusic.
                stopMusic();
                if (backgroundImage == null) backgroundImage = GraphicsUtil.loadImage("background");
                if (zi2Image == null) zi2Image = GraphicsUtil.loadImage("zi2");
                if (handImage == null) handImage = GraphicsUtil.loadImage("hand");
                if (softkeyImage == null) softkeyImage = GraphicsUtil.loadImage("softkey");
                break;
            case 12:
                stopMusic();
                // zi4Image is the whole pause panel.
                if (zi4Image == null) zi4Image = GraphicsUtil.loadImage("zi4");
                if (softkeyImage == null) softkeyImage = GraphicsUtil.loadImage("softkey");
                break;
            case 16:
                // Stage intro and battle setup: title and menu images are dropped, background and
                // soft keys reloaded, then one image set for the current stage. stage must already
                // be 1, 2 or 3, or none of the per-stage images load.
                stopMusic();
                // Release images
                beginImages[0] = null;beginImages[1] = null;beginImages[2] = null;
                beginImages[3] = null;beginImages[4] = null;backgroundImage = null;
                zi3Image = null;handImage = null;softkeyImage = null;
                zi4Image = null;skillImage = null;zi2Image = null;
                gameOverImage = null;winImage = null;winImage = null;zi5Image = null;
                // backgroundImage and softkeyImage were nulled just above, so these two checks
                // always reload.
                if (backgroundImage == null) backgroundImage = GraphicsUtil.loadImage("background");
                if (softkeyImage == null) softkeyImage = GraphicsUtil.loadImage("softkey");
                // Each stage loads only its own enemies, hazards, backdrops and boss; images
                // belonging to other stages are neither loaded nor released here.
                switch (stage) {
                    case 1:
                        if (enemy1Image == null) enemy1Image = GraphicsUtil.loadImage("enemy1");
                        if (enemy2Image == null) enemy2Image = GraphicsUtil.loadImage("enemy2");
                        if (enemy3Image == null) enemy3Image = GraphicsUtil.loadImage("enemy3");
                        if (fireImage == null) fireImage = GraphicsUtil.loadImage("fire");
                        if (fire1Image == null) fire1Image = GraphicsUtil.loadImage("fire1");
                        if (backdrop11Image == null) backdrop11Image = GraphicsUtil.loadImage("backdrop11");
                        if (backdrop12Image == null) backdrop12Image = GraphicsUtil.loadImage("backdrop12");
                        if (backdrop13Image == null) backdrop13Image = GraphicsUtil.loadImage("backdrop13");
                        if (stoneImage == null) stoneImage = GraphicsUtil.loadImage("stone");
                        if (baseImage == null) baseImage = GraphicsUtil.loadImage("base");
                        if (boss1Image == null) boss1Image = GraphicsUtil.loadImage("boss1");
                        break;
                    case 2:
                        if (enemy1Image == null) enemy1Image = GraphicsUtil.loadImage("enemy1");
                        if (enemy2Image == null) enemy2Image = GraphicsUtil.loadImage("enemy2");
                        if (enemy3Image == null) enemy3Image = GraphicsUtil.loadImage("enemy3");
                        if (enemy4Image == null) enemy4Image = GraphicsUtil.loadImage("enemy4");
                        if (woodImage == null) woodImage = GraphicsUtil.loadImage("wood");
                        if (boardImage == null) boardImage = GraphicsUtil.loadImage("board");
                        if (spineImage == null) spineImage = GraphicsUtil.loadImage("spine");
                        if (stone1Image == null) stone1Image = GraphicsUtil.loadImage("stone1");
                        if (backdrop21Image == null) backdrop21Image = GraphicsUtil.loadImage("backdrop21");
                        if (backdrop22Image == null) backdrop22Image = GraphicsUtil.loadImage("backdrop22");
                        if (backdrop23Image == null) backdrop23Image = GraphicsUtil.loadImage("backdrop23");
                        if (backdrop24Image == null) backdrop24Image = GraphicsUtil.loadImage("backdrop24");
                        if (backdrop25Image == null) backdrop25Image = GraphicsUtil.loadImage("backdrop25");
                        if (backdrop26Image == null) backdrop26Image = GraphicsUtil.loadImage("backdrop26");
                        if (boss2Image == null) boss2Image = GraphicsUtil.loadImage("boss2");
                        break;
                    case 3:
                        if (boss3BulletImage == null) boss3BulletImage = GraphicsUtil.loadImage("boss3bullet");
                        if (enemy3Image == null) enemy3Image = GraphicsUtil.loadImage("enemy3");
                        if (enemy4Image == null) enemy4Image = GraphicsUtil.loadImage("enemy4");
                        if (enemy5Image == null) enemy5Image = GraphicsUtil.loadImage("enemy5");
                        if (fire1Image == null) fire1Image = GraphicsUtil.loadImage("fire1");
                        if (backdrop32Image == null) backdrop32Image = GraphicsUtil.loadImage("backdrop32");
                        if (backdrop31Image == null) backdrop31Image = GraphicsUtil.loadImage("backdrop31");
                        if (backdrop33Image == null) backdrop33Image = GraphicsUtil.loadImage("backdrop33");
                        if (backdrop34Image == null) backdrop34Image = GraphicsUtil.loadImage("backdrop34");
                        if (boss3Image == null) boss3Image = GraphicsUtil.loadImage("boss3");
                        break;
                }
                // Load common battle resources
                if (bloodImage == null) bloodImage = GraphicsUtil.loadImage("blood");
                if (blastImage == null) blastImage = GraphicsUtil.loadImage("blast");
                if (interfaceImage == null) interfaceImage = GraphicsUtil.loadImage("interface");
                if (interface1Image == null) interface1Image = GraphicsUtil.loadImage("interface1");
                if (number1Image == null) number1Image = GraphicsUtil.loadImage("number1");
                if (number2Image == null) number2Image = GraphicsUtil.loadImage("number2");
                if (playerImage == null) playerImage = GraphicsUtil.loadImage("player");
                if (bulletImage == null) bulletImage = GraphicsUtil.loadImage("bullet");
                if (stele1Image == null) stele1Image = GraphicsUtil.loadImage("stele1");
                if (stele2Image == null) stele2Image = GraphicsUtil.loadImage("stele2");
                if (wuping1Image == null) wuping1Image = GraphicsUtil.loadImage("wuping1");
                if (wuping2Image == null) wuping2Image = GraphicsUtil.loadImage("wuping2");
                if (wuping21Image == null) wuping21Image = GraphicsUtil.loadImage("wuping21");
                // timeImage does not appear in any release list in this method, so once loaded it
                // stays held.
                if (timeImage == null) timeImage = GraphicsUtil.loadImage("time");
                break;
            case 17:
                if (backgroundImage == null) backgroundImage = GraphicsUtil.loadImage("background");
                if (softkeyImage == null) softkeyImage = GraphicsUtil.loadImage("softkey");
                break;
            case 18:
                // Only the dialog images are loaded; drawDialog paints the battle scene behind the
                // box, so it relies on the battle set that screen 16 loaded.
                if (talk1Image == null) talk1Image = GraphicsUtil.loadImage("talk1");
                if (talk2Image == null) talk2Image = GraphicsUtil.loadImage("talk2");
                break;
        }
        ready = true;
    }

    /** Resumes the frame loop when shown */
    public void showNotify() {
        // Clearing paused lets run's loop request repaints again.
        paused = false;
    }

    /** Halts the frame loop when hidden */
    public void hideNotify() {
        // Called when the canvas is hidden; run stops requesting repaints, so every frame-counted
        // timer freezes as well.
        paused = true;
    }

    /** Game thread main loop */
    public void run() {
        // Prepare background music
        playMusic(0);

        // Main game loop
        while (true) {
            // Each unpaused pass sleeps 100 ms and then requests one repaint, so the frame
            // counters in the draw methods advance about ten times a second.
            if (!paused) {
                try {
                    // Pause for 100ms between frames
                    Thread.sleep(100);
                } catch (Exception e) {
                    // Ignore exceptions
                }
                // repaint only queues a paint; paint runs later on the UI thread.
                repaint();
            }
        }
    }

    /** Rendering handler */
    public void paint(Graphics g) {
        // screenId alone selects the draw method; values with no case (0, 2, 8) draw nothing, and
        // the timed screens (-2, -1, 9, 10, 16) switch screens from inside paint.
        switch (screenId) {
            case -2:
                // Render first logo
                drawLogo(g);
                break;
            case -1:
                // Render splash screen
                drawSplash(g);
                break;
            case 1:
                // Render main game
                gameScene.render(g);
                break;
            case 3:
                drawSkillMenu(g);
                break;
            case 4:
                drawTitleMenu(g);
                break;
            case 5:
                drawHelpMenu(g);
                break;
            case 6:
                drawRanking(g);
                break;
            case 7:
                drawAboutInfo(g);
                break;
            case 9:
                drawGameOver(g);
                break;
            case 10:
                drawWin(g);
                break;
            case 11:
                drawGameMenu(g);
                break;
            case 12:
                drawPausePanel(g);
                break;
            case 13:
                drawStoryHelp(g);
                break;
            case 14:
                drawControlsHelp(g);
                break;
            case 15:
                drawKeyHelp(g);
                break;
            case 16:
                drawIntro(g);
                break;
            case 17:
                drawSettings(g);
                break;
            case 18:
                drawDialog(g);
                break;
        }
    }

    /** Draw dialog interface */
    void drawDialog(Graphics g) {
        // Advances once per dialog paint; the arrows below use frameCounter / 2 % 2, so they shift
        // by one pixel every two frames.
        frameCounter++;
        // The frozen battle scene and HUD are drawn first so the dialog box overlays them.
        gameScene.level.paintScene(g);
        gameScene.drawHud(g);

        // The box sits at (56,115); textY puts the first text row at y 147.
        int dialogX = 56, dialogY = 115, portraitX = 12, textY = 32;
        // Number of scroll positions: rows of five characters rounded up, minus the visible rows,
        // plus one. A 23-character text gives 5 rows, so lineCount = 5 - 2 + 1 = 4 and scrollRow
        // can be 0..3; a text of two rows or fewer gives 1, which allows no scrolling.
        lineCount = (dialogTexts[textGroup][textIndex].length() % 5 == 0 ? dialogTexts[textGroup][textIndex].length() / 5 :
                dialogTexts[textGroup][textIndex].length() / 5 + 1) - visibleLines + 1;
        // The type picks the box layout below and also indexes frameRects for the portrait; type 9
        // draws no portrait, so it never indexes frameRects, whose last index is 8.
        byte type = textTypes[textGroup][textIndex];

        // Draw dialog box based on type
        switch (type) {
            case 0:
            case 8:
                // Portrait on the left
                GraphicsUtil.drawClipped(g, talk1Image, dialogX, dialogY, 0, 0, talk1Image.getWidth(), talk1Image.getHeight(), Graphics.TOP | Graphics.LEFT);
                // talk2Image is a sheet of 24×24 portraits clipped by frameRects[type] and placed
                // just inside the box's left edge.
                GraphicsUtil.drawClipped(g, talk2Image, dialogX + 6, dialogY + 5, frameRects[type][0], frameRects[type][1], frameRects[type][2], frameRects[type][3], Graphics.TOP | Graphics.LEFT);
                break;
            case 9:
                // Box without portrait
                GraphicsUtil.drawClipped(g, talk1Image, dialogX, dialogY, 0, 0, talk1Image.getWidth(), talk1Image.getHeight(), Graphics.TOP | Graphics.LEFT);
                break;
            default:
                // Portrait on the right
                GraphicsUtil.drawMirrored(g, talk1Image, dialogX, dialogY, 0, 0, talk1Image.getWidth(), talk1Image.getHeight(), Graphics.TOP | Graphics.LEFT);
                GraphicsUtil.drawClipped(g, talk2Image, dialogX + 98, dialogY + 5, frameRects[type][0], frameRects[type][1], frameRects[type][2], frameRects[type][3], Graphics.TOP | Graphics.LEFT);
                break;
        }

        // Draw scroll indicators
        if (scrollRow > 0) {
            // The up arrow (frameRects[7], 7×6) appears only when earlier rows exist; it rises by
            // one pixel on alternate pairs of frames.
            GraphicsUtil.drawClipped(g, talk2Image, dialogX + 61, dialogY + 22 - frameCounter / 2 % 2, frameRects[7][0], frameRects[7][1], frameRects[7][2], frameRects[7][3], Graphics.TOP | Graphics.LEFT);
        }
        // The down arrow (frameRects[6]) appears while later rows remain, that is, until scrollRow
        // reaches lineCount - 1.
        if (scrollRow < lineCount - 1) {
            GraphicsUtil.drawClipped(g, talk2Image, dialogX + 61, dialogY + 82 + frameCounter / 2 % 2, frameRects[6][0], frameRects[6][1], frameRects[6][2], frameRects[6][3], Graphics.TOP | Graphics.LEFT);
        }

        // Draw dialog text
        drawText(g, dialogTexts[textGroup][textIndex], visibleLines, scrollRow, (byte) 5, (short) 120, (short) (dialogY + textY));
    }

    /** Draw text with specified parameters */
    void drawText(Graphics g, String text, byte lines, byte startRow, byte charsPerLine, short x, short y) {
        // Rows are fixed slices of charsPerLine characters with a shorter last row; this is the
        // same count drawDialog uses for lineCount.
        int totalLines = text.length() % charsPerLine == 0 ? text.length() / charsPerLine :text.length() / charsPerLine + 1;

        for (int i = 0; i < lines && i < totalLines - startRow; i++) {
            // Every row but the last is cut exactly charsPerLine wide; the last runs to the end,
            // so an uneven length never indexes past the string.
            if (startRow + i < totalLines - 1) {
                g.drawString(text.substring((startRow + i) * charsPerLine, (startRow + i + 1) * charsPerLine),
                        x, y + i * 20, Graphics.HCENTER | Graphics.TOP);
            } else {
                g.drawString(text.substring((startRow + i) * charsPerLine, text.length()),
                        x, y + i * 20, Graphics.HCENTER | Graphics.TOP);
            }
        }
        System.out.println("row: " + totalLines);
    }

    /** Draw introduction screen */
    void drawIntro(Graphics g) {
        clearScreen(g, 0);
        g.drawImage(backgroundImage, 240 / 2, 320 / 2, Graphics.HCENTER | Graphics.VCENTER);

        // Ten characters per row, 19 pixels apart from y 24; drawWrappedText centres each row on x
        // 120.
        int startY = 24, charsPerLine = 10, lineSpacing = 19;
        g.setColor(0xF4F8ED);

        String[] introText = {
                "为了维护武林和平,我武当派决定去消灭敌人!",
                "啊！原来敌人还真是厉害啊，还布置了那么多的陷阱，差点要了我的小命。",
                "可恶的敌人，居然布置了这么多的机关来陷害我。还好我厉害，这次应该可以消灭了魔头……"
        };

        // Display introduction for current stage
        if (timer++ < 100) {
            // introText is indexed by stage - 1, so only stages 1..3 show text; any other stage
            // shows just the background.
            switch (stage) {
                case 1:
                    drawWrappedText(g, introText[stage - 1], startY, charsPerLine, lineSpacing);
                    break;
                case 2:
                    drawWrappedText(g, introText[stage - 1], startY, charsPerLine, lineSpacing);
                    break;
                case 3:
                    drawWrappedText(g, introText[stage - 1], startY, charsPerLine, lineSpacing);
                    break;
            }
        } else {
            // Reset before leaving so the next intro counts from zero.
            timer = 0;
            setScreen((byte) 1);
        }

        // Draw soft key
        GraphicsUtil.drawClipped(g, softkeyImage, 240 - 232, 320 - 16,
                softkeyRects[2][0], softkeyRects[2][1], softkeyRects[2][2], softkeyRects[2][3],
                Graphics.TOP | Graphics.LEFT);
    }

    /** Draw word-wrapped text */
    void drawWrappedText(Graphics g, String text, int startY, int charsPerLine, int lineSpacing) {
        // Uses the same rounded-up row count as drawText: 21 characters at 10 per row give 3 rows,
        // the last holding one character. Unlike drawText it draws every row, with no scroll
        // offset or row limit.
        int totalLines = text.length() % charsPerLine == 0 ? text.length() / charsPerLine :
                text.length() / charsPerLine + 1;

        for (int i = 0; i < totalLines; i++) {
            if (i < totalLines - 1) {
                g.drawString(text.substring(i * charsPerLine, (i + 1) * charsPerLine),
                        120, startY + i * lineSpacing, Graphics.HCENTER | Graphics.TOP);
            } else {
                g.drawString(text.substring(i * charsPerLine, text.length()),
                        120, startY + i * lineSpacing, Graphics.HCENTER | Graphics.TOP);
            }
        }
    }

    /** Draw skill selection */
    void drawSkillMenu(Graphics g) {
        // The skill strip is drawn along the bottom from y 287, over the last frame's content.
        GraphicsUtil.drawClipped(g, skillImage, 0, 287, 0, 0, skillImage.getWidth(),
                skillImage.getHeight(), Graphics.TOP | Graphics.LEFT);
        // skill ranges over 2..4 (the skill screen's handler wraps it there), so the hand cursor
        // lands at x 5, 88 or 171, one 83-pixel slot per skill.
        GraphicsUtil.drawClipped(g, handImage, (gameScene.player.skill - 2) * 83 + 5,
                296, 0, 0, handImage.getWidth(), handImage.getHeight(), Graphics.TOP | Graphics.LEFT);
    }

    /** Draw in-game menu */
    void drawGameMenu(Graphics g) {
        clearScreen(g, 0);
        g.drawImage(backgroundImage, 240 / 2, 320 / 2, Graphics.HCENTER | Graphics.VCENTER);

        // Draw menu options
        for (int i = 0; i < 5; i++) {
            // The five option labels are 49×13 strips stacked in zi2Image at y 13·i, drawn 50
            // pixels apart from y 40; the hand cursor at x 50 follows gameMenuIndex with the same
            // spacing.
            GraphicsUtil.drawClipped(g, zi2Image, 240-150, 320 - 280 + i * 50, 0, 13 * i, 49, 13, Graphics.TOP | Graphics.LEFT);
        }

        // Draw cursor
        GraphicsUtil.drawClipped(g, handImage, 240-190, 320 - 280 + gameMenuIndex * 50, 0, 0, handImage.getWidth(), handImage.getHeight(), Graphics.TOP | Graphics.LEFT);

        // Draw soft keys
        GraphicsUtil.drawClipped(g, softkeyImage, 240-232, 320-16,softkeyRects[2][0], softkeyRects[2][1], softkeyRects[2][2], softkeyRects[2][3], Graphics.TOP | Graphics.LEFT);
        // Soft-key labels: softkeyRects entry 2 at the bottom left (x 8) and entry 3 at the bottom
        // right (x 206).
        GraphicsUtil.drawClipped(g, softkeyImage, 240-34, 320-16,softkeyRects[3][0],softkeyRects[3][1],softkeyRects[3][2],softkeyRects[3][3],Graphics.TOP | Graphics.LEFT);
    }

    /** Draw pause panel */
    void drawPausePanel(Graphics g) {
        // The panel's top-left is at (100,140); only the right soft-key label is shown, matching
        // the pause handler, which reacts only to -7.
        GraphicsUtil.drawClipped(g, zi4Image, 240 - 140, 320 - 180, 0, 0,
                zi4Image.getWidth() , zi4Image.getHeight(),Graphics.TOP | Graphics.LEFT);
        GraphicsUtil.drawClipped(g,softkeyImage,240-30,320-50,softkeyRects[3][0],softkeyRects[3][1],softkeyRects[3][2],softkeyRects[3][3],Graphics.TOP | Graphics.LEFT);
    }

    /** Draw game story pages */
    void drawStoryHelp(Graphics g) {
        clearScreen(g, 0);
        g.drawImage(backgroundImage, 240 / 2, 320 / 2, Graphics.HCENTER | Graphics.VCENTER);
        GraphicsUtil.drawClipped(g, softkeyImage, 240-34, 320-16,softkeyRects[3][0],softkeyRects[3][1],softkeyRects[3][2],softkeyRects[3][3],Graphics.TOP | Graphics.LEFT);

        // Each string is one pre-cut row; drawPagedList shows nine per page, so these 16 rows make
        // two pages. The title strip drawn afterwards is the first of zi3Image's three 49×13
        // strips (at y 0, 13 and 26).
        drawPagedList(g,new String[]{
                "这是一个动作类游戏","。当今之世，武林正","道逐渐衰落，魔教日","益猖獗，在江湖上不",
                "断引起腥风血雨的厮","杀，大有一统武林之","势。这时，武当派掌","门冲虚道长，为了挽","救武林于水深火热中",
                "，粉碎魔教统一武林","的阴谋，于是带领武","林正道来拯救整个武","林。究竟冲虚掌门能",
                "不能粉碎魔教的阴谋","，就要看玩家的努力","了。 "
        },"");
        // Draw title
        GraphicsUtil.drawClipped(g, zi3Image, 240/2-25, 14, 0, 0, 49, 13, Graphics.TOP | Graphics.LEFT);
    }

    /** Draw controls help screen */
    void drawControlsHelp(Graphics g) {
        clearScreen(g, 0);
        g.drawImage(backgroundImage,240/2,320/2,Graphics.HCENTER | Graphics.VCENTER);
        GraphicsUtil.drawClipped(g,softkeyImage,240-34,320-16,softkeyRects[3][0],softkeyRects[3][1],softkeyRects[3][2],softkeyRects[3][3],Graphics.TOP | Graphics.LEFT);

        // 19 rows make three pages, since (19 - 1) / 9 + 1 = 3.
        drawPagedList(g,new String[]{
                "游戏中玩家控制着冲","虚掌门。在开始时候","，玩家可以按5键，",
                "普通攻击，但攻击力","很小。按数字0键，","可以选择使用武当派","的绝学来攻击（共三",
                "种：太极拳，八卦掌","，风卷残云），按数","字9键攻击。但玩家","只能用普通攻击才可",
                "以打开奇怪的祭坛。","主角死亡后，会掉出","武当心法，玩家必须","再次拿到武当心法的",
                "时候，才可以使用绝","学攻击。游戏中具体","的动作设置，按键信", "息。 "
        },"");
        // Uses the second title strip, at y 13 of zi3Image.
        GraphicsUtil.drawClipped(g,zi3Image,240/2-25,14,0,13,49,13,Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Third help page, listing the key bindings and built the same way as the other two help
     * screens.
     */
    void drawKeyHelp(Graphics g) {
        clearScreen(g, 0);
        g.drawImage(backgroundImage, 240 / 2, 320 / 2, Graphics.HCENTER | Graphics.VCENTER);
        GraphicsUtil.drawClipped(g, softkeyImage, 240 - 34, 320 - 16,
                softkeyRects[3][0], softkeyRects[3][1], softkeyRects[3][2], softkeyRects[3][3],
                Graphics.TOP | Graphics.LEFT);

        // Rows pair a key with its action; the 14 rows give two pages.
        drawPagedList(g, new String[]{
                "方向键上/数字键2：", "控制主角跳跃         ",
                "方向键左/数字键4：", "控制主角向左走      ",
                "方向键右/数字键6：", "控制主角向右走      ",
                "方向键下/数字键8：", "控制主角蹲下          ",
                "数字键5：攻击        ",
                "数字键0：选择魔法  ",
                "攻击方式                ",
                "数字键9：魔法攻击  ",
                "左软键：确定/暂停   ",
                "右软键：菜单/返回   "
        }, "");
        // Uses the third title strip, at y 26 of zi3Image.
        GraphicsUtil.drawClipped(g, zi3Image, 240 / 2 - 25, 14, 0, 26, 49, 13, Graphics.TOP | Graphics.LEFT);
    }

    /** Draw paged list with pagination */
    void drawPagedList(Graphics g, String[] items, String title) {
        // Nine items per page, rounded up: 16 items give (15 / 9) + 1 = 2 pages and 8 give 1; an
        // empty array gives (-1 / 9) + 1 = 1 page with nothing drawn.
        pageCount = ((items.length - 1) / 9) + 1;
        // Wraps an index the key handlers left out of range: pageIndex equal to pageCount (DOWN on
        // the last page) becomes 0, and -1 would become pageCount - 1; the result is cast back to
        // the byte field.
        if (pageIndex >= pageCount || pageIndex < 0) pageIndex = (byte) ((pageIndex + pageCount) % pageCount);

        // First item of the current page; items are drawn 30 pixels apart from y 40.
        int startIndex = pageIndex * 9;
        drawOutlinedText(g, 240 / 2, 20, title, 0, 0xFFFF00, Graphics.TOP | Graphics.HCENTER);
        g.setColor(0xFFF102);

        // Draw page items
        for (int i = 0; i < 9 && startIndex + i < items.length; i++) {
            g.drawString(items[startIndex + i], 120, 40 + i * 30, Graphics.HCENTER | Graphics.TOP);
        }

        // Draw page indicator
        if (screenId != 7) {
            g.drawString((pageIndex + 1) + "/" + pageCount, 8, 320 - 20, Graphics.TOP | Graphics.LEFT);
        }
    }

    /** Draw help menu screen */
    void drawHelpMenu(Graphics g) {
        clearScreen(g, 0xFFFFFF);
        g.drawImage(backgroundImage, 240 / 2, 320 / 2, Graphics.HCENTER | Graphics.VCENTER);

        // Draw menu options
        for (int i = 0; i < 3; i++) {
            // Three labels from zi3Image, 70 pixels apart from y 60; they are the same strips used
            // as titles on screens 13 to 15, and the hand follows helpMenuIndex with the same
            // spacing.
            GraphicsUtil.drawClipped(g, zi3Image, 240 - 150, 320 - 260 + i * 70,
                    0, 13 * i, 49, 13, Graphics.TOP | Graphics.LEFT);
        }

        // Draw cursor
        GraphicsUtil.drawClipped(g, handImage, 240-190, 320 - 260 + helpMenuIndex * 70,
                0, 0, handImage.getWidth(), handImage.getHeight(), Graphics.TOP | Graphics.LEFT);

        // Draw soft keys
        GraphicsUtil.drawClipped(g, softkeyImage, 240-232, 320 - 16, softkeyRects[2][0],
                softkeyRects[2][1], softkeyRects[2][2], softkeyRects[2][3],
                Graphics.TOP | Graphics.LEFT);
        GraphicsUtil.drawClipped(g, softkeyImage, 240-34, 320 - 16, softkeyRects[3][0],
                softkeyRects[3][1], softkeyRects[3][2], softkeyRects[3][3],
                Graphics.TOP | Graphics.LEFT);
    }

    /** Draw text with a one-pixel outline */
    public void drawOutlinedText(Graphics g, int x, int y, String text, int outlineColor, int color, int anchor) {
        // Drawing the text at the eight one-pixel neighbour offsets in outlineColor, then once in
        // color on top, gives a one-pixel border.
        g.setColor(outlineColor);
        g.drawString(text, x + 1, y, anchor);
        g.drawString(text, x - 1, y, anchor);
        g.drawString(text, x, y + 1, anchor);
        g.drawString(text, x, y - 1, anchor);
        g.drawString(text, x + 1, y + 1, anchor);
        g.drawString(text, x - 1, y - 1, anchor);
        g.drawString(text, x + 1, y - 1, anchor);
        g.drawString(text, x - 1, y + 1, anchor);
        g.setColor(color);
        g.drawString(text, x, y, anchor);
    }

    /** Draw ranking screen */
    void drawRanking(Graphics g) {
        clearScreen(g, 0x663300);
        g.drawImage(backgroundImage, 240 / 2, 320 / 2, Graphics.HCENTER | Graphics.VCENTER);
        drawOutlinedText(g, 120, 20, "排      行      榜", 0, 0xFFFF00, Graphics.TOP | Graphics.HCENTER);

        int startX = 50;
        int startY = 70;
        g.setColor(0xF9FAFA);

        // Draw ranking entries
        for (int rank = 1; rank <= 5; rank++) {
            // Ranks 1..5 read record slots 0..4; each call builds a fresh RecordStorage, so one
            // frame of this screen creates five of them.
            g.drawString("第    " + String.valueOf(rank) + "    名:         " + getRecordValue(rank - 1),
                    startX, startY + (rank-1)*40, Graphics.TOP | Graphics.LEFT);
        }

        GraphicsUtil.drawClipped(g, softkeyImage, 240 - 34, 320 - 16,
                softkeyRects[3][0], softkeyRects[3][1], softkeyRects[3][2], softkeyRects[3][3],
                Graphics.TOP | Graphics.LEFT);
    }

    /** Draw about info screen */
    void drawAboutInfo(Graphics g) {
        clearScreen(g, 0x663300);
        g.drawImage(backgroundImage, 240 / 2, 320 / 2, Graphics.HCENTER | Graphics.VCENTER);
        GraphicsUtil.drawClipped(g, softkeyImage, 240-34, 320-16,
                softkeyRects[3][0], softkeyRects[3][1], softkeyRects[3][2], softkeyRects[3][3],
                Graphics.TOP | Graphics.LEFT);

        // Eight rows fit on one page, and drawPagedList omits the page counter for screen 7.
        drawPagedList(g, new String[]{
                "游戏攻略:访问", "guide.example ",
                "内容提供:示例工作室", "Acme代理发行",
                "客服联系人:张三", "电话:(000)12345678",
                "email:service", "@acme.example"
        }, "关          于");
    }

    /** Draw title animation and main menu */
    void drawTitleMenu(Graphics g) {
        clearScreen(g, 0);

        int menuX = 39, menuY = 221;

        // Frames 0..16 play layout 0 once, one frame per paint; from 17 on the still layout 1 is
        // drawn under the menu. Callers that enter screen 4 reset titleFrame to 0 so the animation
        // replays.
        if (titleFrame>=17) {
            // Animation finished: draw the final frame
            drawSprites(g, (short) 120, (short) 160, beginImages, spriteTable, spriteLayouts, (byte) 1, 0);

            // Draw menu options, raising the selected one
            for (int i = 0; i < 7; i++) {
                // Seven options, 24 pixels apart from x 39, with the selected one raised 6 pixels.
                // Each is a 19×62 tablet from beginImages[3] at (93,0) with its 11×47 label from
                // column i·11, row 49, laid 4 pixels in and 8 down.
                if (i == menuIndex) {
                    GraphicsUtil.drawClipped(g, beginImages[3], menuX + i * 24, menuY - 6, 93, 0, 19, 62, Graphics.TOP | Graphics.LEFT);
                    GraphicsUtil.drawClipped(g, beginImages[3], menuX + i * 24 + 4, menuY - 6+8, 0+i*11, 49, 11, 47, Graphics.TOP | Graphics.LEFT);
                } else {
                    GraphicsUtil.drawClipped(g, beginImages[3], menuX + i * 24, menuY, 93, 0, 19, 62, Graphics.TOP | Graphics.LEFT);
                    GraphicsUtil.drawClipped(g, beginImages[3], menuX + i * 24 + 4, menuY+8, 0+i*11, 49, 11, 47, Graphics.TOP | Graphics.LEFT);
                }
            }
        }else {
            // Post-increment: frame 0 is drawn on the first paint, and titleFrame reaches 17 after
            // 17 paints.
            drawSprites(g, (short) 120, (short) 160, beginImages, spriteTable, spriteLayouts, (byte) 0, titleFrame++);}
    }

    /** Render first logo */
    public void drawLogo(Graphics g) {
        // Shown for nine frames; on the tenth paint the logo advances by faking a key press, so
        // the timeout and a real key take the same path in keyPressed.
        if (++logoTimer < 10) {
            clearScreen(g, 0xFFFFFF);
            g.drawImage(logoImage, 120, 160, Graphics.HCENTER | Graphics.VCENTER);
        } else {
            keyPressed(KEY_NUM0);
        }
    }

    /** Render splash screen */
    void drawSplash(Graphics g) {
        // Same timing as the first logo; the faked key on screen -1 resets logoTimer and
        // titleFrame and opens the title.
        if (++logoTimer < 10) {
            clearScreen(g, 0xFFFFFF);
            g.drawImage(logo1Image, 120, 160, Graphics.HCENTER | Graphics.VCENTER);
        } else {
            keyPressed(KEY_NUM0);
        }
    }

    /** Clear screen with specified color */
    public void clearScreen(Graphics g, int color) {
        // Fills the fixed 240×320 area; every screen here assumes that size rather than asking the
        // canvas for it.
        g.setColor(color);
        g.fillRect(0, 0, 240, 320);
    }

    /** Render game over screen */
    void drawGameOver(Graphics g) {
        // Shows the picture for gameOverLimit frames, then resets both counters and returns to the
        // title, whose setScreen(4) also drops the game-over image.
        if (gameOverTimer++ < gameOverLimit) {
            g.drawImage(gameOverImage, 120, 160, Graphics.HCENTER | Graphics.VCENTER);
        } else {
            gameOverTimer = 0;
            titleFrame = 0;
            setScreen((byte) 4);
        }
    }

    /** Render win screen */
    void drawWin(Graphics g) {
        // Stages 1 and 2: after the win picture the stage advances and gameScene.reset starts the
        // next one. Stage 3: back to the title, the score is recorded and slot 5 is set to 3, so a
        // later Continue resumes at stage 3.
        if (stage < 3) {
            if (winTimer++ < winLimit) {
                g.drawImage(winImage, 120, 160, Graphics.HCENTER | Graphics.VCENTER);
            } else {
                winTimer = 0;
                stage++;
                gameScene.reset();
            }
        } else {
            if (winTimer++ < winLimit) {
                g.drawImage(winImage, 120, 160, Graphics.HCENTER | Graphics.VCENTER);
            } else {
                winTimer = 0;
                titleFrame = 0;
                setScreen((byte) 4);
                gameScene.recordScore();
                saveRecord(5,stage);
            }
        }
    }

    /** Convert key code to game action */
    int toGameKey(int keyCode) {
        // Digit codes, the soft-key codes -6 and -7, code 8, pound and star are kept raw so
        // handlers can match KEY_NUM constants and soft keys; every other code becomes a game
        // action such as UP or FIRE.
        int gameKey;

        // Number, soft, backspace, pound and star keys pass through unchanged
        if ((keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) ||
                keyCode == -6 || keyCode == -7 ||
                keyCode == 8 || keyCode == KEY_POUND ||
                keyCode == KEY_STAR) {
            gameKey = keyCode;
        } else {
            // Map key code to game action
            gameKey = getGameAction(keyCode);
        }
        return gameKey;
    }

    /** Key pressed handler */
    public void keyPressed(int keyCode) {
        // The key is mapped before the ready check; while setScreen is loading, every key is
        // dropped.
        int key = toGameKey(keyCode);
        if (ready) {
            // Only the current screenId's case sees the key; keys with no case on that screen are
            // ignored.
            switch (screenId) {
                case -2:
                    // Any key skips the first logo; logoTimer restarts for the second.
                    logoTimer = 0;
                    setScreen((byte) -1);
                    break;
                case -1:
                    logoTimer = 0;
                    // titleFrame 0 makes the title animation play from its start.
                    titleFrame=0;
                    setScreen((byte) 4);
                    break;
                case 1:
                    // During play the mapped key goes straight to the player.
                    gameScene.player.onKeyPressed(key);
                    break;
                case 3:
                    // Skill screen key handling
                    switch (key) {
                        // Confirm, FIRE or 0 closes the skill picker and resumes play, which also
                        // restarts the music.
                        case -6: case FIRE: case KEY_NUM0:
                            setScreen((byte) 1);
                            break;
                        case LEFT: case KEY_NUM4:
                            // skill cycles through 2, 3, 4: LEFT from 2 wraps to 4 and RIGHT from
                            // 4 wraps to 2.
                            gameScene.player.skill = gameScene.player.skill == 2 ? (byte) 4 : --gameScene.player.skill;
                            break;
                        case RIGHT: case KEY_NUM6:
                            gameScene.player.skill = gameScene.player.skill == 4 ? (byte) 2 : ++gameScene.player.skill;
                            break;
                    }
                    break;
                case 4:
                    // Main menu key handling
                    switch (key) {
                        case -6: case FIRE:
                            // Menu selection
                            switch (menuIndex) {

                                case 0:  // Start new game
                                    // New game: stage 1, the static player bullet list emptied,
                                    // then reset starts it.
                                    stage=1;
                                    GameScene.playerBullets.removeAllElements();
                                    gameScene.reset();
                                    break;
                                case 1:  // Continue game
                                    // Continue keeps stage progress but restarts lives at 3 and
                                    // score at 0; slot 5 holding 0 means no saved stage, so play
                                    // starts at stage 1.
                                    GameScene.playerBullets.removeAllElements();
                                    gameScene.player.lives = 3;
                                    gameScene.player.score = 0;
                                    if(getRecordValue(5)==0){
                                        stage=1;
                                    }else{
                                        stage= (byte) getRecordValue(5);
                                    }
                                    gameScene.reset();
                                    break;
                                case 2:  // Settings
                                    // menuOrigin 0 makes settings and help return to the title
                                    // instead of the in-game menu.
                                    menuOrigin = 0;
                                    setScreen((byte) 17);
                                    break;
                                case 3:  // Help menu
                                    helpMenuIndex = 0;
                                    menuOrigin = 0;
                                    setScreen((byte) 5);
                                    break;
                                case 4:  // Ranking
                                    setScreen((byte) 6);
                                    break;
                                case 5:  // About
                                    setScreen((byte) 7);
                                    break;
                                case 6:  // Exit game
                                    GameMIDlet.quitApp();
                                    break;
                            }
                            break;
                        case UP: case LEFT: case KEY_NUM2:
                            // menuIndex wraps in 0..6; LEFT and RIGHT move it as well, since
                            // drawTitleMenu lays the options out in a row.
                            menuIndex = menuIndex - 1 < 0 ? 6 : --menuIndex;
                            break;
                        case RIGHT: case DOWN: case KEY_NUM8:
                            menuIndex = menuIndex + 1 > 6 ? 0 : ++menuIndex;
                            break;
                    }
                    break;
                case 5:
                    // Help menu key handling
                    switch (key) {
                        case -7:
                            // Back returns to whichever menu opened help, as recorded in
                            // menuOrigin.
                            switch (menuOrigin) {
                                case 0:
                                    setScreen((byte) 4);
                                    break;
                                case 1:
                                    setScreen((byte) 11);
                                    break;
                            }
                            break;
                        case -6: case FIRE:
                            switch (helpMenuIndex) {
                                case 0:  // Story
                                    setScreen((byte) 13);
                                    break;
                                case 1:  // Controls
                                    setScreen((byte) 14);
                                    break;
                                case 2:  // Key help
                                    setScreen((byte) 15);
                                    break;
                            }
                            break;
                        case UP: case KEY_NUM2:
                            // helpMenuIndex wraps in 0..2.
                            helpMenuIndex = helpMenuIndex - 1 < 0 ? 2 : --helpMenuIndex;
                            break;
                        case DOWN: case KEY_NUM8:
                            helpMenuIndex = helpMenuIndex + 1 > 2 ? 0 : ++helpMenuIndex;
                            break;
                    }
                    break;
                case 6:
                    // Ranking screen key handling
                    switch (key) {
                        // Only back has an effect on the single ranking screen.
                        case -7:
                            setScreen((byte) 4);
                            break;
                    }
                    break;
                case 7:
                    // About screen key handling
                    switch (key) {
                        case -7:
                            setScreen((byte) 4);
                            break;
                        case UP:
                            // UP wraps from page 0 to the last page; DOWN may step to pageCount,
                            // which drawPagedList wraps to page 0 on the next paint. The about
                            // list has one page, so both keys leave it on page 1.
                            if (pageIndex > 0) {
                                pageIndex--;
                            } else {
                                pageIndex = (byte) (pageCount - 1);
                            }
                            break;
                        case DOWN:
                            if (pageIndex < pageCount) {
                                pageIndex++;
                            }
                            break;
                    }
                    break;
                case 17:
                    // Settings screen key handling
                    switch (key) {
                        case -7:
                            switch (menuOrigin) {
                                case 0:
                                    setScreen((byte) 4);
                                    break;
                                case 1:
                                    setScreen((byte) 11);
                                    break;
                            }
                            break;
                        case UP: case KEY_NUM2:
                            // UP selects on and DOWN off; only soundOn changes here, and the
                            // choice takes effect the next time startMusic runs on entering play.
                            soundOption = 0;
                            soundOn = true;
                            break;
                        case DOWN: case KEY_NUM8:
                            soundOption = 1;
                            soundOn = false;
                            break;
                    }
                    break;
                case 13:
                case 14:
                case 15:
                    // Generic paged screen key handling
                    switch (key) {
                        case -7:
                            // Back to the help menu, with pageIndex reset so the next paged screen
                            // opens on its first page.
                            setScreen((byte) 5);
                            pageIndex = 0;
                            break;
                        case UP:
                            if (pageIndex > 0) {
                                pageIndex--;
                            } else {
                                pageIndex = (byte) (pageCount - 1);
                            }
                            break;
                        case DOWN:
                            if (pageIndex < pageCount) {
                                pageIndex++;
                            }
                            break;
                    }
                    break;
                case 11:
                    // In-game menu key handling
                    switch (key) {
                        case -7:
                            // Back and option 0 both resume play; setScreen(1) restarts the music.
                            setScreen((byte) 1);
                            break;
                        case -6: case FIRE:
                            switch (gameMenuIndex) {
                                case 0:
                                    setScreen((byte) 1);
                                    break;
                                case 1:
                                    menuOrigin = 1;
                                    setScreen((byte) 17);
                                    break;
                                case 2:
                                    menuOrigin = 1;
                                    helpMenuIndex = 0;
                                    setScreen((byte) 5);
                                    break;
                                case 3:
                                    // Return to title: the stage is saved to slot 5 for Continue,
                                    // and the title cursor and animation are reset.
                                    menuIndex = 0;
                                    saveRecord(5,stage);
                                    titleFrame=0;
                                    setScreen((byte) 4);
                                    break;
                                case 4:
                                    // Quitting also saves the stage first.
                                    saveRecord(5,stage);
                                    GameMIDlet.quitApp();
                                    break;
                            }
                            break;
                        case UP: case KEY_NUM2:
                            // gameMenuIndex wraps in 0..4.
                            gameMenuIndex = gameMenuIndex - 1 < 0 ? 4 : --gameMenuIndex;
                            break;
                        case DOWN: case KEY_NUM8:
                            gameMenuIndex = gameMenuIndex + 1 > 4 ? 0 : ++gameMenuIndex;
                            break;
                    }
                    break;
                case 12:
                    // Pause panel key handling
                    switch (key) {
                        case -7:
                            // Only back leaves the pause panel.
                            setScreen((byte) 1);
                            break;
                    }
                    break;
                case 16:
                    switch (key) {
                        case -6: case FIRE:
                            // Ignored during the first intro frames (timer 0..3); resetting timer
                            // lets the next intro count from zero.
                            if(timer>3){
                                timer = 0;
                                setScreen((byte) 1);
                            }
                            break;
                    }
                    break;
                case 18:
                    // Dialog key handling
                    switch (key) {
                        case -6: case FIRE:
                            // Skip dialog
                            scrollRow = 0;
                            textIndex = 0;
                            setScreen((byte) 1);
                            break;
                        case UP:
                            if (scrollRow > 0) {
                                scrollRow--;
                            }
                            break;
                        case DOWN:
                            // DOWN scrolls within the text while rows remain, then moves to the
                            // next text of the group from its top; after the group's last text it
                            // resets textIndex and returns to play. lineCount comes from the last
                            // paint of the current text.
                            if (scrollRow < lineCount - 1) {
                                scrollRow++;
                            } else {
                                textIndex++;
                                scrollRow = 0;
                                if (textIndex >= dialogTexts[textGroup].length) {
                                    textIndex = 0;
                                    setScreen((byte) 1);
                                }
                            }
                            break;
                    }
                    break;
            }
        }
    }

    /** Key released handler */
    public void keyReleased(int keyCode) {
        // Releases go to the player on every screen, and with the raw keyCode rather than the
        // toGameKey result.
        gameScene.player.onKeyReleased(keyCode);
    }

    /** Save record */
    static void saveRecord(int index, int value) {
        // Each save builds a new RecordStorage, sets one slot and writes it back; slot 5 holds the
        // stage, and slots 0..4 are the ones the ranking screen reads.
        RecordStorage record = new RecordStorage();
        record.setValue(index, value);
        record.save();
        record = null;
        System.gc();
    }

    /** Get record value */
    static int getRecordValue(int index) {
        RecordStorage record = new RecordStorage();
        // Reads values[index] from a freshly built RecordStorage; callers here use indexes 0..5.
        int value = record.values[index];
        record = null;
        System.gc();
        return value;
    }

    /** Draw settings screen */
    void drawSettings(Graphics g) {
        int startY = 68;
        clearScreen(g, 0x663300);
        g.drawImage(backgroundImage, 120, 160, Graphics.HCENTER | Graphics.VCENTER);

        String[] settingsText = {"设            置", "声 音       开", "声 音       关"};
        for (byte i = 0; i < settingsText.length; i++) {
            // Row 0 is the heading; row i turns red when soundOption == i - 1, so option 0 (on)
            // lights row 1 and option 1 (off) lights row 2. Rows are 50 pixels apart from y 68.
            if (soundOption == i - 1) {
                g.setColor(0xFF0000);
            } else {
                g.setColor(0xF4F8ED);
            }
            g.drawString(settingsText[i], 120, startY + i * 50, Graphics.HCENTER | Graphics.TOP);
        }
        GraphicsUtil.drawClipped(g, softkeyImage, 240-34, 320-16,softkeyRects[3][0],softkeyRects[3][1],softkeyRects[3][2],softkeyRects[3][3],Graphics.TOP | Graphics.LEFT);
    }

    /** Prepare looping MIDI track by number */
    void playMusic(int number) {
        // Builds a resource path from the number, e.g. /sounds/0.mid for 0.
        String resourceName = "/sounds/" + number + ".mid";
        try {
            // Stop existing playback
            if (bgmPlayer != null) {
                // Any earlier player is stopped and its stream closed before the new ones replace
                // both fields.
                bgmPlayer.stop();
            }
            // Close existing stream
            if (midiStream != null) {
                midiStream.close();
            }
            // Open and prepare new music
            midiStream = getClass().getResourceAsStream(resourceName);
            // The player is created and realized but not started; startMusic starts it when play
            // begins, and loop count -1 makes it repeat indefinitely. Media and I/O errors are
            // caught and ignored.
            bgmPlayer = Manager.createPlayer(midiStream, "audio/midi");
            bgmPlayer.realize();
            bgmPlayer.setLoopCount(-1);
        } catch (MediaException e) {
        } catch (IOException e) {
        }
    }

    /** Start music playback */
    static void startMusic() {
        // With sound switched off in settings, entering play leaves the player stopped.
        if (!soundOn) {
            return;
        }
        try {
            bgmPlayer.start();
        } catch (MediaException e) {
            // Ignore playback exception
        }
    }

    /** Stop music playback */
    static void stopMusic() {
        // Stopping is skipped when no player has been created.
        if (bgmPlayer != null) {
            try {
                bgmPlayer.stop();
            } catch (MediaException e) {
                // Ignore stop exception
            }
        }
    }

    /** Draw composite sprite from sprite sheets */
    void drawSprites(Graphics g, short x, short y, Image[] images, short[][] clipTable, short[][][] layout, byte layoutIndex, int frame) {
        int layoutCount = layout.length;
        byte index = layoutIndex;
        int frameCount = layout[index].length;

        // Check layout index validity
        if (index < 0 || index >= layoutCount) {
            return;
        }

        // Get frame index and clip index
        int frameIndex = frame % frameCount;
        // Each frame is a flat array of triples, so a 15-value frame draws 5 parts in order, each
        // later part over the earlier ones.
        int clipCount = layout[index][frameIndex].length / 3;

        // Draw each sprite part
        for (int p = 0; p < clipCount; p++) {
            // The length of a part's spriteTable entry picks the draw: five values (image, x, y,
            // width, height) draw normally, and six values draw mirrored from the first five.
            // Every spriteTable entry has five, so the title uses only drawClipped, centring each
            // part on (x + dx, y + dy).
            if (clipTable[layout[index][frameIndex][p * 3]].length == 5) {
                // Five-value clip entry
                GraphicsUtil.drawClipped(g,
                        images[clipTable[layout[index][frameIndex][p * 3]][0]],
                        x + layout[index][frameIndex][p * 3 + 1],
                        y + layout[index][frameIndex][p * 3 + 2],
                        clipTable[layout[index][frameIndex][p * 3]][1],
                        clipTable[layout[index][frameIndex][p * 3]][2],
                        clipTable[layout[index][frameIndex][p * 3]][3],
                        clipTable[layout[index][frameIndex][p * 3]][4],
                        Graphics.VCENTER | Graphics.HCENTER);
            } else if (clipTable[layout[index][frameIndex][p * 3]].length == 6) {
                // Six-value clip entry
                GraphicsUtil.drawMirrored(g,
                        images[clipTable[layout[index][frameIndex][p * 3]][0]],
                        x + layout[index][frameIndex][p * 3 + 1],
                        y + layout[index][frameIndex][p * 3 + 2],
                        clipTable[layout[index][frameIndex][p * 3]][1],
                        clipTable[layout[index][frameIndex][p * 3]][2],
                        clipTable[layout[index][frameIndex][p * 3]][3],
                        clipTable[layout[index][frameIndex][p * 3]][4],
                        Graphics.VCENTER | Graphics.HCENTER);
            }
        }
    }
}
