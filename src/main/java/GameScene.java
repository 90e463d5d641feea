/*
 * Runs one side-scrolling stage: it builds the stage's enemies, platforms and blocks from
 * per-stage tables, and then steps the whole scene once per frame. render is the frame driver. It
 * shows one-time story text, draws every object and the HUD, resolves collisions, moves everything
 * and counts the timer down. Objects keep level coordinates and add the shared static scrollX to
 * get screen positions, while the player's posX is already a screen position. The four static
 * vectors hold bullets and pickups that other classes add to. reset must run before the first
 * render, because it builds the arrays that render walks.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Implements Layout only to reach its frame tables, such as playerFrames, enemy1Frames and
 * bulletFrames. Each table row holds x, y, width and height, and the code reads width and height
 * from columns 2 and 3.
 */
public class GameScene implements Layout
{
	GameScreen screen;
	LevelScene level;
	PlayerSprite player;
	Boss boss;
	/**
	 * Filled by initEnemies with one entry per enemyData row, in the same order, so the index k in
	 * enemies[k] also selects the type in enemyData[k][2].
	 */
	Enemy enemies[];		//敌人的处理
	/**
	 * Built by initPlatforms in the same order as platformData, which lets the collision code read
	 * a platform's kind from platformData[i][2].
	 */
	Platform platforms[];	//平台的处理
	Block blocks[];
	/**
	 * Rows of five shorts, one per stele block. Each row is passed whole to Block.loadEntry along
	 * with its row index.
	 */
	short blockData[][];
	short platformData[][];	//平台数据表
	short enemyData[][];	//敌人数据表
	/**
	 * Horizontal offset of the level. It starts at 0 and goes negative as the stage advances;
	 * adding it to a level x gives the screen x. The thresholds -650 and -2550 in render and
	 * checkLevelEnd are tested against it.
	 */
	static short scrollX;
	/**
	 * Frames left on the stage clock. drawTimer turns it into displayed digits and takes one off
	 * on every call.
	 */
	int timeLeft;			//时间线
	/**
	 * Shared by every GameScene, so bullets outlive a scene. reset does not empty these vectors.
	 */
	static Vector enemyBullets = new Vector();
	static Vector playerBullets = new Vector();
	static Vector bossBullets = new Vector();
	static Vector pickups = new Vector();
	/**
	 * Set by checkLevelEnd on every frame once scrollX passes -2550. Cleared only by reset.
	 */
	boolean levelFinished;
	/**
	 * Frame budget copied into timeLeft by reset. At 4200 the clock first shows 07, separator, 00
	 * (see drawTimer).
	 */
	int timeLimit = 4200;
	/**
	 * Counter that drawBlood advances on each call to step through the blood animation.
	 */
	int bloodFrame;

	void drawHud(Graphics graphics)
	{
		// Shifts every HUD element 91 pixels down from its base position. All the positions below
		// are written as a base plus this offset.
		int offsetY = 91;
		GraphicsUtil.drawClipped(graphics, GameScreen.interfaceImage, 0, 196 + offsetY, 0, 0, GameScreen.interfaceImage.getWidth(), GameScreen.interfaceImage.getHeight(), Graphics.LEFT | Graphics.TOP);
		GraphicsUtil.drawClipped(graphics, GameScreen.interface1Image, 3, 198 + offsetY, Layout.barFrames[0][0], Layout.barFrames[0][1], Layout.barFrames[0][2], Layout.barFrames[0][3], Graphics.LEFT | Graphics.TOP);
		// The energy bar is cropped to 7 pixels per energy point. The pickup code caps energy at
		// 20, so the bar is at most 140 pixels wide.
		GraphicsUtil.drawClipped(graphics, GameScreen.interface1Image, 33, 214 + offsetY, Layout.barFrames[1][0], Layout.barFrames[1][1], this.player.energy * 7, Layout.barFrames[1][3], Graphics.LEFT | Graphics.TOP);
		// Lives of 1, 2 or 3 pick icon frames 0, 1 or 2. Any other value, including 0, draws no
		// lives icon.
		switch (this.player.lives)
		{
			case 1 :
				GraphicsUtil.drawClipped(graphics, GameScreen.number2Image, 50, 200 + offsetY, Layout.iconFrames[0][0], Layout.iconFrames[0][1], Layout.iconFrames[0][2], Layout.iconFrames[0][3], Graphics.LEFT | Graphics.TOP);
				break;
			case 2 :
				GraphicsUtil.drawClipped(graphics, GameScreen.number2Image, 50, 200 + offsetY, Layout.iconFrames[1][0], Layout.iconFrames[1][1], Layout.iconFrames[1][2], Layout.iconFrames[1][3], Graphics.LEFT | Graphics.TOP);
				break;
			case 3 :
				GraphicsUtil.drawClipped(graphics, GameScreen.number2Image, 50, 200 + offsetY, Layout.iconFrames[2][0], Layout.iconFrames[2][1], Layout.iconFrames[2][2], Layout.iconFrames[2][3], Graphics.LEFT | Graphics.TOP);
				break;
			default :
				break;
		}
		// The weapon icon swaps to the alternate image once a kind-2 pickup has set canFire. Both
		// branches crop by the size of wuping2Image.
		if (this.player.canFire)
		{
			GraphicsUtil.drawClipped(graphics, GameScreen.wuping21Image, 180, 206 + offsetY, 0, 0, GameScreen.wuping2Image.getWidth(), GameScreen.wuping2Image.getHeight(), Graphics.LEFT | Graphics.TOP);
		}
		else
		{
			GraphicsUtil.drawClipped(graphics, GameScreen.wuping2Image, 180, 206 + offsetY, 0, 0, GameScreen.wuping2Image.getWidth(), GameScreen.wuping2Image.getHeight(), Graphics.LEFT | Graphics.TOP);
		}
		// Stage 1, 2 or 3 reuses the same three number icons used for lives, drawn at x 206.
		switch (GameScreen.stage)
		{
			case 1 :
				GraphicsUtil.drawClipped(graphics, GameScreen.number2Image, 206, 210 + offsetY, Layout.iconFrames[0][0], Layout.iconFrames[0][1], Layout.iconFrames[0][2], Layout.iconFrames[0][3], Graphics.LEFT | Graphics.TOP);
				break;
			case 2 :
				GraphicsUtil.drawClipped(graphics, GameScreen.number2Image, 206, 210 + offsetY, Layout.iconFrames[1][0], Layout.iconFrames[1][1], Layout.iconFrames[1][2], Layout.iconFrames[1][3], Graphics.LEFT | Graphics.TOP);
				break;
			case 3 :
				GraphicsUtil.drawClipped(graphics, GameScreen.number2Image, 206, 210 + offsetY, Layout.iconFrames[2][0], Layout.iconFrames[2][1], Layout.iconFrames[2][2], Layout.iconFrames[2][3], Graphics.LEFT | Graphics.TOP);
				break;
			default :
				break;
		}
		// drawNumber takes x as the position of the rightmost digit, so the score grows leftward
		// from x 120.
		drawNumber(graphics, this.player.score, 120, 201 + offsetY);
	}

	//从右往左逐位绘制数字
	public void drawNumber(Graphics graphics, int value, int x, int y)
	{
		// The number is split into its last digit and the rest, each glyph being 8 pixels wide and
		// found at digit*8 in number1Image. Example: 1234 at x 120 draws 4 at 120 and recurses
		// with 123 at 112. That draws 3 at 112 and recurses with 12 at 104. There rest is 1, so
		// the else branch draws 2 at 104 and 1 at 96.
		int rest = value / 10;
		int digit = value % 10;
		// Recursion continues while two or more digits remain to the left. The else branch is the
		// stop case and draws the last one or two digits itself.
		if (rest >= 10)
		{
			GraphicsUtil.drawClipped(graphics, GameScreen.number1Image, x, y, digit * 8, 0, 8, 8, Graphics.LEFT | Graphics.TOP);
			x -= 8;
			drawNumber(graphics, rest, x, y);
		}
		else
		{
			GraphicsUtil.drawClipped(graphics, GameScreen.number1Image, x, y, digit * 8, 0, 8, 8, Graphics.LEFT | Graphics.TOP);
			// A single-digit value such as 5 has rest 0 and draws only its one glyph. 0 draws a
			// single zero.
			if (value >= 10)
			{
				GraphicsUtil.drawClipped(graphics, GameScreen.number1Image, x - 8, y, rest * 8, 0, 8, 12, Graphics.LEFT | Graphics.TOP);
			}
		}
	}

	/**
	 * Only the level, player and boss are created here. The enemy, platform and block arrays stay
	 * null until reset calls the init methods, so render and the collision checks must not run
	 * before reset.
	 */
	public GameScene(GameScreen screen)
	{
		this.screen = screen;
		this.level = new LevelScene(this);
		this.player = new PlayerSprite(this);
		this.boss = new Boss(this);
	}

	/**
	 * Picks the platform table for GameScreen.stage and builds one Platform per row, loaded by row
	 * index. Column 2 is the kind that checkPlatformHits and resolveVertical switch on: kinds 1
	 * and 2 can hurt, kinds 3 to 5 can be stood on.
	 */
	void initPlatforms()
	{
		switch (GameScreen.stage)
		{
			case 1 :
				// Stage 1 uses kinds 1 and 2 only, so its platforms are hazards and never surfaces
				// for resolveVertical.
				platformData = (new short[][]
						{
						{407, 256, 1, 7},
						{858, 256, 1, 7},
						{1665, 256, 1, 7},
						{2101, 256, 1, 7},
						{276, 30, 2, 13},
						{950, 30, 2, 13},
						{1255, 30, 2, 13},
						{1560, 30, 2, 13},
						{1890, 30, 2, 13}
				}
				);
				break;
			case 2 :
				platformData = (new short[][]
						{
						{211, 218, 3, 0},
						{228, 218, 3, 0},
						{245, 218, 3, 0},
						{262, 218, 3, 0},
						{279, 218, 3, 0},
						{296, 218, 3, 0},
						{1442, 218, 3, 0},
						{1459, 218, 3, 0},
						{1476, 218, 3, 0},
						{1493, 218, 3, 0},
						{1510, 218, 3, 0},
						{1527, 218, 3, 0},
						{1544, 218, 3, 0},
						{798, 230, 4, 0},
						{918, 230, 4, 0},
						{1600, 230, 4, 0}
				}
				);
				break;
			case 3 :
				platformData = (new short[][]
						{
						{304, 286, 5, 0},
						{690, 286, 5, 0},
						{760, 286, 5, 0},
						{891, 286, 5, 0},
						{1099, 286, 5, 0},
						{1498, 286, 5, 0},
						{1623, 286, 5, 0},
						{1768, 286, 5, 0},
						{1855, 286, 5, 0},
						{1974, 286, 5, 0},
						{2024, 286, 5, 0},
						{2151, 286, 5, 0},
						{2176, 286, 5, 0},
						{2303, 286, 5, 0}
				}
				);
				break;
			// A stage outside 1 to 3 leaves platformData as set by the previous call, and the
			// array below is rebuilt from that.
			default :
				break;
		}
		// The array is sized from the table, and every loop over platforms uses
		// platformData.length as its bound, so the two lengths must match.
		this.platforms = new Platform[platformData.length];
		for (int i = 0; i < platformData.length; i++)
		{
			this.platforms[i] = new Platform(this);
			this.platforms[i].load(platformData, i);
		}
	}

	/**
	 * Builds one Block per row of the stage's table. In all three stages there are five blocks at
	 * y 256, differing only in x.
	 */
	void initBlocks()
	{
		switch (GameScreen.stage)
		{
			case 1 :
				this.blockData = (new short[][]
				        {
						{182, 256, 1, 0, 1},
						{1117, 256, 1, 0, 1},
						{1750, 256, 1, 0, 1},
						{2152, 256, 1, 0, 1},
						{2377, 256, 1, 0, 1}
				}
				);
				break;
			case 2 :
				this.blockData = (new short[][]
				        {
						{600, 256, 1, 0, 1},
						{1297, 256, 1, 0, 1},
						{1815, 256, 1, 0, 1},
						{2160, 256, 1, 0, 1},
						{2382, 256, 1, 0, 1}
				}
				);
				break;
			case 3 :
				this.blockData = (new short[][]
				        {
						{519, 256, 1, 0, 1},
						{1185, 256, 1, 0, 1},
						{1400, 256, 1, 0, 1},
						{1912, 256, 1, 0, 1},
						{2421, 256, 1, 0, 1}
				}
				);
				break;
			default :
				break;
		}
		// checkBlockTrigger and render loop over blockData.length, so the arrays must stay the
		// same length.
		this.blocks = new Block[this.blockData.length];
		for (int i = 0; i < this.blockData.length; i++)
		{
			this.blocks[i] = new Block(this);
			this.blocks[i].loadEntry(this.blockData, i);
		}
	}

