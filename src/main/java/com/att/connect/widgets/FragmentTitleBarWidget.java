/*
 * A LinearLayout that inflates a title bar layout into itself and exposes setters for the title
 * text and for the image, click handling and state of its left and right buttons. Taps on the
 * title go to a TitleClickListener built with this widget.
 */
package com.att.connect.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.att.connect.R;

import engine.com.att.connect.command.Command;

/**
 * Title bar with a left button, a title and a right button.
 */
public class FragmentTitleBarWidget extends LinearLayout {

    private ImageView leftButton;
    private ImageView rightButton;
    private TextView titleView;
    Command command;

    public FragmentTitleBarWidget(Context context) {
        super(context);
        init();
    }

    public FragmentTitleBarWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated views become children of this widget and the
        // findViewById lookups below can find them; the lookups must follow the inflation.
        inflater.inflate(R.layout.fragment_title_bar, this, true);
        leftButton = (ImageView) findViewById(R.id.left_button_id);
        rightButton = (ImageView) findViewById(R.id.right_button_id);
        titleView = (TextView) findViewById(R.id.title_id);
        titleView.setOnClickListener(new TitleClickListener(this));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setLeftButtonOnClickListener(View.OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    /**
     * Only the left button is switched through setEnabled; the right one is switched through
     * visibility instead.
     */
    public void setEnableLeftButton(boolean enabled) {
        leftButton.setEnabled(enabled);
    }

    /**
     * Sets the button's image content through setImageResource; the view's background is left
     * untouched.
     */
    public void setLeftButtonBackground(int res) {
        leftButton.setImageResource(res);
    }

    public void setRightButtonOnClickListener(View.OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }

    public void setRightButtonBackground(int res) {
        rightButton.setImageResource(res);
    }

    public void setRightButtonEnabled(boolean enabled) {
        // INVISIBLE rather than GONE, so a hidden right button still takes up its space and the
        // title does not shift.
        int visibility = enabled ? View.VISIBLE : View.INVISIBLE;
        rightButton.setVisibility(visibility);
    }
}
