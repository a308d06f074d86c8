/*
 * Empty-state view that inflates no_items_widget, sets its text and image from the NoItemsView
 * attributes, and centers its contents vertically; setLabel and setImage can replace both
 * afterwards.
 */
package com.att.connect.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.att.connect.R;

public class NoItemsView extends LinearLayout {
    public NoItemsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.no_items_widget, this, true);

        TextView textView = (TextView) findViewById(R.id.text);
        ImageView imageView = (ImageView) findViewById(R.id.image);

        Context context_ = getContext();
        // Index 1 is the label text and index 0 the image resource; a missing image falls back to
        // resource id 0.
        TypedArray a = context_.obtainStyledAttributes(attrs, R.styleable.NoItemsView);
        textView.setText(a.getString(1));
        imageView.setImageResource(a.getResourceId(0, 0));
        a.recycle();

        // These are set after inflation, so they apply to the inflated children.
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
    }

    public void setLabel(int resId) {
        // The views are looked up on each call instead of being kept in fields.
        TextView textView = (TextView) findViewById(R.id.text);
        textView.setText(resId);
    }

    public void setImage(int resId) {
        ImageView imageView = (ImageView) findViewById(R.id.image);
        imageView.setImageResource(resId);
    }
}
