package com.att.conference.video.protocol;

final class SettingAccessor46 implements ValueAccessor
{
SettingAccessor46(EventProfile eventprofile)
{
owner = eventprofile;
}

@Override
public final Object getValue()
{
return owner.clientRecordForParticipantsChangeAllowed;
}

@Override
public final void setValue(Object obj)
{
// Reads and writes owner.clientRecordForParticipantsChangeAllowed; non-Boolean values throw
// ClassCastException during setValue.
owner.clientRecordForParticipantsChangeAllowed = (Boolean)obj;
}

final EventProfile owner;
}
