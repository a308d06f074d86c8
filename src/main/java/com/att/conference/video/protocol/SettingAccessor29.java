/*
 * Gets and sets EventProfile.notesAmongParticipiantOn as an Object; setValue throws
 * ClassCastException for any non-Boolean argument.
 */
package com.att.conference.video.protocol;

final class SettingAccessor29 implements ValueAccessor
{
SettingAccessor29(EventProfile eventprofile)
{
owner = eventprofile;
}

@Override
public final Object getValue()
{
return owner.notesAmongParticipiantOn;
}

@Override
public final void setValue(Object obj)
{
owner.notesAmongParticipiantOn = (Boolean)obj;
}

final EventProfile owner;
}
