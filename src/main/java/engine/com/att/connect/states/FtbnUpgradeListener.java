/*
 * Handles the response to a buy request started from StateFtbnUpgrade. Each outcome is logged,
 * recorded with Analytics as a successful or failed buy, and posted through the state. Unlike the
 * other listeners here, it posts without checking whether the state is alive.
 */
package engine.com.att.connect.states;

import com.att.log.Logger2;
import engine.com.att.connect.ftbn.FtbnInitiateBuyRequest;
import engine.com.att.connect.ftbn.FtbnInitiateBuyResponse;
import engine.com.att.connect.http.HttpRequest;
import engine.com.att.connect.http.RequestListener;
import engine.com.att.errors.Analytics;

@SuppressWarnings("WeakerAccess")
final class FtbnUpgradeListener implements RequestListener {
    final StateFtbnUpgrade state;

    FtbnUpgradeListener(StateFtbnUpgrade upgrade) {
        this.state = upgrade;
    }
    @Override
    public void onStateChanged(HttpRequest request) {
        switch (request.state) {
            case 2: // finished
            {
                Logger2.info("FTBN UPGRADE - got response no error");
                StateFtbnUpgrade state = this.state;
                FtbnInitiateBuyResponse response = ((FtbnInitiateBuyRequest)request).response;
                // A finished HTTP exchange can still be a failed buy. Only response.state 0 counts
                // as success and posts SUCCESS with code 0 and response.type as data. Any other
                // value posts FAILURE with code 1.
                if (response.state == 0){
                    Logger2.info("FTBN UPGRADE - upgrade state = "+response.state+" OK");
                    Analytics.getInstance().logEvent("User pressed Buy", "Successful Buy", null);
                    state.postResult(ResultType.SUCCESS, 0, response.type);
                } else {
                    Logger2.critical("FTBN UPGRADE - upgrade state = "+response.state+" ERROR");
                    Analytics.getInstance().logEvent("User pressed Buy", "Failed Buy", null);
                    state.postResult(ResultType.FAILURE, 1);
                }
                break;
            }
            case 4: { // error
                Logger2.error("FTBN UPGRADE - got response ERROR");
                Analytics.getInstance().logEvent("User pressed Buy", "Failed Buy", null);
                state.postResult(ResultType.FAILURE, request.getResponseCode());
                break;
            }
            case 6: { // exception
                Logger2.critical("FTBN UPGRADE - got response EXCEPTION");
                Analytics.getInstance().logEvent("User pressed Buy", "Failed Buy", null);
                // An exception is reported the same way as an error, with the HTTP response code
                // rather than the request's error object.
                state.postResult(ResultType.FAILURE, request.getResponseCode());
                break;
            }
            default:
                Logger2.warn("FTBN UPGRADE - Ignoring response - got response with request: " + request + " with unattended state.");
                break;
        }
    }
}
