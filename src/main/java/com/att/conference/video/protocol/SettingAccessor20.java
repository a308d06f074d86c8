/*
 * Gets and sets EventProfile.video2HelpLink as an Object; setValue casts to String, so other types
 * throw ClassCastException.
 */
package com.att.conference.video.protocol;

final class SettingAccessor20 implements ValueAccessor
{
SettingAccessor20(EventProfile eventprofile)
{
owner = eventprofile;
}

@Override
public final Object getValue()
{
return owner.video2HelpLink;
}

@Override
public final void setValue(Object obj)
{
owner.video2HelpLink = (String)obj;
}

final EventProfile owner;
}
