/*
 * Dialog click handler that ignores which button was pressed and starts FtbnActivity from the
 * widget's context, passing FragmentType 1 and editDetails true as extras along with a fixed
 * launch flag.
 */
package com.att.connect.widgets;

import android.content.DialogInterface;
import android.content.Intent;

import com.att.connect.ftbn.FtbnActivity;

final class FtbnEditDetailsDialogListener implements DialogInterface.OnClickListener {
    final FtbnStatusWidget widget;

    FtbnEditDetailsDialogListener(FtbnStatusWidget ftbnstatuswidget) {
        widget = ftbnstatuswidget;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int j) {
        Intent intent = new Intent(widget.context, FtbnActivity.class);
        intent.putExtra("FragmentType", 1);
        intent.putExtra("editDetails", true);
        intent.addFlags(268435456);
        widget.context.startActivity(intent);
    }
}
