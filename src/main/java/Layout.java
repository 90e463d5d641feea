/**
 * Sprite-sheet tables: clip rectangles {x, y, width, height} inside their images,
 * and the sequences of indexes into them that animate a sprite.
 */
public interface Layout{
	// player.png: 0 standing hit box, 1 idle, 2-5 walk, 6-8 skill 2, 9-10 skill 3,
	// 11-13 strike (13 its reach), 14-16 skill 4, 17 after an attack, 18 dead,
	// 19 crouching, 20 jumping up, 21 falling, 22 hurt
	short[][] playerFrames = {
			{0, 0, 24, 40}, {40, 0, 24, 40}, {80, 0, 24, 40}, {120, 0, 24, 40},
			{160, 0, 24, 40}, {200, 0, 24, 40}, {240, 0, 32, 40}, {280, 0, 32, 40},
			{0, 48, 32, 40}, {40, 48, 32, 40}, {80, 48, 32, 40}, {120, 48, 36, 40},
			{160, 48, 36, 40}, {200, 48, 38, 40}, {240, 48, 36, 40}, {280, 48, 36, 40},
			{0, 96, 36, 40}, {40, 96, 24, 40}, {80, 96, 40, 16}, {120, 96, 24, 26},
			{160, 96, 24, 40}, {200, 96, 24, 40}, {240, 96, 24, 40}
	};
	/**
	 * Indexes into playerFrames. The walk frames are 2 to 5.
	 */
	byte[] walkFrames = {2, 3, 4, 5};
	/**
	 * The strike frames 11 to 13. The last one is the strike's reach.
	 */
	byte[] shootFrames = {11, 12, 13};
	/**
	 * The skill 2 frames 6 to 8.
	 */
	byte[] fireFrames = {6, 7, 8};
	/**
	 * The skill 3 frames 9 to 10.
	 */
	byte[] jumpFrames = {9, 10};
	/**
	 * The skill 4 frames 14 to 16.
	 */
	byte[] hitFrames = {14, 15, 16};

	// interface1.png: the energy frame and the bar (20 energy at 7 px)
	short[][] barFrames = {{0, 0, 28, 28}, {0, 28, 140, 6}};
	// number2.png: the numerals 1 to 3
	short[][] iconFrames = {{0, 0, 8, 10}, {8, 0, 8, 10}, {16, 0, 8, 10}};

	// blood.png
	short[][] bloodFrames = {{0, 0, 16, 16}, {16, 0, 16, 16}, {32, 0, 16, 16}};
	byte[] bloodSequence = {0, 1, 2};

	// bullet.png: 0 boss 1's shot, 1 enemy 3's throw, 2-4 skill 2, 5 skill 3
	short[][] bulletFrames = {
			{0, 0, 12, 12}, {12, 0, 16, 8}, {28, 0, 24, 16},
			{52, 0, 24, 16}, {76, 0, 24, 16}, {100, 0, 32, 40}
	};
	// boss3bullet.png: 0-1 aimed, 2-3 falling, 4 level
	short[][] bossBulletFrames = {
			{0, 0, 14, 14}, {14, 0, 14, 14}, {28, 0, 16, 16}, {44, 0, 16, 16}, {60, 0, 20, 10}
	};

	// boss1.png: 0 standing, 1 attacking, 2 vanishing
	short[][] boss1Frames = {{0, 0, 40, 56}, {40, 0, 48, 56}, {88, 0, 40, 56}};
	/**
	 * Standing and then vanishing. The attacking frame 1 is not in this sequence.
	 */
	byte[] boss1Seq = {0, 2};
	// boss2.png
	short[][] boss2Frames = {{0, 0, 48, 60}, {48, 0, 56, 60}};
	byte[] boss2Seq = {0, 1};

	// enemy1.png: 0-1 walk, 2-3 attack
	short[][] enemy1Frames = {{0, 0, 24, 40}, {24, 0, 24, 40}, {48, 0, 32, 40}, {80, 0, 32, 40}};
	byte[] enemy1AttackSeq = {2, 3};
	byte[] enemy1WalkSeq = {0, 1};
	// enemy2.png: 0-2 walk, 3 holding the player
	short[][] enemy2Frames = {{0, 0, 24, 36}, {24, 0, 24, 36}, {48, 0, 24, 36}, {72, 0, 30, 36}};
	byte[] enemy2Seq = {0, 1, 2};
	// enemy3.png
	short[][] enemy3Frames = {{0, 0, 24, 40}, {24, 0, 24, 40}};
	byte[] enemy3Seq = {0, 1};
	// enemy4.png
	short[][] enemy4Frames = {{0, 0, 30, 24}, {30, 0, 30, 24}};
	byte[] enemy4Seq = {0, 1};
	// enemy5.png: 0-1 jumping in place, 2 rushing
	short[][] enemy5Frames = {{0, 0, 24, 30}, {24, 0, 24, 30}, {48, 0, 30, 24}};
	byte[] enemy5JumpSeq = {0, 1};
	/**
	 * A single frame: the rush does not animate.
	 */
	byte[] enemy5RushSeq = {2};

	// blast.png
	short[][] explosionFrames = {{0, 0, 32, 32}, {32, 0, 32, 32}, {64, 0, 32, 32}};
	byte[] explosionSeq = {0, 1, 2};

	// stone.png and stone1.png: 0 a post, 1 a beam
	short[][] pillarFrames = {{0, 0, 23, 26}, {23, 0, 46, 26}};
	// fire.png: 0-1 a falling fire, 2 a fire on the ground
	short[][] platformFrames = {{0, 0, 16, 24}, {16, 0, 16, 24}, {32, 0, 30, 30}};

	// backdrop13.png: stage 1's sky, four frames a quarter of its width each
	short[][] skyFrames = {{0, 0, 120, 158}, {120, 0, 120, 158}, {240, 0, 120, 158}, {360, 0, 120, 158}};
	/**
	 * Each sky frame appears twice in a row, so the four frames animate at half the step rate.
	 */
	byte[] skySequence = {0, 0, 1, 1, 2, 2, 3, 3};

	// softkey.png: 2 the left 'confirm', 3 the right 'back'
	short[][] softkeyRects = {{0, 0, 32, 16}, {32, 0, 32, 16}, {64, 0, 32, 16}, {96, 0, 32, 16}};
}
