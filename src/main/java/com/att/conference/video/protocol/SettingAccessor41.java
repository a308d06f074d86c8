/*
 * Gets and sets EventProfile.viewMaterialsListAllowed as an Object; setValue throws
 * ClassCastException for any non-Boolean argument.
 */
package com.att.conference.video.protocol;

final class SettingAccessor41 implements ValueAccessor
{
SettingAccessor41(EventProfile eventprofile)
{
owner = eventprofile;
}

@Override
public final Object getValue()
{
return owner.viewMaterialsListAllowed;
}

@Override
public final void setValue(Object obj)
{
owner.viewMaterialsListAllowed = (Boolean)obj;
}

final EventProfile owner;
}
