/*
 * Gets and sets EventProfile.muteAllAllowed as an Object; setValue throws ClassCastException for
 * any non-Boolean argument.
 */
package com.att.conference.video.protocol;

final class SettingAccessor11 implements ValueAccessor
{
SettingAccessor11(EventProfile eventprofile)
{
owner = eventprofile;
}

@Override
public final Object getValue()
{
return owner.muteAllAllowed;
}

@Override
public final void setValue(Object obj)
{
owner.muteAllAllowed = (Boolean)obj;
}

final EventProfile owner;
}
