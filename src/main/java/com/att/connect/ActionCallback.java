/*
 * Callback for reporting a busy state and dismiss or confirm actions.
 */
package com.att.connect;

public interface ActionCallback {
	void setBusy(boolean isBusy);

	void onDismiss();

    void onConfirm();

}
