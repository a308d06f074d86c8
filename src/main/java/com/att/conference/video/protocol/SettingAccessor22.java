/*
 * Gets and sets EventProfile.continuationWithNoHostAllowedFuture as an Object; setValue throws
 * ClassCastException for any non-Boolean argument.
 */
package com.att.conference.video.protocol;

final class SettingAccessor22 implements ValueAccessor
{
SettingAccessor22(EventProfile eventprofile)
{
owner = eventprofile;
}

@Override
public final Object getValue()
{
return owner.continuationWithNoHostAllowedFuture;
}

@Override
public final void setValue(Object obj)
{
owner.continuationWithNoHostAllowedFuture = (Boolean)obj;
}

final EventProfile owner;
}
