package engine.com.att.connect;

import engine.com.att.util.PrefsStore;

/**
 * Stores an on/off option of the user in the app preferences, on the engine thread like every
 * other request of the controller.
 */
final class OptionTask implements Runnable {
    @Override
    public final void run() {
        PrefsStore.getInstance().setBoolean(this.option, this.enabled);
    }

    OptionTask(final ConnectController controller, final String option, final boolean enabled) {
        this.outer = controller;
        this.option = option;
        this.enabled = enabled;
    }

    final ConnectController outer;
    final String option;
    final boolean enabled;
}
