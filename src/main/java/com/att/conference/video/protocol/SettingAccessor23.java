/*
 * Gets and sets EventProfile.startWithNoHostAllowedFuture as an Object; setValue throws
 * ClassCastException for any non-Boolean argument.
 */
package com.att.conference.video.protocol;

final class SettingAccessor23 implements ValueAccessor
{
SettingAccessor23(EventProfile eventprofile)
{
owner = eventprofile;
}

@Override
public final Object getValue()
{
return owner.startWithNoHostAllowedFuture;
}

@Override
public final void setValue(Object obj)
{
owner.startWithNoHostAllowedFuture = (Boolean)obj;
}

final EventProfile owner;
}
