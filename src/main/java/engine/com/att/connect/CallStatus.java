package engine.com.att.connect;

/**
 * The call status of the running conference, as the controller reports it. The in-meeting state
 * sets it on SessionHolder.status when the meeting starts and clears it when the meeting ends; a
 * null status reads as "no call".
 */
public final class CallStatus {
    /** 1 while muted / stopped / sharing / on speaker; 0 otherwise. */
    public int audioState;
    public int videoState;
    public int screenShareState;
    public int speakerState;
    public int conferenceCount;
    public int conversationCount;
    public boolean micMuted;
}
