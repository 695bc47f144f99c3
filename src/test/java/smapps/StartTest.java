/*
 * Follows the key path from the main canvas through the intro screen into a game and back,
 * checking that a FrameTrigger thread runs during play and is gone afterwards.
 */
package smapps;

import static org.junit.Assert.*;

import game.FrameTrigger;
import game.IntroScreen;
import game.MainGameCanvas;

import org.junit.Test;

public class StartTest {
	@Test
	public void selectStartsTheGameAndTheRightSoftKeyStopsIt() throws Exception {
		Emulator.start();
		Emulator.waitFor(MainCanvas.class);
		Emulator.key(-5);
		Emulator.waitFor(IntroScreen.class);
		Emulator.key(-5);
		Emulator.waitFor(MainGameCanvas.class);
		assertTrue(frameLoopRuns());
		Emulator.key(-7);
		Emulator.waitFor(MainCanvas.class);
		// Gives the stopped frame thread time to end before the check.
		Thread.sleep(200);
		assertFalse(frameLoopRuns());
	}

	private static boolean frameLoopRuns() {
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread instanceof FrameTrigger && thread.isAlive())
				return true;
		return false;
	}
}
