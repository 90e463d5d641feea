/*
 * Runs one ordinary enemy from a spawn-table row. configure reads position, kind and first state,
 * then sets per-kind stats. Each tick, move calls update for the kind's state machine and then
 * applies movement, and drawEnemy picks the sprite. Kinds 1, 2 and 4 patrol between homeX and
 * homeX + range and chase (state 11) when the player comes near. Kind 1 attacks in state 7, kind 2
 * holds the player and strikes once, kind 3 throws and kind 5 bounces, then rushes. takeHit lowers
 * hitPoints; kinds 1 to 4 then explode (15) and settle in the undrawn state 13.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Enemy implements Layout
{
    GameScene world;
    /**
     * Scroll-relative x: drawing and relX add GameScene.scrollX to get the screen position. y is
     * the sprite's bottom edge.
     */
    short x;
    short y;
    short startX;
    short startY;
    /**
     * Left end of the patrol span homeX to homeX + range, copied from the spawn x.
     */
    short homeX;
    /**
     * Width of the patrol span; configure sets it only for kinds 1, 2 and 4.
     */
    short range;
    /**
     * Walk step for kinds 1, 2 and 4. Kind 2 also rises or sinks by twice this value, and kind 4
     * follows the player's y by it.
     */
    short speed;
    /**
     * Kind 5 only: jumpSpeed is the horizontal rush step in state 7, and jumpHeight is the
     * vertical bounce step in state 5.
     */
    short jumpSpeed;
    short jumpHeight;
    byte state;
    byte type;
    short hitPoints;
    short damage;
    boolean hit;
    boolean facingLeft;
    /**
     * Vertical direction flag whose meaning is opposite per kind: kind 2 lowers y while it is
     * false, and kind 5 lowers y while it is true.
     */
    boolean movingUp;
    /**
     * Set by the death branch so score is added once and the live states stop acting; kind 5 never
     * sets it.
     */
    boolean dying;
    int scoreValue;
    /**
     * Counts down once per drawEnemy call after a landed hit, giving 6 drawn frames in which
     * takeHit refuses damage.
     */
    short flashTimer = 0;
    byte flashDuration = 6;
    int shotCount = 0;
    short bonus;
    /**
     * Animation counters only ever grow and are taken modulo their sequence length when drawn.
     */
    int enemy1WalkIndex;
    int enemy1AttackIndex;
    int enemy2Index;
    int enemy3Index;
    int blastIndex;
    int enemy4Index;
    int enemy5JumpIndex;
    int enemy5RushIndex;
    /**
     * Kind 2 bob counter: it climbs past maxSteps to flip direction one way and falls below 1 to
     * flip it back.
     */
    int stepCount;
    byte maxSteps = 3;
    /**
     * Screen offset from the player, recomputed each update: relX > 0 means the enemy is right of
     * the player, and relY > 0 means its y is larger.
     */
    short relX;
    short relY;
    /**
     * Explosion length for kinds 1 to 3: timer++ > 7 leaves state 15 on the 9th update.
     */
    int timer;
    byte timerLimit = 7;
    /**
     * Kind 2 hold: 21 updates held, and the 22nd releases the player.
     */
    int holdTimer;
    byte holdInterval = 20;
    /**
     * Kind 3 throws once every 22 updates in state 7.
     */
    int throwTimer;
    byte throwInterval = 20;
    /**
     * dropTimer counts kind 4's explosion and waitTimer counts kind 5's state 15; each lasts 9
     * updates.
     */
    int dropTimer;
    int waitTimer;
    byte dropInterval = 7;
    byte waitInterval = 7;
    /**
     * Ensures kind 2 deals its hold damage only once; configure does not reset it.
     */
    boolean hasStruck = false;
    
    void setState(final byte state) {
        this.state = state;
    }
    
    public Enemy(final GameScene world) {
        super();
        this.world = world;
    }
    
    /**
     * Each data row holds x, y, kind and initial state in columns 0 to 3; the kind then fixes
     * range, speed, hit points, damage and score. Kind 3 gets no range or speed, and kind 5 gets
     * jump values instead; for an unlisted kind these fields keep their previous values. Facing
     * and movingUp are reset, but timers, animation counters, dying and hasStruck are not.
     */
    void configure(final short[][] data, final int id) {
        this.x = data[id][0];
        this.y = data[id][1];
        this.type = (byte)data[id][2];
        this.setState((byte)data[id][3]);
        this.startX = this.x;
        this.startY = this.y;
        this.homeX = this.x;
        this.facingLeft = false;
        this.movingUp = false;
        switch (this.type) {
            case 1: {
                this.range = 100;
                this.speed = 2;
                this.hitPoints = 2;
                this.damage = 2;
                this.scoreValue = 30;
                break;
            }
            case 2: {
                this.range = 100;
                this.speed = 3;
                this.hitPoints = 4;
                this.damage = 2;
                this.scoreValue = 50;
                break;
            }
            case 3: {
                this.hitPoints = 2;
                this.damage = 1;
                this.scoreValue = 60;
                break;
            }
            case 4: {
                this.range = 150;
                this.hitPoints = 3;
                this.damage = 2;
                this.speed = 2;
                this.scoreValue = 80;
                break;
            }
            case 5: {
                this.hitPoints = 2;
                this.damage = 2;
                this.jumpHeight = 4;
                this.jumpSpeed = 8;
                this.scoreValue = 80;
                break;
            }
        }
    }
    
    /**
     * Same flash-window rule as Boss.takeHit: at most one landed hit per 6 drawn frames, and the
     * return value says whether damage was applied.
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
     * Runs the flash countdown, then picks a sprite by kind and state. States missing from a
     * kind's switch, including 13, draw nothing.
     */
    void drawEnemy(final Graphics graphics) {
        if (this.hit && --this.flashTimer <= 0) {
            this.hit = false;
        }
        switch (this.type) {
            case 1: {
                switch (this.state) {
                    case 7: {
                        this.drawFrame(graphics, GameScreen.enemy1Image, Layout.enemy1Frames, (short)Layout.enemy1AttackSeq[this.enemy1AttackIndex++ % Layout.enemy1AttackSeq.length]);
                        break;
                    }
                    case 9:
                    case 11: {
                        this.drawFrame(graphics, GameScreen.enemy1Image, Layout.enemy1Frames, (short)Layout.enemy1WalkSeq[this.enemy1WalkIndex++ % Layout.enemy1WalkSeq.length]);
                        break;
                    }
                    case 15: {
                        this.drawFrame(graphics, GameScreen.blastImage, Layout.explosionFrames, (short)Layout.explosionSeq[this.blastIndex++ % Layout.explosionSeq.length]);
                        break;
                    }
                }
                break;
            }
            case 2: {
                switch (this.state) {
                    case 7: {
                        // The hold is drawn at the player's position, 5 pixels above the player's
                        // anchor, using frame 3 of enemy2Frames, never mirrored.
                        GraphicsUtil.drawClipped(graphics, GameScreen.enemy2Image, this.world.player.posX, this.world.player.posY - 5, Layout.enemy2Frames[3][0], Layout.enemy2Frames[3][1], Layout.enemy2Frames[3][2], Layout.enemy2Frames[3][3], Graphics.LEFT | Graphics.BOTTOM);
                        break;
                    }
                    case 9:
                    case 11: {
                        this.drawFrame(graphics, GameScreen.enemy2Image, Layout.enemy2Frames, (short)Layout.enemy2Seq[this.enemy2Index++ % Layout.enemy2Seq.length]);
                        break;
                    }
                    case 15: {
                        this.drawFrame(graphics, GameScreen.blastImage, Layout.explosionFrames, (short)Layout.explosionSeq[this.blastIndex++ % Layout.explosionSeq.length]);
                        break;
                    }
                }
                break;
            }
            case 3: {
                switch (this.state) {
                    case 7: {
                        this.drawFrame(graphics, GameScreen.enemy3Image, Layout.enemy3Frames, (short)Layout.enemy3Seq[this.enemy3Index++ % Layout.enemy3Seq.length]);
                        break;
                    }
                    case 15: {
                        this.drawFrame(graphics, GameScreen.blastImage, Layout.explosionFrames, (short)Layout.explosionSeq[this.blastIndex++ % Layout.explosionSeq.length]);
                        break;
                    }
                }
                break;
            }
            case 4: {
                switch (this.state) {
                    case 9:
                    case 11: {
                        this.drawFrame(graphics, GameScreen.enemy4Image, Layout.enemy4Frames, (short)Layout.enemy4Seq[this.enemy4Index++ % Layout.enemy4Seq.length]);
                        break;
                    }
                    case 15: {
                        this.drawFrame(graphics, GameScreen.blastImage, Layout.explosionFrames, (short)Layout.explosionSeq[this.blastIndex++ % Layout.explosionSeq.length]);
                        break;
                    }
                }
                break;
            }
            case 5: {
                switch (this.state) {
                    case 5: {
                        // Kind 5 keeps separate counters for bounce and rush, so each sequence
                        // keeps its own place.
                        this.drawFrame(graphics, GameScreen.enemy5Image, Layout.enemy5Frames, (short)Layout.enemy5JumpSeq[this.enemy5JumpIndex++ % Layout.enemy5JumpSeq.length]);
                        break;
                    }
                    case 7: {
                        this.drawFrame(graphics, GameScreen.enemy5Image, Layout.enemy5Frames, (short)Layout.enemy5RushSeq[this.enemy5RushIndex++ % Layout.enemy5RushSeq.length]);
                        break;
                    }
                    case 15: {
                        this.drawFrame(graphics, GameScreen.blastImage, Layout.explosionFrames, (short)Layout.explosionSeq[this.blastIndex++ % Layout.explosionSeq.length]);
                        break;
                    }
                }
                break;
            }
        }
    }
    
    /**
     * Adds GameScene.scrollX to turn x into a screen position; the frame row gives the source
     * rectangle, anchored at the bottom-left.
     */
    void drawFrame(final Graphics graphics, final Image image, final short[][] frames, final short index) {
        if (this.facingLeft) {
            GraphicsUtil.drawMirrored(graphics, image, GameScene.scrollX + this.x, this.y, frames[index][0], frames[index][1], frames[index][2], frames[index][3], Graphics.LEFT | Graphics.BOTTOM);
        }
        else {
            GraphicsUtil.drawClipped(graphics, image, GameScene.scrollX + this.x, this.y, frames[index][0], frames[index][1], frames[index][2], frames[index][3], Graphics.LEFT | Graphics.BOTTOM);
        }
    }
    
    /**
     * update runs first, so this tick's state changes decide the movement; kind 3 never moves
     * here.
     */
    void move(final Graphics graphics) {
        this.update(graphics);
        switch (this.type) {
            case 2: {
                switch (this.state) {
                    case 9:
                    case 11: {
                        if (this.facingLeft) {
                            this.x -= this.speed;
                        }
                        else {
                            this.x += this.speed;
                        }
                        // Alternate climbing and sinking every few steps
                        if (!this.movingUp) {
                            // Example with speed 3: the first phase is 5 steps of 6 pixels
                            // (stepCount 0 to 4). Later phases take 6 steps each, since stepCount
                            // runs from 5 down to 0 and from -1 up to 4, so y swings between the
                            // starting y minus 30 and plus 6.
                            this.y -= (short)(2 * this.speed);
                            if (this.stepCount++ > this.maxSteps) {
                                this.movingUp = true;
                            }
                            break;
                        }
                        this.y += (short)(2 * this.speed);
                        if (this.stepCount-- < 1) {
                            this.movingUp = false;
                            break;
                        }
                        break;
                    }
                }
                break;
            }
            case 1:
            case 4: {
                switch (this.state) {
                    case 9:
                    case 11: {
                        if (this.facingLeft) {
                            this.x -= this.speed;
                            break;
                        }
                        this.x += this.speed;
                        break;
                    }
                }
                break;
            }
            case 5: {
                switch (this.state) {
                    case 5: {
                        if (this.movingUp) {
                            // Kind 5 bounce; update flips movingUp at the 240 and 256 marks.
                            this.y -= this.jumpHeight;
                            break;
                        }
                        this.y += this.jumpHeight;
                        break;
                    }
                    case 7: {
                        if (this.facingLeft) {
                            this.x -= this.jumpSpeed;
                            break;
                        }
                        this.x += this.jumpSpeed;
                        break;
                    }
                }
                break;
            }
        }
    }
    
    void update(final Graphics graphics) {
        // Adding scrollX makes relX a screen-space offset that can be compared with player.posX.
        this.relX = (short)(this.x + GameScene.scrollX - this.world.player.posX);
        this.relY = (short)(this.y - this.world.player.posY);
        // sight is the chase distance for kinds 1 and 4 and grabSight the one for kind 2. reach is
        // the attack distance and also widens the patrol window on one side.
        final int sight = 60;
        final int grabSight = 60;
        final int reach = 20;
        switch (this.type) {
            case 1: {
                // Death for kinds 1 to 4 forces state 15 whatever the current state, and the dying
                // flag makes the score count once.
                if (this.hitPoints <= 0 && !this.dying) {
                    this.setState((byte)15);
                    this.world.player.score += this.scoreValue;
                    this.dying = true;
                }
                switch (this.state) {
                    case 15: {
                        if (this.timer++ > this.timerLimit) {
                            this.setState((byte)13);
                            this.timer = 0;
                            break;
                        }
                        break;
                    }
                    case 7: {
                        if (this.dying) {
                            break;
                        }
                        // Leaves the attack once the player is more than 20 away. Chase re-enters
                        // it only below 20, so at exactly 20 the current state stays.
                        if (Math.abs(this.relX) > reach) {
                            this.setState((byte)11);
                            break;
                        }
                        if (this.relX > 0) {
                            this.facingLeft = true;
                            break;
                        }
                        this.facingLeft = false;
                        break;
                    }
                    case 9:
                        if (this.dying) {
                            break;
                        }
                        if (this.facingLeft) {
                            // Patrol walks to the span's end, then turns. Facing left, a chase
                            // needs the player within 60 and strictly inside homeX + scrollX to
                            // homeX + range + scrollX. Example: homeX 100, range 100 and scrollX
                            // -40 give 60 to 160. Facing right, the window's left edge is widened
                            // by reach.
                            if (this.x > this.homeX) {
                                if (Math.abs(this.relX) < sight && this.world.player.posX > this.homeX + GameScene.scrollX && this.world.player.posX < this.homeX + this.range + GameScene.scrollX) {
                                    this.setState((byte)11);
                                }
                                break;
                            }
                            this.facingLeft = !this.facingLeft;
                            break;
                        }
                        else {
                            if (this.x >= this.homeX + this.range) {
                                this.facingLeft = !this.facingLeft;
                                break;
                            }
                            if (Math.abs(this.relX) < sight && this.world.player.posX > this.homeX + GameScene.scrollX - reach && this.world.player.posX < this.homeX + this.range + GameScene.scrollX) {
                                this.setState((byte)11);
                                break;
                            }
                            break;
                        }
                    case 11: {
                        if (this.dying) {
                            break;
                        }
                        // Chase ends when the player is over 60 away or the enemy has left its
                        // span; patrol then walks it back.
                        if (Math.abs(this.relX) > sight || this.x < this.homeX || this.x > this.homeX + this.range) {
                            this.setState((byte)9);
                            break;
                        }
                        if (Math.abs(this.relX) < reach) {
                            this.setState((byte)7);
                            break;
                        }
                        if (this.relX > 0) {
                            this.facingLeft = true;
                            break;
                        }
                        this.facingLeft = false;
                        break;
                    }
                }
                break;
            }
            case 2: {
                if (this.hitPoints <= 0 && !this.dying) {
                    this.setState((byte)15);
                    this.world.player.score += this.scoreValue;
                    this.dying = true;
                }
                switch (this.state) {
                    case 7: {
                        if (this.dying) {
                            break;
                        }
                        // While holding, the player is forced into state 16 on every update. On
                        // the 22nd update the player returns to state 0 and the enemy goes to
                        // state 13 to strike.
                        this.world.player.setState((byte)16);
                        if (this.holdTimer++ > this.holdInterval) {
                            this.holdTimer = 0;
                            this.setState((byte)13);
                            this.world.player.setState((byte)0);
                            break;
                        }
                        break;
                    }
                    case 9: {
                        if (this.dying) {
                            break;
                        }
                        if (this.facingLeft) {
                            if (this.x > this.homeX) {
                                // Same patrol as kind 1 with grabSight, but here the reach
                                // widening applies while facing left instead.
                                if (Math.abs(this.relX) < grabSight && this.world.player.posX > this.homeX + GameScene.scrollX - reach && this.world.player.posX < this.homeX + this.range + GameScene.scrollX) {
                                    this.setState((byte)11);
                                }
                                break;
                            }
                            this.facingLeft = !this.facingLeft;
                            break;
                        }
                        else {
                            if (this.x >= this.homeX + this.range) {
                                this.facingLeft = !this.facingLeft;
                                break;
                            }
                            if (Math.abs(this.relX) < grabSight && this.world.player.posX > this.homeX + GameScene.scrollX && this.world.player.posX < this.homeX + this.range + GameScene.scrollX) {
                                this.setState((byte)11);
                                break;
                            }
                            break;
                        }
                    }
                    case 11: {
                        if (this.dying) {
                            break;
                        }
                        if (Math.abs(this.relX) > grabSight || this.x < this.homeX || this.x > this.homeX + this.range) {
                            this.setState((byte)9);
                            break;
                        }
                        // Grabbing needs the player closer than 15 (reach - 5).
                        if (Math.abs(this.relX) < reach - 5) {
                            this.setState((byte)7);
                            break;
                        }
                        if (this.relX > 0) {
                            this.facingLeft = true;
                            break;
                        }
                        this.facingLeft = false;
                        break;
                    }
                    case 13: {
                        // State 13 is also where the blast ends, and there dying skips the strike;
                        // otherwise the damage is dealt once.
                        if (this.dying || this.hasStruck) {
                            break;
                        }
                        this.world.player.takeDamage(this.damage);
                        this.hasStruck = true;
                        break;
                    }
                    case 15: {
                        if (this.timer++ > this.timerLimit) {
                            this.setState((byte)13);
                            this.timer = 0;
                            break;
                        }
                        break;
                    }
                }
                break;
            }
            case 3: {
                if (this.hitPoints <= 0 && !this.dying) {
                    this.setState((byte)15);
                    this.world.player.score += this.scoreValue;
                    this.dying = true;
                }
                switch (this.state) {
                    case 15: {
                        if (this.timer++ > this.timerLimit) {
                            this.setState((byte)13);
                            this.timer = 0;
                            break;
                        }
                        break;
                    }
                    case 7: {
                        if (this.dying) {
                            break;
                        }
                        if (this.relX > 0) {
                            this.facingLeft = true;
                        }
                        else {
                            this.facingLeft = false;
                        }
                        // Throws every 22 updates: the bullet starts at x with no scroll offset,
                        // 10 above the anchor, with step values 12 and 0 and kind 2.
                        if (this.throwTimer++ > this.throwInterval) {
                            GameScene.enemyBullets.addElement(new Bullet(this.x, (short)(this.y - 10), (short)12, (short)0, (byte)2, this.facingLeft));
                            this.throwTimer = 0;
                            break;
                        }
                        break;
                    }
                }
                break;
            }
            case 4: {
                if (this.hitPoints <= 0 && !this.dying) {
                    this.setState((byte)15);
                    this.world.player.score += this.scoreValue;
                    this.dying = true;
                }
                switch (this.state) {
                    case 9: {
                        if (this.dying) {
                            break;
                        }
                        if (this.facingLeft) {
                            if (this.x > this.homeX) {
                                // Kind 4 widens the window by reach whichever way it faces.
                                if (Math.abs(this.relX) < sight && this.world.player.posX > this.homeX + GameScene.scrollX - reach && this.world.player.posX < this.homeX + this.range + GameScene.scrollX) {
                                    this.setState((byte)11);
                                }
                                break;
                            }
                            this.facingLeft = !this.facingLeft;
                            break;
                        }
                        else {
                            if (this.x >= this.homeX + this.range) {
                                this.facingLeft = !this.facingLeft;
                                break;
                            }
                            if (Math.abs(this.relX) < sight && this.world.player.posX > this.homeX + GameScene.scrollX - reach && this.world.player.posX < this.homeX + this.range + GameScene.scrollX) {
                                this.setState((byte)11);
                                break;
                            }
                            break;
                        }
                    }
                    case 11: {
                        if (this.dying) {
                            break;
                        }
                        if (Math.abs(this.relX) > sight || this.x < this.homeX || this.x > this.homeX + this.range) {
                            this.setState((byte)9);
                            break;
                        }
                        if (this.relX > 0) {
                            this.facingLeft = true;
                        }
                        else {
                            this.facingLeft = false;
                        }
                        // Tracks the player's height by stepping y toward the player's y. With
                        // relY 0 it still adds speed, so it steps 2 pixels away and back on the
                        // next update.
                        if (this.relY > 0) {
                            this.y -= (short)this.speed;
                            break;
                        }
                        this.y += (short)this.speed;
                        break;
                    }
                    case 15: {
                        if (this.dropTimer++ > this.dropInterval) {
                            this.setState((byte)13);
                            this.dropTimer = 0;
                            break;
                        }
                        break;
                    }
                }
                break;
            }
            case 5: {
                switch (this.state) {
                    case 5: {
                        final int groundY = 256;
                        // Bounce marks: below 240 it turns to growing y, above 256 to shrinking y.
                        // With steps of 4, y can pass each mark by up to 4.
                        if (this.y < 240) {
                            this.movingUp = false;
                        }
                        else if (this.y > groundY) {
                            this.movingUp = true;
                        }
                        // Kind 5 has no dying flag; the kill check runs only in state 5, which it
                        // leaves at once, so score is added once.
                        if (this.hitPoints <= 0) {
                            this.world.player.score += this.scoreValue;
                            this.setState((byte)15);
                        }
                        return;
                    }
                    case 15: {
                        if (this.waitTimer++ > this.waitInterval) {
                            // After 9 updates in state 15, kind 5 is set to y 250, turned toward
                            // the player and switched to rush state 7. move then drives it at
                            // jumpSpeed 8 per update, and update changes its state no further.
                            this.y = 250;
                            if (this.relX > 0) {
                                this.facingLeft = true;
                            }
                            else {
                                this.facingLeft = false;
                            }
                            this.setState((byte)7);
                            this.waitTimer = 0;
                        }
                    }
                }
            }
        }
    }
}
