/*
 * Stores one level object loaded from a row of a short table and draws it at its scrolled
 * position. Each tick, an ability stele releases its pickup once, and the first stele ever reached
 * also switches the shared screen to its text group.
 */
import javax.microedition.lcdui.Graphics;

public class Block implements Layout{
	GameScene game;
	short posX, posY;
	byte kind, state, extra;
	boolean spawned;

	void setState(byte status){
		this.state = status;
	}
	
	/**
	 * Row layout is {x, y, kind, state, extra}; kind, state and extra are narrowed to byte, so
	 * table values must fit in -128..127.
	 */
	void loadEntry(short[][] data, int id){
		posX = data[id][0];
		posY = data[id][1];
		kind = (byte)data[id][2];
		state = (byte)data[id][3];
		extra = (byte)data[id][4];
	}
	
	public Block(GameScene game){
		this.game = game;
	}
	
	/**
	 * Only kind 1 in state 0 or 4 is drawn; the image is anchored bottom-left at (scrollX + posX,
	 * posY).
	 */
	void paintBlock(Graphics g){
		switch(kind){
			case 1:
				switch(state){
					case 0: // brick
						GraphicsUtil.drawClipped(g, GameScreen.stele1Image, GameScene.scrollX + posX, posY, 0, 0, GameScreen.stele1Image.getWidth(),GameScreen.stele1Image.getHeight(),Graphics.BOTTOM|Graphics.LEFT);
					break;
					case 4: // ability stele
						GraphicsUtil.drawClipped(g, GameScreen.stele2Image, GameScene.scrollX + posX, posY, 0, 0, GameScreen.stele2Image.getWidth(),GameScreen.stele2Image.getHeight(),Graphics.BOTTOM|Graphics.LEFT);
					break;
				}
			break;
		}
	}
	
	void tick(){
		spawnPickup();
	}	
	
	void spawnPickup(){
		switch(state){
			case 4: // ability stele
				// spawned makes this run once per block, while steleTextShown is static and so
				// shows the text only for the first stele of the game.
				if(!spawned){
					if(!GameScreen.steleTextShown){
						GameScreen.textGroup = 1;
						GameScreen.steleTextShown = true;
						GameScreen.setScreen((byte) 18);
					}	
					// The pickup appears 4 px right of the stele, and extra becomes the pickup's
					// kind.
					GameScene.pickups.addElement(new Pickup((short)(posX+4), posY, extra));								
					spawned = true;	
				}
			
			break;
		}
	}
}
