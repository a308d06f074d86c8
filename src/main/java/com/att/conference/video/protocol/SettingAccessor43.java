/*
 * Gets and sets EventProfile.viewParticipiantListAllowed as an Object; setValue throws
 * ClassCastException for any non-Boolean argument.
 */
package com.att.conference.video.protocol;

final class SettingAccessor43 implements ValueAccessor
{
SettingAccessor43(EventProfile eventprofile)
{
owner = eventprofile;
}

@Override
public final Object getValue()
{
return owner.viewParticipiantListAllowed;
}

@Override
public final void setValue(Object obj)
{
owner.viewParticipiantListAllowed = (Boolean)obj;
}

final EventProfile owner;
}
