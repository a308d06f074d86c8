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
public final void setValue(Object obj)
{
// Reads and writes owner.emoticonsAndHandRaiseAllowed; non-Boolean values throw ClassCastException
// during setValue.
owner.emoticonsAndHandRaiseAllowed = (Boolean)obj;
}

final EventProfile owner;
}
