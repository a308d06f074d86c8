/*
 * Login kinds with no fields, so their only numeric identity is ordinal(), which shifts if
 * constants are reordered or inserted.
 */
package com.att.conference.protocol.types;

public enum LoginType {
    LET_STANDARD_CLIENT_LOGIN,
    LET_WEB_CLIENT_LOGIN,
    LET_PROXY_ICS_LOGIN,
    LET_PROXY_ITS_LOGIN,
    LET_PROXY_ITCS_LOGIN,
    LET_PROXY_IWS_LOGIN,
    LET_PHONE_CLIENT_LOGIN,
    LET_WGW_CLIENT_LOGIN,
    LET_MOBILE_CLIENT_LOGIN,
    LET_PROXY_SIG_LOGIN,
    LET_PROXY_MR_LOGIN;

    LoginType() {
    }

}
