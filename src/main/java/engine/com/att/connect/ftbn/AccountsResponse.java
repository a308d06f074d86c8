/*
 * Parses the configuration service's account payload into fields that AccountsHandler reads. Each
 * section (FtbnSettings, ResponseCause, ReservationlessAccounts) is optional and is skipped when
 * absent or JSON null, so errorCode stays successCode and the other fields stay null. Any parse
 * failure is caught and logged, and the object keeps whatever was read before the failure.
 */
package engine.com.att.connect.ftbn;

import com.att.log.Logger2;
import engine.com.att.connect.accounts.Account;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Response CCS account getting.
 * Represents top level object with data about accounts json constructs.
 */
public final class AccountsResponse
{
    /**
     * Shared Integer constant; callers compare errorCode against it with equals.
     */
    public static final Integer successCode = 0;
    /**
     * Starts at success, so a body without ResponseCause, or one whose parsing fails before
     * reaching it, counts as success.
     */
    public Integer errorCode = successCode;

    public String errorDescription;
    public final List<Account> accounts = new ArrayList<Account>();

    /**
     * @see engine.com.att.connect.accountstate.FtState
     */
    public Integer ftState;
    String portalUrl;
    String serviceUrl;
    String licenseUrl;

    Integer totalRegDaysLeft;
    Integer activeDaysLeft;
    Boolean suggestBuyNow;

    public AccountsResponse(final JSONObject json, final String email)
    {
        try
        {
            if(json.has("FtbnSettings"))
            {
                final Object obj = json.get("FtbnSettings");
                // JSON null is detected by equals against JSONObject.NULL; a value that is not an
                // object fails the cast and ends parsing through the catch below.
                if(!obj.equals(JSONObject.NULL))
                {
                    final JSONObject ftbnSettings = (JSONObject) obj;
                    if(ftbnSettings.has("FtState"))
                    {
                        this.ftState = ftbnSettings.getInt("FtState");
                    }
                    if(ftbnSettings.has("FtbnUrlPortal"))
                    {
                        this.portalUrl = ftbnSettings.getString("FtbnUrlPortal");
                    }
                    if(ftbnSettings.has("FtbnUrlService"))
                    {
                        this.serviceUrl = ftbnSettings.getString("FtbnUrlService");
                    }
                    if(ftbnSettings.has("FtbnUrlLicenseAgreement"))
                    {
                        this.licenseUrl = ftbnSettings.getString("FtbnUrlLicenseAgreement");
                    }

                    if(ftbnSettings.has("DefaultTotalRegDaysLeft"))
                    {
                        this.totalRegDaysLeft = ftbnSettings.getInt("DefaultTotalRegDaysLeft");
                    }
                    if(ftbnSettings.has("DefaultActiveDaysLeft"))
                    {
                        this.activeDaysLeft = ftbnSettings.getInt("DefaultActiveDaysLeft");
                    }
                }
            }
            // error data
            if(json.has("ResponseCause"))
            {
                final Object obj = json.get("ResponseCause");
                if(!obj.equals(JSONObject.NULL))
                {
                    final JSONObject temp = (JSONObject) obj;
                    if(temp.has("ErrorCode"))
                    {
                        this.errorCode = temp.getInt("ErrorCode");
                        // A parsed 0 is replaced with the shared success constant.
                        if(errorCode == 0)
                        {
                            this.errorCode = successCode;
                        }
                    }
                    if(temp.has("ErrorDescription"))
                    {
                        this.errorDescription = temp.getString("ErrorDescription");
                    }
                }
            }
            // account list
            if(json.has("ReservationlessAccounts"))
            {
                final Object obj = json.get("ReservationlessAccounts");
                if(!obj.equals(JSONObject.NULL))
                {
                    final JSONArray array = (JSONArray) obj;
                    // Each non-null element becomes a new Account and null elements are skipped,
                    // so the list can be shorter than the array.
                    for(int i = 0; i < array.length(); i++)
                    {
                        final Object json2 = array.get(i);
                        if(!json2.equals(JSONObject.NULL))
                        {
                            final JSONObject json3 = (JSONObject) json2;
                            final Account account = new Account();
                            if(json3.has("TotalRegDaysLeft"))
                            {
                                account.regDaysLeft = json3.getInt("TotalRegDaysLeft");
                            }
                            if(json3.has("ActiveDaysLeft"))
                            {
                                account.ftbnDaysLeft = json3.getInt("ActiveDaysLeft");
                            }
                            if(json3.has("HostOrigin"))
                            {
                                account.setHostOrigin(Account.HostOrigin.fromCode(json3.getInt("HostOrigin")));
                            }
                            // Read per account but stored on the response, so the last entry
                            // carrying it wins; for example true followed by false gives false.
                            if(json3.has("SuggestBuyNow"))
                            {
                                this.suggestBuyNow = json3.getBoolean("SuggestBuyNow");
                            }
                            if(json3.has("VaccUrl"))
                            {
                                account.externalUrl = json3.getString("VaccUrl");
                            }
                            if(json3.has("Username"))
                            {
                                account.userName = json3.getString("Username");
                            }
                            if(json3.has("Status"))
                            {
                                account.setStatus(Account.AccountStatus.fromCode(json3.getInt("Status")));
                            }
                            // set email to an object after received it from CCS
                            if(email != null)
                            {
                                // A null email leaves whatever email the new Account starts with.
                                account.email = email;
                            }
                            // An account is added only after all its fields are read, so a failure
                            // partway through drops that account and every later one.
                            accounts.add(account);
                        }
                    }
                }
            }
        }
        catch(final Exception e)
        {
            // Apart from this log entry, a partial parse looks the same to callers as a complete
            // one, except for the fields that were never set.
            Logger2.error(e);
        }
    }
}
