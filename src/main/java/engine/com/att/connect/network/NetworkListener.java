package engine.com.att.connect.network;

/**
 * <code>NetworkListener</code> describes an interface for network detector.
 * Listens to network connectivity changes.
 */
public interface NetworkListener
{
	/**
	 * Notifies the client about network changes.
	 * @param networkAvailable {@code true} if network is available, otherwise {@code false}.
	 */
	void onDataStateChanged(boolean networkAvailable);
}
