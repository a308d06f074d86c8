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
// Reads and writes owner.conferenceRecordAllowed; non-Boolean values throw ClassCastException
// here.
Boolean boolean1 = (Boolean)obj;
owner.conferenceRecordAllowed = boolean1;
}

final EventProfile owner;
}
