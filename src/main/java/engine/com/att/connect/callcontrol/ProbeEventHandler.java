/*
 * Reacts to call-me request state changes. State 2 sends a disconnect request with argument 4 to
 * the conference session. States 4 and 6 cancel the manager's probe, and the manager reports
 * failure only when that cancel works. Any other state is ignored.
 */
package engine.com.att.connect.callcontrol;

import engine.com.att.connect.http.HttpRequest;
import engine.com.att.connect.http.RequestListener;
import engine.com.att.connect.tcs.ConferenceSession;

public final class ProbeEventHandler implements RequestListener {
    final CallMeManager manager;

    public ProbeEventHandler(CallMeManager manager2) {
        this.manager = manager2;
    }

    @Override
    public final void onStateChanged(HttpRequest request) {
        int state = request.state;
        switch (state) {
            case 2:
                ConferenceSession.SingletonHolder.INSTANCE.sendDisconnectRequest(4);
                return;
            case 4:
            case 6:
                this.manager.cancelProbe();
                return;
            default:
                return;
        }
    }
}
