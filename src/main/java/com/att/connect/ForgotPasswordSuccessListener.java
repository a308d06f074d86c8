/*
 * Handles the button of the forgot-password success dialog shown by AccountResultHandler. It hides
 * the account form's message view and, only when the form is in free-trial mode, shows the status
 * widget.
 */
package com.att.connect;

import android.content.DialogInterface;
import android.view.View;

final class ForgotPasswordSuccessListener
    implements android.content.DialogInterface.OnClickListener
{
    final AccountResultHandler handler;

    ForgotPasswordSuccessListener(AccountResultHandler accountresulthandler)
    {
        handler = accountresulthandler;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        AccountFormController accountcontroller = handler.presenter;
        accountcontroller.messageView.setVisibility(View.GONE);
        if(accountcontroller.freeTrial)
        {
        	accountcontroller.statusWidget.show();
        }
    }
}
