/*
 * Gets and sets EventProfile.anyRecordOn as an Object; setValue throws ClassCastException for any
 * non-Boolean argument.
 */
package com.att.conference.video.protocol;

final class SettingAccessor9 implements ValueAccessor
{
SettingAccessor9(EventProfile eventprofile)
{
owner = eventprofile;
}

@Override
public final Object getValue()
{
return owner.anyRecordOn;
}

@Override
public final void setValue(Object obj)
{
owner.anyRecordOn = (Boolean)obj;
}

final EventProfile owner;
}
