/*
 * Player character state machine in which a byte state code selects what render draws and how
 * updatePhysics moves. The key handlers change that code and a set of held-key flags. Horizontal
 * motion mostly scrolls the shared GameScene.scrollX while keeping the player near screen x 68 to
 * 72. Spawned bullets and pickups are placed in the world at -scrollX + posX. render advances the
 * hit cooldown and attack animations, while updatePhysics runs the death, respawn and jump timers,
 * so the machine needs both to progress. resetPositions rolls the player, scroll, enemies and
 * platforms back to a checkpoint after a lost life.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class PlayerSprite implements Layout {

    GameScene world;

	/**
	 * Screen coordinates. posY is the bottom edge, since every frame is drawn with a BOTTOM|LEFT
	 * anchor.
	 */
	short posX;
	short posY;
	/**
	 * Position captured at the moment a life is lost.
	 */
	short prevX;
	short prevY;

	boolean facingLeft;

	boolean actionQueued;
	/**
	 * Set while a side or down key is held. Render state 0 reads them to resume running or
	 * crouching after an action ends, and any key release clears all of them.
	 */
	boolean leftHeld;
	boolean rightHeld;
	boolean downHeld;

	/**
	 * inCooldown blocks further damage until render counts cooldownTimer down. canFire gates the
	 * KEY_NUM0 and KEY_NUM9 actions, and within this class only init sets it back to true.
	 */
	boolean inCooldown;
	boolean canFire;
    /**
     * dying keeps the life loss to one per death, and bookDropped keeps the death pickup to one
     * spawn.
     */
    boolean dying;
	boolean bookDropped;

	/**
	 * Codes as used below: 0 idle, 1 and 2 running, 3 down, 4 dead, 5 rising, 6 falling, 7 strike,
	 * 8 skill, 12 and 16 hit frames, 19 respawn blink.
	 */
	byte state;
	byte skill;

	short cooldownTimer = 0;
    byte cooldownLength = 10;

    short energy;
	short lives;
	short weaponType;
	int score;

	short frame;

	short frameCounter;

    int sequenceIndex;
    int animIndex;
    int animIndexB;
    int animIndexC;
    int animIndexD;

	int unusedA;
    byte unusedB = 6;

	/**
	 * Counts renders spent in a hit state. A key press in state 12 only acts once this count
	 * exceeds maxHits.
	 */
	int hitCount;
    byte maxHits = 1;

	/**
	 * blinkCount drives the every-other-render flicker in state 19, which lasts until waitTimer
	 * passes waitDuration.
	 */
	int blinkCount;
	int waitTimer;
    byte waitDuration = 20;

	int unusedC;

	byte offsetX;

	int stepCounter;

    /**
     * Left movement scrolls only while scrollX is at or below minWorldX. minPosX and maxPosX bound
     * on-screen steps, and sinking below maxPosY costs a life.
     */
    short minWorldX = -8;
    short minPosX = 0;
    short maxPosX = 220;
    byte speed = 4;
    short maxPosY = 360;

	/**
	 * Ticks spent in state 4 before the game over or respawn step.
	 */
	int actionTimer;
    byte actionDuration = 20;

    int jumpTimer;
    byte unusedD = 5;

	int unusedE;

    void setState(byte newState) {
        state = newState;
    }

	public PlayerSprite(GameScene world) {
		this.world = world;
	}

	/**
	 * Only stage 1 resets lives and score, so later stages carry them over. Stages 1 to 3 refill
	 * energy to 20, and any other stage leaves energy unchanged. With skill set to 2 here, the
	 * first switch yields weaponType 2.
	 */
	void init() {
		posX = 70;
		posY = 256;
		facingLeft = false;

		setState((byte) 0);

        skill = 2;
		dying = false;
		bookDropped = false;
		canFire = true;

		switch (skill) {
			case 1:
				weaponType = 1;
				break;
			case 2:
				weaponType = 2;
				break;
			case 3:
				weaponType = 2;
				break;
			case 4:
				weaponType = 3;
				break;
		}

		switch (GameScreen.stage) {
			case 1:
				lives = 3;
				score = 0;
				energy = 20;
				break;
			case 2:
				energy = 20;
				break;
			case 3:
				energy = 20;
				break;
		}
	}

	void addEnergy(short value) {
		energy += value;
	}

	void addScore(int value) {
		score += value;
	}

	/**
	 * Applies damage only outside the cooldown and reports whether it did. Energy may go negative,
	 * for example 20 - 25 = -5, which updatePhysics treats as a lost life. The cooldown lasts 10
	 * renders and then returns the player to idle.
	 */
	public boolean takeDamage(int damage) {
		if (!inCooldown) {
			cooldownTimer = cooldownLength;
			energy -= damage;
            setState((byte) 12);
			inCooldown = true;
			return true;
		}
		return false;
	}

	/**
	 * Advances one tick of animation and draws the matching frame. Leaving idle, strike and skill
	 * happens here rather than in updatePhysics.
	 */
	void render(Graphics g) {
		// The cooldown is frozen while dead or respawning, so it cannot force the state back to
		// idle in the middle of those sequences.
		if (inCooldown && state != 4 && state != 19) {
			cooldownTimer--;
			if (cooldownTimer <= 0) {
				inCooldown = false;
                setState((byte) 0);
			}
		}

        switch (state) {
            case 0:
                // The checks run in order, so down wins when a side key is also held, while
                // facingLeft still follows the side key.
                if (leftHeld) {
                    facingLeft = true;
                    setState((byte) 1);
                }
                if (rightHeld) {
                    facingLeft = false;
                    setState((byte) 2);
                }
                if (downHeld) {
                    setState((byte) 3);
                }

                frame = 1;
                drawFrameAt(g, frame);
                break;

            case 1:
            case 2:
                // Within this class sequenceIndex is never reset, so the walk cycle resumes where
                // it left off.
                drawFrameAt(g, (short) walkFrames[sequenceIndex++ % walkFrames.length]);
                break;

            case 3:
                frame = 19;
                drawFrameAt(g, frame);
                break;

            case 4:
                frame = 18;
                drawFrameAt(g, frame);
                break;

            case 5:
                frame = 20;
                drawFrameAt(g, frame);
                break;

            case 6:
                // While falling, a false result from world.resolveVertical ends the fall. Frame 22
                // replaces 21 while a hit cooldown is still running.
                if (!world.resolveVertical(g)) {
                    setState((byte) 0);
                }
                if (cooldownTimer > 0) {
                    frame = 22;
                    drawFrameAt(g, frame);
                } else {
                    frame = 21;
                    drawFrameAt(g, frame);
                }
                break;

            case 7:
                // frameCounter is tested before it is incremented, so the strike draws for three
                // renders and the fourth resets the counters, returns to idle and draws frame 17.
                if (frameCounter++ < 3) {
                    // drawFrame applies this offset only when facing left.
                    offsetX = -14;
                    byte animFrame = shootFrames[animIndex++ % shootFrames.length];
                    drawFrame(g, animFrame, offsetX);
                } else {
                    frameCounter = 0;
                    animIndex = 0;
                    setState((byte) 0);
                    frame = 17;
                    drawFrameAt(g, frame);
                }
                break;

            case 8:
                switch (skill) {
                    case 2:
                        // The bullet spawns on the eighth render of the action, in world
                        // coordinates. With scrollX -100 and posX 70 facing right, x is 100 + 94 =
                        // 194 and y is posY - 16.
                        if (frameCounter == 7) {
                            short bulletX = (short) (-GameScene.scrollX + (facingLeft ? posX - 32 : posX + 24));
                            short bulletY = (short) (posY - 16);

                            GameScene.playerBullets.addElement(new Bullet(bulletX, bulletY, (short) 12, (short) 0, (byte) 3, facingLeft));
                        }
                        // Eleven animation renders run, and the twelfth returns to idle.
                        if (frameCounter++ < 11) {
                            offsetX = -8;
                            // drawFrameMirrored applies offsetX only in the unflipped,
                            // right-facing draw.
                            drawFrameMirrored(g, fireFrames[animIndexB++ % fireFrames.length], offsetX);
                        } else {
                            frameCounter = 0;
                            animIndexB = 0;
                            setState((byte) 0);
                            frame = 17;
                            drawFrameAt(g, frame);
                        }
                        break;
                    case 3:
                        // The bullet spawns on the sixth render, inside the six-render animation
                        // that ends on the seventh.
                        if (frameCounter == 5) {
                            short bulletX = (short) (-GameScene.scrollX + (facingLeft ? (short) (posX - 22) : (short) (posX + 20)));
                            short bulletY = posY;
                            GameScene.playerBullets.addElement(new Bullet(bulletX, bulletY, (short) 1, (short) 0, (byte) 4, facingLeft));
                        }

                        if (frameCounter++ < 6) {
                            byte animFrame = jumpFrames[animIndexC++ % jumpFrames.length];
                            drawFrameAt(g, (short) animFrame);
                        } else {
                            frameCounter = 0;
                            animIndexC = 0;
                            setState((byte) 0);
                            frame = 17;
                            drawFrameAt(g, frame);
                        }
                        break;
                    // This branch spawns nothing and only plays six renders of hitFrames.
                    case 4:
                        if (frameCounter++ < 6) {
                            offsetX = -8;
                            byte animFrame = hitFrames[animIndexD++ % hitFrames.length];
                            drawFrameMirrored(g, animFrame, offsetX);
                        } else {
                            frameCounter = 0;
                            animIndexD = 0;
                            setState((byte) 0);
                            frame = 17;
                            drawFrameAt(g, frame);
                        }

                        break;
                }
                break;

            // Every render in a hit state zeroes all animation and step counters, so an
            // interrupted action restarts from its first frame. It also counts hitCount for
            // onKeyPressed.
            case 12:
                frameCounter = 0;
                animIndex = 0;
                animIndexB = 0;
                animIndexC = 0;
                animIndexD = 0;
                stepCounter = 0;
                hitCount++;
                frame = 22;
                drawFrameAt(g, frame);
                break;

            case 16:
                frameCounter = 0;
                animIndex = 0;
                animIndexB = 0;
                animIndexC = 0;
                animIndexD = 0;
                stepCounter = 0;
                hitCount++;
                frame = 22;
                drawFrameAt(g, frame);
                break;

            // Draws only on even counts, so the player flickers until updatePhysics leaves state
            // 19.
            case 19:
                blinkCount++;
                frame = 1;
                if (blinkCount % 2 == 0) {
                    drawFrameAt(g, frame);
                }
                break;
        }
    }


	/**
	 * Looks up the clip rectangle (x, y, w, h) of frame id in playerFrames. offsetX shifts only
	 * the flipped, left-facing draw.
	 */
	void drawFrame(Graphics g, byte id, byte offsetX) {
		int clipX = playerFrames[id][0];
		int clipY = playerFrames[id][1];
		int w = playerFrames[id][2];
		int h = playerFrames[id][3];

		if (facingLeft) {
			GraphicsUtil.drawMirrored(g, GameScreen.playerImage, posX + offsetX, posY, clipX, clipY, w, h, Graphics.LEFT | Graphics.BOTTOM);

		} else {
			GraphicsUtil.drawClipped(g, GameScreen.playerImage, posX, posY, clipX, clipY, w, h, Graphics.LEFT | Graphics.BOTTOM);
		}
	}

	/**
	 * Same lookup as drawFrame, but offsetX shifts only the unflipped, right-facing draw.
	 */
	void drawFrameMirrored(Graphics g, byte id, byte offsetX) {
		int clipX = playerFrames[id][0];
		int clipY = playerFrames[id][1];
		int w = playerFrames[id][2];
		int h = playerFrames[id][3];

		if (facingLeft) {
			GraphicsUtil.drawMirrored(g, GameScreen.playerImage, posX, posY, clipX, clipY, w, h, Graphics.LEFT | Graphics.BOTTOM);
		} else {
			GraphicsUtil.drawClipped(g, GameScreen.playerImage, posX + offsetX, posY, clipX, clipY, w, h, Graphics.LEFT | Graphics.BOTTOM);
		}
	}

	void drawFrameAt(Graphics g, short id) {
		if (facingLeft) {
			GraphicsUtil.drawMirrored(g, GameScreen.playerImage, posX, posY, playerFrames[id][0], playerFrames[id][1], playerFrames[id][2], playerFrames[id][3], Graphics.LEFT | Graphics.BOTTOM);
		} else {
			GraphicsUtil.drawClipped(g, GameScreen.playerImage, posX, posY, playerFrames[id][0], playerFrames[id][1], playerFrames[id][2], playerFrames[id][3], Graphics.LEFT | Graphics.BOTTOM);
		}
	}

    /**
     * Checks the death conditions first, then lets a fall begin, then moves the player according
     * to state.
     */
    void updatePhysics(Graphics g) {
        // Energy below zero, posY past maxPosY or no time left each cost a life. The dying flag
        // keeps this to one loss per death and is cleared only when state 4 finishes.
        if (energy < 0 || posY > maxPosY || world.timeLeft <= 0) {
            if (!dying) {
                lives--;
                prevX = posX;
                prevY = posY;
                setState((byte) 4);
                dying = true;
            }
        }

        // Jumping, attacking, dead and respawning states skip this check, so a rise is not cut
        // short. Any other state, running included, switches to falling when world.resolveVertical
        // returns true.
        if (state != 5 && state != 7 && state != 8 && state != 4 && state != 19) {
            if (world.resolveVertical(g)) {
                setState((byte) 6);
            }
        }

        switch (state) {
            case 5://jumpup
                // After the level ends the player steps 5 pixels on screen without scrolling.
                // Otherwise, except when facing left near the start, the world scrolls 5 while the
                // player is in the 68 to 72 band. Outside the band the player steps 5 toward it,
                // and from the far side the world scrolls 10 to catch up. Facing right at posX 76,
                // for example, posX becomes 71 and scrollX drops by 10.
                if (world.levelFinished) {
                    if (facingLeft) {
                        if (posX > minPosX) {
                            posX -= 5;
                        }
                    } else if (posX < maxPosX) {
                        posX += 5;
                    }
                } else if (facingLeft) {
                    if (GameScene.scrollX > minWorldX) {
                        if (posX > minPosX) {
                            posX -= speed;
                        }
                    } else {
                        if (posX <= 72 && posX >= 68) {
                            GameScene.scrollX += 5;
                        } else if (posX > 72) {
                            posX -= 5;
                        } else if (posX < 68) {
                            posX += 5;
                            GameScene.scrollX += 10;
                        }
                    }
                } else {
                    if (posX <= 72 && posX >= 68) {
                        GameScene.scrollX -= 5;
                    } else if (posX > 72) {
                        posX -= 5;
                        GameScene.scrollX -= 10;
                    } else if (posX < 68) {
                        posX += 5;
                    }
                }

                // stepCounter is tested before it is incremented, so the rise lasts five ticks of
                // 8 pixels, 40 in all, and the sixth tick switches to falling.
                if (stepCounter++ < 5) {
                    posY -= 8;
                } else {
                    stepCounter = 0;

                    setState((byte) 6);
                }
                break;

            case 6://jumpdown
                if (world.levelFinished) {
                    if (facingLeft) {
                        if (posX > minPosX) {
                            posX -= 5;
                        }
                    } else if (posX < maxPosX) {
                        posX += 5;
                    }
                } else if (facingLeft) {
                    if (GameScene.scrollX > minWorldX) {
                        if (posX > minPosX) {
                            posX -= speed;
                        }
                    } else {
                        if (posX <= 72 && posX >= 68) {
                            GameScene.scrollX += 5;
                        } else if (posX > 72) {
                            posX -= 5;
                        } else if (posX < 68) {
                            posX += 5;
                            GameScene.scrollX += 10;
                        }
                    }
                } else {
                    if (posX <= 72 && posX >= 68) {
                        GameScene.scrollX -= 5;
                    } else if (posX > 72) {
                        posX -= 5;
                        GameScene.scrollX -= 10;
                    } else if (posX < 68) {
                        posX += 5;
                    }
                }

                // Falls 8 pixels per tick until render sees world.resolveVertical return false.
                posY += 8;
                break;

            case 1: //run left
                if (world.levelFinished) {
                    if (posX > minPosX) {
                        posX -= speed;
                    }
                } else if (GameScene.scrollX > minWorldX) {
                    if (posX > minPosX) {
                        posX -= speed;
                    }
                } else if (posX <= 72 && posX >= 68) {
                    GameScene.scrollX += speed;
                } else if (posX > 72) {
                    posX -= speed;
                } else if (posX < 68) {
                    posX += speed;
                    GameScene.scrollX += speed * 2;
                }
                break;

            case 2: //run right
                if (world.levelFinished) {
                    if (posX < maxPosX) {
                        posX += speed;
                    }
                } else if (posX <= 72 && posX >= 68) {
                    GameScene.scrollX -= speed;
                } else if (posX > 72) {
                    posX -= speed;
                    GameScene.scrollX -= speed * 2;
                } else if (posX < 68) {
                    posX += speed;
                }
                break;

            case 4: //died
                // Screen 18 is shown only once, guarded by the shared bookLostShown flag.
                if (!GameScreen.bookLostShown) {
                    GameScreen.textGroup = 0;
                    GameScreen.bookLostShown = true;
                    GameScreen.setScreen((byte) 18);
                }

                // Drops a type 2 pickup at the player's world position once per death, and stage 3
                // uses a fixed y of 210. Clearing canFire disables the KEY_NUM0 and KEY_NUM9
                // actions.
                if (!bookDropped && canFire) {
                    switch (GameScreen.stage) {
                        case 1:
                            GameScene.pickups.addElement(new Pickup((short) (-GameScene.scrollX + posX), posY, (byte) 2));
                            break;
                        case 2:
                            GameScene.pickups.addElement(new Pickup((short) (-GameScene.scrollX + posX), posY, (byte) 2));
                            break;
                        case 3:
                            GameScene.pickups.addElement(new Pickup((short) (-GameScene.scrollX + posX), (short) 210, (byte) 2));
                            break;
                    }
                    bookDropped = true;
                    canFire = false;
                }

                //game over
                if (lives <= 0) {
                    // The timer is tested before it is incremented, so this fires on the
                    // twenty-second tick in state 4, when actionTimer was 21.
                    if (actionTimer++ > actionDuration) {
                        actionTimer = 0;
                        energy = 20;
                        dying = false;

                        // With no lives left, the score is recorded and saveRecord is called with
                        // 5 and the stage before the switch to screen 9.
                        world.recordScore();

                        GameScreen.saveRecord(5, GameScreen.stage);

                        GameScreen.setScreen((byte) 9);
                    }

                    //try again
                } else if (actionTimer++ > actionDuration) {
                    // Otherwise the player respawns at a checkpoint with full energy and enters
                    // the blinking state 19.
                    resetPositions();
                    energy = 20;
                    dying = false;
                    actionTimer = 0;

                    setState((byte) 19);
                }
                break;

            case 19:
                // The same tested-then-incremented timer gives about 22 blinking ticks. After that
                // a new death can drop a pickup again.
                if (waitTimer++ > waitDuration) {
                    setState((byte) 0);
                    waitTimer = 0;
                    blinkCount = 0;

                    bookDropped = false;
                }
                break;
        }
    }

    /**
     * Puts the player back at (70, 256). Unless the level is finished, it also rolls scrollX back
     * to the last checkpoint passed, then restores the enemies and resettable platforms.
     */
    void resetPositions() {
        posX = 70;
        posY = 256;

        if (!world.levelFinished) {
            // Running out of time restarts at scroll 0 with a full timer, while a timeLeft of
            // exactly zero takes the checkpoint branch instead.
            if (world.timeLeft < 0) {
                GameScene.scrollX = 0;
                world.timeLeft = world.timeLimit;
            } else {
                switch (GameScreen.stage) {
                    case 1:
                        // Checkpoints are chosen by 600-pixel bands of scroll. In stage 1, scrollX
                        // -900 is above -1200, so the player restarts at -500.
                        if (GameScene.scrollX > -600) {
                            GameScene.scrollX = 0;
                        } else if (GameScene.scrollX > -1200) {
                            GameScene.scrollX = -500;
                        } else if (GameScene.scrollX > -1800) {
                            GameScene.scrollX = -1250;
                        } else {
                            GameScene.scrollX = -1708;
                        }
                        break;
                    case 2:
                        if (GameScene.scrollX > -600) {
                            GameScene.scrollX = 0;
                        } else if (GameScene.scrollX > -1200) {
                            GameScene.scrollX = -580;
                        } else if (GameScene.scrollX > -1800) {
                            GameScene.scrollX = -1208;
                        } else {
                            GameScene.scrollX = -1808;
                        }
                        break;
                    case 3:
                        if (GameScene.scrollX > -600) {
                            GameScene.scrollX = 0;
                        } else if (GameScene.scrollX > -1200) {
                            GameScene.scrollX = -560;
                        } else if (GameScene.scrollX > -1800) {
                            GameScene.scrollX = -1208;
                        } else {
                            GameScene.scrollX = -1845;
                        }
                        break;
                }
            }
        }

        //reset enemies
        for (int i = 0; i < world.enemyData.length; i++) {
            // Column 2 of each enemyData row is the type. Rows are paired with world.enemies by
            // index, so that array needs at least as many entries.
            short enemyType = world.enemyData[i][2];

            // Every enemy returns to its start position, while hit points and state depend on
            // type. Type 5 keeps its dying flag unchanged.
            world.enemies[i].y = world.enemies[i].startY;
            world.enemies[i].x = world.enemies[i].startX;

            switch (enemyType) {
                case 1:
                    world.enemies[i].dying = false;
                    world.enemies[i].hitPoints = 2;
                    world.enemies[i].setState((byte) 9);
                    break;
                case 2:
                    world.enemies[i].dying = false;
                    world.enemies[i].hitPoints = 4;
                    world.enemies[i].stepCount = 0;
                    world.enemies[i].movingUp = false;
                    world.enemies[i].setState((byte) 9);
                    break;
                case 3:
                    world.enemies[i].dying = false;
                    world.enemies[i].hitPoints = 2;
                    world.enemies[i].setState((byte) 7);
                    break;
                case 4:
                    world.enemies[i].dying = false;
                    world.enemies[i].hitPoints = 3;
                    world.enemies[i].setState((byte) 9);
                    break;
                case 5:
                    world.enemies[i].hitPoints = 2;
                    world.enemies[i].setState((byte) 5);
                    break;
            }
        }

        //reset platforms
        for (int i = 0; i < world.platformData.length; i++) {
            // Only platform types 3, 4 and 5 are reset. Types 3 and 5 also return to a fixed
            // height and state 0.
            int platformType = world.platformData[i][2];

            switch (platformType) {
                case 3:
                    world.platforms[i].posY = 218;
                    world.platforms[i].onGround = false;
                    world.platforms[i].setState((byte) 0);
                    break;
                case 4:
                    world.platforms[i].onGround = false;
                    break;
                case 5:
                    world.platforms[i].posY = 286;
                    world.platforms[i].onGround = false;
                    world.platforms[i].setState((byte) 0);
                    break;
            }
        }
    }

	/**
	 * What a key does depends on the current state, and states other than 0, 4, 5 to 8 and 12
	 * ignore presses. Keys are matched against both Canvas game-action constants and numeric key
	 * codes.
	 */
	public void onKeyPressed(int key) {
		switch (state) {
			case 0:
				switch (key) {
					// In state 0, -7 leads to screen 11 and -6 to screen 12. State 4 and the late
					// branch of state 12 use the opposite pairing.
					case -7:
						GameScreen.gameMenuIndex = 0;
						GameScreen.setScreen((byte) 11);
						break;

					case -6:
						GameScreen.setScreen((byte) 12);
						break;

					case Canvas.KEY_NUM0:
						if (canFire) {
							GameScreen.setScreen((byte) 3);
						}
						break;

					case Canvas.LEFT: //left
					case Canvas.KEY_NUM4:
						facingLeft = true;
                        setState((byte) 1);

						actionQueued = true;
						leftHeld = true;
						break;

					case Canvas.RIGHT: //right
					case Canvas.KEY_NUM6:
						facingLeft = false;
                        setState((byte) 2);

						actionQueued = true;
						rightHeld = true;
						break;

					case Canvas.UP: //jump
					case Canvas.KEY_NUM2:
                        setState((byte) 5);
						break;

					// Starts the skill action only while canFire holds. The weapon type follows
					// skill, and skill 1 leaves it unchanged.
					case Canvas.KEY_NUM9:
						if (canFire) {
							switch (skill) {
								case 1:
									break;
								case 2:
									weaponType = 2;
									break;
								case 3:
									weaponType = 2;
									break;
								case 4:
									weaponType = 3;
									break;
							}
                            setState((byte) 8);
						}
						break;

					// Strike always sets weaponType 1, replacing any skill weapon.
					case Canvas.FIRE: //strike
					case Canvas.KEY_NUM5:
						weaponType = 1;
                        setState((byte) 7);
						break;

					case Canvas.DOWN:
					case Canvas.KEY_NUM8:
						setState((byte) 3);

						downHeld = true;
						actionQueued = true;
						break;

                    default:
                        break;
				}
				break;
			case 4:
				switch (key) {
					case -7:
						GameScreen.setScreen((byte) 12);
						break;

					case -6:
						GameScreen.gameMenuIndex = 0;
						GameScreen.setScreen((byte) 11);
						break;
				}
				break;

			case 5: //jump
			case 6:
			case 7: //strike
			case 8: //skill
				// During jumps and attacks a press only records the held key, and render state 0
				// picks it up once the action ends. Sideways motion in a jump follows facingLeft,
				// not these flags.
				switch (key) {
					case Canvas.LEFT://left
					case Canvas.KEY_NUM4:
						leftHeld = true;
						break;

					case Canvas.RIGHT://right
					case Canvas.KEY_NUM6:
						rightHeld = true;
						break;

					case Canvas.DOWN:
					case Canvas.KEY_NUM8:
						downHeld = true;
                        break;

                    default:
                        break;
                }
                break;

            case 12:
                switch (key) {
                    case Canvas.LEFT://left
                    case Canvas.KEY_NUM4:
                        leftHeld = true;
                        break;

                    case Canvas.RIGHT://right
                    case Canvas.KEY_NUM6:
                        rightHeld = true;
                        break;

                    default:
                        break;
                }

                // A hit becomes interruptible only once hitCount exceeds maxHits, which takes at
                // least two hit-state renders since the count was last reset here. Until then only
                // the held flags are recorded.
                if (hitCount > maxHits) {
                    hitCount = 0;
                    switch (key) {

                        case -7:
                            GameScreen.setScreen((byte) 12);
                            break;

                        case -6:
                            GameScreen.gameMenuIndex = 0;
                            GameScreen.setScreen((byte) 11);
                            break;

                        case Canvas.KEY_NUM0:
                            if (canFire) {
                                GameScreen.setScreen((byte) 3);
                            }
                            break;

                        case Canvas.LEFT: //left
                        case Canvas.KEY_NUM4:
                            facingLeft = true;
                            setState((byte) 1);

                            actionQueued = true;
                            leftHeld = true;
                            break;

                        case Canvas.RIGHT: //right
                        case Canvas.KEY_NUM6:
                            facingLeft = false;
                            setState((byte) 2);

                            actionQueued = true;
                            rightHeld = true;
                            break;

                        case Canvas.UP: //jump
                        case Canvas.KEY_NUM2:
                            setState((byte) 5);
                            break;

                        case Canvas.KEY_NUM9:
                            if (canFire) {
                                switch (skill) {
                                    case 1:
                                        break;
                                    case 2:
                                        weaponType = 2;
                                        break;
                                    case 3:
                                        weaponType = 2;
                                        break;
                                    case 4:
                                        weaponType = 3;
                                        break;
                                }
                                setState((byte) 8);
                            }
                            break;

                        case Canvas.FIRE: //strike
                        case Canvas.KEY_NUM5:
                            weaponType = 1;
                            setState((byte) 7);
                            break;

                        case Canvas.DOWN:
                        case Canvas.KEY_NUM8:
                            setState((byte) 3);

                            actionQueued = true;
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Releasing any key ends running or crouching and clears all held flags, even if another
     * direction key is still down. Jumps, attacks and other states keep running.
     */
    public void onKeyReleased(int key) {
        switch (state) {
            case 1:
            case 2:
            case 3:
                setState((byte) 0);

                jumpTimer = 0;
                speed = 4;
                break;
        }

        actionQueued = false;
        leftHeld = false;
        rightHeld = false;
        downHeld = false;
    }
}
