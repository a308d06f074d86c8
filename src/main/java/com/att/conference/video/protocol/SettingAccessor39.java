/*
 * Gets and sets EventProfile.insertMaterialsAllowed as an Object; setValue throws
 * ClassCastException for any non-Boolean argument.
 */
package com.att.conference.video.protocol;

final class SettingAccessor39 implements ValueAccessor
{
SettingAccessor39(EventProfile eventprofile)
{
owner = eventprofile;
}

@Override
public final Object getValue()
{
return owner.insertMaterialsAllowed;
}

@Override
public final void setValue(Object obj)
{
owner.insertMaterialsAllowed = (Boolean)obj;
}

final EventProfile owner;
}
