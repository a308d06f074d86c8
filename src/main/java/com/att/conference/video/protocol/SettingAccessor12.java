/*
 * Gets and sets EventProfile.unmuteAllAllowed as an Object; setValue throws ClassCastException for
 * any non-Boolean argument.
 */
package com.att.conference.video.protocol;

final class SettingAccessor12 implements ValueAccessor
{
SettingAccessor12(EventProfile eventprofile)
{
owner = eventprofile;
}

@Override
public final Object getValue()
{
return owner.unmuteAllAllowed;
}

@Override
public final void setValue(Object obj)
{
owner.unmuteAllAllowed = (Boolean)obj;
}

final EventProfile owner;
}
