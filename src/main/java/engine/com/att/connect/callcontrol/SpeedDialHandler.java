/*
 * Receives speed-dial lists as message 1000, with the list in obj. Under infoLock it replaces the
 * manager's list, drops entries with empty numbers and applies the dii pattern. It then sends
 * DIAL_IN_BEST_NUMBER_CHANGED when there are both entries and listeners. A null or empty list
 * keeps the previous numbers, and any other message is only logged.
 */
package engine.com.att.connect.callcontrol;

import android.os.Handler;
import android.os.Message;

import com.att.log.Logger2;
import engine.com.att.connect.EngineEvent;

import java.util.List;

final class SpeedDialHandler extends Handler {
    final DialInManager manager;

    SpeedDialHandler(DialInManager manager2) {
        this.manager = manager2;
    }

    @Override
    public final void handleMessage(Message msg) {
        String dialInPattern;
        if (msg.what == 1000) {
            List<DialInNumber> speedDialNumbers = (List<DialInNumber>) msg.obj;
            synchronized (DialInManager.infoLock) {
                Logger2.info(" updating speed dial numbers from retriever ");
                if (speedDialNumbers == null || speedDialNumbers.size() == 0) {
                    Logger2.warn(" got empty speed dial numbers from retriever ");
                } else {
                    this.manager.speedDialNumbers = speedDialNumbers;
                    // The list from the message is stored as it is and edited in place, so the
                    // sender must pass a modifiable list.
                    DialInManager.removeInvalidNumbers(this.manager.speedDialNumbers);
                    dialInPattern = this.manager.getDiiPattern();
                    // Before any telephone numbers arrive the pattern is null, and the entries are
                    // stored without one. onStateChanged applies the pattern once the instructions
                    // arrive.
                    if (dialInPattern != null) {
                        for (DialInNumber num : this.manager.speedDialNumbers) {
                            num.applyDiiPattern(dialInPattern);
                        }
                        if (this.manager.speedDialNumbers.size() > 0 && !this.manager.listeners.isEmpty()) {
                            this.manager.notifyListeners(EngineEvent.DIAL_IN_BEST_NUMBER_CHANGED);
                        }
                    } else {
                        Logger2.warn(" could not extract dii pattern , speed dial numbers not updated with pattern");
                    }
                }
            }
            return;
        }
        Logger2.warn(" got irrelevant message: %s", Integer.valueOf(msg.what));
    }
}
