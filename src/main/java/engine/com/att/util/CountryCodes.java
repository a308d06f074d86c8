/*
 * Loads country names and abbreviations from a bundled XML resource into two static maps, one for
 * each direction, and answers abbreviation-to-name queries. loadCountries must run before
 * getCountryName can return anything.
 */
package engine.com.att.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import com.att.log.Logger2;
import com.att.resources.AppResourceIds;
import engine.com.att.connect.ConnectController;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class CountryCodes
{
    /**
     * Both maps are filled together by loadCountries and never cleared, so calling it again
     * re-puts the same pairs.
     */
    private static Map<String, String> abbrNameMap = new HashMap<>();
    private static Map<String, String> nameAbbrMap = new HashMap<>();

    public final static void loadCountries()
    {
        try (InputStream in_s = ConnectController.InstanceHolder.instance.application.getResources().openRawResource(AppResourceIds.MiscIds.countries_for_speed_dial))
        {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(in_s, null);
            int eventType = parser.getEventType();
            // 1 = END_DOCUMENT, 2 = START_TAG
            while (eventType != 1)
            {
                if (eventType == 2)
                {
                    String name = parser.getName();
                    if (name.equals("country"))
                    {
                        String customerName = parser.getAttributeValue(null, "name");
                        String customerAbbr = parser.getAttributeValue(null, "abbreviation");
                        // A repeated abbreviation or name keeps the last entry read, and a missing
                        // attribute stores a null key or value.
                        abbrNameMap.put(customerAbbr, customerName);
                        nameAbbrMap.put(customerName, customerAbbr);
                    }
                }
                eventType = parser.next();
            }
        }
        catch (XmlPullParserException e)
        {
            // Parse and read failures are only logged; entries read before the failure stay in the
            // maps.
            Logger2.e(e);
        }
        catch (IOException e)
        {
            Logger2.e(e);
        }
    }

    /**
     * Returns null for an unknown abbreviation or when loadCountries has not run.
     */
    public final static String getCountryName(String countryAbbr)
    {
        return abbrNameMap.get(countryAbbr);
    }
}
