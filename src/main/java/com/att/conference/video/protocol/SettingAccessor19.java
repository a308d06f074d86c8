/*
 * Gets and sets EventProfile.renameAllowed as an Object; setValue throws ClassCastException for
 * any non-Boolean argument.
 */
package com.att.conference.video.protocol;

final class SettingAccessor19 implements ValueAccessor
{
SettingAccessor19(EventProfile eventprofile)
{
owner = eventprofile;
}

@Override
public final Object getValue()
{
return owner.renameAllowed;
}

@Override
public final void setValue(Object obj)
{
owner.renameAllowed = (Boolean)obj;
}

final EventProfile owner;
}
