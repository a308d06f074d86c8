/*
 * Dialog button handler whose onClick does nothing; this class never reads the fragment reference
 * it holds.
 */
package com.att.connect;

import android.content.DialogInterface;

final class EmptyClickListener implements DialogInterface.OnClickListener
{
    final JoinAsHostFragment fragment;

    EmptyClickListener(JoinAsHostFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // Intentionally does nothing
    }
}
