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
return owner.recordingHelpLink;
}

@Override
public final void setSetting(Object obj)
{
// Reads and writes owner.recordingHelpLink; non-String values throw ClassCastException here.
String s = (String)obj;
owner.recordingHelpLink = s;
}

final EventProfile owner;
}
