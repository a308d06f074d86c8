/*
 * Gets and sets EventProfile.clientRecordChangeAllowed as an Object; setValue throws
 * ClassCastException for any non-Boolean argument.
 */
package com.att.conference.video.protocol;

final class SettingAccessor3 implements ValueAccessor
{
SettingAccessor3(EventProfile eventprofile)
{
owner = eventprofile;
}

@Override
public final Object getValue()
{
return owner.clientRecordChangeAllowed;
}

@Override
public final void setValue(Object obj)
{
owner.clientRecordChangeAllowed = (Boolean)obj;
}

final EventProfile owner;
}
