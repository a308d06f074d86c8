package com.att.appsharing.control;

/**
 * The mode arrives as a plain int, not as a SessionMode value.
 */
public interface AsModeListener {
    /**
     * Event indicating mode change
     * 
     * @param mode new mode
     */
    void onModeChanged(int mode);
}
