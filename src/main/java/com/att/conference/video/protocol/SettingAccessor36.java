/*
 * Gets and sets EventProfile.startWithNoHostAllowed as an Object; setValue throws
 * ClassCastException for any non-Boolean argument.
 */
package com.att.conference.video.protocol;

final class SettingAccessor36 implements ValueAccessor
{
SettingAccessor36(EventProfile eventprofile)
{
owner = eventprofile;
}

@Override
public final Object getValue()
{
return owner.startWithNoHostAllowed;
}

@Override
public final void setValue(Object obj)
{
owner.startWithNoHostAllowed = (Boolean)obj;
}

final EventProfile owner;
}
