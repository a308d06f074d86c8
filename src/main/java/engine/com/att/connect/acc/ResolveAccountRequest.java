/*
 * Looks up account URLs for an email address with a CcsRequest named ResolveAccount. The reply's
 * d.AccountMappings array, when present and not null, gives one VaccUrl per entry. State 2 is
 * reported if at least one URL was found, and state 4 otherwise.
 */
package engine.com.att.connect.acc;

import engine.com.att.connect.ftbn.CcsRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ResolveAccountRequest extends CcsRequest {
    public List<String> accountUrls = new ArrayList<>();
    private String email;

    public ResolveAccountRequest(String email) {
        super("ResolveAccount");
        this.email = email;
    }
    @Override
    protected final JSONObject buildRequestBody() throws org.json.JSONException {
            JSONObject body = new JSONObject();
            body.put("Email", this.email);
            return body;
    }

    @Override
    protected final void readJson(JSONObject response) throws org.json.JSONException {
        JSONObject data = response.getJSONObject("d");
        if(data.has("AccountMappings")) {
            Object mappings = data.get("AccountMappings");
            if(!mappings.equals(JSONObject.NULL)) {
                JSONArray mappingArray = (JSONArray)mappings;
                int length = mappingArray.length();

                for(int index = 0; index < length; ++index) {
                    JSONObject mapping = mappingArray.getJSONObject(index);
                    // Every mapping must have a VaccUrl, or JSONException ends the read before any
                    // state is reported. Duplicate URLs are kept.
                    this.accountUrls.add(mapping.getString("VaccUrl"));
                }
            }
        }

        boolean empty = this.accountUrls.isEmpty();
        int result;
        // A missing key, a JSON null and an empty array all lead to state 4.
        if(empty) {
            result = 4;
        } else {
            result = 2;
        }

        this.sendMessage(result);

    }

    @Override
    public final String toString() {
        return "ResolveAccountRequest";
    }
}
