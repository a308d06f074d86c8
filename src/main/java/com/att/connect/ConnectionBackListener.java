/*
 * Click listener that handles a tap on its view as a back press of the connection activity.
 */
package com.att.connect;

import android.view.View;

final class ConnectionBackListener implements View.OnClickListener {
    final ConnectionActivity activity;

    ConnectionBackListener(ConnectionActivity activity) {this.activity = activity;}

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