	/**
	 * Builds the enemy list for the current stage. Column 2 of each row is the enemy type (1 to 5)
	 * that the collision methods switch on to choose a hit box and vulnerable states.
	 */
	void initEnemies()
	{
		switch (GameScreen.stage)
		{
			case 1 :
				// Stage 1 uses types 1, 2 and 3. Types 2 and 3 cannot hurt the player by contact
				// in checkEnemyContact and can only be damaged.
				this.enemyData = new short[][]
				{
				{120, 256, 1, 9},
				{368, 256, 1, 9},
				{490, 256, 1, 9},
				{1105, 256, 1, 9},
				{1312, 256, 1, 9},
				{1620, 256, 1, 9},
				{1967, 256, 1, 9},
				{2080, 256, 1, 9},

				{780, 256, 2, 9},
				{1022, 256, 2, 9},
				{1375, 256, 2, 9},
				{1720, 256, 2, 9},

				{2400, 256, 2, 9},
				{2410, 256, 2, 9},

				{691, 202, 3, 7},
				{2304, 202, 3, 7},
				};
				break;
			case 2 :
				this.enemyData = new short[][]
				{
				{228, 200, 4, 9},
				{643, 200, 4, 9},
				{1193, 200, 4, 9},
				{1283, 200, 4, 9},
				{1515, 200, 4, 9},
				{1683, 200, 4, 9},
				{2149, 200, 4, 9},
				{2350, 200, 4, 9},

				{423, 256, 2, 9},
				{550, 256, 2, 9},
				{1235, 256, 2, 9},
				{1800, 256, 2, 9},
				{2041, 256, 2, 9},
				{2356, 256, 2, 9},

				{516, 256, 1, 9},
				{1130, 256, 1, 9},
				{1896, 256, 1, 9},
				{1991, 256, 1, 9},

				{682, 256, 3, 7},
				{2200, 256, 3, 7},
				};
				break;
			case 3 :
				this.enemyData = new short[][]
				{
				{131, 256, 5, 5},
				{206, 256, 5, 5},
				{432, 256, 5, 5},
				{490, 256, 5, 5},
				{858, 256, 5, 5},
				{1069, 256, 5, 5},
				{1212, 256, 5, 5},
				{1248, 256, 5, 5},
				{1289, 256, 5, 5},
				{1353, 256, 5, 5},
				{1802, 256, 5, 5},
				{1948, 256, 5, 5},
				{2127, 256, 5, 5},
				{2369, 256, 5, 5},
				{2405, 256, 5, 5},
				{2440, 256, 5, 5},

				{323, 200, 4, 9},
				{570, 200, 4, 9},
				{850, 200, 4, 9},
				{1296, 200, 4, 9},
				{1420, 200, 4, 9},
				{1776, 200, 4, 9},
				{2161, 200, 4, 9},

				{633, 256, 3, 7},
				{1453, 256, 3, 7},
				};
				break;
			default :
				break;
		}
		// Enemies are configured from the whole table plus their own index, so reordering rows
		// changes which enemies[k] pairs with enemyData[k].
		this.enemies = new Enemy[this.enemyData.length];
		for (int i = 0; i < this.enemyData.length; i++)
		{
			this.enemies[i] = new Enemy(this);
			this.enemies[i].configure(this.enemyData, i);
		}
	}

	/**
	 * Restarts the current stage. The clock and flags are reset first and scrollX goes back to 0
	 * before anything loads, so objects that use scrollX start from the stage's beginning. Then
	 * the level and player are set up, the object tables are built for GameScreen.stage, and
	 * finally the screen is switched. The static bullet and pickup vectors and the one-time text
	 * flags are left as they are.
	 */
	void reset()
	{
		this.timeLeft = this.timeLimit;
		this.levelFinished = false;
		scrollX = 0;
		this.level.initLevel();
		this.player.init();
		initEnemies();
		initPlatforms();
		initBlocks();
		this.boss.init();
		// Switching the screen is the last step, so the next screen only appears once every array
		// that render needs has been built.
		GameScreen.setScreen((byte)16);
	}

	/**
	 * Draws one frame of blood at a screen position and advances the shared counter. Consecutive
	 * calls, from any caller, step through Layout.bloodSequence in order.
	 */
	void drawBlood(Graphics graphics, short x, short y)
	{
		// The counter wraps through the sequence by modulo. With a four-entry sequence, calls 0,
		// 1, 2, 3 and 4 use entries 0, 1, 2, 3 and 0.
		short frame = (short)Layout.bloodSequence[this.bloodFrame++ % Layout.bloodSequence.length];
		GraphicsUtil.drawClipped(graphics, GameScreen.bloodImage, x, y, Layout.bloodFrames[frame][0], Layout.bloodFrames[frame][1], Layout.bloodFrames[frame][2], Layout.bloodFrames[frame][3], Graphics.LEFT | Graphics.TOP);
	}

	void checkEnemies()
	{
		for (int i = 0; i < this.enemyData.length; i++)
		{
			if (this.enemies[i].hitPoints <= 0)
			{
			}
		}
	}

	/**
	 * Draws the clock, then spends one frame. Because render calls it last, the first frame after
	 * reset shows the full limit.
	 */
	void drawTimer(Graphics graphics)
	{
		// Converts frames into three display digits, counting 600 frames per leading unit, 100 per
		// tens digit and 10 per units digit. Example: 4199 gives 4199/600 = 6, then 599/100 = 5,
		// then 99/10 = 9, so the value is 659 and the clock reads 06, 59.
		int time = this.timeLeft / 600 * 100 + (this.timeLeft % 600) / 100 * 10 + (this.timeLeft % 600) % 100 / 10;
		drawTime(graphics, 150, 10, time);
		this.timeLeft--;
	}

	/**
	 * Draws value as four zero-padded digits with a separator glyph between the second and third.
	 * Values up to 9999 fill the four slots.
	 */
	void drawTime(Graphics graphics, int x, int y, int value)
	{
		// The digit count comes from the decimal string. For example, 700 has length 3, so only
		// the three rightmost slots are filled from the value.
		byte length = (byte)String.valueOf(value).length();
		int digitCount = 4;
		byte[] digits = new byte[digitCount];
		// Fills slots from the right with successive remainders. For 700 that gives slot 3 = 0,
		// slot 2 = 0 and slot 1 = 7.
		for (int i = digitCount - 1; i >= digitCount - length; i--)
		{
			digits[i] = (byte)(value % 10);
			value /= 10;
		}
		// Slots left of the value's length are zeroed, giving the leading zero in 07.
		for (int i = digitCount - length - 1; i >= 0; i--)
		{
			digits[i] = 0;
		}
		// The separator is the glyph at index 10 of timeImage, each glyph being 5 pixels wide. For
		// x 150 it lands at 150 - 25/2 + 9 = 147.
		GraphicsUtil.drawClipped(graphics, GameScreen.timeImage, x - (digitCount + 1) * 5 / 2 + 10 - 1, y, 10 * 5, 0, 5, 9, Graphics.LEFT | Graphics.TOP);
		for (int i = 0; i < digitCount; i++)
		{
			// Digits are spaced 6 pixels apart, and slots 2 and 3 skip one position to make room
			// for the separator. For x 150 the digits sit at 135, 141, 153 and 159.
			GraphicsUtil.drawClipped(graphics, GameScreen.timeImage, x - (digitCount + 1) * 3 + (i < 2 ? i : i + 1) * 6, y, digits[i] * 5, 0, 5, 9, Graphics.LEFT | Graphics.TOP);
		}
	}

	/**
	 * One whole frame. It first checks the story text triggers and the level end, then draws back
	 * to front: scenery, blocks, boss, player, enemies, platforms, bullets, pickups and the HUD.
	 * Collisions are resolved against the positions just drawn, then everything moves. The timer
	 * is drawn and decremented last.
	 */
	void render(Graphics graphics)
	{
		// The stage 1 intro text shows once, at the start of the stage. The flag lives on
		// GameScreen and nothing here clears it, so a later reset does not show it again.
		if (!GameScreen.stage1StartShown && scrollX <= 0 && GameScreen.stage == 1)
		{
			GameScreen.textGroup = 3;
			GameScreen.stage1StartShown = true;
			GameScreen.setScreen((byte)18);
		}

		// Stage 2 shows its text the first time the level has scrolled more than 650 pixels.
		if (!GameScreen.stage2TrapsShown && scrollX < -650 && GameScreen.stage == 2)
		{
			GameScreen.textGroup = 6;
			GameScreen.stage2TrapsShown = true;
			GameScreen.setScreen((byte)18);
		}

		if (!GameScreen.stage3StartShown && scrollX <= 0 && GameScreen.stage == 3)
		{
			GameScreen.textGroup = 9;
			GameScreen.stage3StartShown = true;
			GameScreen.setScreen((byte)18);
		}

		// Runs before drawing, so a stage that ends this frame still draws this frame.
		checkLevelEnd();

		// Scenery comes first so every sprite drawn after it appears on top.
		this.level.paintScene(graphics);
		for (int i = 0; i < this.blockData.length; i++)
		{
			this.blocks[i].paintBlock(graphics);
		}
		this.boss.drawBoss(graphics);
		this.player.render(graphics);
		for (int i = 0; i < this.enemyData.length; i++)
		{
			this.enemies[i].drawEnemy(graphics);
		}
		for (int i = 0; i < this.platformData.length; i++)
		{
			this.platforms[i].paint(graphics);
		}
		for (int i = 0; i < playerBullets.size(); i++)
		{
			((Bullet)playerBullets.elementAt(i)).render(graphics);
		}
		for (int i = 0; i < enemyBullets.size(); i++)
		{
			((Bullet)enemyBullets.elementAt(i)).render(graphics);
		}
		for (int i = 0; i < bossBullets.size(); i++)
		{
			((Bullet)bossBullets.elementAt(i)).render(graphics);
		}
		for (int i = 0; i < enemyBullets.size(); i++)
		{
			((Bullet)enemyBullets.elementAt(i)).render(graphics);
		}
		for (int i = 0; i < pickups.size(); i++)
		{
			((Pickup)pickups.elementAt(i)).paintPickup(graphics);
		}
		// The HUD is drawn after all world objects so it covers them.
		drawHud(graphics);

		// Collisions use the positions drawn this frame, before anything moves. Movement then
		// happens from the corrected positions.
		checkCollisions(graphics);
		this.player.updatePhysics(graphics);

		// Enemies, platforms and blocks are moved for every table entry whether or not they are on
		// screen. Skipping is left to each object.
		for (int i = 0; i < this.enemyData.length; i++)
		{
			this.enemies[i].move(graphics);
		}
		for (int i = 0; i < this.platformData.length; i++)
		{
			this.platforms[i].tick();
		}
		for (int i = 0; i < this.blockData.length; i++)
		{
			this.blocks[i].tick();
		}

		// Bullets are moved after drawing, so a bullet appears where it was before its first step.
		for (int i = 0; i < playerBullets.size(); i++)
		{
			((Bullet)playerBullets.elementAt(i)).move();
		}
		for (int i = 0; i < enemyBullets.size(); i++)
		{
			((Bullet)enemyBullets.elementAt(i)).move();
		}
		for (int i = 0; i < bossBullets.size(); i++)
		{
			((Bullet)bossBullets.elementAt(i)).move();
		}
		this.boss.move();

		// Last step of the frame. It draws the clock over the scene and spends one frame of
		// timeLeft.
		drawTimer(graphics);
	}

