/*
 * Routes the response of a free-trial activation data request to StateFtbnSignIn. It follows
 * FtbnSignInListener except that finished responses go to onActivationDataResponse and unexpected
 * states go to forwardPollStateChange.
 */
package engine.com.att.connect.states;

import com.att.log.Logger2;
import engine.com.att.connect.ftbn.FtbnGetFreeTrialActivationDataRequest;
import engine.com.att.connect.http.HttpRequest;
import engine.com.att.connect.http.RequestListener;

@SuppressWarnings("WeakerAccess")
final class FtbnSignInResponseListener implements RequestListener {
    final StateFtbnSignIn state;

    FtbnSignInResponseListener(StateFtbnSignIn state) {
        this.state = state;
    }
    @Override
    public void onStateChanged(HttpRequest request) {
        Logger2.verbose("Got response with request: " + request + " with state: " + request.state);
        if (!state.isAlive()) {
            Logger2.debug("Not alive - ignore response when in State with ID: " + state.stateId.ordinal());
        }
        else {
            // Finished requests are cast to FtbnGetFreeTrialActivationDataRequest before their
            // response is read, so this listener must only be attached to that request type. Error
            // posts FAILURE with the HTTP response code. Exception posts FAILURE carrying
            // request.error.error as the cause.
            switch (request.state) {
                case 2: { // finished
                    StateFtbnSignIn.onActivationDataResponse(state, ((FtbnGetFreeTrialActivationDataRequest) request).response);
                    break;
                }
                case 4: { // error
                    state.postResult(ResultType.FAILURE, request.getResponseCode());
                    break;
                }
                case 6: { // exception
                    state.postResult(ResultType.FAILURE, request, request.error.error);
                    break;
                }
                default: {
                    Logger2.warn("Ignoring response - got response with request: " + request + " with unattended state.");
                    StateFtbnSignIn.forwardPollStateChange(state, request);
                    break;
                }
            }
        }
    }
}
