/*
 * Gets and sets EventProfile.chooseAudioDeviceHelpLink as an Object; setValue casts to String, so
 * other types throw ClassCastException.
 */
package com.att.conference.video.protocol;

final class SettingAccessor16 implements ValueAccessor
{
SettingAccessor16(EventProfile eventprofile)
{
owner = eventprofile;
}

@Override
public final Object getValue()
{
return owner.chooseAudioDeviceHelpLink;
}

@Override
public final void setValue(Object obj)
{
owner.chooseAudioDeviceHelpLink = (String)obj;
}

final EventProfile owner;
}
