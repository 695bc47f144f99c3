/*
 * Drives MainGameCanvas's banners end to end: the first request fills the top slot and the delayed
 * one the bottom, and select, by key or by a tap on the drawn pad, opens the highlighted banner's
 * URL.
 */
package game;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

import smapps.ApplicationMidlet;
import smapps.Emulator;

public class AdsTest {
	@Test
	public void bannersAlternateTopAndBottomAndSelectOpensTheHighlightedOne() throws Exception {
		ApplicationMidlet midlet = Emulator.start();
		final Vector requests = new Vector();
		// Each message the emulator shows is recorded; the checks below expect an opened URL at
		// the end of its text.
		Message.addListener(new MessageListener() {
			public void showMessage(int level, String title, String text, Throwable throwable) {
				requests.addElement(text);
			}
		});
		MainGameCanvas canvas = new MainGameCanvas(midlet, Display.getDisplay(midlet));
		// The canvas asks for the top banner at once and DelayedAdRequest for the bottom one later.
		Thread.sleep(3500);
		// GetAds numbers its requests, so ad=1 is the immediate request and ad=2 the delayed one.
		assertTrue(MainGameCanvas.topAddURL.endsWith("ad=1"));
		assertTrue(MainGameCanvas.bottomAddURL.endsWith("ad=2"));

		Image top = Image.createImage(10, 5);
		Image bottom = Image.createImage(10, 6);
		canvas.adsReceived(banner(top, "http://localhost/top"));
		canvas.adsReceived(banner(bottom, "http://localhost/bottom"));
		assertSame(top, MainGameCanvas.topAdd);
		assertEquals("http://localhost/top", MainGameCanvas.topAddURL);
		assertSame(bottom, MainGameCanvas.bottomAdd);
		assertEquals("http://localhost/bottom", MainGameCanvas.bottomAddURL);

		// Key -1 moves the highlight to the top banner and -5 opens it; -2 then -5 open the bottom
		// one.
		canvas.keyPressed(-1);
		canvas.keyPressed(-5);
		waitForRequests(requests, 1);
		canvas.keyPressed(-2);
		canvas.keyPressed(-5);
		waitForRequests(requests, 2);
		assertTrue(((String) requests.elementAt(0)).endsWith(" http://localhost/top"));
		assertTrue(((String) requests.elementAt(1)).endsWith(" http://localhost/bottom"));

		// Taps on the lower edge of the drawn select key, then of the up key, hit those keys.
		int key = MainGameCanvas.keyPad[1].getHeight();
		// The pad sits right above the bottom banner, so the select key's lower edge is the screen
		// height less that banner and one key height; 2 pixels above it is still inside the key.
		int selectBottom = MainGameCanvas.height - MainGameCanvas.bottamAddHeight - key;
		canvas.pointerPressed(MainGameCanvas.width / 2, selectBottom - 2);
		waitForRequests(requests, 3);
		// One key height higher lands on up, which highlights the top banner, so the next select
		// opens it as the fourth request.
		canvas.pointerPressed(MainGameCanvas.width / 2, selectBottom - key - 2);
		canvas.keyPressed(-5);
		waitForRequests(requests, 4);
		assertTrue(((String) requests.elementAt(3)).endsWith(" http://localhost/top"));
	}

	private static Vector banner(Image image, String url) {
		Vector ads = new Vector();
		ads.addElement(image);
		ads.addElement(url);
		return ads;
	}

	private static void waitForRequests(Vector requests, int count) throws InterruptedException {
		// Polls every 20 ms up to 100 times, about two seconds, then asserts the exact count so an
		// extra open fails too.
		for (int i = 0; i < 100 && requests.size() < count; i++) Thread.sleep(20);
		assertEquals(count, requests.size());
	}
}
