package engine.com.att.connect;

import com.att.log.Logger2;

/**
 * Manages when to request a rating dialog
 */
public final class RatingManager {

    /**
     * Storage for rating dialog info
     */
    private RatingStorage store;

    /**
     * Holder for the <code>RatingManager</code> singleton. Initialization is done on demand by the JVM.
     */
    public static final class Instance {
        /**
         * Instance of the holder
         */
        public static final RatingManager instance = new RatingManager();
    }

    /**
     * Private constructor to enforce singleton
     */
    private RatingManager() {
    }

    public final RatingStorage getStore() {
        if (store == null) {
            // The store is created on first use, and every later call returns the same one.
            store = new RatingStore();
        }
        return store;
    }

    /**
     * Tell the manager whether to show the rating dialog later in Home Screen.
     * @param showRatingNextDialog
     */
    public final void setShowRatingNextDialog(boolean showRatingNextDialog) {
        getStore().setShowRatingNextDialog(showRatingNextDialog);
    }

    /**
     * Count a successful event entry and determine if a rating dialog should be shown to the user
     */
    public final void onEventLogged() {
        // The flag is read before the count is bumped, and the count grows even when dialogs are
        // off.
        boolean shouldRateCurrentEvent = getStore().shouldShowRatingDialog();

        int numberOfSuccessfulEventEntries = getStore().getSuccessfulEntryCount();

        // The count stops at Integer.MAX_VALUE, so incrementing never wraps it negative.
        if (numberOfSuccessfulEventEntries < Integer.MAX_VALUE) {
            numberOfSuccessfulEventEntries++;
            getStore().setSuccessfulEntryCount(numberOfSuccessfulEventEntries);
        }

        if (shouldRateCurrentEvent) {
            int threshold = getStore().getThreshold();

            // With threshold 5 the dialog is flagged at counts 5, 10, 15 and so on; a threshold of
            // 0 would throw ArithmeticException.
            boolean shouldShowDialog = numberOfSuccessfulEventEntries % threshold == 0 && numberOfSuccessfulEventEntries >= threshold;
            if (shouldShowDialog) {
                Logger2.debug("numberOfSuccessfulEventEntries is %s and should show rating dialog", numberOfSuccessfulEventEntries);
                setShowRatingNextDialog(true);
            }
        }
    }
}
