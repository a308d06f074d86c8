/*
 * Calls TaskLocator.relaunchAppTask. DialInPhoneStateListener schedules it 2.5 s after each
 * call-state transition seen during a probe.
 */
package engine.com.att.connect.callcontrol;

import engine.com.att.connect.callcontrol.DialInManager.DialInPhoneStateListener;

final class ProbeCleanupTask implements Runnable {
    final DialInPhoneStateListener listener;

    ProbeCleanupTask(DialInPhoneStateListener listener2) {
        this.listener = listener2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        TaskLocator.relaunchAppTask();
    }
}
