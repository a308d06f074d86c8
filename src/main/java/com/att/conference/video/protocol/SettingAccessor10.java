/*
 * Gets and sets EventProfile.legalPromptAllowed as an Object; setValue throws ClassCastException
 * for any non-Boolean argument.
 */
package com.att.conference.video.protocol;

final class SettingAccessor10 implements ValueAccessor
{
SettingAccessor10(EventProfile eventprofile)
{
owner = eventprofile;
}

@Override
public final Object getValue()
{
return owner.legalPromptAllowed;
}

@Override
public final void setValue(Object obj)
{
owner.legalPromptAllowed = (Boolean)obj;
}

final EventProfile owner;
}
