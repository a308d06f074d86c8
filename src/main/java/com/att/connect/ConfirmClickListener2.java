/*
 * Dialog button handler that ignores which button was pressed and forwards straight to the
 * fragment callback's onHangUp.
 */
package com.att.connect;

import android.content.DialogInterface;

public final class ConfirmClickListener2 implements DialogInterface.OnClickListener
{
    final JoinAsHostFragment fragment;

    public ConfirmClickListener2(JoinAsHostFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        fragment.callback.onHangUp();
    }
}
