/*
 * Saves the text typed in the dialog's field under the "CCS_PATH" key through PrefsStore, then
 * dismisses the dialog; the text is saved as typed, with no check for empty input.
 */
package com.att.connect.ftbn;

import android.view.View;
import android.widget.EditText;

import engine.com.att.util.PrefsStore;

final class SaveCcsPathListener implements View.OnClickListener {
    final PathDialogFragment dialog;
    final EditText text;

    SaveCcsPathListener(PathDialogFragment dialog, EditText text) {
        this.dialog = dialog;
        this.text = text;
    }

    @Override
    public final void onClick(View v) {
        String path = text.getText().toString();
        PrefsStore.getInstance().setString("CCS_PATH", path);
        dialog.dismiss();
    }
}
