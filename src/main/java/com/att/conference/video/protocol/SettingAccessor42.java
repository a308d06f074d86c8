/*
 * Gets and sets EventProfile.viewMaterialsListOn as an Object; setValue throws ClassCastException
 * for any non-Boolean argument.
 */
package com.att.conference.video.protocol;

final class SettingAccessor42 implements ValueAccessor
{
SettingAccessor42(EventProfile eventprofile)
{
owner = eventprofile;
}

@Override
public final Object getValue()
{
return owner.viewMaterialsListOn;
}

@Override
public final void setValue(Object obj)
{
owner.viewMaterialsListOn = (Boolean)obj;
}

final EventProfile owner;
}
