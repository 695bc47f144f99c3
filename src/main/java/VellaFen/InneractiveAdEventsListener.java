package VellaFen;

/**
 * Told by IAConnectionManager how an ad download ended; the caller hands it in through setListener.
 */
public interface InneractiveAdEventsListener
{
	/**
	 * Called on the download thread, not the display thread.
	 */
	void inneractiveOnReceiveAd();

	void inneractiveOnFailedToReceiveAd();
}
