/*
 * Gets and sets EventProfile.billingCodeValue as an Object; setValue casts to String, so other
 * types throw ClassCastException.
 */
package com.att.conference.video.protocol;

final class SettingAccessor21 implements ValueAccessor
{
SettingAccessor21(EventProfile eventprofile)
{
owner = eventprofile;
}

@Override
public final Object getValue()
{
return owner.billingCodeValue;
}

@Override
public final void setValue(Object obj)
{
owner.billingCodeValue = (String)obj;
}

final EventProfile owner;
}
