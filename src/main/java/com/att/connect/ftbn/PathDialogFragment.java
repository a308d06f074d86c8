/*
 * Lets the user view and change the CCS_PATH address stored in PrefsStore. onCreateView reads the
 * saved path, shows it in an editable field, and checks the radio button whose preset address
 * matches it, falling back to the "other" radio. One CcsUrlRadioListener is shared by all five
 * radios, and a SaveCcsPathListener sits on the OK button; both receive the same EditText that the
 * user sees and edits.
 */
package com.att.connect.ftbn;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;

import com.att.connect.R;
import engine.com.att.util.PrefsStore;

public final class PathDialogFragment extends DialogFragment {
   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

      final View view = inflater.inflate(R.layout.ccs_path_dialog, container, false);

      // Url Edit Text
      final EditText editText = (EditText) view.findViewById(R.id.url_edit_text);
      RadioButton stagingRadio = (RadioButton) view.findViewById(R.id.arturRadio);
      RadioButton labRadio = (RadioButton) view.findViewById(R.id.einavRadio);
      RadioButton strialRadio = (RadioButton) view.findViewById(R.id.strialRadio);
      RadioButton productionRadio = (RadioButton) view.findViewById(R.id.productionRadio);
      RadioButton otherRadio = (RadioButton) view.findViewById(R.id.otherRadio);

      // When nothing is stored, the default is the same address that the production branch
      // compares against, so a fresh store shows the production radio checked.
      String ccsPath = PrefsStore.getInstance().getString("CCS_PATH", "https://ccs.example/ConnectConfigurationService/Adapter.svc/");
      editText.setText(ccsPath);

      // Matching uses exact string equality, so any difference, such as letter case or an extra
      // character, selects the other radio.
      if (ccsPath.equals("https://ccs-stage2.example/ConnectConfigurationService/Adapter.svc/")) {
         stagingRadio.setChecked(true);
      }
      else if (ccsPath.equals("https://ccs-lab.example/ConnectConfigurationService/Adapter.svc/")) {
         labRadio.setChecked(true);
      }
      else if (ccsPath.equals("https://ccs-stage.example//ConnectConfigurationService/Adapter.svc/")) {
         strialRadio.setChecked(true);
      }
      else if (ccsPath.equals("https://ccs.example/ConnectConfigurationService/Adapter.svc/")) {
         productionRadio.setChecked(true);
      }
      else {
         otherRadio.setChecked(true);
      }

      CcsUrlRadioListener radioListener = new CcsUrlRadioListener(this, editText);
      stagingRadio.setOnCheckedChangeListener(radioListener);
      labRadio.setOnCheckedChangeListener(radioListener);
      strialRadio.setOnCheckedChangeListener(radioListener);
      productionRadio.setOnCheckedChangeListener(radioListener);
      otherRadio.setOnCheckedChangeListener(radioListener);

      // Ok Button
      View ok = view.findViewById(R.id.ccs_path_ok_btn);
      ok.setOnClickListener(new SaveCcsPathListener(this, editText));
      return view;
   }
   @Override
   public final Dialog onCreateDialog(Bundle savedInstanceState) {
      Dialog dialog = new Dialog(getActivity(), R.style.Dialog);
      // Touches outside the window do not cancel this dialog.
      dialog.setCanceledOnTouchOutside(false);
      return dialog;
   }
}
