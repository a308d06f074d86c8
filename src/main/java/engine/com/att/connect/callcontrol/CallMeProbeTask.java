/*
 * A probe check that reads the phone's call state. When the phone is idle (CALL_STATE_IDLE, 0), or
 * no TelephonyManager is held, it cancels the manager's probe and reports the call-me attempt as
 * failed.
 */
package engine.com.att.connect.callcontrol;

import android.telephony.TelephonyManager;

public final class CallMeProbeTask implements Runnable {
    final CallMeManager manager;

    public CallMeProbeTask(CallMeManager manager2) {
        this.manager = manager2;
    }

    @Override
    public final void run() {
        int callState;
        if (this.manager.telephony instanceof TelephonyManager) {
            callState = ((TelephonyManager) this.manager.telephony).getCallState();
        } else {
            callState = 0;
        }
        // Any other call state, such as ringing or off-hook, leaves the probe untouched.
        if (callState == 0) {
            this.manager.cancelProbeTask();
            this.manager.reportFailure();
        }
    }
}
