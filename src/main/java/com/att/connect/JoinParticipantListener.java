/*
 * Click handler for joining as a participant. It logs the action, sets the shared conference
 * session state to 2, resets the app restart state, then notifies the fragment callback through
 * onCameraSwitched.
 */
package com.att.connect;

import android.view.View;

import com.att.log.Logger2;
import engine.com.att.connect.ConferenceManager;
import engine.com.att.errors.AppRestartState;

final class JoinParticipantListener implements View.OnClickListener
{
    final JoinAsHostFragment fragment;

    JoinParticipantListener(JoinAsHostFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v)
    {
        Logger2.logUserAction("Join as participant was clicked");
        ConferenceManager.SingletonHolder.INSTANCE.session.state = 2;
        AppRestartState.Instance.reset();
        fragment.callback.onCameraSwitched();
    }
}
