/*
 * Message holding a sender bandwidth cap and a stream-levels string; initAttributes binds one int
 * accessor and one string accessor to this instance, so the base class reads and writes both
 * package-private fields through them.
 */
package com.att.conference.video.protocol;

public final class StreamConfig extends AttributeListMessage
{
    int maxAllowedBandwidthForSender;
    String streamLevels;

    @Override
    protected final void initAttributes(){
        attributes.addIntField(new MaxBandwidthAccessor(this));
        attributes.addStringField(new StringFieldAccessor(this));
    }

    @Override
    public final String toString(){
        return (new StringBuilder("{maxAllowedBandwidthForSender: ")).append(maxAllowedBandwidthForSender).append(", streamLevels: '").append(streamLevels).append("'}").toString();
    }
}
