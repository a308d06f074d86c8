/*
 * Requests activation data for one VACC id, sending the username and password carried by an
 * ActivationUriParser. Unlike other gateway requests, it posts to a URL built from the parser's
 * scheme and host, not the session's VACC URL. The parsed reply is kept in response as an
 * ActivationResponse.
 */
package engine.com.att.connect.gateway;

import com.att.log.Logger2;

import engine.com.att.connect.ActivationUriParser;
import engine.com.att.connect.model.UsernameEncryptedCredentials;

import org.json.JSONException;
import org.json.JSONObject;

public final class GetActivationDataRequest extends GatewayRequest {
	private String uniqueVaccId;
    private UsernameEncryptedCredentials userCredentials;
    private String url;
    public ActivationResponse response;
    @Override
    public String toString() {
        return "GGGetActivationDataRequest";
    }

    public GetActivationDataRequest(ActivationUriParser activationUriParser) {
        super("GetActivationData");
        // With a null parser, the id, credentials and url all stay null.
        if(activationUriParser!=null) {
            uniqueVaccId = activationUriParser.vaccId;
            userCredentials=new UsernameEncryptedCredentials(activationUriParser.username,activationUriParser.password);
            url= activationUriParser.scheme + "://" + activationUriParser.host
                    + "/EventEntry/EventEntryServiceProvider/Service.svc/ajaxendpoint/" + operation;
        }
    }

    @Override
    protected void addParams(JSONObject json) {
        try {
            json.put("UniqueVaccId", uniqueVaccId);
            json.put("UserNamePassword",userCredentials.toJson());
        } catch (JSONException e) {
            Logger2.e(e);
        }
    }

    @Override
    protected String getPath() {
        return url;
    }

    @Override
    protected void onResponse(JSONObject responseObject) {
        response = new ActivationResponse(responseObject);
        sendMessage(2);
    }
}
