/*
 * Gets and sets EventProfile.specialistAllowed as an Object; setValue throws ClassCastException
 * for any non-Boolean argument.
 */
package com.att.conference.video.protocol;

final class SettingAccessor17 implements ValueAccessor
{
SettingAccessor17(EventProfile eventprofile)
{
owner = eventprofile;
}

@Override
public final Object getValue()
{
return owner.specialistAllowed;
}

@Override
public final void setValue(Object obj)
{
owner.specialistAllowed = (Boolean)obj;
}

final EventProfile owner;
}
