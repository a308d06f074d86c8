/*
 * Gets and sets EventProfile.entryTonesOn as an Object; setValue throws ClassCastException for any
 * non-Boolean argument.
 */
package com.att.conference.video.protocol;

final class SettingAccessor47 implements ValueAccessor
{
SettingAccessor47(EventProfile eventprofile)
{
owner = eventprofile;
}

@Override
public final Object getValue()
{
return owner.entryTonesOn;
}

@Override
public final void setValue(Object obj)
{
owner.entryTonesOn = (Boolean)obj;
}

final EventProfile owner;
}
