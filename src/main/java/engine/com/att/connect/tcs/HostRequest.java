package engine.com.att.connect.tcs;

/**
 * Host specific request.
 *
 */
public class HostRequest extends TcsRequest
{
    /**
     * Public and mutable. Subclasses read it when building arguments, so the value at send time is
     * the one used; DialOutRequest starts it at -1.
     */
    public int targetUid;


    /**
     * create the request with give id.
     * @param token the request type.
     * @param requestId the request id.
     * @param targetUid the target user.
     */
    public HostRequest(int token, int requestId, int targetUid) {
        super( token, requestId );
        this.targetUid = targetUid;
    }

    @Override
    public String toString() {
        return "TCSHostRequest";
    }

}
