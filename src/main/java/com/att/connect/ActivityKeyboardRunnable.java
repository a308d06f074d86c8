/*
 * Runnable that asks UiHelper to show the soft keyboard for the view it was built with, using the
 * profile activity as context.
 */
package com.att.connect;

import android.view.View;

import com.att.util.UiHelper;

final class ActivityKeyboardRunnable implements Runnable
{
    final MyProfileActivity activity;
    final View view;

    ActivityKeyboardRunnable(MyProfileActivity myProfileActivity, View view1)
    {
        activity = myProfileActivity;
        view = view1;
    }

    public final void run()
    {
        UiHelper.showKeyboard(activity, view);
    }
}
