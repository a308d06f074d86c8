/*
 * Gets and sets EventProfile.conferenceRecordAllowed as an Object; setValue throws
 * ClassCastException for any non-Boolean argument.
 */
package com.att.conference.video.protocol;

final class SettingAccessor2 implements ValueAccessor
{
SettingAccessor2(EventProfile eventprofile)
{
owner = eventprofile;
}

@Override
public final Object getValue()
{
return owner.conferenceRecordAllowed;
}

@Override
public final void setValue(Object obj)
{
owner.conferenceRecordAllowed = (Boolean)obj;
}

final EventProfile owner;
}