	//卷轴到达关尾时结束本关并显示对应文字
	void checkLevelEnd()
	{
		// The end threshold is a fixed scroll distance shared by all three stages: 2550 pixels
		// into the level. Once it is crossed, levelFinished is set again on every frame.
		if (scrollX < -2550)
		{
			this.levelFinished = true;
			// Only the branch for the current stage can fire, and each stage's flag keeps its
			// ending text to a single showing. Text groups 4, 7 and 10 end stages 1 to 3.
			if (!GameScreen.stage1EndShown && GameScreen.stage == 1)
			{
				GameScreen.textGroup = 4;
				GameScreen.stage1EndShown = true;
				GameScreen.setScreen((byte)18);
			}
			if (!GameScreen.stage2EndShown && GameScreen.stage == 2)
			{
				GameScreen.textGroup = 7;
				GameScreen.stage2EndShown = true;
				GameScreen.setScreen((byte)18);
			}
			if (!GameScreen.stage3EndShown && GameScreen.stage == 3)
			{
				GameScreen.textGroup = 10;
				GameScreen.stage3EndShown = true;
				GameScreen.setScreen((byte)18);
			}
		}
	}

	/**
	 * Runs every collision test once per frame in a fixed order and ignores their results.
	 * Horizontal wall resolution comes first, so the player's posX is already pushed out of
	 * pillars before any other box is built from it. Each test stops at its first hit, so each
	 * kind of contact can hurt or score at most once per frame.
	 */
	void checkCollisions(Graphics graphics)
	{
		resolveHorizontal(graphics);
		checkBlockTrigger(graphics);
		collectPickups(graphics);
		checkSpines(graphics);
		checkPlatformHits(graphics);
		checkEnemyContact(graphics);
		checkEnemyBullets(graphics);
		checkBossBullets(graphics);
		checkBossContact(graphics);
		checkMeleeEnemies(graphics);
		checkBulletsOnEnemies(graphics);
		checkBulletsOnBoss(graphics);
		checkMeleeBoss(graphics);
	}

	/**
	 * Damages the player by 1 for the first spine overlapping the standing hit box. Spine size
	 * comes from spineImage, and spine x is a level coordinate shifted by scrollX.
	 */
	boolean checkSpines(Graphics graphics)
	{
		short playerX = this.player.posX;
		short playerY = this.player.posY;
		short playerW = Layout.playerFrames[0][2];
		short playerH = Layout.playerFrames[0][3];
		for (int i = 0; i < this.level.spines.length; i++)
		{
			// The player box uses frame 0 whatever the player state is, unlike the enemy checks,
			// which vary the box by state.
			if (GraphicsUtil.rectsOverlap(playerX, playerY, playerW, playerH, (short)(scrollX + this.level.spines[i][0]), this.level.spines[i][1], (short)GameScreen.spineImage.getWidth(), (short)GameScreen.spineImage.getHeight()))
			{
				this.player.takeDamage(1);
				return true;
			}
		}
		return false;
	}

	/**
	 * Collects at most one pickup per frame. A pickup qualifies only while its state is 0, it
	 * overlaps the standing box, and the player state is not 4. The pickup is set to state 13,
	 * which makes it fail the state-0 test from then on.
	 */
	boolean collectPickups(Graphics graphics)
	{
		short playerX = this.player.posX;
		short playerY = this.player.posY;
		short playerW = Layout.playerFrames[0][2];
		short playerH = Layout.playerFrames[0][3];
		for (int i = 0; i < pickups.size(); i++)
		{
			// Bonus constants set on each pass. Kind 1 uses the energy bonus and kind 2 the score
			// bonus.
			int energyBonus = 10;
			int scoreBonus = 2000;
			Pickup pickup = (Pickup)pickups.elementAt(i);
			switch (pickup.kind)
			{
				case 1 :
					switch (pickup.state)
					{
						case 0 :
							// Kind 1 energy pickup, with its box sized by wuping1Image.
							if (GraphicsUtil.rectsOverlap(playerX, playerY, playerW, playerH, (short)(pickup.posX + scrollX), pickup.posY, (short)GameScreen.wuping1Image.getWidth(), (short)GameScreen.wuping1Image.getHeight()) && this.player.state != 4)
							{
								pickup.setState((byte)13);
								// Energy is capped at 20. At 8 the player gains 10 and reaches 18;
								// at 15 energy is set straight to 20 instead of 25.
								if (this.player.energy <= energyBonus)
								{
									this.player.addEnergy((short)energyBonus);
								}
								else
								{
									this.player.energy = 20;
								}
								return true;
							}
							// A kind-1 pickup that was not collected moves the loop to the next
							// pickup, so the kind-2 case below is never reached from here.
							continue;
						default :
							continue;
					}
				case 2 :
					switch (pickup.state)
					{
						case 0 :
							if (GraphicsUtil.rectsOverlap(playerX, playerY, playerW, playerH, (short)(pickup.posX + scrollX), pickup.posY, (short)GameScreen.wuping2Image.getWidth(), (short)GameScreen.wuping2Image.getHeight()) && this.player.state != 4)
							{
								// The text about this pickup shows on the first kind-2 collection
								// only.
								if (!GameScreen.bookFoundShown)
								{
									GameScreen.textGroup = 2;
									GameScreen.bookFoundShown = true;
									GameScreen.setScreen((byte)18);
								}
								// The kind-2 pickup gives 2000 points and turns on firing, which
								// also swaps the HUD weapon icon in drawHud.
								pickup.setState((byte)13);
								this.player.addScore(scoreBonus);
								this.player.canFire = true;
								return true;
							}
							continue;
						default :
							continue;
					}
				default :
					break;
			}
		}
		return false;
	}

	/**
	 * Applies 2 damage for the first enemy bullet touching the player and removes that bullet.
	 * Removing inside the loop is fine because the method returns at once. The player's box
	 * depends on state, and states not listed here take no bullet damage.
	 */
	boolean checkEnemyBullets(Graphics graphics)
	{
		// States 0, 1, 2, 5 and 6 use the standing box from frame 0. State 3 uses frame 19, and
		// states 7 and 8 use a narrower box.
		switch (this.player.state)
		{
			case 0 :
			case 1 :
			case 2 :
			case 5 :
			case 6 :
			{
				short playerX = this.player.posX;
				short playerY = this.player.posY;
				short playerW = Layout.playerFrames[0][2];
				short playerH = Layout.playerFrames[0][3];
				for (int i = 0; i < enemyBullets.size(); i++)
				{
					Bullet bullet = (Bullet)enemyBullets.elementAt(i);
					if (GraphicsUtil.rectsOverlap(playerX, playerY, playerW, playerH, (short)(bullet.posX + scrollX), bullet.posY, Layout.bulletFrames[1][2], Layout.bulletFrames[1][3]))
					{
						this.player.takeDamage(2);
						enemyBullets.removeElement(bullet);
						return true;
					}
				}
				break;
			}
			// State 3 swaps in frame 19's width and height. Apart from that the test is the same
			// as the standing case.
			case 3 :
			{
				short playerX = this.player.posX;
				short playerY = this.player.posY;
				short playerW = Layout.playerFrames[19][2];
				short playerH = Layout.playerFrames[19][3];
				for (int i = 0; i < enemyBullets.size(); i++)
				{
					Bullet bullet = (Bullet)enemyBullets.elementAt(i);
					if (GraphicsUtil.rectsOverlap(playerX, playerY, playerW, playerH, (short)(bullet.posX + scrollX), bullet.posY, Layout.bulletFrames[1][2], Layout.bulletFrames[1][3]))
					{
						this.player.takeDamage(2);
						enemyBullets.removeElement(bullet);
						return true;
					}
				}
				break;
			}
			case 7 :
			case 8 :
			{
				// In states 7 and 8 the body box is the half of the frame behind the facing
				// direction, widened by 8. Facing left, it starts at posX + width/2 - 8. Facing
				// right, it starts at posX. In both cases it is width/2 + 8 wide.
				short hitX = this.player.facingLeft ? (short)(this.player.posX + Layout.playerFrames[0][2] / 2 - 8) : this.player.posX;
				short hitY = this.player.posY;
				short hitW = (short)(Layout.playerFrames[0][2] / 2 + 8);
				short hitH = Layout.playerFrames[0][3];
				for (int i = 0; i < enemyBullets.size(); i++)
				{
					Bullet bullet = (Bullet)enemyBullets.elementAt(i);
					if (GraphicsUtil.rectsOverlap(hitX, hitY, hitW, hitH, (short)(bullet.posX + scrollX), bullet.posY, Layout.bulletFrames[1][2], Layout.bulletFrames[1][3]))
					{
						this.player.takeDamage(2);
						enemyBullets.removeElement(bullet);
						return true;
					}
				}
				break;
			}
			default :
				break;
		}
		return false;
	}

	/**
	 * Contact damage from the boss applies only on stage 2, and only while the boss state is 0 or
	 * 7. The boss box from boss2Frames uses boss.x and boss.y without scrollX, unlike enemies. The
	 * damage comes from boss.damage, and the boss stays in place after a hit.
	 */
	boolean checkBossContact(Graphics graphics)
	{
		switch (this.player.state)
		{
			case 0 :
			case 1 :
			case 2 :
			case 5 :
			case 6 :
			{
				short playerX = this.player.posX;
				short playerY = this.player.posY;
				short playerW = Layout.playerFrames[0][2];
				short playerH = Layout.playerFrames[0][3];
				// On stages 1 and 3 touching the boss does no damage here. Those bosses can still
				// hurt through bossBullets.
				switch (GameScreen.stage)
				{
					case 2 :
					{
						short bossX = this.boss.x;
						short bossY = this.boss.y;
						short bossW = Layout.boss2Frames[1][2];
						short bossH = Layout.boss2Frames[1][3];
						switch (this.boss.state)
						{
							case 0 :
							case 7 :
								if (GraphicsUtil.rectsOverlap(playerX, playerY, playerW, playerH, bossX, bossY, bossW, bossH))
								{
									this.player.takeDamage(this.boss.damage);
									return true;
								}
								break;
							default :
								break;
						}
						break;
					}
					default :
						break;
				}
				break;
			}
			case 3 :
			{
				short playerX = this.player.posX;
				short playerY = this.player.posY;
				short playerW = Layout.playerFrames[19][2];
				short playerH = Layout.playerFrames[19][3];
				switch (GameScreen.stage)
				{
					case 2 :
					{
						short bossX = this.boss.x;
						short bossY = this.boss.y;
						short bossW = Layout.boss2Frames[1][2];
						short bossH = Layout.boss2Frames[1][3];
						switch (this.boss.state)
						{
							case 0 :
							case 7 :
								if (GraphicsUtil.rectsOverlap(playerX, playerY, playerW, playerH, bossX, bossY, bossW, bossH))
								{
									this.player.takeDamage(this.boss.damage);
									return true;
								}
								break;
							default :
								break;
						}
						break;
					}
					default :
						break;
				}
				break;
			}
			case 7 :
			case 8 :
			{
				short hitX = this.player.facingLeft ? (short)(this.player.posX + Layout.playerFrames[0][2] / 2 - 8) : this.player.posX;
				short hitY = this.player.posY;
				short hitW = (short)(Layout.playerFrames[0][2] / 2 + 8);
				short hitH = Layout.playerFrames[0][3];
				switch (GameScreen.stage)
				{
					case 2 :
					{
						short bossX = this.boss.x;
						short bossY = this.boss.y;
						short bossW = Layout.boss2Frames[1][2];
						short bossH = Layout.boss2Frames[1][3];
						switch (this.boss.state)
						{
							case 0 :
							case 7 :
								if (GraphicsUtil.rectsOverlap(hitX, hitY, hitW, hitH, bossX, bossY, bossW, bossH))
								{
									this.player.takeDamage(this.boss.damage);
									return true;
								}
								break;
							default :
								break;
						}
						break;
					}
					default :
						break;
				}
				break;
			}
			default :
				break;
		}
		return false;
	}

