/*
 * Handles the app-sharing connection of an online state. On connect it logs and sends a
 * capabilities request through the conference session singleton with no listener. On disconnect it
 * recomputes the online state's appSharingStarted flag.
 */
package engine.com.att.connect.states;

import com.att.appsharing.control.SharingController;
import com.att.log.Logger2;
import com.att.connect.connection.ConnectionListener;

import engine.com.att.connect.http.RequestListener;
import engine.com.att.connect.tcs.ConferenceSession;

final class AudioConnectionListener implements ConnectionListener {
    final StateOnline online ;

     AudioConnectionListener(StateOnline  online){
        super();
        this.online=online;
    }

    @Override
    public final void onConnected(final int type) {

            Logger2.trace("asConnected/Started [true, %s]", online.appSharingStarted);
            ((ConferenceSession.SingletonHolder) null).INSTANCE.sendCapabilitiesRequest((RequestListener) null);
    }

    @Override
    public final void onDisconnected() {

            // The flag is true only when the sharing controller's start mode is START, so a
            // disconnect under any other mode clears it.
            online.appSharingStarted = online.appSharing.startMode == SharingController.StartMode.START;
            Logger2.trace("asConnected/Started [false, %s]", online.appSharingStarted);

    }
}
