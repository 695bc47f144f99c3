package smapps;

import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet once per test run in MicroEmulator's Headless host, on the test's own class
 * loader, and hands keys to it as the emulator does.
 */
public class Emulator {
	public static synchronized ApplicationMidlet start() throws InterruptedException {
		// midlet is set in startApp, so later calls reuse the running MIDlet.
		if (ApplicationMidlet.midlet == null) {
			// The system class loader makes the MIDlet's classes the same ones the tests use, so
			// their statics are shared.
			Headless.main(new String[] {"--usesystemclassloader", "smapps.ApplicationMidlet"});
			waitFor(MainCanvas.class);
		}
		return ApplicationMidlet.midlet;
	}

	public static void key(int keyCode) {
		MIDletBridge.getMIDletAccess(ApplicationMidlet.midlet).getDisplayAccess().keyPressed(keyCode);
	}

	/** The current screen once it is of the given class, failing after five seconds. */
	public static Displayable waitFor(Class screen) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			Displayable current = MIDletBridge.getMIDletAccess(ApplicationMidlet.midlet).getDisplayAccess().getCurrent();
			if (screen.isInstance(current))
				return current;
			// 100 tries of 50 ms make the five seconds.
			Thread.sleep(50);
		}
		throw new AssertionError("no " + screen.getName() + " shown");
	}
}
