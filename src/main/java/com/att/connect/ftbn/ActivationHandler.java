/*
 * Turns engine events into steps of ActivateAccountFragment's activation pass: an account list
 * resets and starts the pass, and each account-info success or failure moves it on by one account.
 * Message.what holds an EngineEvent ordinal and obj carries the payload.
 */
package com.att.connect.ftbn;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.att.connect.R;

import engine.com.att.connect.EngineEvent;
import engine.com.att.connect.acc.data.AccInformation;
import engine.com.att.connect.accounts.Account;

import java.util.ArrayList;

final class ActivationHandler extends Handler {
    final ActivateAccountFragment fragment;

    ActivationHandler(ActivateAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message message) {
        // While the first-activation layout is visible, any engine message stops the get-mail
        // spinner.
        if (fragment.firstActivationLayout.getVisibility() == View.VISIBLE) {
            fragment.hideSpinner(fragment.getMailButton);
        }
        EngineEvent event = EngineEvent.fromOrdinal(message.what);
        switch (event) {
            case ACC_GET_ACC_INFO_FAILED:
                fragment.activateNextAccount();
                break;
            case ACC_GET_ACC_INFO_SUCCEEDED:
                AccInformation accInfo = (AccInformation) message.obj;
                // Only successful lookups are collected; a failed one just moves on to the next
                // account.
                fragment.accInfos.add(accInfo);
                fragment.activateNextAccount();
                break;
            case CCS_GET_ACCOUNTS_SUCCEEDED:
                fragment.accounts = (ArrayList<Account>) message.obj;
                // A new pass starts at index 0 with an empty result list.
                fragment.accountIndex = 0;
                fragment.accInfos = new ArrayList<>();
                fragment.activateNextAccount();
                break;
            case CCS_GET_ACCOUNTS_FAILED:
                // Without an account list the pass ends here: the spinner is hidden and the dialog
                // asks the user to check the profile email.
                fragment.hideSpinner(this.fragment.activateButton);
                fragment.showErrorDialog(R.string.account_make_sure_my_profile_email_address_correct, "ACCOUNT_NOT_FOUND_UNABLE_TO_ACTIVATE_ACCOUNT_DIALOG");
                break;
            default:
                break;
        }
    }
}
