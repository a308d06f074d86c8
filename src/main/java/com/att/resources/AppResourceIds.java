/*
 * Holds fixed int identifiers for string and other resources, split into two nested classes so
 * callers use names instead of numbers. All fields are compile-time constants, so classes that
 * read them copy the values in when compiled and must be recompiled if a value here changes.
 */
package com.att.resources;

public final class AppResourceIds {

    /**
     * Identifiers for string entries; the fields are listed by name, not by value.
     */
    public static final class StringIds {

        public static final int app_name = 2131099761;
        public static final int auth_google_play_services_client_facebook_display_name = 2131099795;
        public static final int auth_google_play_services_client_google_display_name = 2131099796;
        /**
         * The common_ fields from here to common_signin_button_text_long take consecutive values
         * from 2131099667 to 2131099695, rising in the same order as their names.
         */
        public static final int common_google_play_services_api_unavailable_text = 2131099667;
        public static final int common_google_play_services_enable_button = 2131099668;
        public static final int common_google_play_services_enable_text = 2131099669;
        public static final int common_google_play_services_enable_title = 2131099670;
        public static final int common_google_play_services_install_button = 2131099671;
        public static final int common_google_play_services_install_text_phone = 2131099672;
        public static final int common_google_play_services_install_text_tablet = 2131099673;
        public static final int common_google_play_services_install_title = 2131099674;
        public static final int common_google_play_services_invalid_account_text = 2131099675;
        public static final int common_google_play_services_invalid_account_title = 2131099676;
        public static final int common_google_play_services_network_error_text = 2131099677;
        public static final int common_google_play_services_network_error_title = 2131099678;
        public static final int common_google_play_services_notification_ticker = 2131099679;
        public static final int common_google_play_services_restricted_profile_text = 2131099680;
        public static final int common_google_play_services_restricted_profile_title = 2131099681;
        public static final int common_google_play_services_sign_in_failed_text = 2131099682;
        public static final int common_google_play_services_sign_in_failed_title = 2131099683;
        public static final int common_google_play_services_unknown_issue = 2131099684;
        public static final int common_google_play_services_unsupported_text = 2131099685;
        public static final int common_google_play_services_unsupported_title = 2131099686;
        public static final int common_google_play_services_update_button = 2131099687;
        public static final int common_google_play_services_update_text = 2131099688;
        public static final int common_google_play_services_update_title = 2131099689;
        public static final int common_google_play_services_updating_text = 2131099690;
        public static final int common_google_play_services_updating_title = 2131099691;
        public static final int common_google_play_services_wear_update_text = 2131099692;
        public static final int common_open_on_phone = 2131099693;
        public static final int common_signin_button_text = 2131099694;
        public static final int common_signin_button_text_long = 2131099695;
        /**
         * The last three lie outside that run, with gaps between them, so no value can be worked
         * out from a neighbour.
         */
        public static final int exit_conference = 2131099924;
        public static final int hosted_by = 2131099995;
        public static final int online = 2131100117;

    }

    /**
     * Two identifiers kept apart from the string ones; their values come from a lower range than
     * any in StringIds.
     */
    public static final class MiscIds {

        public static final int gtm_analytics = 2131034116;

        /**
         * Declared after gtm_analytics although its value is smaller; the order here has no
         * effect, since each is read by name.
         */
        public static final int countries_for_speed_dial = 2131034114;
    }

}
