package com.att.conference.video.protocol;

final class SettingAccessor35 implements ValueAccessor
{
SettingAccessor35(EventProfile eventprofile)
{
owner = eventprofile;
}

@Override
public final Object getValue()
{
return owner.drawSimultaneouslyWhileBroadcastOn;
}

@Override
public final void setValue(Object obj)
{
// Reads and writes owner.drawSimultaneouslyWhileBroadcastOn; non-Boolean values throw
// ClassCastException during setValue.
owner.drawSimultaneouslyWhileBroadcastOn = (Boolean)obj;
}

final EventProfile owner;
}
