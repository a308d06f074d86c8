/*
 * Handles the video connection of an online state. On connect it logs, sends a capabilities
 * request through the conference session with no listener, and re-enables audio through
 * ConnectController when the app-restart state marks audio as required. On disconnect it only
 * logs, and the stored online state is never read.
 */
package engine.com.att.connect.states;

import com.att.log.Logger2;
import com.att.connect.connection.ConnectionListener;

import engine.com.att.connect.ConnectController;
import engine.com.att.errors.AppRestartState;
import engine.com.att.connect.http.RequestListener;
import engine.com.att.connect.tcs.ConferenceSession;

final class VideoConnectionListener implements ConnectionListener {
    final StateOnline online;

    VideoConnectionListener(final StateOnline state) {
        super();
        online = state;
    }

    @Override
    public final void onConnected(final int type) {

        Logger2.trace("videoConnected=true");
        ((ConferenceSession.SingletonHolder) null).INSTANCE.sendCapabilitiesRequest((RequestListener) null);

        // Media hints are always sent. Audio is turned on again only when audio was requested
        // (AppRestartState.audioRequired).
        if (AppRestartState.Instance.audioRequired) {
            ConnectController.InstanceHolder.instance.enableAudio();
        }

    }

    @Override
    public final void onDisconnected() {

        Logger2.trace("videoConnected=false");

    }
}
