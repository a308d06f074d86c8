/*
 * Gets and sets EventProfile.notesAmongParticipiantAllowed as an Object; setValue throws
 * ClassCastException for any non-Boolean argument.
 */
package com.att.conference.video.protocol;

final class SettingAccessor28 implements ValueAccessor
{
SettingAccessor28(EventProfile eventprofile)
{
owner = eventprofile;
}

@Override
public final Object getValue()
{
return owner.notesAmongParticipiantAllowed;
}

@Override
public final void setValue(Object obj)
{
owner.notesAmongParticipiantAllowed = (Boolean)obj;
}

final EventProfile owner;
}
