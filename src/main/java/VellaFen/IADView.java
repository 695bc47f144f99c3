package VellaFen;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The ad view: draws the banner that IAConnectionManager.loadAd puts in ads, its destination URL
 * beside it.
 */
public class IADView extends Canvas
{
	private static IADView instance;
	static boolean a_11, b_4;

	MIDlet midlet;
	/** What is shown after a full-screen ad. */
	Displayable screenAfterAd;
	Vector ads = new Vector();

	/**
	 * One shared view, made on first use.
	 */
	static IADView getInstance()
	{
		if (instance == null)
			instance = new IADView();
		return instance;
	}

	/**
	 * Called when a load ends.
	 */
	void loadEnded()
	{
		repaint();
	}

	protected void paint(Graphics g)
	{
		g.setColor(0xffffff);
		g.fillRect(0, 0, getWidth(), getHeight());
		// Only an Image at element 0 is drawn, centred at the top; anything else leaves the view
		// plain white.
		if (ads.size() > 0 && ads.elementAt(0) instanceof Image)
			g.drawImage((Image)ads.elementAt(0), getWidth() / 2, 0, Graphics.HCENTER | Graphics.TOP);
	}
}
