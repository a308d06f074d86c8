/*
 * Gets and sets EventProfile.voiceOverComputerAllowed as an Object; setValue throws
 * ClassCastException for any non-Boolean argument.
 */
package com.att.conference.video.protocol;

final class SettingAccessor7 implements ValueAccessor
{
SettingAccessor7(EventProfile eventprofile)
{
owner = eventprofile;
}

@Override
public final Object getValue()
{
return owner.voiceOverComputerAllowed;
}

@Override
public final void setValue(Object obj)
{
owner.voiceOverComputerAllowed = (Boolean)obj;
}

final EventProfile owner;
}
