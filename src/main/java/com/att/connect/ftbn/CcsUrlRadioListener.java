/*
 * Writes a fixed service address into the URL text field for whichever radio button has just
 * become checked, so the user can pick a preset and still edit it.
 */
package com.att.connect.ftbn;

import android.widget.CompoundButton;
import android.widget.EditText;

import com.att.connect.R;

final class CcsUrlRadioListener implements CompoundButton.OnCheckedChangeListener {
    final PathDialogFragment dialog;
    final EditText urlEdit;

    CcsUrlRadioListener(PathDialogFragment dialog, EditText urlEdit) {
        this.dialog = dialog;
        this.urlEdit = urlEdit;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking a button also calls this method and is ignored, so only the newly selected
        // button writes the field.
        if (isChecked) {
            String url = "";
            switch (buttonView.getId()) {
                case R.id.arturRadio:
                    url = "https://ccs-stage2.example/ConnectConfigurationService/Adapter.svc/";
                    break;
                case R.id.einavRadio:
                    url = "https://ccs-lab.example/ConnectConfigurationService/Adapter.svc/";
                    break;
                case R.id.strialRadio:
                    url = "https://ccs-stage.example//ConnectConfigurationService/Adapter.svc/";
                    break;
                // For example, checking productionRadio replaces whatever the field held with the
                // ccs.example address.
                case R.id.productionRadio:
                    url = "https://ccs.example/ConnectConfigurationService/Adapter.svc/";
                    break;
                case R.id.otherRadio:
                    url = "https://ccs-other.example/ConnectConfigurationService/Adapter.svc/";
                    break;
                // An id that is not listed writes the field's current text back, so the field
                // keeps its value.
                default:
                    url = urlEdit.getText().toString();
                    break;
            }
            urlEdit.setText(url);
        }
    }
}
