/*
 * Holds the user's name, email and phone data, persisted in PrefsStore under "MyProfile_" keys.
 * load fills all seven fields and save writes all seven back, while the two completeness checks
 * treat null and empty strings alike. prefillIfEmpty loads a fresh profile, copies name and email
 * from a PersonInfo when any of them is missing, and saves.
 */
package engine.com.att.connect;

import engine.com.att.connect.model.PersonInfo;
import engine.com.att.util.PrefsStore;

/**
 * Access to the user's entered profile data.
 *
 */
public final class MyProfile {
    public String firstName;
    public String lastName;
    public String email;

    public String countryCode;
    public String countryName;
    public String area;
    public String phoneNumber;

    /**
     * Taken once in the constructor and shared by load and save.
     */
    private PrefsStore settings;

    /**
     * @return true if any of the country code, area or phone number fields are empty
     */
    public final boolean isPhoneIncomplete() {
        // One empty part is enough: country "1", area "212" and an empty number gives true.
        return countryCode == null || countryCode.length() == 0 || area == null || area.length() == 0 || phoneNumber == null || phoneNumber
                .length() == 0;
    }

    /**
     * @return true if any of the first name, last name or email fields are empty
     */
    public final boolean isNameOrEmailMissing() {
        return firstName == null || firstName.length() == 0 || lastName == null || lastName.length() == 0 || email == null || email
                .length() == 0;
    }

    /**
     * Constructor
     */
    public MyProfile() {
        settings = PrefsStore.getInstance();
    }

    /**
     * Returns this so a new profile can be loaded in one expression.
     */
    public final MyProfile load() {
        firstName = settings.getString("MyProfile_FirstName", "");
        lastName = settings.getString("MyProfile_LastName", "");
        email = settings.getString("MyProfile_Email", "");

        // These two defaults are non-empty, so a never-saved profile is phone-incomplete only
        // through area and number.
        countryCode = settings.getString("MyProfile_CountryCode", "1");
        countryName = settings.getString("MyProfile_CountryName", "United States");
        area = settings.getString("MyProfile_Area", "");
        phoneNumber = settings.getString("MyProfile_PhoneNumber", "");

        return this;
    }

    public final void save() {
        // Country name is saved and loaded but neither completeness check reads it.
        settings.setString("MyProfile_FirstName", firstName);
        settings.setString("MyProfile_LastName", lastName);
        settings.setString("MyProfile_Email", email);
        settings.setString("MyProfile_CountryCode", countryCode);
        settings.setString("MyProfile_CountryName", countryName);
        settings.setString("MyProfile_Area", area);
        settings.setString("MyProfile_PhoneNumber", phoneNumber);
    }

    public static boolean prefillIfEmpty(PersonInfo data) {
        boolean result = false;

        MyProfile me = new MyProfile();
        me.load();

        // All three fields are overwritten from data, even ones already stored; the phone fields
        // are saved back with their loaded values, and true is returned only when this save
        // happens.
        if (me.isNameOrEmailMissing()) {
            me.firstName = data.firstName;
            me.lastName = data.lastName;
            me.email = data.email;
            result = true;

            me.save();
        }

        return result;
    }
}
