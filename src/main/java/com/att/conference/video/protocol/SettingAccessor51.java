/*
 * Reads and writes EventProfile.allowSharingTheDesktop through the untyped ValueAccessor
 * interface; setValue casts, so a non-Boolean argument throws ClassCastException.
 */
package com.att.conference.video.protocol;

final class SettingAccessor51 implements ValueAccessor
{
    final EventProfile owner;

    SettingAccessor51(EventProfile eventProfile)
    {
        owner = eventProfile;
    }

    @Override
    public final Object getValue(){
        return owner.allowSharingTheDesktop;
    }

    @Override
    public final void setValue(Object obj)
    {
        owner.allowSharingTheDesktop = (Boolean)obj;
    }
}
