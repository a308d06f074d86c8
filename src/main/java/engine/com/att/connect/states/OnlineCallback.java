/*
 * Media event listener for the online state that ignores start and stop and acts only on state
 * changes.
 */
package engine.com.att.connect.states;

import com.att.connect.services.MediaEventListener;

import engine.com.att.connect.tcs.ConferenceSession;

final class OnlineCallback implements MediaEventListener {
    final StateOnline online;
    OnlineCallback(final StateOnline state) {
        super();
        online = state;
    }

    @Override
    public final void onStarted() {

    }

    @Override
    public final void onStopped() {

    }

    @Override
    public final void onStateChanged(final int state) {


        switch (state) {

            // State 25 is the only value handled. The media manager hangs up first, then the
            // conference session is asked to disconnect with argument 1.
            case 25:
                online.mediaManager.hangUp();
                ((ConferenceSession.SingletonHolder) null).INSTANCE.sendDisconnectRequest(1);
                break;

            default:
                break;
        }


    }
}
