package engine.com.att.connect.callcontrol;

import engine.com.att.connect.acc.AccManager;

final class DialInRefreshTask implements Runnable {
    final DialInManager manager;

    DialInRefreshTask(DialInManager manager2) {
        this.manager = manager2;
    }

    @Override
    public final void run() {
        // Repeats the dial-in instructions fetch for the current access number, with the manager as
        // request listener, under infoLock.
        synchronized (DialInManager.infoLock) {
            AccManager.getInstance().sendDialInRequest(this.manager.accessNumber, this.manager);
        }
    }
}
