/*
 * Confirmation screen shown after an email is sent. The integer argument "Type" picks one of two
 * title and text pairs. Pressing the button finishes the host activity, and canHandle does the
 * same for every id.
 */
package com.att.connect.ftbn;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.att.connect.BaseFragment;
import com.att.connect.R;
import engine.com.att.connect.MyProfile;

public final class FtbnEmailSentFragment extends BaseFragment {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layoutView = inflater.inflate(R.layout.ftbn_upgrade_fragment_email_sent, container, false);
        TextView title = (TextView) layoutView.findViewById(R.id.ftbn_upgrade_email_sent_title);
        TextView text = (TextView) layoutView.findViewById(R.id.ftbn_upgrade_email_sent_text);

        // Arguments must be set before the view is created. A missing "Type" key reads as 0, which
        // takes the first branch.
        int type = getArguments().getInt("Type");
        // Types 0 and 1 show the text formatted with the email from the stored profile. Any other
        // value, such as 2, shows the fixed alternative title and text.
        boolean isAdmin = type == 1 || type == 0;
        if (isAdmin) {
            title.setText(R.string.ftbn_upgrade_email_sent_title);
            String textStr = getActivity().getString(R.string.ftbn_upgrade_email_sent_text);
            MyProfile profile = new MyProfile();
            profile.load();
            text.setText(String.format(textStr, profile.email));
        } else {
            title.setText(R.string.ftbn_upgrade_email_sent_employee_title);
            text.setText(R.string.ftbn_upgrade_email_sent_employee_text);
        }
        Button yesBtn = (Button) layoutView.findViewById(R.id.ok_btn);
        yesBtn.setOnClickListener(new EmailSentOkClickListener(this));

        return layoutView;
    }

    @Override
    public final boolean canHandle(int id) {
        // Finishes the activity for every id, then returns whatever the base handling decides.
        FragmentActivity activity = getActivity();
        if (null != activity) {
            activity.finish();
        }
        return super.canHandle(id);
    }

    @Override
    public final String getTitle() {
        return "FtbnSentMailFragment";
    }

    @Override
    public final int getLayoutId() {
        return R.string.ftbn_upgrade_email_sent_title;
    }
}
