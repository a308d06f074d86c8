/*
 * Gets and sets EventProfile.emoticonsAndHandRaiseOn as an Object; setValue throws
 * ClassCastException for any non-Boolean argument.
 */
package com.att.conference.video.protocol;

final class SettingAccessor38 implements ValueAccessor
{
SettingAccessor38(EventProfile eventprofile)
{
owner = eventprofile;
}

@Override
public final Object getValue()
{
return owner.emoticonsAndHandRaiseOn;
}

@Override
public final void setValue(Object obj)
{
owner.emoticonsAndHandRaiseOn = (Boolean)obj;
}

final EventProfile owner;
}
