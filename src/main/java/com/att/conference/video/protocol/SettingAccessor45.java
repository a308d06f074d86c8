package com.att.conference.video.protocol;

final class SettingAccessor45 implements ValueAccessor
{
SettingAccessor45(EventProfile eventprofile)
{
owner = eventprofile;
}

@Override
public final Object getValue()
{
return owner.clientRecordForParticipantsAllowed;
}

@Override
public final void setValue(Object obj)
{
// Reads and writes owner.clientRecordForParticipantsAllowed; non-Boolean values throw
// ClassCastException during setValue.
owner.clientRecordForParticipantsAllowed = (Boolean)obj;
}

final EventProfile owner;
}
