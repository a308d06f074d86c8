/*
 * Gets and sets EventProfile.isHostConnected as an Object; setValue throws ClassCastException for
 * any non-Boolean argument.
 */
package com.att.conference.video.protocol;

final class SettingAccessor48 implements ValueAccessor
{
SettingAccessor48(EventProfile eventprofile)
{
owner = eventprofile;
}

@Override
public final Object getValue()
{
return owner.isHostConnected;
}

@Override
public final void setValue(Object obj)
{
owner.isHostConnected = (Boolean)obj;
}

final EventProfile owner;
}
