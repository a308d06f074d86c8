package com.att.android.utils.deviceconfig.xmlparser;

/** 
 *  @brief Helpers for parsing values from DeviceConfig XML data.
 */

public class ParserUtils {

    /**
     * This method does the following conversions:
     * 
     * | String value | default value | result value |
     * | null         | false         | false        |
     * | null         | true          | true         |
     * | "z"          | false         | false        |
     * | "z"          | true          | true         |
     * | "true"       | false         | true         |
     * | "true"       | true          | true         |
     * | "false"      | false         | false        |
     * | "false"      | true          | false        |
     * | "tRuE"       | false         | true         |
     * | "tRuE"       | true          | true         |
     * | "1"          | false         | true         |
     * | "0"          | true          | false        | and so on.
     * 
     * @brief Converts a string to a boolean by case-insensitive keyword match.
     * @param value The text value.
     * @param defaultValue The default value.
     * @return Returns the corresponding boolean value.
     */
    public static boolean parseBoolean(String value, boolean defaultValue) {
        boolean result = defaultValue;

        // Matching is case-insensitive. A null value matches no keyword, so null and unrecognised
        // text such as "yes" keep defaultValue.
        if ( ("true".equalsIgnoreCase(value)) ||
                ("on".equalsIgnoreCase(value)) ||
                ("enabled".equalsIgnoreCase(value)) ||
                ("enable".equalsIgnoreCase(value)) ||
                ("1".equalsIgnoreCase(value)) ) {
            result = true;
        } else if ( ("false".equalsIgnoreCase(value)) ||
                ("off".equalsIgnoreCase(value)) ||
                ("disabled".equalsIgnoreCase(value)) ||
                ("disable".equalsIgnoreCase(value)) ||
                ("0".equalsIgnoreCase(value)) ) {
            result = false;
        }

        return result;
    }

    /**
     * @brief Converts a string to an integer.
     * @param value The text value.
     * @param defaultValue The default value.
     * @return The integer value.
     */
    public static int parseInt(String value, int defaultValue) {
        int result = defaultValue;

        if ( value != null ) {
            try {
                // Surrounding whitespace, decimals such as "1.5" and out-of-range text such as
                // "3000000000" make parseInt throw. The exception is swallowed and defaultValue is
                // returned.
                result = Integer.parseInt(value);
            } catch (NumberFormatException ex) {
                
            }
        }

        return result;
    }

}
