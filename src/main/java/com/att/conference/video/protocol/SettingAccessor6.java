/*
 * Gets and sets EventProfile.hostPswAllowed as an Object; setValue throws ClassCastException for
 * any non-Boolean argument.
 */
package com.att.conference.video.protocol;

final class SettingAccessor6 implements ValueAccessor
{
SettingAccessor6(EventProfile eventprofile)
{
owner = eventprofile;
}

@Override
public final Object getValue()
{
return owner.hostPswAllowed;
}

@Override
public final void setValue(Object obj)
{
owner.hostPswAllowed = (Boolean)obj;
}

final EventProfile owner;
}
