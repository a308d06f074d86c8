/*
 * Shared response handling for the TCS setup states. Replies that arrive after the state is no
 * longer alive are dropped. A state-5 reply with an HTTP code from 400 through 599, or a state-4
 * reply whose error id is 1 to 5, posts SILENT_RELOGIN. Every other request state goes to
 * BaseState. Subclasses that do not override onStateChanged inherit this routing.
 */
package engine.com.att.connect.states;

import com.att.log.Logger2;
import engine.com.att.connect.http.HttpRequest;
import engine.com.att.connect.tcs.TcsRequest;

/**
 * Base class for TCS states handling common request responses
 */
public class StateTCSBase extends BaseState
{
    protected StateTCSBase(StateManager aMachine, StateId stateid) {
        super(aMachine, stateid);
    }

    //region StatePattern
    /**
     * Called when the state of a request has changed
     *
     * @param req the request
     */
    @Override
    public void onStateChanged(HttpRequest req)
    {
        new StringBuilder(" got response with request: ").append(req).append(" response state: ").append(req.state);

        // ignore responses when the state is not active
        if(!isAlive())
        {
            new StringBuilder(" not active - ignore response when in State with ID: ").append(stateId.ordinal());
            return;
        }

        switch(req.state)
        {
            case 5:
                int code = req.getResponseCode();
                Logger2.error("TCS capabilities request failed. response code=" + code);
                // Example: code 503 posts SILENT_RELOGIN, while 302 or 600 is only logged and no
                // result is posted.
                if(code >= 400 && code < 600)
                {
                    postResult(ResultType.SILENT_RELOGIN, req, null);
                }
                break;
            case 4:
                reloginOnError(req);
                break;
            default:
                super.onStateChanged(req);
                break;
        }
    }
    //endregion

    protected void reloginOnError(HttpRequest req) {
        // The cast needs every request reaching state 4 here to be a TcsRequest; any other type
        // throws ClassCastException.
        TcsRequest treq = (TcsRequest) req;
        switch(treq.errorId) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                postResult(ResultType.SILENT_RELOGIN, req, null);
                break;
            // Error ids outside 1 to 5 post no result, so the state stays where it is.
            default:
                break;
        }
    }
}
