/*
 * Click handler that ignores the clicked view and starts FtbnActivity from the owning widget's
 * context with FragmentType 5, adding no other extras and no intent flags.
 */
package com.att.connect.widgets;

import android.content.Intent;
import android.view.View;

import com.att.connect.ftbn.FtbnActivity;

final class FtbnLaunchClickListener2 implements View.OnClickListener
{

    FtbnLaunchClickListener2(FtbnStatusWidget paramFtbnStatusWidget)
    {
        widget = paramFtbnStatusWidget;
    }

    @Override
    public final void onClick(View paramView){
        Intent ftbnIntent = new Intent(widget.context, FtbnActivity.class);
        ftbnIntent.putExtra("FragmentType", 5);
        widget.context.startActivity(ftbnIntent);
    }

    final FtbnStatusWidget widget;
}
