/*
 * Holds one level object, loaded from a row of a short table, drawn according to its kind and
 * state, and advanced once per tick by tick. tick compares the object's screen position with
 * game.player.posX and reads onGround, which is not set in this class. Kinds 2 to 5 move or change
 * state in tick, while kind 1 only draws.
 */
import javax.microedition.lcdui.Graphics;

public class Platform implements Layout{
	GameScene game;
	short posX, posY, startY;
	byte kind, state, damage;
	boolean onGround;
	int timer, frameIndex;
	byte dropRange = 120, burnTime = 15, giveWayTime = 3;
	short groundY = 256, goneY = 400;

	void setState(byte status){
		this.state = status;
	}

	/**
	 * Row i holds x, y, kind and state in that order. startY keeps the loaded height so kinds 2
	 * and 4 can return to it. Only kinds 1 and 2 set damage.
	 */
	void load(short[][] data, int i){
		posX = data[i][0];
		posY = data[i][1];
		kind = (byte)data[i][2];
		state = (byte)data[i][3];
		startY = posY;
		switch(kind){
			case 1: // fire
				damage = 1;
			break;
			case 2: // falling fire
				damage = 2;
			break;
		}
	}

	public Platform(GameScene game){
		this.game = game;
	}

	void paint(Graphics g){
		// Adding scrollX turns the level x into a screen x; tick uses the same sum against the
		// player's x.
		int x = GameScene.scrollX + posX;
		switch(kind){
			case 1:
				if(state == 7){
					GraphicsUtil.drawClipped(g, GameScreen.fireImage, x, posY, platformFrames[2][0], platformFrames[2][1], platformFrames[2][2], platformFrames[2][3], Graphics.BOTTOM|Graphics.LEFT);
				}
			break;
			case 2:
				switch(state){
					case 6: // falling
						// frameIndex counts up on each paint, so the falling fire alternates
						// between frames 0 and 1.
						short[] rect = platformFrames[frameIndex++ % 2];
						GraphicsUtil.drawClipped(g, GameScreen.fireImage, x, posY, rect[0], rect[1], rect[2], rect[3], Graphics.BOTTOM|Graphics.LEFT);
					break;
					case 7: // burning on both sides
						// Drawing one width left of x and once at x puts flames on both sides of
						// posX.
						int w = GameScreen.fire1Image.getWidth();
						GraphicsUtil.drawClipped(g, GameScreen.fire1Image, x - w, posY, 0, 0, w, GameScreen.fire1Image.getHeight(), Graphics.BOTTOM|Graphics.LEFT);
						GraphicsUtil.drawClipped(g, GameScreen.fire1Image, x, posY, 0, 0, w, GameScreen.fire1Image.getHeight(), Graphics.BOTTOM|Graphics.LEFT);
					break;
				}
			break;
			case 3:
				GraphicsUtil.drawClipped(g, GameScreen.woodImage, x, posY, 0, 0, GameScreen.woodImage.getWidth(), GameScreen.woodImage.getHeight(), Graphics.BOTTOM|Graphics.LEFT);
			break;
			case 4:
				GraphicsUtil.drawClipped(g, GameScreen.boardImage, x, posY, 0, 0, GameScreen.boardImage.getWidth(), GameScreen.boardImage.getHeight(), Graphics.BOTTOM|Graphics.LEFT);
			break;
			case 5:
				GraphicsUtil.drawClipped(g, GameScreen.backdrop32Image, x, posY, 0, 0, GameScreen.backdrop32Image.getWidth(), GameScreen.backdrop32Image.getHeight(), Graphics.BOTTOM|Graphics.LEFT);
			break;
		}
	}

	void tick(){
		switch(kind){
			case 2:
				switch(state){
					case 13: // waits until the player comes near
						// For example, with the object at screen x 300 and the player at 200, the
						// gap of 100 is under 120, so it starts falling.
						if(Math.abs(GameScene.scrollX + posX - game.player.posX) < dropRange){
							setState((byte) 6);
						}
					break;
					case 6: // drops to the ground
						posY += 8;
						if(posY >= groundY){
							posY = groundY;
							setState((byte) 7);
						}
					break;
					case 7: // burns out and waits again at its start
						// timer is compared before the increment, so the reset happens on the 17th
						// tick in state 7.
						if(timer++ > burnTime){
							timer = 0;
							posY = startY;
							setState((byte) 13);
						}
					break;
				}
			break;
			case 3: // a plank gives way under the player
				switch(state){
					case 0:
						// The && stops timer from counting unless the plank is stood on. timer is
						// not cleared when the player steps off, so ticks add up across visits,
						// and the plank gives way on the fifth.
						if(onGround && timer++ > giveWayTime){
							timer = 0;
							setState((byte) 6);
						}
					break;
					case 6:
						if(posY < goneY){
							posY += 8;
						}
					break;
				}
			break;
			case 4: // a board sinks under the player and rises back when left
				// The board moves one pixel per tick: down toward groundY while stood on, then
				// back up to startY. It returns to state 0 only once it is back at startY.
				if(onGround){
					setState((byte) 17);
					if(posY < groundY){
						posY++;
					}
				}else if(posY > startY){
					posY--;
				}else{
					setState((byte) 0);
				}
			break;
			case 5: // a stone sinks once stood on
				if(onGround){
					setState((byte) 6);
				}
				// state stays 6 after the player leaves, so the stone keeps sinking until it
				// reaches goneY.
				if(state == 6 && posY < goneY){
					posY += 2;
				}
			break;
		}
	}
}
