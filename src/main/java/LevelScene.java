/*
 * Builds the static layout of each stage and paints the scrolling backdrop behind the game
 * objects. initLevel must run before paintScene for the current GameScreen.stage, because
 * paintScene reads the arrays it fills. Each paint first clears the area and advances a frame
 * counter, then draws tiled background layers and level pieces back to front. Every piece is
 * offset by GameScene.scrollX, so lowering scrollX moves the whole scene left.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LevelScene implements Layout{
	GameScene game;
	
	/**
	 * Rows are {x, y, variant}; the variant selects a row of pillarFrames.
	 */
	short[][] pillars;
	/**
	 * Rows of this table and the three below are {x, y}, in level coordinates before scrolling.
	 */
	short[][] bricks;
	short[][] spines;
	short[][] spikes;
	short[][] ground;
	
	/**
	 * Counts paintScene calls and drives the sky animation in stage 1.
	 */
	int frame;
	
	public LevelScene(GameScene game){
		this.game = game;
	}
	
	/**
	 * Every array is replaced together for stages 1 to 3, so pieces from an earlier stage never
	 * remain; any other stage value leaves the arrays as they were.
	 */
	void initLevel(){
		switch(GameScreen.stage){
			// Stage 1 has bricks along y 256 and pillars in pairs, with variant 0 at y 230 and
			// variant 1 at y 204.
			case 1: spikes = new short[][] {
			};ground = new short[][] {
			};bricks = new short[][] {
					{407, 256, },
					{858, 256, },
					{1665, 256, },
					{2101, 256, },
			};pillars = new short[][] {
					{237, 230, 0, },
					{307, 230, 0, },
					{607, 230, 0, },
					{722, 230, 0, },
					{913, 230, 0, },
					{983, 230, 0, },
					{1216, 230, 0, },
					{1285, 230, 0, },
					{1522, 230, 0, },
					{1592, 230, 0, },
					{1854, 230, 0, },
					{1924, 230, 0, },
					{2216, 230, 0, },
					{2332, 230, 0, },
					{261, 204, 1, },
					{630, 204, 1, },
					{676, 204, 1, },
					{937, 204, 1, },
					{1240, 204, 1, },
					{1546, 204, 1, },
					{1878, 204, 1, },
					{2240, 204, 1, },
					{2286, 204, 1, },
			};spines = new short[][] {
			};break;
			// Stage 2 adds spines in runs 9 px apart, for example 194, 203, 212 and so on up to
			// 320, which forms one continuous strip.
			case 2: spikes = new short[][] {
			};ground = new short[][] {
			};pillars = new short[][] {
					{124, 230, 0, },
					{329, 230, 0, },
					{703, 230, 0, },
					{1106, 230, 0, },
					{1369, 230, 0, },
					{1560, 230, 0, },
					{1786, 230, 0, },
					{2241, 230, 0, },
					{2311, 230, 0, },
					{148, 204, 1, },
					{353, 204, 1, },
					{727, 204, 1, },
					{1060, 204, 1, },
					{1393, 204, 1, },
					{1740, 204, 1, },
					{2265, 204, 1, },
			};spines = new short[][] {
					{194, 256, },{203, 256, },{212, 256, },{221, 256, },{230, 256, },{239, 256, },{248, 256, },{257, 256, },{266, 256, },{275, 256, },{284, 256, },{293, 256, },{302, 256, },{311, 256, },{320, 256, },
					{775, 256, },{784, 256, },{793, 256, },{802, 256, },{811, 256, },{820, 256, },{829, 256, },{838, 256, },{847, 256, },{856, 256, },{865, 256, },{874, 256, },{883, 256, },{892, 256, },{901, 256, },{910, 256, },{919, 256, },{928, 256, },{937, 256, },{946, 256, },{955, 256, },{964, 256, },{973, 256, },{982, 256, },{991, 256, },{1000, 256, },{1009, 256, },{1018, 256, },{1027, 256, },{1036, 256, },{1045, 256, },{1054, 256, },
					{1440, 256, },{1449, 256, },{1458, 256, },{1467, 256, },{1476, 256, },{1485, 256, },{1494, 256, },{1503, 256, },{1512, 256, },{1521, 256, },{1530, 256, },{1539, 256, },{1548, 256, },{1589, 256, },{1598, 256, },{1607, 256, },{1616, 256, },{1625, 256, },{1634, 256, },{1643, 256, },{1652, 256, },{1661, 256, },{1670, 256, },{1679, 256, },{1688, 256, },{1697, 256, },{1706, 256, },{1715, 256, },{1724, 256, },{1733, 256, },
			};break;
			// Stage 3 has no pillars; it uses 40 px steps of ground at y 276 and spikes at y 286.
			case 3: spikes = new short[][] {
					{166, 286, },
					{235, 286, },
					{360, 286, },
					{820, 286, },
					{959, 286, },
					{1029, 286, },
					{1561, 286, },
					{1685, 286, },
					{1710, 286, },
					{1830, 286, },
					{1915, 286, },
					{1999, 286, },
					{2090, 286, },
					{2241, 286, },					
			};ground = new short[][] {
					{0, 276, },
					{40, 276, },
					{80, 276, },
					{412, 276, },
					{452, 276, },
					{492, 276, },
					{532, 276, },
					{572, 276, },
					{612, 276, },
					{1153, 276, },
					{1193, 276, },
					{1233, 276, },
					{1273, 276, },
					{1313, 276, },
					{1353, 276, },
					{1393, 276, },
					{1433, 276, },
					{2362, 276, },
					{2402, 276, },
					{2442, 276, },
					{2482, 276, },
					{2522, 276, },
					{2562, 276, },
					{2602, 276, },
					{2642, 276, },
					{2682, 276, },
					{2722, 276, },
					{2762, 276, },
					{2802, 276, },
					{2842, 276, },					
			};pillars = new short[][] {
			};spines = new short[][] {
			};break;
		}
	}
	
	void paintScene(Graphics g){
		// background
		g.setColor(0);
		// Clears well beyond the visible width, so no frame from the previous paint remains under
		// the layers.
		g.fillRect(0, 0, 3600, 320);
		// Incremented before drawing, so the sky frame advances once per paint call.
		frame++;
		switch(GameScreen.stage){
			case 1:		
				for(int i=0;i<25;i++){
					// The modulo walks skySequence in a loop; with a 4-entry sequence, frames 1 to
					// 8 pick entries 1, 2, 3, 0, 1, 2, 3, 0.
					byte tex = skySequence[frame % skySequence.length];
					// Sky tiles sit a quarter of the image width apart and show a sub-rectangle
					// {x, y, w, h} from skyFrames, while the two lower layers tile at their full
					// image width at y 158 and y 263.
					GraphicsUtil.drawClipped(g, GameScreen.backdrop13Image, GameScene.scrollX + i * GameScreen.backdrop13Image.getWidth()/4, 0, skyFrames[tex][0], skyFrames[tex][1], skyFrames[tex][2], skyFrames[tex][3], Graphics.TOP | Graphics.LEFT);
					GraphicsUtil.drawClipped(g, GameScreen.backdrop12Image, GameScene.scrollX + i * GameScreen.backdrop12Image.getWidth(), 158, 0, 0, GameScreen.backdrop12Image.getWidth(), GameScreen.backdrop12Image.getHeight(), Graphics.TOP | Graphics.LEFT);
					GraphicsUtil.drawClipped(g, GameScreen.backdrop11Image, GameScene.scrollX + i * GameScreen.backdrop11Image.getWidth(), 263, 0, 0, GameScreen.backdrop11Image.getWidth(), GameScreen.backdrop11Image.getHeight(), Graphics.TOP | Graphics.LEFT);
				}
				// Pillars are drawn after the backdrop so they appear in front of it.
				for(int i=0;i<pillars.length;i++){	
					switch(pillars[i][2]){
						case 0:
							GraphicsUtil.drawClipped(g, GameScreen.stoneImage, GameScene.scrollX + pillars[i][0], pillars[i][1], pillarFrames[0][0], pillarFrames[0][1], pillarFrames[0][2], pillarFrames[0][3], Graphics.TOP | Graphics.LEFT);
						break;
						case 1:
							GraphicsUtil.drawClipped(g, GameScreen.stoneImage, GameScene.scrollX + pillars[i][0], pillars[i][1], pillarFrames[1][0], pillarFrames[1][1], pillarFrames[1][2], pillarFrames[1][3], Graphics.TOP | Graphics.LEFT);
						break;
					}
				}	
			break;
			// Stage 2 uses parallax: with scrollX = -300, the far layer shifts by -100, the middle
			// by -150 and the near layer by -300.
			case 2:
				for(int i=0; i<30; i++){
					GraphicsUtil.drawClipped(g, GameScreen.backdrop21Image, GameScene.scrollX/3+i*GameScreen.backdrop21Image.getWidth(), 0, 0, 0, GameScreen.backdrop21Image.getWidth(), GameScreen.backdrop21Image.getHeight(), Graphics.TOP | Graphics.LEFT);
					GraphicsUtil.drawClipped(g, GameScreen.backdrop22Image, GameScene.scrollX/2+i*GameScreen.backdrop22Image.getWidth(), 164, 0, 0, GameScreen.backdrop22Image.getWidth(), GameScreen.backdrop22Image.getHeight(), Graphics.TOP | Graphics.LEFT);
					GraphicsUtil.drawClipped(g, GameScreen.backdrop23Image, GameScene.scrollX+i*GameScreen.backdrop23Image.getWidth(), 213, 0, 0, GameScreen.backdrop23Image.getWidth(), GameScreen.backdrop23Image.getHeight(), Graphics.TOP | Graphics.LEFT);
				}
				// Six groups of three decorations repeat every 500 px, for example at 200, 300 and
				// 400, then at 700, 800 and 900.
				for(int i=0; i<6; i++){
					GraphicsUtil.drawClipped(g, GameScreen.backdrop24Image, GameScene.scrollX+i*500+200, 100, 0, 0, GameScreen.backdrop24Image.getWidth(), GameScreen.backdrop24Image.getHeight(), Graphics.TOP | Graphics.LEFT);
					GraphicsUtil.drawClipped(g, GameScreen.backdrop25Image, GameScene.scrollX+i*500+300, 140, 0, 0, GameScreen.backdrop25Image.getWidth(), GameScreen.backdrop25Image.getHeight(), Graphics.TOP | Graphics.LEFT);
					GraphicsUtil.drawClipped(g, GameScreen.backdrop26Image, GameScene.scrollX+i*500+400, 110, 0, 0, GameScreen.backdrop26Image.getWidth(), GameScreen.backdrop26Image.getHeight(), Graphics.TOP | Graphics.LEFT);
				}
				// Spines are bottom-anchored, so the y value 256 marks their base line.
				for(int i=0; i<spines.length; i++){
					GraphicsUtil.drawClipped(g, GameScreen.spineImage, GameScene.scrollX + spines[i][0], spines[i][1], 0, 0, GameScreen.spineImage.getWidth(), GameScreen.spineImage.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
				}
				// Same frame choice as stage 1, but drawn from stone1Image and placed after the
				// spines so pillars cover them.
				for(int i=0;i<pillars.length;i++){	
					switch(pillars[i][2]){
						case 0:
							GraphicsUtil.drawClipped(g, GameScreen.stone1Image, GameScene.scrollX + pillars[i][0], pillars[i][1], pillarFrames[0][0], pillarFrames[0][1], pillarFrames[0][2], pillarFrames[0][3], Graphics.TOP | Graphics.LEFT);
						break;
						case 1:
							GraphicsUtil.drawClipped(g, GameScreen.stone1Image, GameScene.scrollX + pillars[i][0], pillars[i][1], pillarFrames[1][0], pillarFrames[1][1], pillarFrames[1][2], pillarFrames[1][3], Graphics.TOP | Graphics.LEFT);
						break;
					}
				}
				break;
			case 3:
				// Forty-seven copies of the backdrop, each one image width apart, cover the full
				// scroll range.
				for(int i=0; i<47; i++){
					GraphicsUtil.drawClipped(g, GameScreen.backdrop31Image, GameScene.scrollX + i * GameScreen.backdrop31Image.getWidth(), 0, 0, 0, GameScreen.backdrop31Image.getWidth(), GameScreen.backdrop31Image.getHeight(), Graphics.TOP | Graphics.LEFT);
				}
				// Ground is drawn before the spikes, so the spikes overlap it; both are anchored
				// bottom-left.
				for(int i=0; i<ground.length; i++){
					GraphicsUtil.drawClipped(g, GameScreen.backdrop34Image, GameScene.scrollX + ground[i][0], ground[i][1], 0, 0, GameScreen.backdrop34Image.getWidth(), GameScreen.backdrop34Image.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
				}
				for(int i=0; i<spikes.length; i++){
					GraphicsUtil.drawClipped(g, GameScreen.backdrop33Image, GameScene.scrollX + spikes[i][0], spikes[i][1], 0, 0, GameScreen.backdrop33Image.getWidth(), GameScreen.backdrop33Image.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
				}				
				break;
		}
	}
	
	/**
	 * Tiles img num times to the right, starting at scrollX, with no parallax.
	 */
	void paintRow(Graphics g, Image img, int num, int y){
		for(int i=0; i<num; i++){
			GraphicsUtil.drawClipped(g, img, GameScene.scrollX + i*img.getWidth(), y, 0, 0, img.getWidth(), img.getHeight(), Graphics.TOP | Graphics.LEFT);
		}
	}
}
