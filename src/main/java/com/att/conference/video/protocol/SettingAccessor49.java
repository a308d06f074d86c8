/*
 * Gets and sets EventProfile.dialOutOutUsAllowed as an Object; setValue throws ClassCastException
 * for any non-Boolean argument.
 */
package com.att.conference.video.protocol;

final class SettingAccessor49 implements ValueAccessor
{
SettingAccessor49(EventProfile eventprofile)
{
owner = eventprofile;
}

@Override
public final Object getValue()
{
return owner.dialOutOutUsAllowed;
}

@Override
public final void setValue(Object obj)
{
owner.dialOutOutUsAllowed = (Boolean)obj;
}

final EventProfile owner;
}
