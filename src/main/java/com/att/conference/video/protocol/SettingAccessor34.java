package com.att.conference.video.protocol;

final class SettingAccessor34 implements ValueAccessor
{
SettingAccessor34(EventProfile eventprofile)
{
owner = eventprofile;
}

@Override
public final Object getValue()
{
return owner.drawSimultaneouslyWhileBroadcastAllowed;
}

@Override
public final void setValue(Object obj)
{
// Reads and writes owner.drawSimultaneouslyWhileBroadcastAllowed; non-Boolean values throw
// ClassCastException during setValue.
owner.drawSimultaneouslyWhileBroadcastAllowed = (Boolean)obj;
}

final EventProfile owner;
}
