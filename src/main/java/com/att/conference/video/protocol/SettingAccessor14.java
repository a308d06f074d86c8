/*
 * Gets and sets EventProfile.billingCodeOn as an Object; setValue throws ClassCastException for
 * any non-Boolean argument.
 */
package com.att.conference.video.protocol;

final class SettingAccessor14 implements ValueAccessor
{
SettingAccessor14(EventProfile eventprofile)
{
owner = eventprofile;
}

@Override
public final Object getValue()
{
return owner.billingCodeOn;
}

@Override
public final void setValue(Object obj)
{
owner.billingCodeOn = (Boolean)obj;
}

final EventProfile owner;
}
