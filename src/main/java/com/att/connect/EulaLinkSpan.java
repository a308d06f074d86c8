/*
 * Underlined clickable span that opens the license agreement link resource through the activity.
 */
package com.att.connect;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

final class EulaLinkSpan extends ClickableSpan {


    private int linkColor = Integer.MIN_VALUE;
    final EndUserLicenseAgreementActivity	activity;

    EulaLinkSpan(EndUserLicenseAgreementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        String termsURL = activity.getResources().getString(R.string.license_agreement_link);
        EndUserLicenseAgreementActivity.openLicenseAgreement(activity, termsURL);
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setUnderlineText(true);
        // Integer.MIN_VALUE means no color has been recorded yet. The first draw stores the
        // paint's link color without setting it, and later draws apply that stored color.
        if (linkColor == Integer.MIN_VALUE) {
            linkColor = tp.linkColor;
        } else {
            tp.setColor(linkColor);
        }
    }
}
