/*
 * Stores rating state for RatingStorage: the threshold is a field fixed at 5, while the successful
 * entry count and the two dialog flags live in PrefsStore and survive across instances.
 */
package engine.com.att.connect;

import engine.com.att.util.PrefsStore;

/**
 * Implementation of rating storage
 */
public final class RatingStore implements RatingStorage {
    /**
     * How many to succeed entries before showing a rating dialog
     */
    private int threshold = 5;

    @Override
    public final int getThreshold() {
        return threshold;
    }

    @Override
    public final int getSuccessfulEntryCount() {
        // Zero until the first setSuccessfulEntryCount.
        return PrefsStore.getInstance().getInt("RatingSuccessfulEventEntries", 0);
    }

    @Override
    public final void setSuccessfulEntryCount(int count) {
        PrefsStore.getInstance().setInt("RatingSuccessfulEventEntries", count);
    }

    @Override
    public final boolean shouldShowRatingDialog() {
        // Reads "RatingShowDialog", defaulting to true; no method in this class writes that key.
        return PrefsStore.getInstance().getBoolean("RatingShowDialog", true);
    }

    @Override
    public final void setShowRatingNextDialog(boolean showRatingNextDialog) {
        // A different key from the one shouldShowRatingDialog reads, so setting this leaves that
        // result unchanged; isShowRatingNextDialog reads it back, false by default.
        PrefsStore.getInstance().setBoolean("RatingShowInHomeNextDialog", showRatingNextDialog);
    }

    @Override
    public final boolean isShowRatingNextDialog() {
        return PrefsStore.getInstance().getBoolean("RatingShowInHomeNextDialog", false);
    }
}
