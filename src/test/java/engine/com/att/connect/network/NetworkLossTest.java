package engine.com.att.connect.network;

import static engine.com.att.connect.GatewayListener.waitForState;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import engine.com.att.connect.GatewayListener;
import engine.com.att.connect.states.StateId;

/**
 * A network loss during a join, as the system reports it: the connectivity broadcast reaches the
 * manifest's NetworkReceiver, NetworkMonitor tells ConnectController.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkLossTest {

    private GatewayListener gateway;

    @After
    public void stopGateway() {
        gateway.stop();
    }

    /** Sets the active network connected or not and sends the system's connectivity broadcast. */
    public static void broadcastNetwork(boolean connected) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(connected ? wifi : null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !connected));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void networkLossDuringTheLoginMovesToNoNetworkAndBack() throws Exception {
        gateway = new GatewayListener();
        // the login is answered with the legal notice (Result 8), which keeps the machine in the login
        gateway.reply("{\"UserDetails\":null,\"Version\":1,\"Result\":8,\"LegalNoticeText\":\"Recorded meeting\"}");
        gateway.joinFromLink();
        waitForState(StateId.StateGGLogin);

        broadcastNetwork(false);
        waitForState(StateId.StateNoNetwork);

        broadcastNetwork(true);
        waitForState(StateId.StateGGLogin);
        // back in the login, it is sent again
        assertTrue(gateway.nextRequest().startsWith("POST " + GatewayListener.LOGIN_PATH + " "));
    }
}
