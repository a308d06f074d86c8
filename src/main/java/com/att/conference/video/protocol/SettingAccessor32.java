/*
 * Gets and sets EventProfile.drawSimultaneouslyAllowed as an Object; setValue throws
 * ClassCastException for any non-Boolean argument.
 */
package com.att.conference.video.protocol;

final class SettingAccessor32 implements ValueAccessor
{
SettingAccessor32(EventProfile eventprofile)
{
owner = eventprofile;
}

@Override
public final Object getValue()
{
return owner.drawSimultaneouslyAllowed;
}

@Override
public final void setValue(Object obj)
{
owner.drawSimultaneouslyAllowed = (Boolean)obj;
}

final EventProfile owner;
}
