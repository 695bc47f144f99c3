/*
 * Thread that repeatedly calls the canvas's advanceFrame and then sleeps interval milliseconds
 * until stopped; because stopped starts true, startTrigger must be called before start or run
 * exits at once.
 */
package game;

public class FrameTrigger extends Thread {
	private MainGameCanvas canvas;
	private int interval;
	private volatile boolean stopped;

	public FrameTrigger(MainGameCanvas canvas, int interval) {
		this.canvas = canvas;
		this.interval = interval;
		stopped = true;
	}

	public void stopTrigger() {
		stopped = true;
	}

	public void startTrigger() {
		stopped = false;
	}

	public void run() {
		while (!stopped) {
			canvas.advanceFrame();
			try { sleep(interval); } catch(InterruptedException ie) { }
		}
		System.out.println("FrameTrigger Thread Stopped");
	}
}
