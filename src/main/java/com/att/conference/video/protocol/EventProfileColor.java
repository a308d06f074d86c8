/*
 * Package-private enum that maps the wire codes 0 and 1 of an event profile message's
 * unsigned/signed marker to constants, with a reverse lookup and a name-plus-code string form.
 */
package com.att.conference.video.protocol;

enum EventProfileColor {
    EVENT_PROFILE_MSG_UNSIGNED(0), EVENT_PROFILE_MSG_SIGNED(1);

    int code;

    EventProfileColor(int code) {
        this.code = code;
    }

    /**
     * Returns null for any code other than 0 or 1.
     */
    public static EventProfileColor fromCode(int code) {
        for (EventProfileColor _enum : values()) {
            if (_enum.code == code) {
                return _enum;
            }
        }
        return null;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("{name: '").append(this.name());
        builder.append("', value: ").append(this.code);
        builder.append('}');
        return builder.toString();
    }
}
