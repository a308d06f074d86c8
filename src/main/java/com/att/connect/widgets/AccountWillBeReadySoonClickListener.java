package com.att.connect.widgets;

import android.view.View;

/**
 * Tells the user that the account is still being upgraded.
 */
final class AccountWillBeReadySoonClickListener implements View.OnClickListener {
    final FtbnStatusWidget widget;

    AccountWillBeReadySoonClickListener(FtbnStatusWidget widget) {
        this.widget = widget;
    }

    @Override
    public final void onClick(View view) {
        widget.showUpgradingYourAccountDialog();
    }
}
