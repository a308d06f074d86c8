/*
 * Supplies the SIM and network operator country codes that CountryCodesTask reads.
 */
package engine.com.att.connect.callcontrol;

public interface CountryCodeProvider {

  String getSimCountryCode();

  String getOperatorCountryCode();
}
