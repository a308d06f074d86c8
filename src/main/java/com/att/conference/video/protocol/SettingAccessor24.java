/*
 * Gets and sets EventProfile.continuationWithNoHostAllowed as an Object; setValue throws
 * ClassCastException for any non-Boolean argument.
 */
package com.att.conference.video.protocol;

final class SettingAccessor24 implements ValueAccessor
{
SettingAccessor24(EventProfile eventprofile)
{
owner = eventprofile;
}

@Override
public final Object getValue()
{
return owner.continuationWithNoHostAllowed;
}

@Override
public final void setValue(Object obj)
{
owner.continuationWithNoHostAllowed = (Boolean)obj;
}

final EventProfile owner;
}
