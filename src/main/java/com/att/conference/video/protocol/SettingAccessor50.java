package com.att.conference.video.protocol;

final class SettingAccessor50 implements ValueAccessor
{
SettingAccessor50(EventProfile eventprofile)
{
owner = eventprofile;
}

@Override
public final Object getValue()
{
return owner.allowOverTheShoulderDuringConference;
}

@Override
public final void setValue(Object obj)
{
// Reads and writes owner.allowOverTheShoulderDuringConference; non-Boolean values throw
// ClassCastException during setValue.
owner.allowOverTheShoulderDuringConference = (Boolean)obj;
}

final EventProfile owner;
}
