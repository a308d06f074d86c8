package com.att.connect.widgets;

import android.view.View;

import com.att.connect.UIController;

/**
 * A click listener for the hands-free widget. Notifies the UIController on click.
 *
 */
final class HandsFreeToggleClickListener implements View.OnClickListener
{
    final HandsFreeWidget widget;

    /**
     * Default ctor
     * @param widget the enclosing HandsFreeWidget
     */
    HandsFreeToggleClickListener(HandsFreeWidget widget){
        this.widget = widget;
    }

    @Override
    public final void onClick(View v){
        // Every click passes true to the UIController singleton, whichever view was clicked.
        UIController.getInstance().notifyCallStateChanged(true);
    }

}
