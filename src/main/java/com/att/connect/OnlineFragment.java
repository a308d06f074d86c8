package com.att.connect;

import android.view.View;

import com.att.connect.widgets.FragmentTitleBarWidget;

/**
 * Fragment for online activity. Any online fragment should implement this interface.
 * 
 */
public interface OnlineFragment {

    // enable or disable underlying view.
    void setEnabled(boolean enabled);

	/**
	 * Where the fragment sits in its host's layout. Callers read it with getLocationInParent and
	 * change it with setLocationInParent.
	 */
	enum LocationInParent {
		NONE,
		LEFT, 
		TOP,
		LEFT_CHAT,
		OVERLAY 
	}

	/**
	 * Gives the fragment the hosting activity to call back into.
	 */
	void setCallback(OnlineActivityHost activity);
	
	void setClickListener(View.OnClickListener listener);

	void setTitleBarVisible(boolean visible, FragmentTitleBarWidget titleBar);

	LocationInParent getLocationInParent();
	
	void setLocationInParent(LocationInParent val);
	
	void update();

}
