/*
 * Fetches ACC information from a JSON script service under the given base URL. It builds
 * AccInformation from the reply's "d" object and reports state 2.
 */
package engine.com.att.connect.acc;

import com.att.log.Logger2;

import engine.com.att.connect.acc.data.AccInformation;

import org.json.JSONException;
import org.json.JSONObject;

public final class GetAccInformationRequest extends AccRequest {
    AccInformation accInformation;
    private String baseUrl;

    public GetAccInformationRequest(String url) {
        super("GetAccInformation");
        int length = url.length();
        // One trailing slash is removed so that getPath can add its own. For example, host/acc/
        // becomes host/acc.
        this.baseUrl = url.substring(0, url.endsWith("/")?length - 1:length);
    }
    @Override
    protected final String getPath() {
        String requestUrl = (baseUrl + "/Integrate/ScriptServices/AccScriptService/AccScriptService.svc/Json/") + path;
        Logger2.log("ACCGetAccInformation::getHttpRequestURL url = " + requestUrl);
        return requestUrl;
    }
    @Override
    protected final void readJson(JSONObject response) throws JSONException {
        JSONObject data = response.getJSONObject("d");
        this.accInformation = new AccInformation(data);
        this.sendMessage(2);
    }
    @Override
    public final String toString() {
        return "ACCGetAccInformation";
    }
}
