import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One shot in flight. Its screen x is GameScene.scrollX + posX, and kind sets both its sprite and
 * how it moves.
 */
public class Bullet implements Layout{
	short posX, posY, dx, dy;
	byte kind;
	boolean facingLeft;
	int timer, frameIndex;
	/**
	 * Fire columns last while timer <= burnTime. With 20, the check passes on timer 0 to 20, so
	 * the 22nd move removes them.
	 */
	byte burnTime = 20;

	public Bullet(short x, short y, short dx, short dy, byte kind, boolean facingLeft){
		this.posX = x;
		this.posY = y;
		this.dx = dx;
		this.dy = dy;
		this.kind = kind;
		this.facingLeft = facingLeft;
	}

	void render(Graphics g){
		switch(kind){
			case 1: // boss 1's aimed shot
				paintFrame(g, GameScreen.bulletImage, bulletFrames[0]);
			break;
			case 2: // enemy 3's throw
				paintFrame(g, GameScreen.bulletImage, bulletFrames[1]);
			break;
			case 3: // skill 2
				// frameIndex advances on each render, not each move, so the clip cycles 2, 3, 4
				// once per painted frame.
				paintFrame(g, GameScreen.bulletImage, bulletFrames[2 + frameIndex++ % 3]);
			break;
			case 4: // skill 3
				paintFrame(g, GameScreen.bulletImage, bulletFrames[5]);
			break;
			case 5: // boss 3's aimed shot
				paintFrame(g, GameScreen.boss3BulletImage, bossBulletFrames[frameIndex++ % 2]);
			break;
			case 6: // boss 3's fire columns
			case 7:
				// The fire clip is fixed at 20 x 60 and is never mirrored, whatever facingLeft
				// says.
				GraphicsUtil.drawClipped(g, GameScreen.fire1Image, GameScene.scrollX + posX, posY, 0, 0, 20, 60, Graphics.BOTTOM|Graphics.LEFT);
			break;
			case 8: // boss 3's level shots
			case 9:
				paintFrame(g, GameScreen.boss3BulletImage, bossBulletFrames[4]);
			break;
			case 10: // boss 3's falling shots
			case 11:
				paintFrame(g, GameScreen.boss3BulletImage, bossBulletFrames[2 + frameIndex++ % 2]);
			break;
		}
	}

	void paintFrame(Graphics g, Image image, short[] rect){
		// Only kinds 2 to 4 flip when facing left. Every other kind is drawn the same either way.
		// The BOTTOM|LEFT anchor makes posY the bottom edge.
		if(facingLeft && kind >= 2 && kind <= 4){
			GraphicsUtil.drawMirrored(g, image, GameScene.scrollX + posX, posY, rect[0], rect[1], rect[2], rect[3], Graphics.BOTTOM|Graphics.LEFT);
		}else{
			GraphicsUtil.drawClipped(g, image, GameScene.scrollX + posX, posY, rect[0], rect[1], rect[2], rect[3], Graphics.BOTTOM|Graphics.LEFT);
		}
	}

	void move(){
		switch(kind){
			case 2: // thrown and shot the way the shooter faces
			case 3:
			case 4:
				// For these kinds dx is a speed and facingLeft gives the direction, so a positive
				// dx with facingLeft true moves left.
				posX += facingLeft ? -dx : dx;
			break;
			case 6: // the fire columns burn where they are set, then go
			case 7:
				if(timer++ > burnTime){
					remove();
				}
				// Returning here skips the bounds check, so only the timer ends a column.
				return;
			default: // aimed and boss shots move as given
				posX += dx;
				posY += dy;
			break;
		}
		int x = GameScene.scrollX + posX;
		// The bounds are inclusive: a shot at screen x 240 stays until the next move carries it
		// past.
		if(x < -40 || x > 240 || posY < 0 || posY > 360){
			remove();
		}
	}

	/**
	 * A bullet does not record which list holds it, so it leaves all three. Vector.removeElement
	 * ignores a list that lacks it, which makes repeated calls harmless.
	 */
	void remove(){
		GameScene.playerBullets.removeElement(this);
		GameScene.enemyBullets.removeElement(this);
		GameScene.bossBullets.removeElement(this);
	}
}