	/**
	 * Applies boss.damage for the first boss bullet touching the player, with its box chosen by
	 * bullet kind. Kinds 1, 5 and 8 to 11 are removed when they hit. Kinds 6 and 7 stay in the
	 * vector, so they go on doing damage on every frame the player overlaps them. Kinds not listed
	 * never hit.
	 */
	boolean checkBossBullets(Graphics graphics)
	{
		switch (this.player.state)
		{
			case 0 :
			case 1 :
			case 2 :
			case 5 :
			case 6 :
			{
				short playerX = this.player.posX;
				short playerY = this.player.posY;
				short playerW = Layout.playerFrames[0][2];
				short playerH = Layout.playerFrames[0][3];
				for (int i = 0; i < bossBullets.size(); i++)
				{
					Bullet bullet = (Bullet)bossBullets.elementAt(i);
					switch (bullet.kind)
					{
						case 1 :
							// Kind 1 is sized from bulletFrames row 0, unlike the other boss
							// kinds, which use bossBulletFrames.
							if (GraphicsUtil.rectsOverlap(playerX, playerY, playerW, playerH, (short)(bullet.posX + scrollX), bullet.posY, Layout.bulletFrames[0][2], Layout.bulletFrames[0][3]))
							{
								this.player.takeDamage(this.boss.damage);
								bossBullets.removeElement(bullet);
								return true;
							}
							break;
						case 5 :
							if (GraphicsUtil.rectsOverlap(playerX, playerY, playerW, playerH, (short)(bullet.posX + scrollX), bullet.posY, Layout.bossBulletFrames[0][2], Layout.bossBulletFrames[0][3]))
							{
								this.player.takeDamage(this.boss.damage);
								bossBullets.removeElement(bullet);
								return true;
							}
							break;
						case 6 :
							// Kind 6 has a fixed 10 by 60 column starting 6 pixels right of the
							// bullet's x.
							if (GraphicsUtil.rectsOverlap(playerX, playerY, playerW, playerH, (short)(bullet.posX + scrollX + 6), bullet.posY, 10, 60))
							{
								this.player.takeDamage(this.boss.damage);
								return true;
							}
							break;
						case 7 :
							// Kind 7 uses the same 10 by 60 column, shifted only 4 pixels.
							if (GraphicsUtil.rectsOverlap(playerX, playerY, playerW, playerH, (short)(bullet.posX + scrollX + 4), bullet.posY, 10, 60))
							{
								this.player.takeDamage(this.boss.damage);
								return true;
							}
							break;
						case 8 :
						case 9 :
							// Kinds 8 and 9 share bossBulletFrames row 4. Kinds 10 and 11 below
							// share row 2.
							if (GraphicsUtil.rectsOverlap(playerX, playerY, playerW, playerH, (short)(bullet.posX + scrollX), bullet.posY, Layout.bossBulletFrames[4][2], Layout.bossBulletFrames[4][3]))
							{
								this.player.takeDamage(this.boss.damage);
								bossBullets.removeElement(bullet);
								return true;
							}
							break;
						case 10 :
						case 11 :
							if (GraphicsUtil.rectsOverlap(playerX, playerY, playerW, playerH, (short)(bullet.posX + scrollX), bullet.posY, Layout.bossBulletFrames[2][2], Layout.bossBulletFrames[2][3]))
							{
								this.player.takeDamage(this.boss.damage);
								bossBullets.removeElement(bullet);
								return true;
							}
							break;
						default :
							break;
					}
				}
				break;
			}
			// Same kind table as above, using frame 19's box for player state 3.
			case 3 :
			{
				short playerX = this.player.posX;
				short playerY = this.player.posY;
				short playerW = Layout.playerFrames[19][2];
				short playerH = Layout.playerFrames[19][3];
				for (int i = 0; i < bossBullets.size(); i++)
				{
					Bullet bullet = (Bullet)bossBullets.elementAt(i);
					switch (bullet.kind)
					{
						case 1 :
							if (GraphicsUtil.rectsOverlap(playerX, playerY, playerW, playerH, (short)(bullet.posX + scrollX), bullet.posY, Layout.bulletFrames[0][2], Layout.bulletFrames[0][3]))
							{
								this.player.takeDamage(this.boss.damage);
								bossBullets.removeElement(bullet);
								return true;
							}
							break;
						case 5 :
							if (GraphicsUtil.rectsOverlap(playerX, playerY, playerW, playerH, (short)(bullet.posX + scrollX), bullet.posY, Layout.bossBulletFrames[0][2], Layout.bossBulletFrames[0][3]))
							{
								this.player.takeDamage(this.boss.damage);
								bossBullets.removeElement(bullet);
								return true;
							}
							break;
						case 6 :
							if (GraphicsUtil.rectsOverlap(playerX, playerY, playerW, playerH, (short)(bullet.posX + scrollX + 6), bullet.posY, 10, 60))
							{
								this.player.takeDamage(this.boss.damage);
								return true;
							}
							break;
						case 7 :
							if (GraphicsUtil.rectsOverlap(playerX, playerY, playerW, playerH, (short)(bullet.posX + scrollX + 4), bullet.posY, 10, 60))
							{
								this.player.takeDamage(this.boss.damage);
								return true;
							}
							break;
						case 8 :
						case 9 :
							if (GraphicsUtil.rectsOverlap(playerX, playerY, playerW, playerH, (short)(bullet.posX + scrollX), bullet.posY, Layout.bossBulletFrames[4][2], Layout.bossBulletFrames[4][3]))
							{
								this.player.takeDamage(this.boss.damage);
								bossBullets.removeElement(bullet);
								return true;
							}
							break;
						case 10 :
						case 11 :
							if (GraphicsUtil.rectsOverlap(playerX, playerY, playerW, playerH, (short)(bullet.posX + scrollX), bullet.posY, Layout.bossBulletFrames[2][2], Layout.bossBulletFrames[2][3]))
							{
								this.player.takeDamage(this.boss.damage);
								bossBullets.removeElement(bullet);
								return true;
							}
							break;
						default :
							break;
					}
				}
				break;
			}
			// Same kind table again, with the player box narrowed to the back half as in
			// checkEnemyBullets.
			case 7 :
			case 8 :
			{
				short hitX = this.player.facingLeft ? (short)(this.player.posX + Layout.playerFrames[0][2] / 2 - 8) : this.player.posX;
				short hitY = this.player.posY;
				short hitW = (short)(Layout.playerFrames[0][2] / 2 + 8);
				short hitH = Layout.playerFrames[0][3];
				for (int i = 0; i < bossBullets.size(); i++)
				{
					Bullet bullet = (Bullet)bossBullets.elementAt(i);
					switch (bullet.kind)
					{
						case 1 :
							if (GraphicsUtil.rectsOverlap(hitX, hitY, hitW, hitH, (short)(bullet.posX + scrollX), bullet.posY, Layout.bulletFrames[0][2], Layout.bulletFrames[0][3]))
							{
								this.player.takeDamage(this.boss.damage);
								bossBullets.removeElement(bullet);
								return true;
							}
							break;
						case 5 :
							if (GraphicsUtil.rectsOverlap(hitX, hitY, hitW, hitH, (short)(bullet.posX + scrollX), bullet.posY, Layout.bossBulletFrames[0][2], Layout.bossBulletFrames[0][3]))
							{
								this.player.takeDamage(this.boss.damage);
								bossBullets.removeElement(bullet);
								return true;
							}
							break;
						case 6 :
							if (GraphicsUtil.rectsOverlap(hitX, hitY, hitW, hitH, (short)(bullet.posX + scrollX + 6), bullet.posY, 10, 60))
							{
								this.player.takeDamage(this.boss.damage);
								return true;
							}
							break;
						case 7 :
							if (GraphicsUtil.rectsOverlap(hitX, hitY, hitW, hitH, (short)(bullet.posX + scrollX + 4), bullet.posY, 10, 60))
							{
								this.player.takeDamage(this.boss.damage);
								return true;
							}
							break;
						case 8 :
						case 9 :
							if (GraphicsUtil.rectsOverlap(hitX, hitY, hitW, hitH, (short)(bullet.posX + scrollX), bullet.posY, Layout.bossBulletFrames[4][2], Layout.bossBulletFrames[4][3]))
							{
								this.player.takeDamage(this.boss.damage);
								bossBullets.removeElement(bullet);
								return true;
							}
							break;
						case 10 :
						case 11 :
							if (GraphicsUtil.rectsOverlap(hitX, hitY, hitW, hitH, (short)(bullet.posX + scrollX), bullet.posY, Layout.bossBulletFrames[2][2], Layout.bossBulletFrames[2][3]))
							{
								this.player.takeDamage(this.boss.damage);
								bossBullets.removeElement(bullet);
								return true;
							}
							break;
						default :
							break;
					}
				}
				break;
			}
			default :
				break;
		}
		return false;
	}

	/**
	 * Lets the first player bullet that overlaps the boss's hit box damage it through
	 * boss.takeHit, passing the weapon type and a point for the hit effect. Kind 3 bullets are
	 * removed on a hit. Kind 4 bullets stay, so one kind 4 bullet can hit again on later frames.
	 * Other kinds never hit.
	 */
	boolean checkBulletsOnBoss(Graphics graphics)
	{
		for (int i = 0; i < playerBullets.size(); i++)
		{
			Bullet bullet = (Bullet)playerBullets.elementAt(i);
			// Only bullet kinds 3 and 4 are tested. Every branch inside kind 3 ends with continue
			// or return, so it never falls into kind 4.
			switch (bullet.kind)
			{
				case 3 :
				{
					short bulletX = (short)(bullet.posX + scrollX);
					short bulletY = bullet.posY;
					short bulletW = Layout.bulletFrames[2][2];
					short bulletH = Layout.bulletFrames[2][3];
					// Boss types 1 and 2 can be hit in states 0 and 7 with their whole frame as
					// the box. Type 3 can be hit only in state 7, through a small box.
					switch (this.boss.type)
					{
						case 1 :
							switch (this.boss.state)
							{
								case 0 :
								case 7 :
								{
									short bossX = this.boss.x;
									short bossY = this.boss.y;
									short bossW = Layout.boss1Frames[1][2];
									short bossH = Layout.boss1Frames[0][3];
									// The effect point sits 44 pixels above the boss's y, moved 6
									// right when the boss faces right.
									short effectX = this.boss.facingLeft ? bossX : (short)(bossX + 6);
									short effectY = (short)(bossY - 44);
									if (GraphicsUtil.rectsOverlap(bulletX, bulletY, bulletW, bulletH, bossX, bossY, bossW, bossH))
									{
										this.boss.takeHit(this.player.weaponType, graphics, effectX, effectY);
										// Kind 3 bullets are used up by the hit. The kind 4 branch
										// below omits this step.
										playerBullets.removeElement(bullet);
										return true;
									}
									continue;
								}
								default :
									continue;
							}
						case 2 :
							switch (this.boss.state)
							{
								case 0 :
								case 7 :
								{
									short bossX = this.boss.x;
									short bossY = this.boss.y;
									short bossW = Layout.boss2Frames[1][2];
									short bossH = Layout.boss2Frames[1][3];
									short effectX = this.boss.facingLeft ? bossX : (short)(bossX + 6);
									short effectY = (short)(bossY - 44);
									if (GraphicsUtil.rectsOverlap(bulletX, bulletY, bulletW, bulletH, bossX, bossY, bossW, bossH))
									{
										this.boss.takeHit(this.player.weaponType, graphics, effectX, effectY);
										playerBullets.removeElement(bullet);
										return true;
									}
									continue;
								}
								default :
									continue;
							}
						case 3 :
							switch (this.boss.state)
							{
								case 7 :
								{
									// Boss type 3 is hit only in a 20 by 27 box, set 66 pixels
									// right of and 22 above the boss's origin. Bullets touching
									// the rest of the boss pass through.
									short hitX = (short)(this.boss.x + 66);
									short hitY = (short)(this.boss.y - 22);
									int hitW = 20;
									int hitH = 27;
									short effectX = this.boss.facingLeft ? hitX : (short)(hitX + 6);
									short effectY = (short)(hitY - 44);
									if (GraphicsUtil.rectsOverlap(bulletX, bulletY, bulletW, bulletH, hitX, hitY, hitW, hitH))
									{
										this.boss.takeHit(this.player.weaponType, graphics, effectX, effectY);
										playerBullets.removeElement(bullet);
										return true;
									}
									continue;
								}
								default :
									continue;
							}
						default :
							continue;
					}
				}
				// Kind 4 uses bulletFrames row 5 for its size, and is not removed in any branch
				// below.
				case 4 :
				{
					short bulletX = (short)(bullet.posX + scrollX);
					short bulletY = bullet.posY;
					short bulletW = Layout.bulletFrames[5][2];
					short bulletH = Layout.bulletFrames[5][3];
					switch (this.boss.type)
					{
						case 1 :
							switch (this.boss.state)
							{
								case 0 :
								case 7 :
								{
									short bossX = this.boss.x;
									short bossY = this.boss.y;
									short bossW = Layout.boss1Frames[1][2];
									short bossH = Layout.boss1Frames[0][3];
									short effectX = this.boss.facingLeft ? bossX : (short)(bossX + 6);
									short effectY = (short)(bossY - 44);
									if (GraphicsUtil.rectsOverlap(bulletX, bulletY, bulletW, bulletH, bossX, bossY, bossW, bossH))
									{
										this.boss.takeHit(this.player.weaponType, graphics, effectX, effectY);
										return true;
									}
									continue;
								}
								default :
									continue;
							}
						case 2 :
							switch (this.boss.state)
							{
								case 0 :
								case 7 :
								{
									short bossX = this.boss.x;
									short bossY = this.boss.y;
									short bossW = Layout.boss2Frames[1][2];
									short bossH = Layout.boss2Frames[1][3];
									short effectX = this.boss.facingLeft ? bossX : (short)(bossX + 6);
									short effectY = (short)(bossY - 44);
									if (GraphicsUtil.rectsOverlap(bulletX, bulletY, bulletW, bulletH, bossX, bossY, bossW, bossH))
									{
										this.boss.takeHit(this.player.weaponType, graphics, effectX, effectY);
										return true;
									}
									continue;
								}
								default :
									continue;
							}
						case 3 :
							switch (this.boss.state)
							{
								case 7 :
								{
									short hitX = (short)(this.boss.x + 66);
									short hitY = (short)(this.boss.y - 22);
									int hitW = 20;
									int hitH = 27;
									short effectX = this.boss.facingLeft ? hitX : (short)(hitX + 6);
									short effectY = (short)(hitY - 44);
									if (GraphicsUtil.rectsOverlap(bulletX, bulletY, bulletW, bulletH, hitX, hitY, hitW, hitH))
									{
										this.boss.takeHit(this.player.weaponType, graphics, effectX, effectY);
										return true;
									}
									continue;
								}
								default :
									continue;
							}
						default :
							continue;
					}
				}
				default :
					break;
			}
		}
		return false;
	}

