package com.att.connect;

import android.support.v4.app.Fragment;

import com.att.util.CallUiUtils;
import com.att.util.PermissionHelper;

import engine.com.att.connect.ConnectController;

public abstract class SnapshotFragment extends Fragment {

    /**
     * A snapshot is taken only when requestStoragePermission returns true and the event allows
     * snapshots (isHold); otherwise a toast is shown.
     */
    protected final void takeSnapshot() {
        if(PermissionHelper.requestStoragePermission(getActivity())) {
	    if(ConnectController.InstanceHolder.instance.isHold()) {
		performSnapshot();
	    } else {
		CallUiUtils.makeToastFromResource(R.string.snapshot_disabled).show();
	    }
        }
    }

    public abstract void performSnapshot();

}
