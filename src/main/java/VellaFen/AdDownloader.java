/*
 * Runs one ad load through the manager on a separate thread and reports to the listener read
 * before the load: received when loadAd returns, failed when it throws.
 */
package VellaFen;

/**
 * Downloads one ad for IAConnectionManager.downloadAd and tells the listener how it went.
 */
class AdDownloader extends Thread
{
	private IAConnectionManager manager;
	private boolean fs;

	AdDownloader(IAConnectionManager manager, boolean fs)
	{
		this.manager = manager;
		this.fs = fs;
	}

	public void run()
	{
		IAConnectionManager.markLoading(manager, 1);
		// Type 2 when fs is set, else 1.
		IAConnectionManager.setAdType(manager, fs ? 2 : 1);
		InneractiveAdEventsListener listener = IAConnectionManager.listenerOf(manager);
		try
		{
			IAConnectionManager.loadAd(manager, fs);
			if (listener != null)
				listener.inneractiveOnReceiveAd();
		}
		catch (Exception e)
		{
			if (listener != null)
				listener.inneractiveOnFailedToReceiveAd();
			IADView.getInstance().loadEnded();
		}
	}
}
