/*
 * Builds an ActivateUser call to the mobile service at a base URL given by the caller, sending
 * client, device and token values as JSON. handleResponse maps return code 0 to state 2 and any
 * other code to state 4. The no-argument constructor leaves the path and all fields unset; the
 * callbacks use such an instance only to carry a state.
 */
package engine.com.att.connect.acc;

import com.att.log.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public final class ForgotPasswordRequest extends AccRequest {
    private String baseUrl;
    private String clientVersion;
    private String protocolVersion;
    private int mobileClientType;
    private String mobileDeviceType;
    private String mobileOsVersion;
    private String languageId;
    private String affiliateId;
    private int checkLatestVersion;
    private int dataCapabilities;
    private String tokenValue;

    public ForgotPasswordRequest() {
    }

    public ForgotPasswordRequest(String baseUrl, String clientVersion, String protocolVersion, String mobileDeviceType, String mobileOsVersion, String languageId, String affiliateId, int dataCapabilities, String tokenValue) {
        super("ActivateUser");
        this.baseUrl = baseUrl;
        this.clientVersion = clientVersion;
        this.protocolVersion = protocolVersion;
        // Every call sends mobileClientType 3 and checkLatestVersion 1.
        this.mobileClientType = 3;
        this.mobileDeviceType = mobileDeviceType;
        this.mobileOsVersion = mobileOsVersion;
        this.languageId = languageId;
        this.affiliateId = affiliateId;
        this.checkLatestVersion = 1;
        this.dataCapabilities = dataCapabilities;
        this.tokenValue = tokenValue;
    }
    @Override
    protected final String getPath() {
        // Unlike AccRequest.getPath, the base here comes from the constructor rather than the
        // current conference. For example, base host/acc gives
        // host/acc/mobileserviceprovider/Service.svc/ActivateUser.
        StringBuilder builder = new StringBuilder();
        builder.append(this.baseUrl);
        // A slash is added only when the base lacks one, so a base that ends in a slash does not
        // get a double slash.
        if(!this.baseUrl.endsWith("/")) {
            builder.append("/");
        }
        builder.append("mobileserviceprovider/").append("Service.svc/").append(this.path);
        String url = builder.toString();
        Logger2.log("ACCGetAccInformation::getHttpRequestURL url = " + url);
        return url;
    }
    @Override
    protected final void addParams(JSONObject params) throws JSONException {
        params.put("ClientVersion", this.clientVersion);
        params.put("ProtocolVersion", this.protocolVersion);
        params.put("MobileClientType", this.mobileClientType);
        params.put("MobileDeviceType", this.mobileDeviceType);
        params.put("MobileOSVersion", this.mobileOsVersion);
        params.put("LanguageID", this.languageId);
        params.put("AffiliateID", this.affiliateId);
        params.put("CheckLatestVersion", this.checkLatestVersion);
        params.put("DataCapabilities", this.dataCapabilities);
        // TokenType is 2 on every call, whatever token value is passed.
        params.put("TokenType", 2);
        params.put("TokenValue", this.tokenValue);
    }

    @Override
    protected final void handleResponse(JSONObject response) {
        // Only return code 0 counts as success; every nonzero code, negative ones included,
        // reports state 4.
        if(this.returnCode == 0) {
            this.sendMessage(2);
        } else {
            this.sendMessage(4);
        }

    }
    @Override
    public final String toString() {
        return "ACCForgotPasswordRequest";
    }
}
