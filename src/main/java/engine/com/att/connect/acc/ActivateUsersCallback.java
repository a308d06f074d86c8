/*
 * Collects the answers to one activation request per account URL. Once every request has answered,
 * it reports a single combined state to the parent's listener.
 */
package engine.com.att.connect.acc;

import engine.com.att.connect.http.HttpRequest;
import engine.com.att.connect.http.RequestListener;

import java.util.List;

final class ActivateUsersCallback implements RequestListener {
    final ResolveAccountsCallback parent;
    final List accountUrls;
    private boolean succeeded;
    private int remaining;

    ActivateUsersCallback(ResolveAccountsCallback parent, List accountUrls) {
        this.parent = parent;
        this.accountUrls = accountUrls;
        this.succeeded = false;
        this.remaining = this.accountUrls.size();
    }

    @Override
    public final void onStateChanged(HttpRequest request) {
        --this.remaining;
        // A single request ending in state 2 is enough for overall success. For example, three
        // URLs answering 4, 2, 4 report state 2 after the third answer.
        if(request.state == 2) {
            this.succeeded = true;
        }

        if(this.remaining == 0) {
            if(this.succeeded) {
                // A new, empty ForgotPasswordRequest is used only to carry the combined state to
                // the listener.
                ForgotPasswordRequest successRequest = new ForgotPasswordRequest();
                successRequest.setState(2);
                this.parent.listener.onStateChanged(successRequest);
            } else {
                ForgotPasswordRequest failedRequest = new ForgotPasswordRequest();
                failedRequest.setState(4);
                this.parent.listener.onStateChanged(failedRequest);
            }
        }

    }
}
