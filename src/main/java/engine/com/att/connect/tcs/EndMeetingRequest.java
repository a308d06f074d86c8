/*
 * Defines no argument or result handling of its own, so the base request handles both.
 */
package engine.com.att.connect.tcs;

/**
 * request to end the meeting.
 * 
 */
public final class EndMeetingRequest extends TcsRequest
{
    public EndMeetingRequest(int requestId) {
        super(131083, requestId);
    }

    @Override
    public final String toString() {
        return "TCSEndMeetingRequest";
    }
}
