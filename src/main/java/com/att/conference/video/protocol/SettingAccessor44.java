/*
 * Gets and sets EventProfile.viewParticipiantListOn as an Object; setValue throws
 * ClassCastException for any non-Boolean argument.
 */
package com.att.conference.video.protocol;

final class SettingAccessor44 implements ValueAccessor
{
SettingAccessor44(EventProfile eventprofile)
{
owner = eventprofile;
}

@Override
public final Object getValue()
{
return owner.viewParticipiantListOn;
}

@Override
public final void setValue(Object obj)
{
owner.viewParticipiantListOn = (Boolean)obj;
}

final EventProfile owner;
}
