/*
 * Waits in the conference waiting room by polling the gateway for admission status. onEnter reads
 * the poll delay and retry limit from the session's PollingInfo, posts the waiting-room message as
 * a notification, and schedules WaitingRoomPoller. Each poll sends a WaitingRoomStatusRequest
 * whose response returns to onStateChanged. That method reschedules the poller while the status
 * says still waiting and retries remain. onExit removes any pending poll from the handler.
 */
package engine.com.att.connect.states;

import com.att.log.Logger2;
import engine.com.att.connect.ConferenceManager;
import engine.com.att.connect.EngineEvent;
import engine.com.att.connect.EventCategory;
import engine.com.att.connect.gateway.GatewayManager;
import engine.com.att.connect.gateway.WaitingRoomStatusRequest;
import engine.com.att.connect.gateway.WaitingRoomStatusResponse;
import engine.com.att.connect.model.LogInfo;
import engine.com.att.connect.model.PollingInfo;
import engine.com.att.connect.http.HttpRequest;

public class StateWaitingRoom extends BaseState {
    /**
     * Read from PollingInfo in onEnter. The value is in seconds and is multiplied by 1000 for the
     * handler delay, so 5 gives 5000 ms.
     */
    private int             pollIntervalSeconds;
    /**
     * Reset to 0 in onEnter and incremented by each poll before its request goes out, so it counts
     * the polls run.
     */
    private int             retryCount;
    private int             maxRetries;
    private WaitingRoomPoller           pollRunnable;
    /**
     * Shared through ConferenceManager. onEnter reads sessionInfo and savedCredentials from it,
     * and status responses write clientInfo and mode back into it.
     */
    private ConferenceManager.ConferenceSession roomInfo = ConferenceManager.SingletonHolder.INSTANCE.session;

    public StateWaitingRoom(StateManager machine){
        super(machine, StateId.StateWaitingRoom);
        pollRunnable = new WaitingRoomPoller();
    }

    @Override
    public final void onEnter(){
        super.onEnter();
        String message = null;
        try {
            PollingInfo pollInfo = roomInfo.sessionInfo;
            message = pollInfo.message;
            String hostName;
            // The placeholder is replaced by firstName and lastName joined with one space, but
            // only when saved credentials exist. Otherwise the message is posted with the
            // placeholder left in.
            if (message.contains("{HostNameEmailLink}") && roomInfo.savedCredentials != null) {
                hostName = roomInfo.savedCredentials.firstName + " " + roomInfo.savedCredentials.lastName;
                message = message.replace("{HostNameEmailLink}", hostName);
            } else {
                hostName = null;
            }

            pollIntervalSeconds= pollInfo.pollingDelay;
            maxRetries = pollInfo.maxCheckTimes;


            Logger2.notice("In Waiting room, will poll every " + pollIntervalSeconds
                    + " seconds, for max " + maxRetries + " retries. "
                    + (hostName == null ? "" : " host: " + hostName));

            retryCount = 0;
        }
        catch (Exception exc) {
            // A null sessionInfo or message throws inside the try and is posted as an EXCEPTION
            // result, and no poll is scheduled.
            Logger2.critical(exc, "exception parsing waiting room info.");
            Logger2.warn(exc);
            postResult(ResultType.EXCEPTION, null, exc);
            return;
        }
        postResult(ResultType.NOTIFICATION, EventCategory.GEN_CAT, EngineEvent.GG_LOGIN_WAITING_ROOM, message);
        machine.callbackHandler.postDelayed(pollRunnable,  pollIntervalSeconds * 1000);
    }

    @Override
    public final void onExit() {
        super.onExit();
        machine.callbackHandler.removeCallbacks(pollRunnable);
    }

    @Override
    public final boolean isCancelable() {
        return false;
    }

    @Override
    public final void onStateChanged(HttpRequest base) {
        if (!isAlive()) {
            Logger2.debug(" not alive - ignore response when in State with ID: " + stateId.ordinal());
        } else {
            switch (base.state) {
                case 2: { // finished
                    WaitingRoomStatusResponse response = ((WaitingRoomStatusRequest) base).response;

                    // Fields 256 and 258 only overwrite clientInfo and mode when present. Field
                    // 257 is unboxed directly, so a missing value throws.
                    Object val = response.getField(256);
                    if (val != null) {
                        roomInfo.clientInfo = (LogInfo) val;
                    }
                    val = response.getField(258);
                    if (val != null) {
                        roomInfo.mode = (Integer) val;
                    }

                    // waiting room status
                    int nState = (Integer) response.getField(257);

                    switch (nState){
                        case 0:{ // error
                            Logger2.alert("Failed in getting Waiting room status response");
                            postResult(ResultType.FAILURE, 0);
                            break;
                        }
                        case 1:{ // still waiting
                            // The check uses the count already incremented by the poll. With
                            // maxRetries 3, waiting replies to polls 1 and 2 reschedule. The
                            // waiting reply to poll 3 (retryCount 3) ends the login with a
                            // TERMINATE carrying TCS_ERROR_LOGIN_FAILED and an error whose message
                            // is GG_Timeout.
                            if (retryCount < maxRetries) {
                                machine.callbackHandler.postDelayed(pollRunnable,  pollIntervalSeconds * 1000);
                            } else {
                                Logger2.notice("In Waiting Room, after " + retryCount + " retries Login timeout.");
                                ConferenceManager.ConferenceManagerError error = new ConferenceManager.ConferenceManagerError(20009, null, -1);
                                error.message ="GG_Timeout";
                                postResult(ResultType.TERMINATE, EventCategory.GEN_CAT, EngineEvent.TCS_ERROR_LOGIN_FAILED, error);
                            }
                            break;
                        }
                        case 2:{ // admitted
                            Logger2.notice("In Waiting Room, after " + retryCount + " retries, entering conference.");
                            postResult(ResultType.SUCCESS, 0);
                            break;
                        }
                        default:
                            Logger2.alert("Failed in getting Waiting room status response, unknown status: " + nState);
                            postResult(ResultType.FAILURE, 0);
                    }
                    break;
                }
                case 4: // error
                // Error, exception and any other codes go through BaseState.onStateChanged: 6
                // posts EXCEPTION, and the rest post FAILURE with the request.
                case 6: { // exception
                    super.onStateChanged(base);
                    break;
                }
                default: {
                    super.onStateChanged(base);
                    break;
                }
            }
        }
    }

    @Override
    public String toString() {
        return "StateWaitingRoom";
    }


    private final class WaitingRoomPoller implements Runnable {
       @Override
       public void run() {
           retryCount++;
           WaitingRoomStatusRequest request = new WaitingRoomStatusRequest();
           GatewayManager gateway = GatewayManager.Holder.instance;
           StateWaitingRoom room = StateWaitingRoom.this;
           // The request is sent only when the gateway holds a connection object. Otherwise the
           // poll sends nothing, and since only a response reschedules, polling stops, although
           // retryCount has already advanced.
           synchronized (GatewayManager.Holder.instance) {
               if (gateway.gateway != null) {
                   gateway.gateway.send(request, room);
               }
           }
       }
    }
}
