/*
 * Maps FT state codes 0 to 5 to constants, and only IGNORE and the two ACTIVE states are marked
 * visible. fromCode scans values() in order and throws IllegalStateException for any unlisted
 * code, such as 6.
 */
package engine.com.att.connect.accountstate;

/**
 * FT state codes.
 */
public enum FtState {
    IGNORE(0, true),
    SUGGEST(1, false),
    ACTIVE_BEFORE_BN(2, true),
    ACTIVE_AFTER_BN(3, true),
    INACTIVE_BEFORE_BN(4, false),
    INACTIVE_AFTER_BN(5, false);
    public int code;
    public boolean visible;

    FtState(int code, boolean visible) {
        this.code = code;
        this.visible = visible;
    }

    public static FtState fromCode(final int code) {
        for (final FtState e : values()) {
            if (e.code == code) return e;
        }
        throw new IllegalStateException("no such FtStateEnum INSTANCE for code: "+code);
    }

}
