/*
 * Gets and sets EventProfile.voiceOverComputerOn as an Object; setValue throws ClassCastException
 * for any non-Boolean argument.
 */
package com.att.conference.video.protocol;

final class SettingAccessor8 implements ValueAccessor
{
SettingAccessor8(EventProfile eventprofile)
{
owner = eventprofile;
}

@Override
public final Object getValue()
{
return owner.voiceOverComputerOn;
}

@Override
public final void setValue(Object obj)
{
owner.voiceOverComputerOn = (Boolean)obj;
}

final EventProfile owner;
}
