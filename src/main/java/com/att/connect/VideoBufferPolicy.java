/*
 * Bandwidth channel for video whose adjustable value is a buffer size in bytes, kept between 64 KB
 * and maxBufferSize (256 KB by default). lower() and raise() jump to limits precomputed by
 * updateLimits(), report the new size in KB to the status listener, then recompute the limits. The
 * constructor and open() reset the size to the maximum.
 */
package com.att.connect;

import com.att.bandwidth.BaseChannel;

public final class VideoBufferPolicy extends BaseChannel
{
    private int decreaseLimit;
    private int increaseLimit;
    public int maxBufferSize = 0x40000;
    /**
     * Starts as a no-op so lower() and raise() can notify without a null check.
     */
    public StatusCallback listener2 = new NoOpBufferListener(this);
    public int bufferSize;

    public VideoBufferPolicy()
    {
        bufferSize = maxBufferSize;
        updateLimits();
    }

    @Override
    public final int getCurrentBandwidth()
    {
        return bufferSize;
    }

    @Override
    public final long getMaxBadDuration()
    {
        return 10000L;
    }

    @Override
    public final int getLowerThreshold()
    {
        return maxBufferSize;
    }

    @Override
    public final int getUpperThreshold()
    {
        return 0x10000;
    }

    @Override
    public final boolean lower()
    {
        boolean flag;
        Object aobj[] = new Object[2];
        aobj[0] = Integer.valueOf(bufferSize);
        aobj[1] = Integer.valueOf(decreaseLimit);
        // From the start, 262144 bytes drops to 196608, reported as 192; repeated calls reach
        // 131072 and then 65536, after which the limit stays at 65536 and this returns false.
        if(bufferSize > decreaseLimit)
            flag = true;
        else
            flag = false;
        if(flag)
        {
            bufferSize = decreaseLimit;
            listener2.onStatusChanged(bufferSize / 1024);
            updateLimits();
        }
        return flag;
    }

    @Override
    public final boolean raise()
    {
        boolean flag;
        Object aobj[] = new Object[2];
        aobj[0] = Integer.valueOf(bufferSize);
        aobj[1] = Integer.valueOf(increaseLimit);
        // From 65536 the limit is 73728, so one call raises the size to 72 KB; at the maximum the
        // limit equals the size and this returns false.
        if(bufferSize < increaseLimit)
            flag = true;
        else
            flag = false;
        if(flag)
        {
            bufferSize = increaseLimit;
            listener2.onStatusChanged(bufferSize / 1024);
            updateLimits();
        }
        return flag;
    }

    @Override
    public final void open()
    {
        super.open();
        // Resets to the full buffer on every open, using the current value of maxBufferSize.
        bufferSize = maxBufferSize;
        updateLimits();
    }

    public final void setListener(StatusCallback statuscallback)
    {
        listener2 = statuscallback;
        // Reports the current size at once, so a new listener is in step without waiting for the
        // next change.
        statuscallback.onStatusChanged(bufferSize / 1024);
    }

    @Override
    protected final boolean isBadNetwork()
    {
        boolean flag;
        // getBandwidth() comes from BaseChannel; the network also counts as bad whenever the
        // buffer sits at its 64 KB floor.
        if(getBandwidth() > 2000)
            flag = true;
        else
            flag = false;
        if(!flag)
        {
            if(bufferSize == 0x10000)
                flag = true;
            else
                flag = false;
        }
        return flag;
    }

    @Override
    protected final String getName()
    {
        return "Video";
    }

    // One step down is 64 KB lower (never below 64 KB); one step up is 8 KB higher (never above the maximum).
    public final void updateLimits()
    {
        decreaseLimit = bufferSize - 0x10000;
        if(decreaseLimit < 0x10000)
            decreaseLimit = 0x10000;
        increaseLimit = bufferSize + 0x2000;
        if(increaseLimit > maxBufferSize)
            increaseLimit = maxBufferSize;
    }
}
