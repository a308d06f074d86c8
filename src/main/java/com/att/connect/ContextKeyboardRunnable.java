/*
 * Runnable that shows the soft keyboard for its view using the profile dialog's context at run
 * time.
 */
package com.att.connect;

import android.content.Context;
import android.view.View;

import com.att.util.UiHelper;

final class ContextKeyboardRunnable implements Runnable
{
    final MyProfileDialog dialog;
    final View        view;

    ContextKeyboardRunnable(MyProfileDialog myProfileDialog, View view1)
    {
        dialog = myProfileDialog;
        view = view1;
    }

    public final void run()
    {
        Context context = dialog.getContext();
        // The dialog's context is read when the runnable runs; if it is null by then, no keyboard
        // request is made.
        if(context != null)
            UiHelper.showKeyboard(context, view);
    }
}
