/*
 * Marks each of the first three welcome slides as shown the first time it is selected. The scroll
 * callbacks are left empty.
 */
package com.att.connect.ftbn;

import android.support.v4.view.ViewPager;

final class LearnSlidesPageChangeListener implements ViewPager.OnPageChangeListener {
    final LearnSlidesFragment fragment;

    LearnSlidesPageChangeListener(LearnSlidesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        //Empty
    }

    @Override
    public final void onPageSelected(int position) {
        // Positions past the end of welcomePages are skipped, which keeps the array index in
        // range.
        if (position < LearnSlidesFragment.welcomePages.length) {
            // Once a page has been marked, later selections of it do nothing.
            if (!LearnSlidesFragment.welcomePages[position].firstPageShown) {
                LearnSlidesFragment.ScreenId screen = null;
                // Mark the page as shown the first time it is selected
                switch (position) {
                    case 0:
                        screen = LearnSlidesFragment.ScreenId.WELCOME_1;
                        break;
                    case 1:
                        screen = LearnSlidesFragment.ScreenId.WELCOME_2;
                        break;
                    case 2:
                        screen = LearnSlidesFragment.ScreenId.WELCOME_3;
                        break;
                }
                // Only positions 0 to 2 map to a screen, so a fourth page is never marked even if
                // welcomePages includes one. The screen value is used only for this check.
                if (null != screen) {
                    LearnSlidesFragment.WelcomePageParams.markFirstPageShown(LearnSlidesFragment.welcomePages[position]);
                }
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        //Empty
    }
}
