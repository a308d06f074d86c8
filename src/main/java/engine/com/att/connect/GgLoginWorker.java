/*
 * Sets the analytics user id and then moves the controller's state machine into the GG login
 * state. The email is read from the current conference session's login parameters and turned into
 * a user id. That id is pushed to each registered Analytics instance before the state change is
 * requested.
 */
package engine.com.att.connect;

import engine.com.att.connect.model.LoginInfo;
import engine.com.att.connect.model.PersonInfo;
import engine.com.att.connect.states.StateGGLogin;
import engine.com.att.errors.Analytics;
import engine.com.att.errors.AnalyticsUserId;

final class GgLoginWorker implements Runnable {
    @Override
    public final void run() {
        final ConferenceManager.ConferenceSession session = ConferenceManager.SingletonHolder.INSTANCE.session;
        LoginInfo loginParams;
        PersonInfo personInfo;
        String email;
        // A missing session, missing login params or missing person info leaves email null instead
        // of throwing.
        if (session != null && (loginParams = session.loginParams) != null
                && (personInfo = loginParams.personInfo) != null) {
            email = personInfo.email;
        } else {
            email = null;
        }
        final String userId = AnalyticsUserId.fromEmail(email);
        if (userId != null && !userId.isEmpty()) {
        	for (Analytics analytics : Analytics.instances) {
            	 analytics.setUserId(userId);
            }
        }
        // The state change is requested whether or not a user id was set.
        this.task.outer.stateMachine.setStateAsync(new StateGGLogin(this.task.outer.stateMachine));
    }
    
    GgLoginWorker(final GgLoginTask task) {
        this.task = task;
    }
    
    final GgLoginTask task;
}
