package engine.com.att.connect;

/**
 * Interface for rating storage
 */
public interface RatingStorage {

    /**
     * Get the threshold - how many successful entries do we need before we show a rating dialog
     * @return threshold
     */
    int getThreshold();

    /**
     * Stores the successful entries count
     * @param successfulEntryCount
     */
    void setSuccessfulEntryCount(int successfulEntryCount);

    /**
     * Should we show the rating dialog next time
     * @param showRatingNextDialog
     */
    void setShowRatingNextDialog(boolean showRatingNextDialog);

    /**
     * Returns the successful entries count
     * @return successful entries count
     */
    int getSuccessfulEntryCount();

    /**
     * Whether rating dialogs may be shown
     * @return true if rating dialogs may be shown
     */
    boolean shouldShowRatingDialog();

    /**
     * Determines if we need or not show the rating dialog next time
     * @return true if the rating dialog should be shown next time
     */
    boolean isShowRatingNextDialog();
}
