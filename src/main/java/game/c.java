package game;

/**
 * Makes the banner request on a thread of its own.
 */
class c implements Runnable {
	private MainGameCanvas canvas;

	c(MainGameCanvas canvas) {
		this.canvas = canvas;
	}

	public void run() {
		canvas.getAds.getAdsBannerInThread(false);
	}
}
