/*
 * Gets and sets EventProfile.notesToHostOn as an Object; setValue throws ClassCastException for
 * any non-Boolean argument.
 */
package com.att.conference.video.protocol;

final class SettingAccessor31 implements ValueAccessor
{
SettingAccessor31(EventProfile eventprofile)
{
owner = eventprofile;
}

@Override
public final Object getValue()
{
return owner.notesToHostOn;
}

@Override
public final void setValue(Object obj)
{
owner.notesToHostOn = (Boolean)obj;
}

final EventProfile owner;
}
