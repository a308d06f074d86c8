/*
 * Lists login message types as bit values and builds the combined types with OR, so
 * LMT_AUDIO_VIDEO is 0x6 and LMT_ATCS_HOST is 0x201.
 */
package com.att.conference.video.protocol;

public enum LoginMessageType {
    LMT_UNDEF(0x0),
    LMT_DATA(0x1),
    LMT_AUDIO(0x2),
    LMT_VIDEO(0x4),
    LMT_AUDIO_VIDEO(LMT_AUDIO.value | LMT_VIDEO.value),
    LMT_AS(0x8),
    LMT_ATCS_HOST(LMT_DATA.value | 0x200);

    LoginMessageType(int value) {
        this.value = value;
    }

    /**
     * An exact match is needed, so a mix such as 0x3 returns null.
     */
    public static LoginMessageType fromValue(int value) {
        for (LoginMessageType prop : LoginMessageType.values()) {
            if (prop.value == value) {
                return prop;
            }
        }
        return null;
    }
    final int value;
}
