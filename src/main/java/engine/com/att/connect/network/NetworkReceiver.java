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
		// The NetworkInfo extra may be null.
		final NetworkInfo currentNetworkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);

		Logger2.info("currentNetworkInfo=%s", currentNetworkInfo);

		// Only currentNetworkInfo is logged, and no extra is acted on. The monitor queries
		// ConnectivityManager itself to decide what changed.
		NetworkMonitor.getInstance().onNetworkChanged();
	}
}
