package smapps;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import game.MainGameCanvas;

/**
 * The MIDlet: shows the main canvas, from which the intro screen starts a game.
 */
public class ApplicationMidlet extends MIDlet {
	public static ApplicationMidlet midlet;

	/**
	 * The descriptor's RFWP property, empty when absent; when it equals pasString the game asks for
	 * its banner directly instead of through a helper thread.
	 */
	public String isRFWP = "";
	public String pasString = "PAS";

	/** 1 once a game has ended, 0 while one runs. */
	public int gameOver = 0;

	private Display display;
	private MainCanvas mainCanvas;

	protected void startApp() {
		midlet = this;
		// startApp runs again after a pause; the canvas and property are set up only the first
		// time.
		if (mainCanvas == null) {
			String rfwp = getAppProperty("RFWP");
			if (rfwp != null)
				isRFWP = rfwp.trim();
			display = Display.getDisplay(this);
			mainCanvas = new MainCanvas(display);
		}
		display.setCurrent(mainCanvas);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	/**
	 * Stops a running game's frame loop and shows the main canvas.
	 */
	public void callMainCanvas() {
		Displayable current = display.getCurrent();
		// Other screens have no frame loop to stop.
		if (current instanceof MainGameCanvas)
			((MainGameCanvas) current).destroyFrameTrigger();
		restartApp();
	}

	/**
	 * Back to the main canvas, which shows Game Over while gameOver is 1.
	 */
	public void restartApp() {
		display.setCurrent(mainCanvas);
		mainCanvas.repaint();
	}

	public void iOpenUrl(String url) {
		try {
			// The boolean platformRequest returns, whether the MIDlet must exit first, is ignored.
			platformRequest(url);
		} catch (ConnectionNotFoundException e) {
			e.printStackTrace();
		}
	}
}