	/**
	 * Lets the first player bullet that overlaps a vulnerable enemy damage it through takeHit. The
	 * enemy's type comes from enemyData[k][2], not from the Enemy object. Each type has its own
	 * box, effect point and vulnerable states: type 1 in states 7, 9 and 11; types 2 and 4 in
	 * states 9 and 11; type 3 in state 7; type 5 in state 5. Kind 3 bullets are removed on a hit
	 * and kind 4 bullets are not.
	 */
	boolean checkBulletsOnEnemies(Graphics graphics)
	{
		for (int i = 0; i < playerBullets.size(); i++)
		{
			Bullet bullet = (Bullet)playerBullets.elementAt(i);
			switch (bullet.kind)
			{
				case 3 :
				{
					short bulletX = (short)(bullet.posX + scrollX);
					short bulletY = bullet.posY;
					short bulletW = Layout.bulletFrames[2][2];
					short bulletH = Layout.bulletFrames[2][3];
					// Every enemy is tested against this bullet, and the first hit ends the whole
					// method, so each frame damages at most one enemy through bullets.
					for (int k = 0; k < this.enemyData.length; k++)
					{
						byte type = (byte)this.enemyData[k][2];
						switch (type)
						{
							case 1 :
							{
								short enemyX = (short)(this.enemies[k].x + scrollX);
								short enemyY = this.enemies[k].y;
								short enemyW = Layout.enemy1Frames[0][2];
								short enemyH = Layout.enemy1Frames[0][3];
								// The effect point is 34 pixels above the enemy, shifted 4 left
								// when facing left or 12 right otherwise. Types 2, 4 and 5 use
								// other offsets.
								short effectX = this.enemies[k].facingLeft ? (short)(enemyX - 4) : (short)(enemyX + 12);
								short effectY = (short)(enemyY - 34);
								switch (this.enemies[k].state)
								{
									case 7 :
									case 9 :
									case 11 :
										if (GraphicsUtil.rectsOverlap(bulletX, bulletY, bulletW, bulletH, enemyX, enemyY, enemyW, enemyH))
										{
											this.enemies[k].takeHit(this.player.weaponType, graphics, effectX, effectY);
											// The bullet is removed before returning, so the loop
											// over playerBullets never reads a shifted index.
											playerBullets.removeElement(bullet);
											return true;
										}
										continue;
									default :
										continue;
								}
							}
							case 2 :
							{
								short enemyX = (short)(this.enemies[k].x + scrollX);
								short enemyY = this.enemies[k].y;
								short enemyW = Layout.enemy2Frames[0][2];
								short enemyH = Layout.enemy2Frames[0][3];
								short effectX = this.enemies[k].facingLeft ? enemyX : (short)(enemyX + 12);
								short effectY = (short)(enemyY - 20);
								switch (this.enemies[k].state)
								{
									case 9 :
									case 11 :
										if (GraphicsUtil.rectsOverlap(bulletX, bulletY, bulletW, bulletH, enemyX, enemyY, enemyW, enemyH))
										{
											this.enemies[k].takeHit(this.player.weaponType, graphics, effectX, effectY);
											playerBullets.removeElement(bullet);
											return true;
										}
										continue;
									default :
										continue;
								}
							}
							// Type 3 is vulnerable in state 7 only, while type 1 also counts 9 and
							// 11.
							case 3 :
							{
								short enemyX = (short)(this.enemies[k].x + scrollX);
								short enemyY = this.enemies[k].y;
								short enemyW = Layout.enemy3Frames[0][2];
								short enemyH = Layout.enemy3Frames[0][3];
								short effectX = this.enemies[k].facingLeft ? (short)(enemyX - 4) : (short)(enemyX + 12);
								short effectY = (short)(enemyY - 34);
								switch (this.enemies[k].state)
								{
									case 7 :
										if (GraphicsUtil.rectsOverlap(bulletX, bulletY, bulletW, bulletH, enemyX, enemyY, enemyW, enemyH))
										{
											this.enemies[k].takeHit(this.player.weaponType, graphics, effectX, effectY);
											playerBullets.removeElement(bullet);
											return true;
										}
										continue;
									default :
										continue;
								}
							}
							case 4 :
							{
								short enemyX = (short)(this.enemies[k].x + scrollX);
								short enemyY = this.enemies[k].y;
								short enemyW = Layout.enemy4Frames[0][2];
								short enemyH = Layout.enemy4Frames[0][3];
								// Type 4 ignores facing for its effect point, which sits 26 pixels
								// above the enemy.
								short effectX = enemyX;
								short effectY = (short)(enemyY - 26);
								switch (this.enemies[k].state)
								{
									case 9 :
									case 11 :
										if (GraphicsUtil.rectsOverlap(bulletX, bulletY, bulletW, bulletH, enemyX, enemyY, enemyW, enemyH))
										{
											this.enemies[k].takeHit(this.player.weaponType, graphics, effectX, effectY);
											playerBullets.removeElement(bullet);
											return true;
										}
										continue;
									default :
										continue;
								}
							}
							case 5 :
							{
								short enemyX = (short)(this.enemies[k].x + scrollX);
								short enemyY = this.enemies[k].y;
								short enemyW = Layout.enemy5Frames[0][2];
								short enemyH = Layout.enemy5Frames[0][3];
								short effectX = enemyX;
								short effectY = (short)(enemyY - 20);
								switch (this.enemies[k].state)
								{
									// Type 5 can be damaged only in state 5. checkEnemyContact
									// treats the same state as doing 1 damage by touch.
									case 5 :
										if (GraphicsUtil.rectsOverlap(bulletX, bulletY, bulletW, bulletH, enemyX, enemyY, enemyW, enemyH))
										{
											this.enemies[k].takeHit(this.player.weaponType, graphics, effectX, effectY);
											playerBullets.removeElement(bullet);
											return true;
										}
										continue;
									default :
										continue;
								}
							}
							default :
								break;
						}
					}
					break;
				}
				// Same type and state table as for kind 3, using bulletFrames row 5 and keeping
				// the bullet after a hit.
				case 4 :
				{
					short bulletX = (short)(bullet.posX + scrollX);
					short bulletY = bullet.posY;
					short bulletW = Layout.bulletFrames[5][2];
					short bulletH = Layout.bulletFrames[5][3];
					for (int k = 0; k < this.enemyData.length; k++)
					{
						byte type = (byte)this.enemyData[k][2];
						switch (type)
						{
							case 1 :
							{
								short enemyX = (short)(this.enemies[k].x + scrollX);
								short enemyY = this.enemies[k].y;
								short enemyW = Layout.enemy1Frames[0][2];
								short enemyH = Layout.enemy1Frames[0][3];
								short effectX = this.enemies[k].facingLeft ? (short)(enemyX - 4) : (short)(enemyX + 12);
								short effectY = (short)(enemyY - 34);
								switch (this.enemies[k].state)
								{
									case 7 :
									case 9 :
									case 11 :
										if (GraphicsUtil.rectsOverlap(bulletX, bulletY, bulletW, bulletH, enemyX, enemyY, enemyW, enemyH))
										{
											this.enemies[k].takeHit(this.player.weaponType, graphics, effectX, effectY);
											return true;
										}
										continue;
									default :
										continue;
								}
							}
							case 2 :
							{
								short enemyX = (short)(this.enemies[k].x + scrollX);
								short enemyY = this.enemies[k].y;
								short enemyW = Layout.enemy2Frames[0][2];
								short enemyH = Layout.enemy2Frames[0][3];
								short effectX = this.enemies[k].facingLeft ? enemyX : (short)(enemyX + 12);
								short effectY = (short)(enemyY - 20);
								switch (this.enemies[k].state)
								{
									case 9 :
									case 11 :
										if (GraphicsUtil.rectsOverlap(bulletX, bulletY, bulletW, bulletH, enemyX, enemyY, enemyW, enemyH))
										{
											this.enemies[k].takeHit(this.player.weaponType, graphics, effectX, effectY);
											return true;
										}
										continue;
									default :
										continue;
								}
							}
							case 3 :
							{
								short enemyX = (short)(this.enemies[k].x + scrollX);
								short enemyY = this.enemies[k].y;
								short enemyW = Layout.enemy3Frames[0][2];
								short enemyH = Layout.enemy3Frames[0][3];
								short effectX = this.enemies[k].facingLeft ? (short)(enemyX - 4) : (short)(enemyX + 12);
								short effectY = (short)(enemyY - 34);
								switch (this.enemies[k].state)
								{
									case 7 :
										if (GraphicsUtil.rectsOverlap(bulletX, bulletY, bulletW, bulletH, enemyX, enemyY, enemyW, enemyH))
										{
											this.enemies[k].takeHit(this.player.weaponType, graphics, effectX, effectY);
											return true;
										}
										continue;
									default :
										continue;
								}
							}
							case 4 :
							{
								short enemyX = (short)(this.enemies[k].x + scrollX);
								short enemyY = this.enemies[k].y;
								short enemyW = Layout.enemy4Frames[0][2];
								short enemyH = Layout.enemy4Frames[0][3];
								short effectX = enemyX;
								short effectY = (short)(enemyY - 26);
								switch (this.enemies[k].state)
								{
									case 9 :
									case 11 :
										if (GraphicsUtil.rectsOverlap(bulletX, bulletY, bulletW, bulletH, enemyX, enemyY, enemyW, enemyH))
										{
											this.enemies[k].takeHit(this.player.weaponType, graphics, effectX, effectY);
											return true;
										}
										continue;
									default :
										continue;
								}
							}
							case 5 :
							{
								short enemyX = (short)(this.enemies[k].x + scrollX);
								short enemyY = this.enemies[k].y;
								short enemyW = Layout.enemy5Frames[0][2];
								short enemyH = Layout.enemy5Frames[0][3];
								short effectX = enemyX;
								short effectY = (short)(enemyY - 20);
								switch (this.enemies[k].state)
								{
									case 5 :
										if (GraphicsUtil.rectsOverlap(bulletX, bulletY, bulletW, bulletH, enemyX, enemyY, enemyW, enemyH))
										{
											this.enemies[k].takeHit(this.player.weaponType, graphics, effectX, effectY);
											return true;
										}
										continue;
									default :
										continue;
								}
							}
							default :
								break;
						}
					}
					break;
				}
				default :
					break;
			}
		}
		return false;
	}

