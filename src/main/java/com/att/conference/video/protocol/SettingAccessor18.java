package com.att.conference.video.protocol;

final class SettingAccessor18 implements ValueAccessor
{
SettingAccessor18(EventProfile eventprofile)
{
owner = eventprofile;
}

@Override
public final Object getValue()
{
return owner.nameEvent;
}

@Override
public final void setValue(Object obj)
{
// Reads and writes owner.nameEvent; non-String values throw ClassCastException here.
owner.nameEvent = (String)obj;
}

final EventProfile owner;
}
