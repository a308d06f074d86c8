/*
 * Callback pair that reports a dial-in location as either changed or selected.
 */
package com.att.connect;

import engine.com.att.connect.callcontrol.DialInNumber;

public interface LocationCallback
{
    void onLocationChanged(DialInNumber newLocation);

    void onLocationSelected(DialInNumber location);
}
