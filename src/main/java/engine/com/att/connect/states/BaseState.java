/*
 * Base for the connection state machine's states. It tracks whether the state is current, wraps
 * request outcomes and notifications into StateResult objects posted to its StateManager, and
 * supplies default answers for the PermissionChecks actions. onEnter and onExit toggle the alive
 * flag, and onStateChanged drops any request callback that arrives while the flag is false. A
 * subclass that overrides onEnter or onExit must therefore call super for its responses to be
 * handled. Most action methods return false until a subclass overrides them.
 */
package engine.com.att.connect.states;

import engine.com.att.connect.EngineEvent;
import engine.com.att.connect.EventCategory;
import engine.com.att.connect.Participant;
import engine.com.att.connect.PermissionChecks;
import engine.com.att.connect.accounts.AccountStore;
import engine.com.att.connect.acc.AccManager;
import engine.com.att.connect.acc.ForgotPasswordRequest;
import engine.com.att.connect.acc.ResolveAccountRequest;
import engine.com.att.connect.acc.ResolveAccountsCallback;
import engine.com.att.connect.ConnectController.ConnectCallback;
import engine.com.att.connect.http.HttpRequest;
import engine.com.att.connect.http.RequestListener;
import engine.com.att.connect.network.NetworkMonitor;

public abstract class BaseState implements PermissionChecks, RequestListener {
    /**
     * False from construction until onEnter and again after onExit. The listeners in this package
     * read it through isAlive to drop responses that arrive late.
     */
    private boolean alive;
    StateManager machine;
    public StateId stateId;

    private BaseState(){
        alive = false;
        setAlive(alive);
    }

    /**
     * Every state is built through this constructor, which chains to the private one so alive
     * starts false. machine receives every result posted by the postResult overloads.
     */
    protected BaseState(StateManager machine, StateId stateId){
        this();
        this.stateId = stateId;
        this.machine = machine;
    }

    public void onEnter() {
        setAlive(true);
    }

    public void onExit() {
       setAlive(false);
    }

    protected final void setAlive(boolean alive) {
        this.alive = alive;
    }

    @Override
    public void onStateChanged(HttpRequest base) {
        if (!isAlive()) {
            return;
        }
        // Maps the request's state code to a result type: 2 becomes SUCCESS, 6 becomes EXCEPTION,
        // and 4, 5 and every other code become FAILURE. Each result carries the request itself and
        // no cause.
        switch (base.state) {
            case 2: { // finished
                postResult(ResultType.SUCCESS, base, null);
                break;
            }
            case 6: { // exception
                postResult(ResultType.EXCEPTION, base, null);
                break;
            }
            case 4: { // error
                postResult(ResultType.FAILURE, base, null);
                break;
            }
            case 5:
            default: {
                postResult(ResultType.FAILURE, base, null);
            }
        }
    }

    protected final boolean isAlive() {
        return alive;
    }

    @Override
    public String toString(){
        return "StateBasic";
    }

    /**
     * The four overloads differ only in what the StateResult carries: a code; a code plus data; a
     * request plus cause; or a category, event and data notification. All of them stamp the result
     * with this state's stateId and hand it to the machine.
     */
    public final void postResult(ResultType resultType, int resultCode) {
        StateResult result = new StateResult(this.stateId, resultType, resultCode);
        machine.postResult(result);
    }

    public final void postResult(ResultType resultType, int resultCode, Object response){
        StateResult result = new StateResult(this.stateId, resultType, resultCode);
        result.data = response;
        machine.postResult(result);
    }

    public final void postResult(ResultType resultType, HttpRequest base, Throwable cause){
        StateResult result = new StateResult(stateId, resultType, base, cause);
        machine.postResult(result);
    }

    public final void postResult(ResultType resultType, EventCategory category, EngineEvent event, Object data) {
        // Notification results leave the request and cause null and carry the event in
        // notification and data instead.
        StateResult result = new StateResult(stateId, resultType, null, null);
        result.category = category;
        result.notification = event;
        result.data = data;
        machine.postResult(result);
    }

    @Override
    public boolean canPerformAction() {return false;}
    @Override
    public boolean loginWithSecurityCode(String securityCode) {return false;}
    @Override
    public boolean isTextActive(String command){
        // Any state that does not override this reports the command as a TERMINATE result with
        // code 0 and its data, and claims the command was handled.
        postResult(ResultType.TERMINATE, 0, command);
        return true;
    }
    public boolean isCancelable() { return true; }
    /**
     * Whether the phone (the telephony-issue report) is unavailable; only the in-meeting state
     * offers it.
     */
    public boolean isPhoneDisabled() { return true; }
    @Override
    public boolean goIntroduction(){ return false; }

    @Override
    public boolean goSuccessOnIntroduction(){ return false; }

    @Override
    public boolean givePresentingRights(boolean give, Participant participant){return false;}
    @Override
    public void reset(){}
    @Override
    public boolean muteSelf(boolean mute) {return false;}
    @Override
    public boolean stepOut(boolean steppedIn){return false;}
    @Override
    public final boolean canPerformTextPairAction(String action, String details){
        AccountStore.getInstance();
        RequestListener listener = new ForgotPasswordListener(this);
        AccManager manager = AccManager.getInstance();
        ResolveAccountRequest request = new ResolveAccountRequest(action);
        if (!NetworkMonitor.getInstance().isDataConnected()) {
            // no network: report the request as failed right away
            ForgotPasswordRequest failed = new ForgotPasswordRequest();
            // State 4 makes the ForgotPasswordListener post the invalid-email failure event, the
            // same path a server error takes.
            failed.setState(4);
            listener.onStateChanged(failed);
        } else {
            manager.requests.send(request, new ResolveAccountsCallback(manager, listener, details, action));
        }
        return true;
    }
    @Override
    public  boolean fetchAccounts(String emailAddress, String tag){return false;}
    @Override
    public  boolean callMe(String countryCode, String areaCode, String phoneNumber){return false;}
    @Override
    public  boolean answerPoll(int type, int response){return false;}
    @Override
    public  boolean lockConference(int lock){return false;}
    @Override
    public  boolean sendEmoticon(int icon) {return false;}
    @Override
    public  boolean muteParticipant(int targetUid, int mute, int lock){return false;}
    @Override
    public  boolean requestInviteMail(ConnectCallback callback) {return false;}
    @Override
    public  boolean dialOut(String firstName, String lastName, String areaCode, String countryCode, String phoneNumber) {return false;}
    @Override
    public  boolean renameParticipant(int targetUid, String firstName, String lastName){return false;}
    @Override
    public  boolean sendNote(int type, int displayId, int noteId, String text){return false;}
    @Override
    public boolean isModeEnabled() { return false; }
    @Override
    public boolean submitTicket(String ticket){ return false; }
    @Override
    public boolean isVideoEnabled() { return false; }
    /**
     * Unlike the other methods, isRecording and resumeMedia default to true.
     */
    @Override
    public boolean isRecording() {return true; }
    @Override
    public boolean resumeMedia() { return true; }
    @Override
    public boolean expelParticipant(Participant participant){ return false; }
    @Override
    public boolean isAudioEnabled(){ return false; }
    @Override
    public boolean isTextAudioEnabled(String type){ return false; }
    public boolean isHostAvailable() { return false; }
    @Override
    public boolean isSessionActive() { return false; }

    /**
     * Both checks compare only the stateId given at construction, not the runtime class.
     */
    public final boolean isOffline() { return stateId == StateId.StateOffline; }

    public final boolean isOnline() { return stateId == StateId.StateOnline; }
}
