package com.att.connect;

/**
 * Status callback.
 */
public interface StatusCallback
{
    // ------~ Methods -----------------------------------------------------------------------------

    /**
     * Status changed.
     * @param status the status
     */
    void onStatusChanged(int status);
}
