/*
 * Moves account activation results onto the main thread by posting an ActivationResultRunnable to
 * a main-looper Handler, whatever thread calls the callback.
 */
package com.att.connect;

import android.os.Handler;
import android.os.Looper;

import engine.com.att.connect.EngineEvent;
import engine.com.att.connect.accounts.AccountActivator;

final class MainThreadAccountCallback implements AccountActivator.ActivationCallback {

    final UIController owner;
    MainThreadAccountCallback(UIController owner) {
        this.owner = owner;
    }

    @Override
    public final void onActivationComplete(final EngineEvent result, final boolean success, Object data) {
        // Only success and result are passed on; the data argument is not.
        Runnable action = new ActivationResultRunnable(this, success, result);
        new Handler(Looper.getMainLooper()).post(action);
    }

}
