/*
 * Full-screen canvas that runs one game. The constructor records the screen size in static fields,
 * loads and scales the background, keypad, back-button and placeholder ad images, builds the
 * board, and starts ad loading. show makes the canvas current and starts a FrameTrigger that calls
 * advanceFrame every 50 ms; each call steps the board and repaints, or on game over stops the
 * trigger and asks the midlet to restart. paint draws the board below the top ad, then the ads
 * and, on touch devices, an on-screen keypad whose layout pointerPressed mirrors.
 */
package game;

import com.sm.adslib.AdsObserver;
import com.sm.adslib.GetAds;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import smapps.ApplicationMidlet;
import smapps.CommanFunctions;
import smapps.ConfigValue;
import smapps.Constants;
import smapps.MainCanvas;

public class MainGameCanvas extends Canvas implements AdsObserver {
	/**
	 * Static so that GameBoard, GhostActor and GameBoardFactory can size themselves from the
	 * screen.
	 */
	static int width, height;
	private Display display;
	private GameBoard board;
	private FrameTrigger frameTrigger;

	private ApplicationMidlet midlet;

	public static Image image, backgroundImg;

	private boolean topHighlighted, bottomHighlighted;

	public static Image topAdd, bottomAdd,backButton;
	/**
	 * Ad strip heights including margin: the board is painted shifted down by topAddHeight, and
	 * the score line and keypad sit above bottamAddHeight.
	 */
	public static int topAddHeight = 0, bottamAddHeight = 0;
	public static String topAddURL = "";
	public static String bottomAddURL = "";
		
	private int smallWidthLimit=176; 
	
	public GetAds getAds = null;	
	public static Image keyPad[] = new Image[5];//for up,down,left, right and select

	public MainGameCanvas(ApplicationMidlet midMain, Display display) {

		try {
			setFullScreenMode(true);				
			this.midlet = midMain;

			// These must be set before GameBoardFactory.test below, which sizes the cells from
			// width.
			width = getWidth();
			height = getHeight();

			getAds = new GetAds(ApplicationMidlet.midlet, ConfigValue.SmIdint, width, height, ConfigValue.OnOffPath, this);
			image = Image.createImage("/pacman.png");
			backgroundImg = Image.createImage("/templateRes/background.png");
			
			// The background is scaled to the screen unless the screen is exactly 240 by 320.
			if(height!=320 || width!=240)
			backgroundImg = CommanFunctions.scale(backgroundImg, width, height);
			backButton = Image.createImage("/templateRes/back.png");
			if(width<=smallWidthLimit)
				backButton=CommanFunctions.scale(backButton, backButton.getWidth(), 30);
			keyPad[0] = Image.createImage("/keypad/up.png");
			keyPad[1] = Image.createImage("/keypad/down.png");
			keyPad[2] = Image.createImage("/keypad/left.png");
			keyPad[3] = Image.createImage("/keypad/right.png");
			keyPad[4] = Image.createImage("/keypad/ok.png");
			// Keypad buttons are 40 px square, or 22 px on screens up to 320 px high;
			// pointerPressed uses the same sizes for its hit areas.
			int r = 40;
			if (height <= 320) {
				r = 22;
			} 
			keyPad[0] = CommanFunctions.scale(keyPad[0], r, r);
			keyPad[1] = CommanFunctions.scale(keyPad[1], r, r);
			keyPad[2] = CommanFunctions.scale(keyPad[2], r, r);
			keyPad[3] = CommanFunctions.scale(keyPad[3], r, r);
			keyPad[4] = CommanFunctions.scale(keyPad[4], r, r);

			// Each ad strip is 10% of the screen height, capped at 40 px; e.g. height 320 gives
			// 32, so both margin heights become 37.
			int heightSize = GameBoardFactory.getPercentage(height, 10);
			if (heightSize > 40)
				heightSize = 40;
			// Placeholder ads are loaded only on screens wider than 176 px; otherwise topAdd and
			// bottomAdd keep whatever adsReceived or an earlier canvas left in them.
			if (width > smallWidthLimit) {
				topAdd = Image.createImage("/templateRes/topad.png");
				topAdd = CommanFunctions.scale(topAdd, width - 40, heightSize);
				bottomAdd = Image.createImage("/templateRes/bottomad.png");
				bottomAdd = CommanFunctions.scale(bottomAdd, width - 40, heightSize);
			}
			topAddHeight = bottamAddHeight = heightSize+5;
					
			// init board
			this.display = display;
			board = GameBoardFactory.test();
		} catch (IOException e) {
			e.printStackTrace();
		}

		startAds();

		new Thread(new DelayedAdRequest(this)).start();
	}

