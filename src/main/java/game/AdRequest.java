package game;

/**
 * Makes the banner request on a thread of its own.
 */
class AdRequest implements Runnable {
	private MainGameCanvas canvas;

	AdRequest(MainGameCanvas canvas) {
		this.canvas = canvas;
	}

	public void run() {
		// Passes false for the full-screen argument, so a banner is asked for.
		canvas.getAds.getAdsBannerInThread(false);
	}
}
