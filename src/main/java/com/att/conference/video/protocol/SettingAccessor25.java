/*
 * Gets and sets EventProfile.callMeOutUsAllowed as an Object; setValue throws ClassCastException
 * for any non-Boolean argument.
 */
package com.att.conference.video.protocol;

final class SettingAccessor25 implements ValueAccessor
{
SettingAccessor25(EventProfile eventprofile)
{
owner = eventprofile;
}

@Override
public final Object getValue()
{
return owner.callMeOutUsAllowed;
}

@Override
public final void setValue(Object obj)
{
owner.callMeOutUsAllowed = (Boolean)obj;
}

final EventProfile owner;
}
