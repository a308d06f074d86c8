/*
 * Supplies the SIM and network country ISO codes through the CountryCodeProvider interface. Both
 * codes come from one TelephonyManager that the constructor looks up from the context.
 */
package engine.com.att.connect.callcontrol;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class CountryInfoProvider implements CountryCodeProvider {
    final Context context;
    final DialInManager manager;
    private TelephonyManager telephony;

    public CountryInfoProvider(DialInManager manager2, Context context2) {
        this.manager = manager2;
        this.context = context2;
        // "phone" is the TELEPHONY_SERVICE name. The lookup and cast happen once, and both getters
        // reuse the result.
        this.telephony = (TelephonyManager) context2.getSystemService("phone");
    }

    @Override // engine.com.att.connect.callcontrol.CountryCodeProvider
    public final String getSimCountryCode() {
        return this.telephony.getSimCountryIso();
    }

    @Override // engine.com.att.connect.callcontrol.CountryCodeProvider
    public final String getOperatorCountryCode() {
        return this.telephony.getNetworkCountryIso();
    }
}
