/*
 * Gets and sets EventProfile.insertMaterialsOn as an Object; setValue throws ClassCastException
 * for any non-Boolean argument.
 */
package com.att.conference.video.protocol;

final class SettingAccessor40 implements ValueAccessor
{
SettingAccessor40(EventProfile eventprofile)
{
owner = eventprofile;
}

@Override
public final Object getValue()
{
return owner.insertMaterialsOn;
}

@Override
public final void setValue(Object obj)
{
owner.insertMaterialsOn = (Boolean)obj;
}

final EventProfile owner;
}
