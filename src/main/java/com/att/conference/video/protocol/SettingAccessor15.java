/*
 * Gets and sets EventProfile.billingCodeOptional as an Object; setValue throws ClassCastException
 * for any non-Boolean argument.
 */
package com.att.conference.video.protocol;

final class SettingAccessor15 implements ValueAccessor
{
SettingAccessor15(EventProfile eventprofile)
{
owner = eventprofile;
}

@Override
public final Object getValue()
{
return owner.billingCodeOptional;
}

@Override
public final void setValue(Object obj)
{
owner.billingCodeOptional = (Boolean)obj;
}

final EventProfile owner;
}
