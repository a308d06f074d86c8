package com.att.connect.widgets;

import android.content.Intent;
import android.view.View;

import com.att.connect.ftbn.FtbnActivity;

/**
 * Opens the request-full-account page (FragmentType 4), with COMING_FROM 8 for the status bar.
 */
final class SuggestBuyClickListener implements View.OnClickListener {
    final FtbnStatusWidget widget;

    SuggestBuyClickListener(FtbnStatusWidget widget) {
        this.widget = widget;
    }

    @Override
    public final void onClick(View view) {
        Intent ftbnIntent = new Intent(widget.context, FtbnActivity.class);
        ftbnIntent.putExtra("FragmentType", 4);
        ftbnIntent.putExtra("COMING_FROM", 8);
        widget.context.startActivity(ftbnIntent);
    }
}
