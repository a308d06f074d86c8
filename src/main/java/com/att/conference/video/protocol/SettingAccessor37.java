package com.att.conference.video.protocol;

final class SettingAccessor37 implements ValueAccessor
{
SettingAccessor37(EventProfile eventprofile)
{
owner = eventprofile;
}

@Override
public final Object getValue()
{
return owner.emoticonsAndHandRaiseAllowed;
}

@Override
public final void setSetting(Object obj)
{
// Reads and writes owner.emoticonsAndHandRaiseAllowed; non-Boolean values throw ClassCastException
// during setSetting.
Boolean boolean1 = (Boolean)obj;
owner.emoticonsAndHandRaiseAllowed = boolean1;
}

final EventProfile owner;
}