	private void startAds() {
		// When isRFWP equals pasString, ignoring case, the banner is fetched through getAds;
		// otherwise an AdRequest thread is started with this canvas.
		if (midlet.isRFWP.equalsIgnoreCase(midlet.pasString)) {
			getAds.getAdsBannerInThread(false);
		} else {
			new Thread(new AdRequest(this)).start();
		}

	}

	/**
	 * Counts every reply, including null or short ones, so replies alternate between the top slot
	 * (odd counts) and the bottom slot (even counts): the first reply fills the top ad, the second
	 * the bottom.
	 */
	private int adCount = 1;
	public void adsReceived(Vector obj) {
		try {
			System.out.println("adsReceived "+obj);
			if (obj != null) {
				// A usable reply holds the image at index 0 and its URL at index 1, and the strip
				// height then follows that image's height.
				if (obj.size() >= 2) {
					if (adCount % 2 != 0) {
						topAdd = (Image) obj.elementAt(0);
						topAddHeight = topAdd.getHeight();
						topAddURL = (String) obj.elementAt(1);
						System.out.println("topAddURL recive " + topAddURL);
					} else {
						bottomAdd = (Image) obj.elementAt(0);
						bottamAddHeight = bottomAdd.getHeight();
						bottomAddURL = (String) obj.elementAt(1);
						System.out.println("bottomAddURL recive " + bottomAddURL);
					}
				}
			}
			adCount++;
		} catch (Exception e) {
		}
	}

	public void adsReceivedError(int adsEror) {

	}

	protected void paint(Graphics g) {

		g.setColor(0xffffff);
		g.fillRect(0, 0, width, height);
		g.drawImage(backgroundImg,width/2,height/2,Graphics.VCENTER|Graphics.HCENTER );
		
		// The board paints in its own coordinates, so translating by topAddHeight places it below
		// the top ad; the translation is undone before the overlays are drawn.
		g.translate(0, topAddHeight);
		board.paint(g);
		g.translate(0, -topAddHeight);
		
		g.setClip(0, 0, width, height);
		paintTopAdd(g, this);
		drawBottom(g, 0);
		if(MainCanvas.isTouchEnable)
		{
			try
			{
			// The keypad is stacked upward from the bottom ad strip: down at the bottom, ok one
			// button higher with left and right beside it, and up two buttons higher.
			g.drawImage(keyPad[1], width/ 2,  height-bottamAddHeight, Graphics.BOTTOM | Graphics.HCENTER);
			g.drawImage(keyPad[4], width / 2,  height-(bottamAddHeight+keyPad[1].getHeight()), Graphics.BOTTOM | Graphics.HCENTER);
			g.drawImage(keyPad[0], width/ 2,  height-(bottamAddHeight+(keyPad[1].getHeight()<<1)), Graphics.BOTTOM | Graphics.HCENTER);
			g.drawImage(keyPad[2], (width/ 2)-keyPad[0].getWidth(),  height-(bottamAddHeight+keyPad[1].getHeight()), Graphics.BOTTOM | Graphics.HCENTER);
			g.drawImage(keyPad[3], (width/ 2)+keyPad[0].getWidth(),  height-(bottamAddHeight+keyPad[1].getHeight()), Graphics.BOTTOM | Graphics.HCENTER);
			}catch (Exception e) {
			}
			g.drawImage(backButton,width-0,height-0, Graphics.BOTTOM|Graphics.RIGHT );
		}
	}

	private static void paintTopAdd(Graphics g, MainGameCanvas mainGameCanvas) {
		if (topAdd != null) {
			if (mainGameCanvas.topHighlighted) {
				g.setColor(Constants.selectedAdsColorCode);
				// The highlight band is 5 px taller than the ad image.
				g.fillRect(0, 0, width, topAdd.getHeight() + 5);

			}
			g.drawImage(topAdd, width / 2, 1, Graphics.HCENTER | Graphics.TOP);
		}
	}
	private static int bottomInset=0;
	public void drawBottom(Graphics g, int bottomInset) {
		// Stored statically so that pointerPressed tests the bottom ad with the same offset it was
		// drawn at.
		MainGameCanvas.bottomInset=bottomInset;
		if (bottomAdd != null) {

			if (bottomHighlighted) {

				g.setColor(Constants.selectedAdsColorCode);
				g.fillRect(0, (height - (bottomAdd.getHeight()+bottomInset+2)), width, bottomAdd.getHeight() + 4);
			}

			g.drawImage(bottomAdd, width / 2, height - bottomInset, Graphics.HCENTER | Graphics.BOTTOM);

		}
	}

	public void destroyFrameTrigger() {
		frameTrigger.stopTrigger();
	}