	/**
	 * Applies contact damage from the first enemy touching the player. Only enemy types 1, 4 and 5
	 * hurt by contact: type 1 in state 7, type 4 in states 9 and 11, and type 5 in states 5 and 7.
	 * The player box follows the same state rules as checkEnemyBullets.
	 */
	boolean checkEnemyContact(Graphics graphics)
	{
		switch (this.player.state)
		{
			case 0 :
			case 1 :
			case 2 :
			case 5 :
			case 6 :
			{
				short playerX = this.player.posX;
				short playerY = this.player.posY;
				short playerW = Layout.playerFrames[0][2];
				short playerH = Layout.playerFrames[0][3];
				// Enemy x is a level coordinate and gets scrollX added. The player's posX is used
				// as it is.
				for (int i = 0; i < this.enemyData.length; i++)
				{
					byte type = (byte)this.enemyData[i][2];
					switch (type)
					{
						case 1 :
						{
							short enemyX = (short)(this.enemies[i].x + scrollX);
							short enemyY = this.enemies[i].y;
							short enemyW = Layout.enemy1Frames[0][2];
							short enemyH = Layout.enemy1Frames[0][3];
							switch (this.enemies[i].state)
							{
								case 7 :
									if (GraphicsUtil.rectsOverlap(playerX, playerY, playerW, playerH, enemyX, enemyY, enemyW, enemyH))
									{
										this.player.takeDamage(this.enemies[i].damage);
										return true;
									}
									continue;
								default :
									continue;
							}
						}
						case 4 :
						{
							short enemyX = (short)(this.enemies[i].x + scrollX);
							short enemyY = this.enemies[i].y;
							short enemyW = Layout.enemy4Frames[0][2];
							short enemyH = Layout.enemy4Frames[0][3];
							switch (this.enemies[i].state)
							{
								case 9 :
								case 11 :
									if (GraphicsUtil.rectsOverlap(playerX, playerY, playerW, playerH, enemyX, enemyY, enemyW, enemyH))
									{
										this.player.takeDamage(this.enemies[i].damage);
										return true;
									}
									continue;
								default :
									continue;
							}
						}
						// Type 5 uses two boxes. In state 5 it deals a fixed 1 damage with frame
						// 0's size. In state 7 it deals the enemy's own damage with frame 2's
						// size.
						case 5 :
							switch (this.enemies[i].state)
							{
								case 5 :
									if (GraphicsUtil.rectsOverlap(playerX, playerY, playerW, playerH, (short)(this.enemies[i].x + scrollX), this.enemies[i].y, Layout.enemy5Frames[0][2], Layout.enemy5Frames[0][3]))
									{
										this.player.takeDamage(1);
										return true;
									}
									continue;
								case 7 :
									if (GraphicsUtil.rectsOverlap(playerX, playerY, playerW, playerH, (short)(this.enemies[i].x + scrollX), this.enemies[i].y, Layout.enemy5Frames[2][2], Layout.enemy5Frames[2][3]))
									{
										this.player.takeDamage(this.enemies[i].damage);
										return true;
									}
									continue;
								default :
									continue;
							}
						// Types 2 and 3 end up here and never hurt by contact, though other
						// methods let them be damaged.
						default :
							break;
					}
				}
				break;
			}
			// Player state 3 repeats the table with frame 19 as the player box.
			case 3 :
			{
				short playerX = this.player.posX;
				short playerY = this.player.posY;
				short playerW = Layout.playerFrames[19][2];
				short playerH = Layout.playerFrames[19][3];
				for (int i = 0; i < this.enemyData.length; i++)
				{
					byte type = (byte)this.enemyData[i][2];
					switch (type)
					{
						case 1 :
						{
							short enemyX = (short)(this.enemies[i].x + scrollX);
							short enemyY = this.enemies[i].y;
							short enemyW = Layout.enemy1Frames[0][2];
							short enemyH = Layout.enemy1Frames[0][3];
							switch (this.enemies[i].state)
							{
								case 7 :
									if (GraphicsUtil.rectsOverlap(playerX, playerY, playerW, playerH, enemyX, enemyY, enemyW, enemyH))
									{
										this.player.takeDamage(this.enemies[i].damage);
										return true;
									}
									continue;
								default :
									continue;
							}
						}
						case 4 :
						{
							short enemyX = (short)(this.enemies[i].x + scrollX);
							short enemyY = this.enemies[i].y;
							short enemyW = Layout.enemy4Frames[0][2];
							short enemyH = Layout.enemy4Frames[0][3];
							switch (this.enemies[i].state)
							{
								case 9 :
								case 11 :
									if (GraphicsUtil.rectsOverlap(playerX, playerY, playerW, playerH, enemyX, enemyY, enemyW, enemyH))
									{
										this.player.takeDamage(this.enemies[i].damage);
										return true;
									}
									continue;
								default :
									continue;
							}
						}
						case 5 :
							switch (this.enemies[i].state)
							{
								case 5 :
									if (GraphicsUtil.rectsOverlap(playerX, playerY, playerW, playerH, (short)(this.enemies[i].x + scrollX), this.enemies[i].y, Layout.enemy5Frames[0][2], Layout.enemy5Frames[0][3]))
									{
										this.player.takeDamage(1);
										return true;
									}
									continue;
								case 7 :
									if (GraphicsUtil.rectsOverlap(playerX, playerY, playerW, playerH, (short)(this.enemies[i].x + scrollX), this.enemies[i].y, Layout.enemy5Frames[2][2], Layout.enemy5Frames[2][3]))
									{
										this.player.takeDamage(this.enemies[i].damage);
										return true;
									}
									continue;
								default :
									continue;
							}
						default :
							break;
					}
				}
				break;
			}
			// In states 7 and 8 the player's body box is the back half plus 8, so an enemy in
			// front can overlap the attack box in checkMeleeEnemies without touching this one.
			case 7 :
			case 8 :
			{
				short hitX = this.player.facingLeft ? (short)(this.player.posX + Layout.playerFrames[0][2] / 2 - 8) : this.player.posX;
				short hitY = this.player.posY;
				short hitW = (short)(Layout.playerFrames[0][2] / 2 + 8);
				short hitH = Layout.playerFrames[0][3];
				for (int i = 0; i < this.enemyData.length; i++)
				{
					byte type = (byte)this.enemyData[i][2];
					switch (type)
					{
						case 1 :
						{
							short enemyX = (short)(this.enemies[i].x + scrollX);
							short enemyY = this.enemies[i].y;
							short enemyW = Layout.enemy1Frames[0][2];
							short enemyH = Layout.enemy1Frames[0][3];
							switch (this.enemies[i].state)
							{
								case 7 :
									if (GraphicsUtil.rectsOverlap(hitX, hitY, hitW, hitH, enemyX, enemyY, enemyW, enemyH))
									{
										this.player.takeDamage(this.enemies[i].damage);
										return true;
									}
									continue;
								default :
									continue;
							}
						}
						case 4 :
						{
							short enemyX = (short)(this.enemies[i].x + scrollX);
							short enemyY = this.enemies[i].y;
							short enemyW = Layout.enemy4Frames[0][2];
							short enemyH = Layout.enemy4Frames[0][3];
							switch (this.enemies[i].state)
							{
								case 9 :
								case 11 :
									if (GraphicsUtil.rectsOverlap(hitX, hitY, hitW, hitH, enemyX, enemyY, enemyW, enemyH))
									{
										this.player.takeDamage(this.enemies[i].damage);
										return true;
									}
									continue;
								default :
									continue;
							}
						}
						case 5 :
							switch (this.enemies[i].state)
							{
								case 5 :
									if (GraphicsUtil.rectsOverlap(hitX, hitY, hitW, hitH, (short)(this.enemies[i].x + scrollX), this.enemies[i].y, Layout.enemy5Frames[0][2], Layout.enemy5Frames[0][3]))
									{
										this.player.takeDamage(1);
										return true;
									}
									continue;
								case 7 :
									if (GraphicsUtil.rectsOverlap(hitX, hitY, hitW, hitH, (short)(this.enemies[i].x + scrollX), this.enemies[i].y, Layout.enemy5Frames[2][2], Layout.enemy5Frames[2][3]))
									{
										this.player.takeDamage(this.enemies[i].damage);
										return true;
									}
									continue;
								default :
									continue;
							}
						default :
							break;
					}
				}
				break;
			}
			default :
				break;
		}
		return false;
	}

	/**
	 * Melee damage against the boss. It needs player state 7, or state 8 with skill other than 2
	 * and 3. The attack box covers the front of the player: facing left it starts at posX, and
	 * facing right it starts at posX + width/2 + 6, and in both cases it is width/2 + 9 wide. If
	 * the frame is 24 wide, facing right gives a box from posX + 18 that is 21 wide.
	 */
	boolean checkMeleeBoss(Graphics graphics)
	{
		switch (this.player.state)
		{
			case 7 :
			case 8 :
				// The && binds tighter than ||, so this reads as (skill is neither 2 nor 3) or
				// state 7. State 7 always attacks, while state 8 attacks only outside skills 2 and
				// 3.
				if (this.player.skill != 2 && this.player.skill != 3 || this.player.state == 7)
				{
					short hitX = this.player.facingLeft ? this.player.posX : (short)(this.player.posX + Layout.playerFrames[0][2] / 2 + 6);
					short hitY = this.player.posY;
					short hitW = (short)(Layout.playerFrames[0][2] / 2 + 9);
					short hitH = Layout.playerFrames[0][3];
					// The boss types and states here match checkBulletsOnBoss: types 1 and 2 in
					// states 0 and 7, type 3 only in state 7 through its 20 by 27 box.
					switch (this.boss.type)
					{
						case 1 :
							switch (this.boss.state)
							{
								case 0 :
								case 7 :
								{
									short bossX = this.boss.x;
									short bossY = this.boss.y;
									short bossW = Layout.boss1Frames[1][2];
									short bossH = Layout.boss1Frames[0][3];
									short effectX = this.boss.facingLeft ? bossX : (short)(bossX + 6);
									short effectY = (short)(bossY - 44);
									if (GraphicsUtil.rectsOverlap(hitX, hitY, hitW, hitH, bossX, bossY, bossW, bossH))
									{
										this.boss.takeHit(this.player.weaponType, graphics, effectX, effectY);
										return true;
									}
									break;
								}
								default :
									break;
							}
							break;
						case 2 :
							switch (this.boss.state)
							{
								case 0 :
								case 7 :
								{
									short bossX = this.boss.x;
									short bossY = this.boss.y;
									short bossW = Layout.boss2Frames[1][2];
									short bossH = Layout.boss2Frames[1][3];
									short effectX = this.boss.facingLeft ? bossX : (short)(bossX + 6);
									short effectY = (short)(bossY - 44);
									if (GraphicsUtil.rectsOverlap(hitX, hitY, hitW, hitH, bossX, bossY, bossW, bossH))
									{
										this.boss.takeHit(this.player.weaponType, graphics, effectX, effectY);
										return true;
									}
									break;
								}
								default :
									break;
							}
							break;
						case 3 :
							switch (this.boss.state)
							{
								case 7 :
								{
									short bossX = (short)(this.boss.x + 66);
									short bossY = (short)(this.boss.y - 22);
									int bossW = 20;
									int bossH = 27;
									short effectX = this.boss.facingLeft ? bossX : (short)(bossX + 6);
									short effectY = (short)(bossY - 44);
									if (GraphicsUtil.rectsOverlap(hitX, hitY, hitW, hitH, bossX, bossY, bossW, bossH))
									{
										this.boss.takeHit(this.player.weaponType, graphics, effectX, effectY);
										return true;
									}
									break;
								}
								default :
									break;
							}
							break;
						default :
							break;
					}
				}
				break;
			default :
				break;
		}
		return false;
	}

