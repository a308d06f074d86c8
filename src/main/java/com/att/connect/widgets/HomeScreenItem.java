/*
 * Inflates home_screen_item into itself and fills its icon, top text and bottom text from the
 * HomeScreenItem XML attributes, all in the constructor.
 */
package com.att.connect.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.att.connect.R;

public class HomeScreenItem extends LinearLayout {
    public HomeScreenItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.home_screen_item, this, true);

        Context context_ = getContext();
        // Attributes are read by their index in the HomeScreenItem styleable: 0 is the top text, 1
        // the icon resource (0 when missing), and 2 the bottom text.
        TypedArray a = context_.obtainStyledAttributes(attrs, R.styleable.HomeScreenItem);
        ((ImageView) findViewById(R.id.icon)).setImageResource(a.getResourceId(1, 0));
        ((TextView) findViewById(R.id.top_text)).setText(a.getString(0));
        ((TextView) findViewById(R.id.bottom_text)).setText(a.getString(2));
        // TypedArray instances are pooled by the framework, so each must be recycled after
        // reading.
        a.recycle();
    }
}
