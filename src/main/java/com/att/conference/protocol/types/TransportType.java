/*
 * Transport kinds with explicit numeric codes 0, 1 and 3, mapped back from a code by a linear
 * search.
 */
package com.att.conference.protocol.types;

public enum TransportType {

    TT_NONE(0),
    TT_TCP_ONLY(1),
    TT_SSL(3);

    public final int value;

    TransportType(int i) {
        value = i;
    }

    /**
     * Unknown codes, including 2, return null instead of throwing.
     */
    public static TransportType fromValue(int i) {
        for (TransportType pv : TransportType.values()) {
            if (pv.value == i)
                return pv;
        }
        return null;
    }
}
