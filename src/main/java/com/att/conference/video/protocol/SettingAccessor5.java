/*
 * Gets and sets EventProfile.atcsServerRecordOn as an Object; setValue throws ClassCastException
 * for any non-Boolean argument.
 */
package com.att.conference.video.protocol;

final class SettingAccessor5 implements ValueAccessor
{
SettingAccessor5(EventProfile eventprofile)
{
owner = eventprofile;
}

@Override
public final Object getValue()
{
return owner.atcsServerRecordOn;
}

@Override
public final void setValue(Object obj)
{
owner.atcsServerRecordOn = (Boolean)obj;
}

final EventProfile owner;
}