	public void show() {
		display.setCurrent(this);

		// create and run frame trigger
		frameTrigger = new FrameTrigger(this, 50);
		frameTrigger.startTrigger();
		frameTrigger.start();
	}

	public void advanceFrame() {
		// false from the board means game over: the trigger is stopped, gameOver is set to 1, and
		// the midlet restarts, or is destroyed if restart throws.
		if (board.advanceFrame())
		{
			midlet.gameOver=0;
			repaint();
		}
		else
		{
			destroyFrameTrigger();
			// handle Game Over
			midlet.gameOver=1;
			System.out.println("set gameover to 1");
			try
			{
				midlet.restartApp();
			}
			catch(Exception e)
			{
				e.printStackTrace();
				midlet.notifyDestroyed();
			}
		}
	}

	protected void keyPressed(int keyCode) {
		// Up and down also choose which ad is highlighted, so a following select (-5) opens that
		// ad's URL; with neither ad highlighted, select does nothing. Left and right clear the
		// highlight.
		switch (keyCode) {
			case -1:
				topHighlighted = true;
				bottomHighlighted = false;
				board.getPacman().setDesiredDirection(PacmanActor.UP);
				break;
			case -2:
				topHighlighted = false;
				bottomHighlighted = true;
				board.getPacman().setDesiredDirection(PacmanActor.DOWN);
				break;
			case -3:
				topHighlighted = false;
				bottomHighlighted = false;
				board.getPacman().setDesiredDirection(PacmanActor.LEFT);
				break;
			case -4:
				topHighlighted = false;
				bottomHighlighted = false;
				board.getPacman().setDesiredDirection(PacmanActor.RIGHT);
				break;
			case -5:
				if (topHighlighted) {
					ApplicationMidlet.midlet.iOpenUrl(topAddURL);
					return;
				} else if (bottomHighlighted) {
					ApplicationMidlet.midlet.iOpenUrl(bottomAddURL);
					return;
				}
				break;
			case -7:
				ApplicationMidlet.midlet.callMainCanvas();
				break;
		}
	}

	
	protected void pointerPressed(int pX, int pY) {
		// Hit areas follow paint's keypad layout: a center column distance wide and rows one
		// button high, e.g. width 240 with distance 22 gives a column of 109 < pX < 131.
		int distance = 40;
		if (height <= 320) {
			distance = 22;
		}

		if (pX > width / 2 - distance / 2 && pX < width / 2 + distance / 2) {
			if (pY < height - bottamAddHeight && pY > height - (bottamAddHeight + distance)) {
				System.out.println("click on down");
				keyPressed(-2);
				repaint();
			} else if (pY < height - (bottamAddHeight+keyPad[1].getHeight()) && pY > height - (bottamAddHeight + keyPad[1].getHeight() + distance)) {
				keyPressed(-5);
				repaint();
			} else if (pY < height - (bottamAddHeight+(keyPad[1].getHeight()<<1)) && pY > height - (bottamAddHeight + keyPad[1].getHeight() * 3)) {
				keyPressed(-1);
				repaint();
			}

		} else if (pY < height - (bottamAddHeight+keyPad[1].getHeight()) && pY > height - (bottamAddHeight + keyPad[1].getHeight() + distance)) {
			if (pX > width / 2 - (distance / 2 + distance) && pX < width / 2 - distance / 2) {
				keyPressed(-3);
				repaint();
			} else if (pX > width / 2 + distance / 2 && pX < width / 2 + distance / 2 + distance) {
				keyPressed(-4);
				repaint();
			}
		}

		// The ad and back-button tests run after the keypad tests, so a single tap can trigger
		// more than one action.
		if (topAdd != null) {
			if (pY > 1 && pY < topAdd.getHeight() && pX > width / 2 - topAdd.getWidth() / 2 && pX < width / 2 + topAdd.getWidth() / 2) {
				ApplicationMidlet.midlet.iOpenUrl(topAddURL);
			}
		}

		if (bottomAdd != null) {
			// The right end of the strip, where the back button sits, is excluded.
			if (pY > height - (bottomAdd.getHeight()+bottomInset) && pY < height - (bottomInset) && pX < width - backButton.getWidth()) {
				ApplicationMidlet.midlet.iOpenUrl(bottomAddURL);
			}
		}
		
		// A tap in the bottom-right back-button box acts like key -7.
		if (pX > width - backButton.getWidth() && pY > height - backButton.getHeight()) {
				keyPressed(-7);
		}
	}

	// Lets the ad helper threads start another ad request.
	static void requestAds(MainGameCanvas canvas) {
		canvas.startAds();
	}

}