	/**
	 * Melee damage against the first enemy in the attack box, under the same state and skill gate
	 * as checkMeleeBoss. The vulnerable states per type are the same as in checkBulletsOnEnemies.
	 * Enemies are hit by at most one per frame because the first hit returns.
	 */
	boolean checkMeleeEnemies(Graphics graphics)
	{
		switch (this.player.state)
		{
			case 7 :
			case 8 :
				if (this.player.skill != 2 && this.player.skill != 3 || this.player.state == 7)
				{
					// The box here is offset 8 and sized width/2 + 6, slightly shorter reach than
					// the boss box (offset 6, width/2 + 9).
					short hitX = this.player.facingLeft ? this.player.posX : (short)(this.player.posX + Layout.playerFrames[0][2] / 2 + 8);
					short hitY = this.player.posY;
					short hitW = (short)(Layout.playerFrames[0][2] / 2 + 6);
					short hitH = Layout.playerFrames[0][3];
					for (int i = 0; i < this.enemyData.length; i++)
					{
						byte type = (byte)this.enemyData[i][2];
						switch (type)
						{
							case 1 :
							{
								short enemyX = (short)(this.enemies[i].x + scrollX);
								short enemyY = this.enemies[i].y;
								short enemyW = Layout.enemy1Frames[0][2];
								short enemyH = Layout.enemy1Frames[0][3];
								short effectX = this.enemies[i].facingLeft ? (short)(enemyX - 4) : (short)(enemyX + 12);
								short effectY = (short)(enemyY - 34);
								switch (this.enemies[i].state)
								{
									case 7 :
									case 9 :
									case 11 :
										if (GraphicsUtil.rectsOverlap(hitX, hitY, hitW, hitH, enemyX, enemyY, enemyW, enemyH))
										{
											this.enemies[i].takeHit(this.player.weaponType, graphics, effectX, effectY);
											return true;
										}
										continue;
									default :
										continue;
								}
							}
							case 2 :
							{
								short enemyX = (short)(this.enemies[i].x + scrollX);
								short enemyY = this.enemies[i].y;
								short enemyW = Layout.enemy2Frames[0][2];
								short enemyH = Layout.enemy2Frames[0][3];
								short effectX = this.enemies[i].facingLeft ? enemyX : (short)(enemyX + 12);
								short effectY = (short)(enemyY - 20);
								switch (this.enemies[i].state)
								{
									case 9 :
									case 11 :
										if (GraphicsUtil.rectsOverlap(hitX, hitY, hitW, hitH, enemyX, enemyY, enemyW, enemyH))
										{
											this.enemies[i].takeHit(this.player.weaponType, graphics, effectX, effectY);
											return true;
										}
										continue;
									default :
										continue;
								}
							}
							case 3 :
							{
								short enemyX = (short)(this.enemies[i].x + scrollX);
								short enemyY = this.enemies[i].y;
								short enemyW = Layout.enemy3Frames[0][2];
								short enemyH = Layout.enemy3Frames[0][3];
								short effectX = this.enemies[i].facingLeft ? (short)(enemyX - 4) : (short)(enemyX + 12);
								short effectY = (short)(enemyY - 34);
								switch (this.enemies[i].state)
								{
									case 7 :
										if (GraphicsUtil.rectsOverlap(hitX, hitY, hitW, hitH, enemyX, enemyY, enemyW, enemyH))
										{
											this.enemies[i].takeHit(this.player.weaponType, graphics, effectX, effectY);
											return true;
										}
										continue;
									default :
										continue;
								}
							}
							case 4 :
							{
								short enemyX = (short)(this.enemies[i].x + scrollX);
								short enemyY = this.enemies[i].y;
								short enemyW = Layout.enemy4Frames[0][2];
								short enemyH = Layout.enemy4Frames[0][3];
								short effectX = enemyX;
								short effectY = (short)(enemyY - 26);
								switch (this.enemies[i].state)
								{
									case 9 :
									case 11 :
										if (GraphicsUtil.rectsOverlap(hitX, hitY, hitW, hitH, enemyX, enemyY, enemyW, enemyH))
										{
											this.enemies[i].takeHit(this.player.weaponType, graphics, effectX, effectY);
											return true;
										}
										continue;
									default :
										continue;
								}
							}
							case 5 :
							{
								short enemyX = (short)(this.enemies[i].x + scrollX);
								short enemyY = this.enemies[i].y;
								short enemyW = Layout.enemy5Frames[0][2];
								short enemyH = Layout.enemy5Frames[0][3];
								short effectX = enemyX;
								short effectY = (short)(enemyY - 20);
								switch (this.enemies[i].state)
								{
									case 5 :
										if (GraphicsUtil.rectsOverlap(hitX, hitY, hitW, hitH, enemyX, enemyY, enemyW, enemyH))
										{
											this.enemies[i].takeHit(this.player.weaponType, graphics, effectX, effectY);
											return true;
										}
										continue;
									default :
										continue;
								}
							}
							default :
								break;
						}
					}
				}
				break;
			default :
				break;
		}
		return false;
	}

	/**
	 * Damage from hazard platforms, using the standing box for states 0, 1, 2 and 5 to 8 and frame
	 * 19's box for state 3. Kind 1 hurts in state 7. Kind 2 hurts in state 6 with frame 0's size,
	 * and in state 7 with a wider fire box. Kinds 3 to 5 are surfaces and are skipped.
	 */
	boolean checkPlatformHits(Graphics graphics)
	{
		switch (this.player.state)
		{
			case 0 :
			case 1 :
			case 2 :
			case 5 :
			case 6 :
			case 7 :
			case 8 :
			{
				short playerX = this.player.posX;
				short playerY = this.player.posY;
				short playerW = Layout.playerFrames[0][2];
				short playerH = Layout.playerFrames[0][3];
				for (int i = 0; i < this.platformData.length; i++)
				{
					short type = this.platformData[i][2];
					switch (type)
					{
						case 1 :
							switch (this.platforms[i].state)
							{
								case 7 :
									if (GraphicsUtil.rectsOverlap(playerX, playerY, playerW, playerH, (short)(this.platforms[i].posX + scrollX), this.platforms[i].posY, Layout.platformFrames[2][2], Layout.platformFrames[2][3]))
									{
										this.player.takeDamage(this.platforms[i].damage);
										return true;
									}
									continue;
								default :
									continue;
							}
						case 2 :
							switch (this.platforms[i].state)
							{
								case 6 :
									if (GraphicsUtil.rectsOverlap(playerX, playerY, playerW, playerH, (short)(this.platforms[i].posX + scrollX), this.platforms[i].posY, Layout.platformFrames[0][2], Layout.platformFrames[0][3]))
									{
										this.player.takeDamage(this.platforms[i].damage);
										return true;
									}
									continue;
								case 7 :
									// The kind 2 fire in state 7 starts 45 pixels left of the
									// platform and is twice fire1Image's width. With a 45-wide
									// image the box spans 90 pixels starting 45 to the left,
									// centred on the platform's x.
									if (GraphicsUtil.rectsOverlap(playerX, playerY, playerW, playerH, (short)(this.platforms[i].posX + scrollX - 45), this.platforms[i].posY, (short)(GameScreen.fire1Image.getWidth() * 2), (short)GameScreen.fire1Image.getHeight()))
									{
										this.player.takeDamage(this.platforms[i].damage);
										return true;
									}
									continue;
								default :
									continue;
							}
						// Kinds 3, 4 and 5 reach here and do no damage. resolveVertical handles
						// them as footing.
						default :
							break;
					}
				}
				break;
			}
			case 3 :
			{
				short playerX = this.player.posX;
				short playerY = this.player.posY;
				short playerW = Layout.playerFrames[19][2];
				short playerH = Layout.playerFrames[19][3];
				for (int i = 0; i < this.platformData.length; i++)
				{
					short type = this.platformData[i][2];
					switch (type)
					{
						case 1 :
							switch (this.platforms[i].state)
							{
								case 7 :
									if (GraphicsUtil.rectsOverlap(playerX, playerY, playerW, playerH, (short)(this.platforms[i].posX + scrollX), this.platforms[i].posY, Layout.platformFrames[2][2], Layout.platformFrames[2][3]))
									{
										this.player.takeDamage(this.platforms[i].damage);
										return true;
									}
									continue;
								default :
									continue;
							}
						case 2 :
							switch (this.platforms[i].state)
							{
								case 6 :
									if (GraphicsUtil.rectsOverlap(playerX, playerY, playerW, playerH, (short)(this.platforms[i].posX + scrollX), this.platforms[i].posY, Layout.platformFrames[0][2], Layout.platformFrames[0][3]))
									{
										this.player.takeDamage(this.platforms[i].damage);
										return true;
									}
									continue;
								case 7 :
									if (GraphicsUtil.rectsOverlap(playerX, playerY, playerW, playerH, (short)(this.platforms[i].posX + scrollX - 45), this.platforms[i].posY, (short)(GameScreen.fire1Image.getWidth() * 2), (short)GameScreen.fire1Image.getHeight()))
									{
										this.player.takeDamage(this.platforms[i].damage);
										return true;
									}
									continue;
								default :
									continue;
							}
						default :
							break;
					}
				}
				break;
			}
			default :
				break;
		}
		return false;
	}

	/**
	 * Only in player state 7, the first untouched block (state 0) overlapping frame 13's box is
	 * set to state 4. What that state does is up to Block. A block already moved out of state 0 is
	 * never triggered again.
	 */
	boolean checkBlockTrigger(Graphics graphics)
	{
		switch (this.player.state)
		{
			case 7 :
			{
				short playerX = this.player.posX;
				short playerY = this.player.posY;
				short playerW = Layout.playerFrames[13][2];
				short playerH = Layout.playerFrames[13][3];
				for (int i = 0; i < this.blockData.length; i++)
				{
					// The block's box is sized by stele1Image and placed at its level x plus
					// scrollX.
					if (GraphicsUtil.rectsOverlap(playerX, playerY, playerW, playerH, (short)(this.blocks[i].posX + scrollX), this.blocks[i].posY, (short)GameScreen.stele1Image.getWidth(), (short)GameScreen.stele1Image.getHeight()) && this.blocks[i].state == 0)
					{
						this.blocks[i].setState((byte)4);
						return true;
					}
				}
				break;
			}
			default :
				break;
		}
		return false;
	}

