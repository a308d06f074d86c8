/*
 * Gets and sets EventProfile.drawSimultaneouslyOn as an Object; setValue throws ClassCastException
 * for any non-Boolean argument.
 */
package com.att.conference.video.protocol;

final class SettingAccessor33 implements ValueAccessor
{
SettingAccessor33(EventProfile eventprofile)
{
owner = eventprofile;
}

@Override
public final Object getValue()
{
return owner.drawSimultaneouslyOn;
}

@Override
public final void setValue(Object obj)
{
owner.drawSimultaneouslyOn = (Boolean)obj;
}

final EventProfile owner;
}
