/*
 * Maps integer login result codes to named constants, each also carrying three flags that are
 * stored as given and reported by toString. fromValue turns a received code back into a constant
 * and falls back to UNKNOWN, so callers never get null from it.
 */
package com.att.conference.video.protocol;

public enum LoginErrorCode {

    /**
     * UNKNOWN uses Integer.MAX_VALUE as its code and is the fallback of fromValue; since it is
     * declared first, an incoming MAX_VALUE also resolves to it.
     */
    UNKNOWN(Integer.MAX_VALUE, false, false, false),

    INVALID_USERNAME_PASSWORD(1, false, false, true),
    USER_ALREADY_CONNECTED(2, false, false, true),
    CLASS_LOCKED_BY_TEACHER(9, false, false, true),
    USER_EXPELLED(16, false, false, true),
    SECURITY_CODE_MISMATCH(64, false, false, true),
    HOST_MUST_ENTER_SECURITY_CODE(66, false, false, true),
    HOST_MAY_ENTER_SECURITY_CODE(67, false, false, true),
    PARTICIPANT_MUST_ENTER_SECURITY_CODE(68, false, false, true),
    REACHED_MAX_UNREG_USERS(33, false, false, true),
    SERVER_REACHED_MAX_USERS(34, false, false, true),
    SESSION_SECURED_ERROR(50, false, false, true),
    OLD_MATCHING_CLIENT(44, false, false, true),
    MUST_CONNECT_MAIN_SERVER(21, false, false, true),

    TECHNICAL_PROBLEM(3, true, true, false),
    CLASS_NOT_INIT_YET(8, true, false, false),
    SERVER_NO_CERTIFICATE(51, true, false, false),
    SERVER_BAD_CERTIFICATE(61, true, false, false),
    MEDIA_TEMP_CONNDATA_NOT_FOUND(74, false, true, false),
    MEDIA_MATCH_TO_LOGIN_FAILED(76, false, true, false),
    SEPARATED_VIDEO_NOT_ALLOWED_IN_EVENT(78, false, true, false),
    SEPARATED_STREAMS_NOT_ALLOWED_TUNNEL(80, false, true, false),

    MEDIA_MATCH_TO_DATA_FAILED(75, false, true, false),

    OBSOLETE_STUD_VER(4, true, true, true),
    EVENT_IS_CLOSING(35, true, true, true),
    DEVICE_LOGIN_NOT_ALLOWED(41, true, true, true),
    INVALID_IMEETING_USER_TYPE(12, true, true, true),


    ACTIVE_BO_SESSION(30, false, false, false),
    HYBRID_MATCHING_FAILED(42, false, false, false),
    TELEPHONY_NOT_ALLOWED(48, false, false, false),
    OLD_ITS_NEW_ICS(49, false, false, false),
    ATTEMPT_CONNECT_BACKUP_SERVER(70, false, false, false),


    ICS_MAIN_GROUP_ID(0,false, false, false),
    /**
     * This constant shares code 8 with CLASS_NOT_INIT_YET, which is declared earlier, so
     * fromValue(8) returns CLASS_NOT_INIT_YET.
     */
    CLIENT_MAIN_GROUP_ID(8,false, false, false),
    ICS_FAST_DIST_GROUP_ID(6,false, false, false);


    LoginErrorCode(int value, boolean isControlLogin, boolean isMediaLogin, boolean isUserLogin) {
        this.value = value;
        this.isControlLogin = isControlLogin;
        this.isMediaLogin = isMediaLogin;
        this.isUserLogin = isUserLogin;
    }

    /**
     * Scans the constants in declaration order and returns the first one with an equal code; for
     * example, 34 gives SERVER_REACHED_MAX_USERS, and 5, which no constant uses, gives UNKNOWN.
     */
    public static LoginErrorCode fromValue(int value) {
        for (LoginErrorCode val : LoginErrorCode.values()) {
            if (val.value == value) {
                return val;
            }
        }
        return UNKNOWN;
    }

    /**
     * Renders all four fields as a brace-wrapped record; for UNKNOWN it yields { value:
     * 2147483647, name: 'UNKNOWN', isControlLogin: false, isMediaLogin: false, isUserLogin: false
     * }.
     */
    public final String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("{ value: ").append(value);
        sb.append(", name: '").append(name());
        sb.append("', isControlLogin: ").append(isControlLogin);
        sb.append(", isMediaLogin: ").append(isMediaLogin);
        sb.append(", isUserLogin: ").append(isUserLogin);
        sb.append(" }");
        return sb.toString();
    }


    int value;
    private boolean isControlLogin;
    private boolean isMediaLogin;
    private boolean isUserLogin;

}
