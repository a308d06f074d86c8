/*
 * Gets and sets EventProfile.notesToHostAllowed as an Object; setValue throws ClassCastException
 * for any non-Boolean argument.
 */
package com.att.conference.video.protocol;

final class SettingAccessor30 implements ValueAccessor
{
SettingAccessor30(EventProfile eventprofile)
{
owner = eventprofile;
}

@Override
public final Object getValue()
{
return owner.notesToHostAllowed;
}

@Override
public final void setValue(Object obj)
{
owner.notesToHostAllowed = (Boolean)obj;
}

final EventProfile owner;
}
