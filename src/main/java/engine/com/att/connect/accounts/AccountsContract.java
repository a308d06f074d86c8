/*
 * Names the content URI, column names and standard query projection of the accounts table that
 * AccountStore reads and writes through the content resolver. Every column constant except the
 * inherited id is package-private, so only code in this package builds queries from them.
 */
package engine.com.att.connect.accounts;

import android.net.Uri;
import android.provider.BaseColumns;

public final class AccountsContract {

    /**
     * Accounts table.
     */
    public static final class Accounts implements BaseColumns {
        /**
         * defines a Uri for Accounts.
         */
        public static final Uri contentUri = Uri.parse("content://com.att.connect.provider/accounts");

        // base columns
        static final String COL_ACCOUNT_EXTERNAL_URL = "externalUrl";

        static final String COL_ENCODING_TYPE = "encodingType";

        static final String COL_MEETING_ID = "meetingId";

        static final String COL_PASSWORD = "password";

        static final String COL_USER_NAME = "userName";

        /**
         * Holds the account name, and AccountStore sorts its list queries by this column.
         */
        static final String COL_VACC_NAME = "name";

        static final String COL_VACCID = "vaccId";

        /**
         * Stored as 1 for the default account and 0 for all others.
         */
        static final String COL_DEFAULT_ACCOUNT = "defaultAccount";

        // extension columns
        static final String COL_URL = "link";

        /**
         * This column and its neighbours hold the account's reserved fields: link holds reserved1,
         * videoLink holds reserved2 and emailBody holds reserved3.
         */
        static final String COL_VIDEO_URL = "videoLink";

        static final String COL_BODY = "emailBody";

        /**
         * Host origin and status are stored as the integer codes of their enums, not as names.
         */
        static final String COL_ACCOUNT_IS_HOSTED = "hostOrigin";

        static final String COL_ACCOUNT_STATUS = "status";

        static final String COL_ACTIVE_DAYS_LEFT = "activeDaysLeft";

        static final String COL_TOTAL_REG_DAYS_LEFT = "totalRegDaysLeft";

        static final String COL_ACCOUNT_EMAIL_ADDRESS = "emailAddress";

        /**
         * defines the projection to use in queries.
         */
        public static final String[] projection = {_ID, // 0 int
                COL_USER_NAME, // 1 String
                COL_PASSWORD, // 2 String
                COL_ENCODING_TYPE, // 3 int
                COL_MEETING_ID, // 4 String
                COL_ACCOUNT_EXTERNAL_URL, // 5 String
                COL_VACC_NAME, // 6 String
                COL_VACCID, // 7 String
                COL_DEFAULT_ACCOUNT, // 8 int
                COL_URL, // 9 String
                COL_VIDEO_URL, // 10 String
                COL_BODY, // 11 String
                COL_ACCOUNT_IS_HOSTED, // 12 int
                COL_ACCOUNT_STATUS, // 13 int
                COL_ACTIVE_DAYS_LEFT, // 14 int
                COL_TOTAL_REG_DAYS_LEFT, // 15 int
                COL_ACCOUNT_EMAIL_ADDRESS // 16 String
        };
    }
}
