/*
 * Sends DIAL_IN_WAIT to the manager's listeners. DialInPhoneStateListener schedules it 3.5 s after
 * the call goes off-hook during a probe, and it runs without taking callLock.
 */
package engine.com.att.connect.callcontrol;

import engine.com.att.connect.EngineEvent;
import engine.com.att.connect.callcontrol.DialInManager.DialInPhoneStateListener;

final class DialInWaitTask implements Runnable {
    final DialInPhoneStateListener listener;

    DialInWaitTask(DialInPhoneStateListener listener2) {
        this.listener = listener2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (this.listener.getManager().listeners != null) {
            this.listener.getManager().notifyListeners(EngineEvent.DIAL_IN_WAIT);
        }
    }
}
