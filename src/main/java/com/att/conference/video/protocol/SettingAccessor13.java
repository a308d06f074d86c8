/*
 * Gets and sets EventProfile.continuationWithNoHost as an Object; setValue throws
 * ClassCastException for any non-Boolean argument.
 */
package com.att.conference.video.protocol;

final class SettingAccessor13 implements ValueAccessor
{
SettingAccessor13(EventProfile eventprofile)
{
owner = eventprofile;
}

@Override
public final Object getValue()
{
return owner.continuationWithNoHost;
}

@Override
public final void setValue(Object obj)
{
owner.continuationWithNoHost = (Boolean)obj;
}

final EventProfile owner;
}
