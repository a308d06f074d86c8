/*
 * Gets and sets EventProfile.atcsServerRecordAllowed as an Object; setValue throws
 * ClassCastException for any non-Boolean argument.
 */
package com.att.conference.video.protocol;

final class SettingAccessor4 implements ValueAccessor
{
SettingAccessor4(EventProfile eventprofile)
{
owner = eventprofile;
}

@Override
public final Object getValue()
{
return owner.atcsServerRecordAllowed;
}

@Override
public final void setValue(Object obj)
{
owner.atcsServerRecordAllowed = (Boolean)obj;
}

final EventProfile owner;
}