	/**
	 * Stops the player at pillar sides. A 4 by 8 probe is placed 10 pixels above posY, just
	 * outside the leading edge in the facing direction, and tested against each pillar. On
	 * overlap, players in the listed movement states are placed flush against the pillar and set
	 * to state 0. The method returns true on any overlap, even when the state does not allow the
	 * push, so only the first touching pillar counts.
	 */
	boolean resolveHorizontal(Graphics graphics)
	{
		// Sets the drawing colour but draws nothing here, so the colour is left for whatever draws
		// next.
		graphics.setColor(65280);
		if (this.player.facingLeft)
		{
			// Facing left, the probe sits in the 4 pixels just left of posX.
			short probeX = (short)(this.player.posX - 4);
			short probeY = (short)(this.player.posY - 10);
			int probeW = 4;
			int probeH = 8;
			for (int i = 0; i < this.level.pillars.length; i++)
			{
				switch (this.level.pillars[i][2])
				{
					case 0 :
					{
						short pillarX = (short)(scrollX + this.level.pillars[i][0]);
						short pillarY = this.level.pillars[i][1];
						short pillarW = Layout.pillarFrames[0][2];
						short pillarH = Layout.pillarFrames[0][3];
						// The pillar box is passed with y moved down by its own height, the same
						// way resolveVertical passes pillars. Changing one without the other would
						// make walls and floors disagree.
						if (GraphicsUtil.rectsOverlap(probeX, probeY, probeW, probeH, pillarX, pillarY + pillarH, pillarW, pillarH))
						{
							if (this.player.state == 1 || this.player.state == 2 || this.player.state == 0 || this.player.state == 6)
							{
								// Pushed to the pillar's right face. For a pillar on screen at 100
								// with width 30, posX becomes 130.
								this.player.posX = (short)(pillarX + pillarW);
								this.player.setState((byte)0);
							}
							return true;
						}
						break;
					}
					case 1 :
					{
						short pillarX = (short)(scrollX + this.level.pillars[i][0]);
						short pillarY = this.level.pillars[i][1];
						short pillarW = Layout.pillarFrames[1][2];
						short pillarH = Layout.pillarFrames[1][3];
						// For kind 1 pillars, a player lower than y 235 is also stopped in state
						// 5, which the upper branch and kind 0 pillars do not stop.
						if (this.player.posY > 235)
						{
							if (GraphicsUtil.rectsOverlap(probeX, probeY, probeW, probeH, pillarX, pillarY + pillarH, pillarW, pillarH))
							{
								if (this.player.state == 1 || this.player.state == 2 || this.player.state == 0 || this.player.state == 6 || this.player.state == 5)
								{
									this.player.posX = (short)(pillarX + pillarW);
									this.player.setState((byte)0);
								}
								return true;
							}
							break;
						}
						if (GraphicsUtil.rectsOverlap(probeX, probeY, probeW, probeH, pillarX, pillarY + pillarH, pillarW, pillarH))
						{
							if (this.player.state == 1 || this.player.state == 2 || this.player.state == 0 || this.player.state == 6)
							{
								this.player.posX = (short)(pillarX + pillarW);
								this.player.setState((byte)0);
							}
							return true;
						}
						break;
					}
					default :
						break;
				}
			}
			return false;
		}
		int probeW = 4;
		int probeH = 8;
		// Facing right, the probe starts at the player's right edge, posX plus frame 0's width.
		short probeX = (short)(this.player.posX + Layout.playerFrames[0][2]);
		short probeY = (short)(this.player.posY - 10);
		for (int i = 0; i < this.level.pillars.length; i++)
		{
			switch (this.level.pillars[i][2])
			{
				case 0 :
				{
					short pillarX = (short)(scrollX + this.level.pillars[i][0]);
					short pillarY = this.level.pillars[i][1];
					short pillarW = Layout.pillarFrames[0][2];
					short pillarH = Layout.pillarFrames[0][3];
					if (GraphicsUtil.rectsOverlap(probeX, probeY, probeW, probeH, pillarX, pillarY + pillarH, pillarW, pillarH))
					{
						if (this.player.state == 1 || this.player.state == 2 || this.player.state == 0 || this.player.state == 6)
						{
							// Pushed back so the right edge meets the pillar's left face. For a
							// pillar at 100 and a 24-wide frame, posX becomes 76.
							this.player.posX = (short)(pillarX - Layout.playerFrames[0][2]);
							this.player.setState((byte)0);
						}
						return true;
					}
					break;
				}
				case 1 :
				{
					short pillarX = (short)(scrollX + this.level.pillars[i][0]);
					short pillarY = this.level.pillars[i][1];
					short pillarW = Layout.pillarFrames[1][2];
					short pillarH = Layout.pillarFrames[1][3];
					if (this.player.posY > 235)
					{
						if (GraphicsUtil.rectsOverlap(probeX, probeY, probeW, probeH, pillarX, pillarY + pillarH, pillarW, pillarH))
						{
							if (this.player.state == 1 || this.player.state == 2 || this.player.state == 0 || this.player.state == 6 || this.player.state == 5)
							{
								this.player.posX = (short)(pillarX - Layout.playerFrames[0][2]);
								this.player.setState((byte)0);
							}
							return true;
						}
						break;
					}
					if (GraphicsUtil.rectsOverlap(probeX, probeY, probeW, probeH, pillarX, pillarY + pillarH, pillarW, pillarH))
					{
						if (this.player.state == 1 || this.player.state == 2 || this.player.state == 0 || this.player.state == 6)
						{
							this.player.posX = (short)(pillarX - Layout.playerFrames[0][2]);
							this.player.setState((byte)0);
						}
						return true;
					}
					break;
				}
				default :
					break;
			}
		}
		return false;
	}

	//落地检测: 踩到地面或平台时返回 false
	boolean resolveVertical(Graphics graphics)
	{
		// Ground test for the player's feet: a 4 by 4 box 9 pixels right of posX and 4 below posY.
		// The first surface found sets posY to rest on it and returns false. It returns true only
		// when no surface supports the feet. Surfaces are checked in order: stage floor and
		// pillars on stages 1 and 2, ground and spike tiles on stage 3, then platforms of kinds 3
		// to 5 on every stage.
		short footX = (short)(this.player.posX + 9);
		short footY = (short)(this.player.posY + 4);
		int footW = 4;
		int footH = 4;
		int groundX = 0;
		int groundY = 287;
		int groundW = 240;
		int groundH = 31;
		// Sets the drawing colour only; nothing in this method draws.
		graphics.setColor(13311);
		switch (GameScreen.stage)
		{
			case 1 :
			case 2 :
				// Stages 1 and 2 have a flat floor band from y 287, 240 wide and 31 tall, and
				// landing on it puts posY at 256. The floor is tested before pillars, so when both
				// overlap the floor wins.
				if (GraphicsUtil.rectsOverlap(footX, footY, footW, footH, groundX, groundY, groundW, groundH))
				{
					this.player.posY = 256;
					return false;
				}
				for (int i = 0; i < this.level.pillars.length; i++)
				{
					// Only pillars that isOnScreen accepts, with a 50 by 50 size and bottom-left
					// anchor, are tested. That keeps off-screen pillars from catching the feet.
					if (GraphicsUtil.isOnScreen(scrollX + this.level.pillars[i][0], this.level.pillars[i][1], 50, 50, Graphics.LEFT | Graphics.BOTTOM))
					{
						switch (this.level.pillars[i][2])
						{
							case 0 :
							{
								short pillarX = (short)(scrollX + this.level.pillars[i][0]);
								short pillarY = this.level.pillars[i][1];
								short pillarW = Layout.pillarFrames[0][2];
								short pillarH = Layout.pillarFrames[0][3];
								if (GraphicsUtil.rectsOverlap(footX, footY, footW, footH, pillarX, pillarY + pillarH, pillarW, pillarH))
								{
									// Landing on a pillar sets posY to the pillar's own y. The box
									// above is shifted down by its height, matching
									// resolveHorizontal.
									this.player.posY = pillarY;
									return false;
								}
								break;
							}
							case 1 :
							{
								short pillarX = (short)(scrollX + this.level.pillars[i][0]);
								short pillarY = this.level.pillars[i][1];
								short pillarW = Layout.pillarFrames[1][2];
								short pillarH = Layout.pillarFrames[1][3];
								if (GraphicsUtil.rectsOverlap(footX, footY, footW, footH, pillarX, pillarY + pillarH, pillarW, pillarH))
								{
									this.player.posY = pillarY;
									return false;
								}
								break;
							}
							default :
								break;
						}
					}
				}
				break;
			case 3 :
				// Stage 3 has no flat floor. The player is held only by ground tiles and, after
				// them, spike tiles, each standing surface being the top 8 pixels of its image.
				for (int i = 0; i < this.level.ground.length; i++)
				{
					if (GraphicsUtil.isOnScreen(scrollX + this.level.ground[i][0], this.level.ground[i][1] - GameScreen.backdrop34Image.getHeight() + 8, 50, 50, Graphics.LEFT | Graphics.BOTTOM))
					{
						short tileX = (short)(scrollX + this.level.ground[i][0]);
						// The surface strip begins 8 pixels below the tile's top edge: y minus the
						// image height plus 8. For a tile at y 300 with a 40-pixel image, the
						// strip starts at 268.
						short tileY = (short)(this.level.ground[i][1] - GameScreen.backdrop34Image.getHeight() + 8);
						short tileW = (short)GameScreen.backdrop34Image.getWidth();
						int tileH = 8;
						if (GraphicsUtil.rectsOverlap(footX, footY, footW, footH, tileX, tileY, tileW, tileH))
						{
							// The player is lifted a strip height above the strip, so in the
							// example above posY becomes 260.
							this.player.posY = (short)(tileY - tileH);
							return false;
						}
					}
				}
				// Spike tiles are also surfaces here, using backdrop33Image's size.
				for (int i = 0; i < this.level.spikes.length; i++)
				{
					if (GraphicsUtil.isOnScreen(scrollX + this.level.spikes[i][0], this.level.spikes[i][1] - GameScreen.backdrop33Image.getHeight() + 8, 50, 50, Graphics.LEFT | Graphics.BOTTOM))
					{
						short tileX = (short)(scrollX + this.level.spikes[i][0]);
						short tileY = (short)(this.level.spikes[i][1] - GameScreen.backdrop33Image.getHeight() + 8);
						short tileW = (short)GameScreen.backdrop33Image.getWidth();
						int tileH = 8;
						if (GraphicsUtil.rectsOverlap(footX, footY, footW, footH, tileX, tileY, tileW, tileH))
						{
							this.player.posY = (short)(tileY - tileH);
							return false;
						}
					}
				}
				break;
			default :
				break;
		}
		// Platforms are tested last on every stage, so ground or pillars below a platform take
		// priority whenever both overlap the feet.
		for (int i = 0; i < this.platformData.length; i++)
		{
			if (GraphicsUtil.isOnScreen(this.platforms[i].posX + scrollX, this.platforms[i].posY, 50, 50, Graphics.LEFT | Graphics.BOTTOM))
			{
				short type = this.platformData[i][2];
				switch (type)
				{
					// Kind 3 boards hold the player only in state 0. State 6 enters this case but
					// the inner switch skips it.
					case 3 :
						switch (this.platforms[i].state)
						{
							case 0 :
							case 6 :
							{
								short boardX = (short)(this.platforms[i].posX + scrollX);
								short boardY = this.platforms[i].posY;
								short boardW = (short)GameScreen.woodImage.getWidth();
								short boardH = (short)GameScreen.woodImage.getHeight();
								switch (this.platforms[i].state)
								{
									case 0 :
										if (GraphicsUtil.rectsOverlap(footX, footY, footW, footH, boardX, boardY, boardW, boardH))
										{
											this.player.posY = (short)(boardY - boardH);
											// Marks the board as stood on. The flag is not cleared
											// for kind 3 here, so resetting it is left to
											// Platform.
											this.platforms[i].onGround = true;
											return false;
										}
										continue;
									default :
										continue;
								}
							}
							default :
								continue;
						}
					// Kind 4 boards hold the player in state 0 or 17, sized by boardImage.
					case 4 :
						switch (this.platforms[i].state)
						{
							case 0 :
							case 17 :
							{
								short boardX = (short)(this.platforms[i].posX + scrollX);
								short boardY = this.platforms[i].posY;
								short boardW = (short)GameScreen.boardImage.getWidth();
								short boardH = (short)GameScreen.boardImage.getHeight();
								if (GraphicsUtil.rectsOverlap(footX, footY, footW, footH, boardX, boardY, boardW, boardH))
								{
									this.player.posY = (short)(boardY - boardH);
									this.platforms[i].onGround = true;
									return false;
								}
								// A kind 4 board not under the feet this frame gets onGround
								// cleared. That happens only if the loop reaches it, since an
								// earlier surface returns first and leaves the flag as it was.
								this.platforms[i].onGround = false;
								continue;
							}
							default :
								continue;
						}
					// Kind 5 platforms hold the player in state 0 or 6, using the same top 8-pixel
					// strip as the stage 3 ground tiles.
					case 5 :
						switch (this.platforms[i].state)
						{
							case 0 :
							case 6 :
							{
								short boardX = (short)(this.platforms[i].posX + scrollX);
								short boardY = (short)(this.platforms[i].posY - GameScreen.backdrop32Image.getHeight() + 8);
								short boardW = (short)GameScreen.backdrop32Image.getWidth();
								int boardH = 8;
								if (GraphicsUtil.rectsOverlap(footX, footY, footW, footH, boardX, boardY, boardW, boardH))
								{
									this.player.posY = (short)(boardY - boardH);
									this.platforms[i].onGround = true;
									return false;
								}
								continue;
							}
							default :
								continue;
						}
					default :
						break;
				}
			}
		}
		// Nothing supports the feet this frame.
		return true;
	}

	/**
	 * Inserts the player's score into a five-slot table kept in descending order. The first slot
	 * whose record is beaten is found, lower records shift down one slot, and the lowest falls
	 * off. Example: records 900, 700, 500, 300, 100 and a score of 600 stop at slot 2. Slot 4
	 * takes 300, slot 3 takes 500, and slot 2 becomes 600.
	 */
	void recordScore()
	{
		for (int i = 0; i < 5; i++)
		{
			// Only a strictly higher score takes a slot, so a score equal to a record goes below
			// it. A score beating none of the five changes nothing.
			if (this.player.score <= GameScreen.getRecordValue(i))
			continue;
			// Shifts from the bottom up, so each slot is copied before it is overwritten.
			for (int j = 4; j > i; j--)
			{
				GameScreen.saveRecord(j, GameScreen.getRecordValue(j - 1));
			}
			GameScreen.saveRecord(i, this.player.score);
			// Returns after one insert, so the score takes a single slot.
			return;
		}
	}
}
