/*
 * Title bar for dialogs that inflates dialog_title into itself, paints the title background colour
 * and takes its initial text from the DialogTitle styled attributes.
 */
package com.att.connect.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.att.connect.R;

public class DialogTitle extends RelativeLayout {

    /*
     * ------------------ layout inflater constructor ------------------
     */
    public DialogTitle(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        final String inflater = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li;
        li = (LayoutInflater) context.getSystemService(inflater);
        li.inflate(R.layout.dialog_title, this, true);
        setBackgroundColor(getResources().getColor(R.color.title_background));

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.DialogTitle);
        TextView title = (TextView) findViewById(R.id.dialog_title_text);
        // Index 0 is the first entry of the DialogTitle styleable array; if it is unset, getString
        // returns null and the title starts empty.
        title.setText(a.getString(0));
        // The TypedArray has to be recycled after reading so the framework can reuse it.
        a.recycle();
    }

    public void setTitle(String title)
    {
        // Looks the text view up on each call instead of keeping it in a field.
        TextView titleView = (TextView) findViewById(R.id.dialog_title_text);
        titleView.setText(title);
    }
}
