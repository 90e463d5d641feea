import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet {
	static GameMIDlet instance;
	GameScreen screen;

	public GameMIDlet() {
		instance = this;
	}

	protected void startApp() {
		if (screen == null) {
			screen = new GameScreen();
		}
		Display.getDisplay(this).setCurrent(screen);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	/** Ends the MIDlet: 'exit' in the main menu and in the in-game menu */
	static void quitApp() {
		instance.destroyApp(true);
		instance.notifyDestroyed();
	}
}
