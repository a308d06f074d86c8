/*
 * Compound list row that inflates its layout in the constructor, then uses styleable attributes to
 * fill a title, an optional subtitle, an optional icon and an optional settings icon, and sets the
 * enabled state. Setters later change the title and subtitle text or toggle the subtitle.
 */
package com.att.connect.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.att.connect.R;

public class ListItem extends LinearLayout {
    /**
     * All three views are set once in the constructor; settingsIcon may be null if the inflated
     * layout lacks that id.
     */
    private final TextView subText;
    private final TextView titleText;
    private final ImageView settingsIcon;

    public ListItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflation happens before any lookup, so a subclass that overrides inflateLayout decides
        // which views exist.
        inflateLayout(context);

        Context context_ = getContext();
        TypedArray a = context_.obtainStyledAttributes(attrs, R.styleable.ListItem);
        ImageView icon = (ImageView) findViewById(R.id.list_item_icon);
        settingsIcon = (ImageView) findViewById(R.id.list_item_settings_icon);
        titleText = (TextView) findViewById(R.id.text);
        subText = (TextView) findViewById(R.id.sub_text);
        titleText.setText(a.getString(1));
        // Index 4 is the subtitle; it is made visible only when set, otherwise it keeps the
        // visibility from the layout.
        String subTextString = a.getString(4);
        if (subTextString != null) {
            subText.setVisibility(VISIBLE);
            subText.setText(subTextString);
        }
        // Index 2 is the leading icon, which is hidden when absent.
        Drawable drawable = a.getDrawable(2);
        if (drawable == null) {
            icon.setVisibility(GONE);
        }else {
            icon.setImageDrawable(drawable);
        }
        // Index 3 is the settings icon, applied only when the layout has that view.
        drawable = a.getDrawable(3);
        if (settingsIcon != null) {
            if (drawable == null) {
                settingsIcon.setVisibility(GONE);
            } else {
                settingsIcon.setImageDrawable(drawable);
            }
        }
        // Index 5 hides the subtitle and overrides any visibility set above.
        if(a.getBoolean(5,false)){
            subText.setVisibility(GONE);
        }

        // Index 0 is the enabled flag and defaults to true.
        setEnabled(a.getBoolean(0, true));

        a.recycle();

        setOrientation(HORIZONTAL);
    }

    protected void inflateLayout(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.list_item, this, true);
    }

    public void setText(int resId) {
        titleText.setText(resId);
    }

    public CharSequence getText() {
        return titleText.getText();
    }

    public void setSubText(int resId) {
        subText.setText(resId);
    }

    public void setText(CharSequence text) {
        titleText.setText(text);
    }

    public void setSubText(CharSequence text) {
        subText.setText(text);
    }

    /**
     * May return null when the inflated layout has no settings icon.
     */
    public ImageView getSettingsIcon() {
        return settingsIcon;
    }

    /**
     * Only toggles subtitle visibility; the subtitle text is left unchanged.
     */
    public void setSigleLine(boolean mSingleLine){
        if(mSingleLine){
            subText.setVisibility(GONE);
        }else {
            subText.setVisibility(VISIBLE);
        }

    }
}
