/*
 * A collectible that appears in state 19, settles into state 0 after a short count, and draws one
 * of two images by kind.
 */
import javax.microedition.lcdui.Graphics;

public class Pickup implements Layout{
	short posX, posY;
	byte kind, state, maxTimer = 10;
	int timer;
	
	void setState(byte status){
		this.state = status;
	}
	
	public Pickup(short x, short y, byte type){
		this.posX = x;
		this.posY = y;
		this.kind = type;
		// starts in the appearing state
		this.state = 19;
	}
	
	void paintPickup(Graphics g){
		// Painting advances the timer, so the settle delay counts paint calls.
		tick();
		switch(kind){
			case 1:
				switch(state){
					case 0:
					case 19:
						GraphicsUtil.drawClipped(g, GameScreen.wuping1Image, GameScene.scrollX + posX, posY, 0, 0, GameScreen.wuping1Image.getWidth(),GameScreen.wuping1Image.getHeight(),Graphics.BOTTOM|Graphics.LEFT);
					break;
				}			
			break;
			case 2:
				switch(state){
				case 0:
				case 19:
					GraphicsUtil.drawClipped(g, GameScreen.wuping2Image, GameScene.scrollX + posX, posY, 0, 0, GameScreen.wuping2Image.getWidth(),GameScreen.wuping2Image.getHeight(),Graphics.BOTTOM|Graphics.LEFT);
				break;
			}		
			break;
		}
	
	}
	
	void tick(){	
		switch(kind){
			case 1:
			case 2:
				switch(state){
					case 19: // appearing: settle after maxTimer frames
						// Post-increment compares before adding: with maxTimer 10, calls see timer
						// values 0 to 11, and the twelfth call switches to state 0 and resets
						// timer.
						if(timer++ > maxTimer){
							timer = 0;
							this.setState((byte) 0);
						}				
					break;
				}
				
			break;
		}
}
 }
