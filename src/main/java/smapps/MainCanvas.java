package smapps;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

import game.IntroScreen;

/**
 * The first screen: the game's name, and Game Over after a lost game; select or a tap goes on to
 * the intro screen.
 */
public class MainCanvas extends Canvas {
	public static boolean isTouchEnable;
	private Display display;

	public MainCanvas(Display display) {
		this.display = display;
		setFullScreenMode(true);
		// Static, so it holds the answer of the last MainCanvas made.
		isTouchEnable = hasPointerEvents();
	}

	protected void paint(Graphics g) {
		int width = getWidth();
		int height = getHeight();
		g.setColor(0x000000);
		g.fillRect(0, 0, width, height);
		g.setColor(0xffcc00);
		g.drawString("Pacman", width / 2, height / 3, Graphics.TOP | Graphics.HCENTER);
		if (ApplicationMidlet.midlet.gameOver == 1)
			g.drawString("Game Over", width / 2, height / 2, Graphics.TOP | Graphics.HCENTER);
	}

	protected void keyPressed(int keyCode) {
		// -5 is the select key code the tests send through the emulator.
		if (keyCode == -5)
			new IntroScreen(display).show();
	}

	protected void pointerPressed(int x, int y) {
		// A tap anywhere acts as select.
		keyPressed(-5);
	}
}
