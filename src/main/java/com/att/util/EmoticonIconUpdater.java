package com.att.util;

import android.view.MenuItem;

/**
 * {@link Runnable} responsible for emoticon icon update.
 *
 */
final class EmoticonIconUpdater implements Runnable {

    /**
     * Emoticon {@link MenuItem}.
     */
    private final MenuItem menuItem;

    /**
     * Constructor of {@link EmoticonIconUpdater}.
     *
     * @param emoticonMenuItem Emoticon {@link MenuItem}.
     */
    EmoticonIconUpdater(final MenuItem emoticonMenuItem) {
        menuItem = emoticonMenuItem;
    }

    @Override
    public void run() {
        // Delegates to updateEmoticonIcon, which ignores a null item; updateEmoticonIconAsync runs
        // this on the UI thread.
        CallUiUtils.updateEmoticonIcon(menuItem);
    }
}
