/*
 * Runs after ResolveAccountRequest finishes. It sends one ActivateUser request per resolved
 * account URL, and a single shared ActivateUsersCallback merges their answers into one state for
 * the listener.
 */
package engine.com.att.connect.acc;

import android.os.Build;

import engine.com.att.connect.http.HttpRequest;
import engine.com.att.connect.http.RequestListener;
import engine.com.att.connect.network.NetworkMonitor;

import java.util.List;

public final class ResolveAccountsCallback implements RequestListener {
    final AccManager accManager;
    final RequestListener listener;
    final String clientVersion;
    final String tokenValue;

    public ResolveAccountsCallback(AccManager accManager, RequestListener listener, String clientVersion, String tokenValue) {
        this.accManager = accManager;
        this.listener = listener;
        this.clientVersion = clientVersion;
        this.tokenValue = tokenValue;
    }

    @Override
    public final void onStateChanged(HttpRequest request) {
        List<String> accountUrls = ((ResolveAccountRequest)request).accountUrls;
        boolean dataConnected = NetworkMonitor.getInstance().isDataConnected();
        Object[] logArgs = new Object[]{Integer.valueOf(accountUrls.size()), Boolean.valueOf(dataConnected)};
        // If there are no URLs or no data connection, the listener immediately gets a state-4
        // carrier and no request is sent. The resolve request's own state is not checked here.
        if(accountUrls.size() != 0 && dataConnected) {
            // All requests share one counting callback, so the listener is told once, after the
            // last answer.
            ActivateUsersCallback activateCallback = new ActivateUsersCallback(this, accountUrls);
            for(int index = 0; index < accountUrls.size(); ++index) {
                String accountUrl = accountUrls.get(index);
                // Uses the same fixed client values as the dial-in request, with data capabilities
                // 3 and the stored token.
                ForgotPasswordRequest activateRequest = new ForgotPasswordRequest(accountUrl, this.clientVersion, "X.X.X.X", "Android", Build.VERSION.RELEASE, "en-US", "", 3, this.tokenValue);
                this.accManager.requests.send(activateRequest, activateCallback);
            }
        } else {
            ForgotPasswordRequest failedRequest = new ForgotPasswordRequest();
            failedRequest.setState(4);
            this.listener.onStateChanged(failedRequest);
        }
    }
}
