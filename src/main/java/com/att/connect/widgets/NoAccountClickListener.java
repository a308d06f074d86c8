package com.att.connect.widgets;

import android.content.Intent;
import android.view.View;

import com.att.connect.ftbn.FtbnActivity;

/**
 * Opens the registration page (FragmentType 2). COMING_FROM 8 marks the status bar as the source,
 * which the registration page logs as the 'Bar' flow.
 */
final class NoAccountClickListener implements View.OnClickListener {
    final FtbnStatusWidget widget;

    NoAccountClickListener(FtbnStatusWidget widget) {
        this.widget = widget;
    }

    @Override
    public final void onClick(View view) {
        Intent ftbnIntent = new Intent(widget.context, FtbnActivity.class);
        ftbnIntent.putExtra("FragmentType", 2);
        ftbnIntent.putExtra("COMING_FROM", 8);
        widget.context.startActivity(ftbnIntent);
    }
}
