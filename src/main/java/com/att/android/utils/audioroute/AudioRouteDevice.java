/*
 * An audio route constant paired with an optional display name. Equality and hashing use only the
 * route, so devices compare by route in collections. OnChangeListener delivers the current list of
 * available devices.
 */
package com.att.android.utils.audioroute;

import java.util.List;

public class AudioRouteDevice
{
    private int mAudioRoute;
    private String mName;

    public AudioRouteDevice(int audioRoute, String name)
    {
        mAudioRoute = audioRoute;
        mName = name;
    }

    /**
     * Leaves mName null. toString then prints only the route name and a space.
     */
    public AudioRouteDevice(int audioRoute)
	{
        mAudioRoute = audioRoute;
	}

    public int getAudioRoute()
    {
        return mAudioRoute;
    }

    public void setAudioRoute(int audioRoute)
    {
        mAudioRoute = audioRoute;
    }

    public String getName()
    {
        return mName;
    }

    public void setName(String name)
    {
        this.mName = name;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();

        builder.append(AudioRoute.getName(mAudioRoute)).append(" ");
        builder.append((mName != null) ? mName : "");

        return builder.toString();
    }

    @Override
    public int hashCode()
    {
        // Depends only on mAudioRoute, matching equals. For example, SPEAKERPHONE (3) hashes to 31
        // + 3 = 34.
        final int prime = 31;
        int result = 1;
        result = prime + mAudioRoute;
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires the exact same class, so a subclass instance never equals a plain
        // AudioRouteDevice.
        if (getClass() != obj.getClass())
            return false;
        AudioRouteDevice other = (AudioRouteDevice) obj;
        // Names are not compared: two devices on the same route with different names are equal, so
        // a set keeps only one of them.
        if (mAudioRoute != other.mAudioRoute)
            return false;
        return true;
    }

	public interface OnChangeListener {
		void onAudioRouteDevicesChanged(List<AudioRouteDevice> availableDevices);
	}
}
