/*
 * Gets and sets EventProfile.conferenceType as an Object; setValue casts to Integer, so other
 * types throw ClassCastException.
 */
package com.att.conference.video.protocol;

final class SettingAccessor26 implements ValueAccessor
{
SettingAccessor26(EventProfile eventprofile)
{
owner = eventprofile;
}

@Override
public final Object getValue()
{
return owner.conferenceType;
}

@Override
public final void setValue(Object obj)
{
owner.conferenceType = (Integer)obj;
}

final EventProfile owner;
}
