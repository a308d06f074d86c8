/*
 * Exposes StreamConfig's int maxAllowedBandwidthForSender as a boxed Object for generic access;
 * setValue unboxes the argument, so null throws NullPointerException.
 */
package com.att.conference.video.protocol;

final class MaxBandwidthAccessor implements ValueAccessor
{
    final StreamConfig owner;

    MaxBandwidthAccessor(StreamConfig streamconfig)
    {
        owner = streamconfig;
    }

    @Override
    public final Object getValue(){
        return Integer.valueOf(owner.maxAllowedBandwidthForSender);
    }

    @Override
    public final void setValue(Object obj){
        owner.maxAllowedBandwidthForSender = (Integer)obj;
    }
}
