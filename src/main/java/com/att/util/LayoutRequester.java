/*
 * Runnable that asks the owner's view to lay itself out again.
 */
package com.att.util;

final class LayoutRequester implements Runnable {
    final ManageKeyboardCommon owner;

    LayoutRequester(final ManageKeyboardCommon common) {
        this.owner = common;
    }

    @Override
    public final void run() {
        this.owner.view.requestLayout();
    }
}
