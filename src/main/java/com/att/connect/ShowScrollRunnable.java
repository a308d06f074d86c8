/*
 * Hides the form's status widget, makes the message view visible (0 is View.VISIBLE) and scrolls
 * to the top (33 is View.FOCUS_UP), so the message can be seen.
 */
package com.att.connect;

final class ShowScrollRunnable implements Runnable {
    final AccountFormController fragment;

    ShowScrollRunnable(AccountFormController fragment) {
        this.fragment = fragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.fragment.statusWidget.hide();
        this.fragment.messageView.setVisibility(0);
        this.fragment.scrollView.fullScroll(33);
    }
}
