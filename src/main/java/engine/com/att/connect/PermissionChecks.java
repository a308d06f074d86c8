/*
 * Declares the engine's conference operations and state queries, each returning a boolean, plus a
 * reset that returns nothing; implementations decide what each result means.
 */
package engine.com.att.connect;

/**
 * Permission checks used by the engine.
 */
public interface PermissionChecks {

    public boolean canPerformAction();

    public boolean lockConference(int lock);

    public boolean muteParticipant(int targetUid, int mute, int lock);

    public boolean sendNote(int type, int displayId, int noteId, String text);

    public boolean renameParticipant(int targetUid, String firstName, String lastName);

    /**
     * The invitation mail comes back through the callback, a ConnectController.ConnectCallback.
     */
    public boolean requestInviteMail(ConnectController.ConnectCallback callback);

    public boolean loginWithSecurityCode(String securityCode);

    public boolean canPerformTextPairAction(String text, String text1);

    /**
     * Parameter order differs from dialOut, which puts areaCode before countryCode, so positional
     * callers must match each method.
     */
    public boolean callMe(String countryCode, String areaCode, String phoneNumber);

    public boolean dialOut(String firstName, String lastName, String areaCode, String countryCode, String phoneNumber);

    public boolean muteSelf(boolean mute);

    public boolean givePresentingRights(boolean give, Participant participant);

    public boolean answerPoll(int type, int response);

    public boolean isSessionActive();

    public boolean sendEmoticon(int icon);

    public boolean isTextActive(String customRole);

    public boolean fetchAccounts(String emailAddress, String tag);

    public boolean stepOut(boolean steppedIn);

    public boolean isModeEnabled();

    public boolean submitTicket(String ticket);

    public boolean isAudioEnabled();

    public boolean isTextAudioEnabled(String allowed);

    public boolean isVideoEnabled();

    public boolean expelParticipant(Participant participant);

    public boolean isHostAvailable();

    public boolean isRecording();

    public boolean resumeMedia();

    public boolean goIntroduction();

    public boolean goSuccessOnIntroduction();

    /**
     * The only method here with no boolean result.
     */
    public void reset();

}
