/*
 * Handler on the given looper that turns messages from HttpRequest.sendMessage into setState
 * calls. Codes 0 to 7 become the request's state; any other code is ignored.
 */
package engine.com.att.connect.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class ResponseHandler extends Handler {

        public ResponseHandler(Looper looper) {
                super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
                // The cast runs before the switch, so a message with a non-request object throws
                // even for ignored codes.
                HttpRequest req = (HttpRequest) msg.obj;

                // The message code is used unchanged as the new state, e.g. 4 for a non-200
                // response and 6 for an error.
                switch (msg.what) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                        req.setState(msg.what);
                break;

                default:
                        break;
                }
        }
}
