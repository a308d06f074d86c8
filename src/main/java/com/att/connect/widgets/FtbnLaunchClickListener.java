package com.att.connect.widgets;

import android.content.Intent;
import android.view.View;

import com.att.connect.ftbn.FtbnActivity;

/**
 * Click listener that opens FtbnActivity with fragment type 5.
 *
 */
final class FtbnLaunchClickListener implements View.OnClickListener
{
    final FtbnStatusWidget widget;

    /**
     * Default constructor
     * @param widget the enclosing FtbnStatusWidget
     */
    FtbnLaunchClickListener(FtbnStatusWidget widget){
        this.widget = widget;
    }

    /**
     * Starts FtbnActivity
     * @param v unused
     */
    @Override
    public final void onClick(View v){
        // Same intent as FtbnLaunchClickListener2 builds. Keep the two in step if the
        // "FragmentType" value 5 changes; no launch flags are added here.
        Intent ftbnIntent = new Intent(widget.context, FtbnActivity.class);
        ftbnIntent.putExtra("FragmentType", 5);
        widget.context.startActivity(ftbnIntent);
    }

}
