package VellaFen;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The ad view: draws the banner that IAConnectionManager.loadAd puts in a_9, its destination URL
 * beside it.
 */
public class IADView extends Canvas
{
	private static IADView instance;
	static boolean a_11, b_4;

	MIDlet a_3;
	/** What is shown after a full-screen ad. */
	Displayable a_6;
	Vector a_9 = new Vector();

	static IADView a()
	{
		if (instance == null)
			instance = new IADView();
		return instance;
	}

	/**
	 * Called when a load ends.
	 */
	void a_2()
	{
		repaint();
	}

	protected void paint(Graphics g)
	{
		g.setColor(0xffffff);
		g.fillRect(0, 0, getWidth(), getHeight());
		if (a_9.size() > 0 && a_9.elementAt(0) instanceof Image)
			g.drawImage((Image)a_9.elementAt(0), getWidth() / 2, 0, Graphics.HCENTER | Graphics.TOP);
	}
}
