/*
 * Runs 20 seconds after CreatingYourAccountFragment.resetProgress and shows the longer-wait
 * message and the go-home button that resetProgress hid.
 */
package com.att.connect.ftbn;

import android.view.View;

import com.att.connect.R;

final class ShowLongerMessageRunnable implements Runnable {
    final CreatingYourAccountFragment fragment;

    ShowLongerMessageRunnable(CreatingYourAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        this.fragment.rootView.findViewById(R.id.ftbn_creating_your_account_longer).setVisibility(View.VISIBLE);
        this.fragment.goHomeButton.setVisibility(View.VISIBLE);
    }
}
