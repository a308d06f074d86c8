package com.att.conference.video.protocol;

/**
 * Reads and writes one attribute value of its owner.
 */
interface ValueAccessor<T> {
    /**
     * A null return marks the attribute as absent, so it is left out when writing.
     */
    T getValue();
    void setValue(T value);
}
