/*
 * Page-change listener type for the slides pager; it adds no methods.
 */
package com.att.connect.ftbn;

import android.support.v4.view.ViewPager;

public interface LearnSlidesPageListener extends ViewPager.OnPageChangeListener {
}
