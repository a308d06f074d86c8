/*
 * Search view with the app's hint and text colours and a preferred height taken from resources.
 */
package com.att.connect.widgets;

import android.content.Context;
import android.support.v7.widget.SearchView;
import android.util.AttributeSet;
import android.view.View;

import com.att.connect.R;

public class AttSearchView extends SearchView {

    public AttSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // search_src_text is the support library's inner text field, so the colours apply to the
        // hint and to what the user types.
        SearchAutoComplete searchText = (SearchAutoComplete) findViewById(R.id.search_src_text);
        searchText.setHintTextColor(getResources().getColor(R.color.participant_search_bar_hint));
        searchText.setTextColor(getResources().getColor(R.color.participant_search_bar_text));
    }


    /**
     * The preferred height is 48 px in the layout editor and search_height otherwise. EXACTLY
     * takes the parent's size, AT_MOST caps the height at it, and UNSPECIFIED keeps the
     * preference. With a 56 px preference, AT_MOST 40 gives 40 and AT_MOST 100 gives 56. The
     * result is always passed on as EXACTLY.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int bestHeight = 48;
        if (isInEditMode() == false) {
            bestHeight = (int) getContext().getResources().getDimension(R.dimen.search_height);
        }
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode == View.MeasureSpec.EXACTLY) {
            bestHeight = heightSize;
        } else if (heightMode == View.MeasureSpec.AT_MOST && bestHeight >= heightSize) {
            bestHeight = heightSize;
        }

        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(bestHeight, View.MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
