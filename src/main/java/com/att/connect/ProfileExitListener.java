/*
 * Exit action for the profile activity: sets result code 0, which is Activity.RESULT_CANCELED,
 * then finishes it.
 */
package com.att.connect;

final class ProfileExitListener implements ProfileFormHelper.ProfileActionCallback
{
    final MyProfileActivity activity;

    ProfileExitListener(MyProfileActivity activity1)
    {
        activity = activity1;
    }

    public final void onAction()
    {
        activity.setResult(0);
        activity.finish();
    }
}
