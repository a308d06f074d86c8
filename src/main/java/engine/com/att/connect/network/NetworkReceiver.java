package engine.com.att.connect.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.att.log.Logger2;

/**
 * {@code Broadcast Receiver} for the {@code CONNECTIVITY_ACTION} action.
 */
public final class NetworkReceiver extends BroadcastReceiver
{
	@Override
	public final void onReceive(final Context context, final Intent intent)
	{
		// Missing boolean extras default to false. The string and NetworkInfo extras may be null.
		final boolean noconn =
			intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, Boolean.FALSE);
		final String reason = intent.getStringExtra(ConnectivityManager.EXTRA_REASON);
		final String extraInfo = intent.getStringExtra(ConnectivityManager.EXTRA_EXTRA_INFO);
		final boolean isfailover = intent.getBooleanExtra(ConnectivityManager.EXTRA_IS_FAILOVER, Boolean.FALSE);
		final NetworkInfo currentNetworkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
		final NetworkInfo otherNetwork = intent.getParcelableExtra(ConnectivityManager.EXTRA_OTHER_NETWORK_INFO);

		Logger2.info("currentNetworkInfo=%s", currentNetworkInfo);

		// Only currentNetworkInfo is logged, and no extra is acted on. The monitor queries
		// ConnectivityManager itself to decide what changed.
		NetworkMonitor.getInstance().onNetworkChanged();
	}
}
