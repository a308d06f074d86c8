/*
 * Base for screens shown as fragments: subclasses supply a layout id and a title, and may override
 * canHandle, which refuses every action id by default, and reset, which does nothing.
 */
package com.att.connect;

import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {

    public boolean enabled = true;
	public BaseFragment parentScreen;

    public BaseFragment() {

    }

	public boolean canHandle(int actionId) {
		return false;
	}

    public abstract int getLayoutId();

    public abstract String getTitle();

    public boolean isEnabled() {
        return enabled;
    }

    public void reset() {

    }
}
