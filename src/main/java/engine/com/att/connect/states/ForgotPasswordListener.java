/*
 * Reports the outcome of a forgot-password request as an ACCOUNT_CAT notification from the state
 * that created this listener. Responses that arrive after that state is no longer alive are logged
 * and ignored.
 */
package engine.com.att.connect.states;

import com.att.log.Logger2;
import engine.com.att.connect.EngineEvent;
import engine.com.att.connect.EventCategory;
import engine.com.att.connect.http.HttpRequest;
import engine.com.att.connect.http.RequestListener;

@SuppressWarnings("WeakerAccess")
final class ForgotPasswordListener implements RequestListener {
    final BaseState state;
    ForgotPasswordListener(BaseState state){
        this.state = state;
    }
    @Override
    public void onStateChanged(HttpRequest request) {
        EngineEvent event;
        Logger2.verbose(" got response with request: " + request + " with state: " + request.state);
        if (!state.isAlive()) {
            Logger2.debug(" not alive - ignore response when in State with ID: " + state.stateId.ordinal());
        } else {
            // Finished maps to the sent-to-email event and error maps to the invalid-email event,
            // both with empty-string data. Exception maps to the generic failure event with null
            // data. Any other state code posts nothing.
            switch (request.state) {

                case 2: // finished
                    event = EngineEvent.ACCOUNT_MANAGER_ACCOUNT_FORGOT_PASSWORD_SENT_TO_EMAIL;
                    state.postResult(ResultType.NOTIFICATION, EventCategory.ACCOUNT_CAT, event, "");
                break;

                case 4: // error
                    event = EngineEvent.ACCOUNT_MANAGER_ACCOUNT_FORGOT_PASSWORD_FAILURE_INVALID_EMAIL;
                    state.postResult(ResultType.NOTIFICATION, EventCategory.ACCOUNT_CAT, event, "");
                    break;

                case 6: // exception
                    event = EngineEvent.ACCOUNT_MANAGER_ACCOUNT_FORGOT_PASSWORD_FAILURE;
                    state.postResult(ResultType.NOTIFICATION, EventCategory.ACCOUNT_CAT, event, null);
                    break;

            }
        }
    }
}
