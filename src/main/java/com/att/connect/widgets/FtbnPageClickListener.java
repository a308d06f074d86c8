package com.att.connect.widgets;

import android.content.Intent;
import android.view.View;

import com.att.connect.ftbn.FtbnActivity;

/**
 * Opens a first-run page from the status bar: the registration page (FragmentType 2) or the
 * request-full-account page (FragmentType 4). COMING_FROM 8 marks the status bar as the source,
 * which the pages log as the 'Bar' flow.
 */
final class FtbnPageClickListener implements View.OnClickListener {
    final FtbnStatusWidget widget;
    final int fragmentType;

    FtbnPageClickListener(FtbnStatusWidget widget, int fragmentType) {
        this.widget = widget;
        this.fragmentType = fragmentType;
    }

    @Override
    public final void onClick(View view) {
        Intent ftbnIntent = new Intent(widget.context, FtbnActivity.class);
        ftbnIntent.putExtra("FragmentType", fragmentType);
        ftbnIntent.putExtra("COMING_FROM", 8);
        widget.context.startActivity(ftbnIntent);
    }
}
