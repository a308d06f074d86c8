/*
 * Converts the final state of an ACC information request into a call on the AccCallback interface.
 */
package engine.com.att.connect.acc;

import engine.com.att.connect.acc.data.AccInformation;
import engine.com.att.connect.http.HttpRequest;
import engine.com.att.connect.http.RequestListener;

final class AccInfoCallbackAdapter implements RequestListener {
    final AccManager accManager;
    final AccManager.AccCallback callback;

    AccInfoCallbackAdapter(AccManager accManager, AccManager.AccCallback callback) {
        this.accManager = accManager;
        this.callback = callback;
    }

    @Override
    public final void onStateChanged(HttpRequest request) {
        // State 2 counts as success and every other state as failure. On success the request is
        // cast to GetAccInformationRequest, so only that request type may be sent with this
        // listener.
        if(request.state == 2) {
            AccInformation accInformation = ((GetAccInformationRequest)request).accInformation;
            this.callback.onSuccess(accInformation);
        } else {
            this.callback.onFailure();
        }
    }
}
