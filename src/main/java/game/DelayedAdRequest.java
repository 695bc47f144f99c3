package game;

/**
 * Asks for the next banner a while after the game starts, so the bottom banner follows the top one.
 */
class DelayedAdRequest implements Runnable {
	private MainGameCanvas canvas;

	DelayedAdRequest(MainGameCanvas canvas) {
		this.canvas = canvas;
	}

	public void run() {
		// An interrupt only cuts the wait short; the request still goes out.
		try { Thread.sleep(3000); } catch (InterruptedException ie) { }
		MainGameCanvas.requestAds(canvas);
	}
}
