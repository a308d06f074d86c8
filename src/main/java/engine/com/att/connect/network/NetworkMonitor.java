package engine.com.att.connect.network;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Singleton for detecting network status changes and notifying listeners about those changes.
 * <p/>
 */
@SuppressWarnings("CanBeFinal")
public final class NetworkMonitor
{
	/**
	 * Created eagerly. connectivityManager and telephonyManager must be assigned before any check,
	 * because the methods use them without null checks.
	 */
	private static final NetworkMonitor INSTANCE = new NetworkMonitor();
	
	public volatile ConnectivityManager connectivityManager;
	public volatile TelephonyManager telephonyManager;
	public volatile boolean dataEnabled = true;
	/**
	 * The copy-on-write list lets listeners be added or removed while a notification loop is
	 * iterating.
	 */
	public volatile List<NetworkListener> listeners = new CopyOnWriteArrayList<NetworkListener>();
	public volatile int networkType;

	private NetworkMonitor()
	{
	}

	public static NetworkMonitor getInstance()
	{
		return INSTANCE;
	}
	
	/**
	 * Notifies all listeners that the network status changed.
	 */
	final void onNetworkChanged()
	{
		// Compared with the last reported state, which starts as true.
		final boolean currentDataEnabled = isDataConnected();
		final boolean dataStatusChanged = dataEnabled != currentDataEnabled;

		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		// -1 stands for no active network, so losing the network also counts as a type change.
		// networkType starts at 0, so the first call may report a change.
		final int type = info != null ? info.getType() : -1;
		final boolean typeChanged = type != networkType;

		networkType = type;

		// a network type switch while connected is first reported as a loss of data
		if (currentDataEnabled && dataEnabled && typeChanged)
		{
			for (NetworkListener i : listeners)
				i.onDataStateChanged(false);
		}

		// When both the data state and the type change, listeners get false first and then true.
		if (dataStatusChanged || typeChanged)
		{
			dataEnabled = currentDataEnabled;

			for (NetworkListener i : listeners)
				i.onDataStateChanged(currentDataEnabled);
		}
	}

	/**
	 * Checks if WiFi is connected.
	 * 
	 * @return {@code true} if WiFi is connected, otherwise {@code false}.
	 */
	public final boolean isWifiConnected()
	{
		final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

		return (activeNetworkInfo != null &&
			activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI &&
			activeNetworkInfo.isConnected()
		);
	}

	/**
	 * Determines whether the network link is usable, either 3G or WiFi
	 * 
	 * @return the usability of the current networking environment
	 */
	public final boolean hasUsableLink()
	{
		// is3G checks the telephony type even while WiFi is the active link.
		return (isDataConnected() && is3G()) || isWifiConnected();
	}

	/**
	 * Checks if the mobile network type is neither GPRS nor EDGE.
	 * 
	 * @return {@code true} if the mobile network is not a 2G type, otherwise {@code false}.
	 */
	public final boolean is3G()
	{
		// Any type other than EDGE or GPRS, including unknown, counts as 3G.
		final int networkType = telephonyManager.getNetworkType();
		final boolean is2G = networkType == TelephonyManager.NETWORK_TYPE_EDGE || networkType == TelephonyManager.NETWORK_TYPE_GPRS;

		return !is2G;
	}

	/**
	 * Checks if there is a data connection available.
	 * 
	 * @return {@code true} if there is a data connection available, otherwise {@code false}.
	 */
	public final boolean isDataConnected()
	{
		final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

		// A null active network means no connection.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * Returns the diagnostic information about the current network status.
	 * 
	 * @return The diagnostic information about the current network status.
	 */
	@Override
	public final String toString()
	{
		final StringBuilder sb = new StringBuilder();
		sb.append("isWifiEnabled=").append(isWifiConnected());
		sb.append(", getCallState=");
		final int callState = telephonyManager.getCallState();
		String callStateStr;
		switch (callState)
		{
		case TelephonyManager.CALL_STATE_IDLE:
			callStateStr = "IDLE";
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			callStateStr = "OFFHOOK";
			break;
		case TelephonyManager.CALL_STATE_RINGING:
			callStateStr = "RINGING";
			break;
		default:
			callStateStr = "UNKNOWN";
			break;
		}

		sb.append(callStateStr);
		sb.append(", is3G=").append(is3G());
		sb.append(", lastDataEnabled=").append(dataEnabled);

		return sb.toString();
	}
}
