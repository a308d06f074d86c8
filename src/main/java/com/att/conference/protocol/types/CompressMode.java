/*
 * Compression modes whose explicit codes, 0 to 4, are held in a field and do not depend on
 * ordinal().
 */
package com.att.conference.protocol.types;

public enum CompressMode {
    IWP_COMPRESS_NONE(0),
    IWP_COMPRESS_GSM(1),
    IWP_COMPRESS_2X(2),
    IWP_COMPRESS_GSM2X(3),
    IWP_COMPRESS_NEW(4);

    public final int code;

    CompressMode(int c) {
        code = c;
    }

}
