/*
 * Fetches the text for an invitation email with a GET request, sent with no headers and no body,
 * to an ASP page under the host and VICC name. The reply is read as raw text, not JSON. The text
 * between the encoded Subject and Body markers becomes the subject, everything after the Body
 * marker becomes the body, and both are URL-decoded into invitation.
 */
package engine.com.att.connect.acc;

import com.att.log.Logger2;

import engine.com.att.connect.UrlCodec;
import engine.com.att.connect.acc.data.StringPair;
import engine.com.att.connect.http.HttpHeader;

public final class GetInviteByMailDataRequest extends AccRequest {
    private String meetingKey;
    private String host;
    private String viccName;
    private String exEventId;
    private final boolean includeEmptyKey;
    public StringPair invitation;

    /**
     * The path is left unset because getPath builds the whole URL itself.
     */
    public GetInviteByMailDataRequest(String meetingKey, String host, String viccName, String exEventId, boolean includeEmptyKey) {
        this.meetingKey = meetingKey;
        this.host = host;
        this.viccName = viccName;
        this.exEventId = exEventId;
        this.includeEmptyKey = includeEmptyKey;
    }

    @Override
    public final String getPath() {
        StringBuilder builder = new StringBuilder();
        builder.append(this.host);
        builder.append("/");
        builder.append(this.viccName);
        builder.append("/Integrate/").append("GetInviteOthersDetails.asp");
        builder.append("?ExEventID=");
        builder.append(this.exEventId);
        // MeetingKey is left out when the key is null, or when it is empty and includeEmptyKey is
        // false. With key "" and includeEmptyKey true, the URL ends that part with "&MeetingKey="
        // and no value.
        if(this.meetingKey != null && (this.includeEmptyKey || !this.meetingKey.equals(""))) {
            builder.append("&MeetingKey=");
            builder.append(this.meetingKey);
        }

        // The values are appended as given, with no URL encoding.
        builder.append("&VICCName=").append(this.viccName);
        builder.append("&EmailApp=0");
        builder.append("&MeetingType=Web");
        String url = builder.toString();
        Logger2.log("ACCGetInviteByMailData::getHttpRequestURL   url = " + url);
        return url;
    }

    @Override
    protected final String getRequestBody() {
        return "/Integrate/GetInviteOthersDetails.asp";
    }

    @Override
    protected final HttpHeader[] getHeaders() {
        return new HttpHeader[0];
    }

    @Override
    protected final String buildBody() {
        return null;
    }

    @Override
    protected final String decodeBody(byte[] body) {
        return "BODY : --EMPTY-- \n";
    }

    @Override
    protected final String getParams() {
        return "GET";
    }

    @Override
    protected final void onResponseBody(byte[] data) {
        // With no charset given, the bytes are decoded with the platform default charset.
        String response = new String(data, 0, data.length);
        // Each marker is 11 characters long, which is why 11 is added to skip past it.
        int bodyIndex = response.indexOf("%0ABody:%0A");
        int subjectIndex = response.indexOf("%0ASubject:");
        int result;
        if(bodyIndex >= 0 && subjectIndex >= 0) {
            String body = UrlCodec.decode(response.substring(bodyIndex + 11));
            // The subject runs from just after its marker up to the Body marker, so the Subject
            // marker must come first or substring throws.
            String subject = UrlCodec.decode(response.substring(subjectIndex + 11, bodyIndex));
            (new StringBuilder("inviteEmailBody=")).append(body).append("inviteEmailSubject=").append(subject);
            this.invitation = new StringPair(subject, body);
            result = 2;
        } else {
            // Missing markers give state 3, not the state 4 that the other requests here use for
            // failure.
            result = 3;
        }

        this.sendMessage(result);
    }

    @Override
    public final String toString() {
        return "ACCGetInviteByMailDataRequest";
    }
}
