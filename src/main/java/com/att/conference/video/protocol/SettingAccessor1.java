/*
 * Reads and writes EventProfile.clientRecordNum through the untyped ValueAccessor interface;
 * setValue casts, so a non-Integer argument throws ClassCastException.
 */
package com.att.conference.video.protocol;

final class SettingAccessor1 implements ValueAccessor
{
    final EventProfile owner;

    SettingAccessor1(EventProfile eventprofile)
    {
        owner = eventprofile;
    }

    @Override
    public final Object getValue(){
        return owner.clientRecordNum;
    }

    @Override
    public final void setValue(Object obj)
    {
        owner.clientRecordNum = (Integer)obj;
    }
}
