/*
 * Runs one stage boss. init picks its position, hit points and kind from GameScreen.stage. Each
 * tick, move calls update to advance a per-kind state machine and then applies that tick's
 * movement, and drawBoss picks the sprite for the current kind and state. takeHit lowers hitPoints
 * and starts a flash window that drawBoss counts down, so only one hit lands per window. Once
 * hitPoints reaches zero, update adds the score, plays an explosion and finally switches the
 * screen. All attacks are added as Bullet objects to the shared GameScene.bossBullets vector.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Boss implements Layout
{
    /**
     * Scene that owns the player and the blood effect; the boss reads the player's position from
     * it, adds score to it and polls its levelFinished flag.
     */
    GameScene world;
    /**
     * Screen x of the sprite's left edge: drawFrame draws at x with no scroll offset, and update
     * compares it with player.posX directly.
     */
    short x;
    /**
     * Bottom edge of the sprite, because every draw call anchors at Graphics.LEFT |
     * Graphics.BOTTOM.
     */
    short y;
    byte type;
    /**
     * State code whose meaning depends on type: 13 waits for the level to finish, 15 plays the
     * explosion and 18 hands off to screen 10, while the other codes are kind-specific (see
     * update).
     */
    byte state;
    short hitPoints;
    short damage;
    boolean facingLeft;
    /**
     * True while the flash window started by takeHit runs; further hits are refused until drawBoss
     * clears it.
     */
    boolean hit;
    int scoreValue;
    /**
     * Counts down once per drawBoss call from flashDuration, so after a landed hit the boss
     * ignores hits for 6 drawn frames.
     */
    short flashTimer = 0;
    byte flashDuration = 6;
    short frame;
    /**
     * Animation counters only ever grow and are taken modulo their sequence length when drawn, so
     * they never need resetting.
     */
    int frameIndex;
    int blastIndex;
    int boss2Index;
    /**
     * Pixels per update that the type-2 boss travels while charging in state 7.
     */
    short moveSpeed = 12;
    /**
     * Pixels per update that the type-3 boss descends in state 17.
     */
    short fallSpeed = 2;
    /**
     * Boss x minus player x, recomputed at the start of each update; a positive value means the
     * player is to the boss's left.
     */
    short relX;
    /**
     * Shared by type-1 states 0, 14 and 7; every transition between them resets it to 0, and each
     * next state's count relies on that.
     */
    int timer;
    /**
     * Idle length of type-1 state 0: the check timer++ > 15 fails for timer 0 to 15 and passes on
     * the 17th update.
     */
    byte shotInterval = 15;
    /**
     * Length of type-1 state 7; the shot fires when timer equals attackInterval - 8, which is 2,
     * so it comes on the third update of the state.
     */
    byte attackInterval = 10;
    /**
     * Type-1 state 14 stays while timer is 0 to 2 and teleports on the fourth update.
     */
    byte chargeInterval = 2;
    /**
     * Teleport box for the type-1 boss: x in 0 to 219, y (the bottom edge) in 190 to 259.
     */
    short spawnRangeX = 220;
    short spawnRangeY = 70;
    short spawnBaseY = 190;
    /**
     * Last result of GraphicsUtil.computeSteps; its first two entries become the new bullet's step
     * arguments.
     */
    int[] aimSteps;
    /**
     * Counts explosion updates in state 15: the check blastTimer++ <= 10 holds the blast for 11
     * updates and moves on during the 12th.
     */
    int blastTimer;
    /**
     * Counts type-3 updates in state 20: 41 updates stay and the 42nd moves to state 18.
     */
    int burstTimer;
    byte blastDuration = 10;
    byte burstInterval = 40;
    /**
     * Set by the death branch in update so that score is not added again while the blast plays;
     * state 18 clears it.
     */
    boolean dying;
    /**
     * Type-2 rest in state 0: 11 updates pass, and the 12th starts the next charge.
     */
    int restTimer;
    byte restInterval = 10;
    /**
     * Type-2 turning points: a charge going left turns once x is below -10, and one going right
     * turns once x is above 220.
     */
    short leftLimit = -10;
    short rightLimit = 220;
    /**
     * The three type-3 attacks in state 7 run on independent counters; each check is timer++ >
     * interval, so the period is interval + 2 updates: 152 for the aimed drop, 102 for the bomb
     * pair and 22 for the volley.
     */
    int dropTimer;
    short dropInterval = 150;
    int bombTimer;
    short bombInterval = 100;
    int volleyTimer;
    short volleyInterval = 20;

    /**
     * Every kind starts in state 13, where update holds it until world.levelFinished is set. A
     * stage other than 1 to 3 leaves type at 0, which no kind-specific branch in move, update or
     * drawBoss handles.
     */
    void init() {
        this.facingLeft = true;
        switch (GameScreen.stage) {
            case 1: {
                this.x = 150;
                this.y = 80;
                this.hitPoints = 15;
                this.damage = 3;
                this.type = 1;
                this.scoreValue = 500;
                this.state = 13;
                break;
            }
            case 2: {
                this.x = 150;
                this.y = 256;
                this.hitPoints = 20;
                this.damage = 3;
                this.type = 2;
                this.scoreValue = 1000;
                this.state = 13;
                break;
            }
            case 3: {
                this.x = 13;
                this.y = 0;
                this.hitPoints = 55;
                this.damage = 4;
                this.type = 3;
                this.scoreValue = 3000;
                this.state = 13;
                break;
            }
        }
    }
    
    void setState(final byte state) {
        this.state = state;
    }
    
    /**
     * Only stores the scene; init must still run to set position, stats and kind.
     */
    public Boss(final GameScene world) {
        super();
        this.world = world;
    }
    
    /**
     * Applies damage only outside the flash window. On a landed hit it draws blood at the given
     * point, restarts the 6-frame flash and returns true; during the window it changes nothing and
     * returns false. hitPoints may go negative, and update treats any value at or below 0 as dead.
     */
    public boolean takeHit(final int damage, final Graphics graphics, final short effectX, final short effectY) {
        boolean result;
        if (!this.hit) {
            this.flashTimer = (short)this.flashDuration;
            this.world.drawBlood(graphics, effectX, effectY);
            this.hitPoints -= damage;
            result = true;
            this.hit = true;
        }
        else {
            result = false;
        }
        return result;
    }
    
    /**
     * Also runs the flash countdown, so the hit window is measured in drawn frames rather than in
     * updates. States not listed for a kind, such as 13 and 18, draw nothing.
     */
    void drawBoss(final Graphics graphics) {
        if (this.hit && --this.flashTimer <= 0) {
            this.hit = false;
        }
        switch (this.type) {
            case 1: {
                switch (this.state) {
                    case 0: {
                        this.frame = 0;
                        this.drawFrame(graphics, GameScreen.boss1Image, Layout.boss1Frames, this.frame);
                        break;
                    }
                    case 7: {
                        this.frame = 1;
                        this.drawFrame(graphics, GameScreen.boss1Image, Layout.boss1Frames, this.frame);
                        break;
                    }
                    case 14: {
                        // While charging in state 14, the sprite steps through boss1Seq by one
                        // entry per draw.
                        this.drawFrame(graphics, GameScreen.boss1Image, Layout.boss1Frames, (short)Layout.boss1Seq[this.frameIndex++ % Layout.boss1Seq.length]);
                        break;
                    }
                    case 15: {
                        this.drawFrame(graphics, GameScreen.blastImage, Layout.explosionFrames, (short)Layout.explosionSeq[this.blastIndex++ % Layout.explosionSeq.length]);
                        break;
                    }
                    default: {
                        break;
                    }
                }
                break;
            }
            case 2: {
                switch (this.state) {
                    case 0: {
                        // The type-2 rest pose is animated from boss2Seq, unlike the fixed frame 1
                        // it shows while charging.
                        this.drawFrame(graphics, GameScreen.boss2Image, Layout.boss2Frames, (short)Layout.boss2Seq[this.boss2Index++ % Layout.boss2Seq.length]);
                        break;
                    }
                    case 7: {
                        this.frame = 1;
                        this.drawFrame(graphics, GameScreen.boss2Image, Layout.boss2Frames, this.frame);
                        break;
                    }
                    case 15: {
                        this.drawFrame(graphics, GameScreen.blastImage, Layout.explosionFrames, (short)Layout.explosionSeq[this.blastIndex++ % Layout.explosionSeq.length]);
                        break;
                    }
                    default: {
                        break;
                    }
                }
                break;
            }
            case 3: {
                switch (this.state) {
                    case 7:
                    case 17: {
                        // The type-3 boss is one whole image, drawn unmirrored whether it is
                        // falling (17) or attacking (7).
                        GraphicsUtil.drawClipped(graphics, GameScreen.boss3Image, this.x, this.y, 0, 0, GameScreen.boss3Image.getWidth(), GameScreen.boss3Image.getHeight(), Graphics.LEFT | Graphics.BOTTOM);
                        break;
                    }
                    case 20: {
                        // After the blast the boss image is replaced by stele2Image, shifted 68
                        // pixels right of the anchor.
                        GraphicsUtil.drawClipped(graphics, GameScreen.stele2Image, this.x + 68, this.y, 0, 0, GameScreen.stele2Image.getWidth(), GameScreen.stele2Image.getHeight(), Graphics.LEFT | Graphics.BOTTOM);
                        break;
                    }
                    case 15: {
                        // Plays three explosions at once, spread across the large sprite by
                        // drawParts.
                        this.drawParts(graphics, GameScreen.blastImage, Layout.explosionFrames, (short)Layout.explosionSeq[this.blastIndex++ % Layout.explosionSeq.length]);
                        break;
                    }
                }
                break;
            }
        }
    }
    
    /**
     * Draws the same explosion frame at three offsets from the anchor: (50, 0), (70, -40) and (90,
     * 0). These are never mirrored.
     */
    void drawParts(final Graphics graphics, final Image image, final short[][] frames, final short index) {
        GraphicsUtil.drawClipped(graphics, image, this.x + 50, this.y, frames[index][0], frames[index][1], frames[index][2], frames[index][3], Graphics.LEFT | Graphics.BOTTOM);
        GraphicsUtil.drawClipped(graphics, image, this.x + 70, this.y - 40, frames[index][0], frames[index][1], frames[index][2], frames[index][3], Graphics.LEFT | Graphics.BOTTOM);
        GraphicsUtil.drawClipped(graphics, image, this.x + 90, this.y, frames[index][0], frames[index][1], frames[index][2], frames[index][3], Graphics.LEFT | Graphics.BOTTOM);
    }
    
    /**
     * Each frame row holds source x, y, width and height inside the image. Facing left draws the
     * frame mirrored, otherwise as stored; both are anchored by the bottom-left corner at (x, y)
     * with no scroll offset.
     */
    void drawFrame(final Graphics graphics, final Image image, final short[][] frames, final short index) {
        if (this.facingLeft) {
            GraphicsUtil.drawMirrored(graphics, image, this.x, this.y, frames[index][0], frames[index][1], frames[index][2], frames[index][3], Graphics.LEFT | Graphics.BOTTOM);
        }
        else {
            GraphicsUtil.drawClipped(graphics, image, this.x, this.y, frames[index][0], frames[index][1], frames[index][2], frames[index][3], Graphics.LEFT | Graphics.BOTTOM);
        }
    }
    
    /**
     * Runs update first so that state changes made this tick decide the movement below. The type-1
     * boss never moves here because it teleports inside update.
     */
    void move() {
        this.update();
        switch (this.type) {
            case 1: {
                return;
            }
            case 2: {
                switch (this.state) {
                    case 7: {
                        if (this.facingLeft) {
                            // Example: starting from x 150 at 12 per update, the 14th step reaches
                            // -18, which the next update finds below leftLimit, so it turns the
                            // boss.
                            this.x -= this.moveSpeed;
                            return;
                        }
                        this.x += this.moveSpeed;
                    }
                    default: {
                    }
                }
                return;
            }
            case 3: {
                switch (this.state) {
                    case 17: {
                        // Starting from y 0 at 2 per update, y reaches 258 after 129 steps; update
                        // then switches to state 7 and the fall stops there.
                        this.y += this.fallSpeed;
                        return;
                    }
                    default:
                        return;
                }
            }
            default:
                return;
        }
    }
    
    void update() {
        // Boss x is already a screen position, so unlike Enemy no scroll offset is added before
        // comparing with player.posX.
        this.relX = (short)(this.x - this.world.player.posX);
        // Forces state 15 whatever the current state and adds scoreValue. The dying flag keeps
        // this from repeating while the blast plays.
        if (this.hitPoints <= 0 && !this.dying) {
            // Each stage's boss unlocks its follow-up text only once
            if (!GameScreen.stage1BossShown && GameScreen.stage == 1) {
                GameScreen.textGroup = 5;
                GameScreen.stage1BossShown = true;
                GameScreen.setScreen((byte)18);
            }
            if (!GameScreen.stage2BossShown && GameScreen.stage == 2) {
                GameScreen.textGroup = 8;
                GameScreen.stage2BossShown = true;
                GameScreen.setScreen((byte)18);
            }
            if (!GameScreen.stage3BossShown && GameScreen.stage == 3) {
                GameScreen.textGroup = 11;
                GameScreen.stage3BossShown = true;
                GameScreen.setScreen((byte)18);
            }
            this.setState((byte)15);
            this.world.player.score += this.scoreValue;
            this.dying = true;
        }
        switch (this.type) {
            case 1: {
                // Two nested blocks: breaking typeOneHandled ends the type-1 step, while breaking
                // shotHandled, done only from state 7, drops into the attack countdown that
                // follows the switch.
                typeOneHandled: {
                    shotHandled: {
                        // The boss faces the player each update; relX of 0 leaves it facing right.
                        if (this.relX > 0) {
                            this.facingLeft = true;
                        }
                        else {
                            this.facingLeft = false;
                        }
                        switch (this.state) {
                            case 13: {
                                if (this.world.levelFinished) {
                                    this.setState((byte)0);
                                }
                                break typeOneHandled;
                            }
                            case 15: {
                                if (this.blastTimer++ <= this.blastDuration) {
                                    break typeOneHandled;
                                }
                                this.setState((byte)18);
                                this.blastTimer = 0;
                                break typeOneHandled;
                            }
                            case 0: {
                                if (this.timer++ > this.shotInterval) {
                                    this.timer = 0;
                                    this.setState((byte)14);
                                    break typeOneHandled;
                                }
                                break typeOneHandled;
                            }
                            case 7: {
                                // The shot is aimed from the boss's anchor to the player's
                                // position but spawns 22 pixels higher, at x minus
                                // GameScene.scrollX.
                                if (this.timer != this.attackInterval - 8) {
                                    break shotHandled;
                                }
                                this.aimSteps = GraphicsUtil.computeSteps(this.x, this.y, this.world.player.posX, this.world.player.posY, 10);
                                GameScene.bossBullets.addElement(new Bullet((short)(-GameScene.scrollX + this.x), (short)(this.y - 22), (short)this.aimSteps[0], (short)this.aimSteps[1], (byte)1, this.facingLeft));
                                break shotHandled;
                            }
                            case 14: {
                                if (this.timer++ <= this.chargeInterval) {
                                    break typeOneHandled;
                                }
                                this.timer = 0;
                                // Teleports to a random spot in the spawn box and enters state 7
                                // with timer at 0, which makes the shot land at timer 2.
                                this.x = (short)(Math.abs(GraphicsUtil.random.nextInt()) % this.spawnRangeX);
                                this.y = (short)(Math.abs(GraphicsUtil.random.nextInt()) % this.spawnRangeY + this.spawnBaseY);
                                this.setState((byte)7);
                                break typeOneHandled;
                            }
                            case 18: {
                                this.dying = false;
                                // End of the fight: hands off to screen 10.
                                GameScreen.setScreen((byte)10);
                                break typeOneHandled;
                            }
                            default: {
                                break typeOneHandled;
                            }
                        }
                    }
                    // Reached only from state 7. The state holds while timer runs 0 to 10; on the
                    // 12th update timer is reset and the boss returns to state 0.
                    if (this.timer++ <= this.attackInterval) {
                        break typeOneHandled;
                    }
                    this.timer = 0;
                    this.setState((byte)0);
                }
                break;
            }
            case 2: {
                typeTwoHandled: {
                    switch (this.state) {
                        case 15: {
                            if (this.blastTimer++ <= this.blastDuration) {
                                break typeTwoHandled;
                            }
                            this.setState((byte)18);
                            this.blastTimer = 0;
                            break typeTwoHandled;
                        }
                        case 18: {
                            this.dying = false;
                            GameScreen.setScreen((byte)10);
                            break typeTwoHandled;
                        }
                        case 0: {
                            // Rest: 11 updates stay and the 12th starts a charge in the current
                            // facing.
                            if (this.restTimer++ <= this.restInterval) {
                                break typeTwoHandled;
                            }
                            this.restTimer = 0;
                            this.setState((byte)7);
                            break typeTwoHandled;
                        }
                        case 7: {
                            // x is checked after the previous move, so the boss can overshoot a
                            // limit by up to one 12-pixel step before it turns and rests.
                            if (this.facingLeft) {
                                if (this.x < this.leftLimit) {
                                    this.facingLeft = !this.facingLeft;
                                    this.setState((byte)0);
                                }
                                break typeTwoHandled;
                            }
                            if (this.x > this.rightLimit) {
                                this.facingLeft = !this.facingLeft;
                                this.setState((byte)0);
                                break typeTwoHandled;
                            }
                            break typeTwoHandled;
                        }
                        case 13: {
                            if (this.world.levelFinished) {
                                this.setState((byte)0);
                                break typeTwoHandled;
                            }
                            break typeTwoHandled;
                        }
                        default: {
                            break typeTwoHandled;
                        }
                    }
                }
                break;
            }
            case 3: {
                typeThreeHandled: {
                    switch (this.state) {
                        case 15: {
                            if (this.blastTimer++ <= this.blastDuration) {
                                break typeThreeHandled;
                            }
                            // Type 3 passes through state 20, which shows the stele, before
                            // reaching the handoff state 18.
                            this.setState((byte)20);
                            this.blastTimer = 0;
                            break typeThreeHandled;
                        }
                        case 17: {
                            // Falls until its bottom edge passes y 256, then starts attacking.
                            if (this.y > 256) {
                                this.setState((byte)7);
                                break typeThreeHandled;
                            }
                            break typeThreeHandled;
                        }
                        case 13: {
                            if (this.world.levelFinished) {
                                // Type 3 enters the fight by falling from y 0 once the level is
                                // finished.
                                this.setState((byte)17);
                                break typeThreeHandled;
                            }
                            break typeThreeHandled;
                        }
                        case 20: {
                            if (this.burstTimer++ <= this.burstInterval) {
                                break typeThreeHandled;
                            }
                            this.burstTimer = 0;
                            this.setState((byte)18);
                            break typeThreeHandled;
                        }
                        case 18: {
                            this.dying = false;
                            GameScreen.setScreen((byte)10);
                            break typeThreeHandled;
                        }
                        case 7: {
                            if (this.dropTimer++ > this.dropInterval) {
                                // Aimed drop: spawns 64 pixels right of and 90 above the anchor,
                                // is aimed from (x + 70, y - 90) at the player, and is kind 5.
                                final short bulletX = (short)(-GameScene.scrollX + this.x + 64);
                                final short bulletY = (short)(this.y - 90);
                                this.aimSteps = GraphicsUtil.computeSteps(this.x + 70, bulletY, this.world.player.posX, this.world.player.posY, 10);
                                GameScene.bossBullets.addElement(new Bullet(bulletX, bulletY, (short)this.aimSteps[0], (short)this.aimSteps[1], (byte)5, this.facingLeft));
                                this.dropTimer = 0;
                            }
                            if (this.bombTimer++ > this.bombInterval) {
                                // Bomb pair with zero steps, placed at both sides of the body,
                                // kinds 6 and 7.
                                GameScene.bossBullets.addElement(new Bullet((short)(-GameScene.scrollX + this.x + 84), (short)(this.y - 17), (short)0, (short)0, (byte)6, this.facingLeft));
                                GameScene.bossBullets.addElement(new Bullet((short)(-GameScene.scrollX + this.x + 46), (short)(this.y - 17), (short)0, (short)0, (byte)7, this.facingLeft));
                                this.bombTimer = 0;
                            }
                            if (this.volleyTimer++ > this.volleyInterval) {
                                // Volley of four: kinds 8 and 9 use horizontal steps 8 and -8 at y
                                // - 37, while kinds 10 and 11 use steps (8, 8) and (-8, 8) from
                                // higher up.
                                GameScene.bossBullets.addElement(new Bullet((short)(-GameScene.scrollX + this.x + 24), (short)(this.y - 37), (short)8, (short)0, (byte)8, this.facingLeft));
                                GameScene.bossBullets.addElement(new Bullet((short)(-GameScene.scrollX + this.x + 94), (short)(this.y - 37), (short)-8, (short)0, (byte)9, this.facingLeft));
                                GameScene.bossBullets.addElement(new Bullet((short)(-GameScene.scrollX + this.x + 20), (short)(this.y - 102), (short)8, (short)8, (byte)10, this.facingLeft));
                                GameScene.bossBullets.addElement(new Bullet((short)(-GameScene.scrollX + this.x + 106), (short)(this.y - 97), (short)-8, (short)8, (byte)11, this.facingLeft));
                                this.volleyTimer = 0;
                            }
                            break typeThreeHandled;
                        }
                        default: {
                            break typeThreeHandled;
                        }
                    }
                }
                break;
            }
        }
    }
}
