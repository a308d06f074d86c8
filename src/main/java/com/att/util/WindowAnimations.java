/*
 * Singleton that reads the enter and exit window animations from one app style when it is first
 * accessed, so the app context must exist before INSTANCE is touched.
 */
package com.att.util;

import android.content.res.Resources;
import android.content.res.TypedArray;

import com.att.log.Logger2;
import com.att.connect.ATTConnectApp;
import com.att.connect.R;

public enum WindowAnimations {
    INSTANCE;

    public int enterAnimation;
    public int exitAnimation;

    WindowAnimations() {
        try {
            TypedArray ta = ATTConnectApp.getAppContext().obtainStyledAttributes(R.style.WindowAnimationTransition, new int[]{
                    android.R.attr.windowEnterAnimation,
                    android.R.attr.windowExitAnimation});
            // The indices follow the attribute array; a missing attribute yields 0, and both
            // fields stay 0 if the style is not found.
            this.enterAnimation = ta.getResourceId(0, 0);
            this.exitAnimation = ta.getResourceId(1, 0);
            ta.recycle();
        } catch (Resources.NotFoundException e) {
            Logger2.e(e, "Fail to find resource");
        }
    }
}
