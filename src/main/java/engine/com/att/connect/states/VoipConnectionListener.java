/*
 * Tracks the VoIP connection of an online state in its voipConnected flag. On connect it first
 * records the media manager's mute state, then logs and sends a capabilities request. When the
 * conference session's state is 2 it also sends a disconnect request and passes the recorded mute
 * state to setSpeakerOn. On disconnect it only clears the flag and logs.
 */
package engine.com.att.connect.states;

import com.att.log.Logger2;
import com.att.connect.connection.ConnectionListener;

import engine.com.att.connect.http.RequestListener;
import engine.com.att.connect.tcs.ConferenceSession;

final class VoipConnectionListener implements ConnectionListener {
    final StateOnline online;

     VoipConnectionListener(StateOnline state){
        super();
        online= state;
    }

    @Override
    public final void onConnected(int type) {

            online.voipConnected = true;
            // Read once, so the same value is logged and later passed to setSpeakerOn.
            final boolean lastMutedState = online.mediaManager.isMuted();


        Logger2.trace("voipConnected=%s audioType = %s lastMutedState=%s",  online.voipConnected,
                ((ConferenceSession.SingletonHolder) null).INSTANCE.state, lastMutedState);
        ((ConferenceSession.SingletonHolder) null).INSTANCE.sendCapabilitiesRequest((RequestListener) null);
           // Only audio type 2 triggers a disconnect with 2 and reapplies the saved mute state.
           if (((ConferenceSession.SingletonHolder) null).INSTANCE.state == 2) {
                ((ConferenceSession.SingletonHolder) null).INSTANCE.sendDisconnectRequest(2);
                // setSpeakerOn takes the microphone's mute state (the value isMuted returns).
                online.mediaManager.setSpeakerOn(lastMutedState);
            }


    }

    @Override
    public final void  onDisconnected() {

            online.voipConnected = false;
            Logger2.trace("voipConnected=false");


    }
}
