/*
 * Any button of the email error dialog puts the email field back to its normal background and text
 * color. This undoes the error styling that the done handlers apply before they show the dialog.
 */
package com.att.connect.ftbn;

import android.content.DialogInterface;

import com.att.connect.ATTConnectApp;
import com.att.connect.R;

final class EmailErrorDialogClickListener implements DialogInterface.OnClickListener {

    final FtbnUserDetailsFragment fragment;

    EmailErrorDialogClickListener(FtbnUserDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        fragment.emailEdit.setBackgroundResource(R.drawable.md_edit_text_background_selector);
        fragment.emailEdit.setTextColor(ATTConnectApp.getAppContext().getResources().getColor(R.color.md_edit_text_appearance_selector));
    }
}
