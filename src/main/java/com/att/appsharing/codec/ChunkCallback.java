package com.att.appsharing.codec;

/**
 * Defines a callback interface to receive individual chunks of an encoded frame.
 */
public interface ChunkCallback {
    /**
     * Where a chunk sits within its frame; the only chunk of a single-chunk frame is LAST.
     */
    enum ChunkPosition {
        FIRST,
        MIDDLE,
        LAST
    }

    /**
     * Bytes offset..offset+length of buffer make up this chunk; timestamp is the same for all
     * chunks of one frame.
     */
    void onChunk(byte[] buffer, int offset, int length, ChunkPosition position, int timestamp);
}
