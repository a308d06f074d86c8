/*
 * Link movement method that ignores taps landing past the end of the text: such presses and
 * releases clear the selection and are consumed. All other touches go to LinkMovementMethod.
 */
package com.att.util;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

public final class EmptySpaceLinkMovement extends LinkMovementMethod {
    private static EmptySpaceLinkMovement instance;

    /**
     * Creates the single shared instance on the first call.
     */
    public static EmptySpaceLinkMovement getInstance() {
        if (instance == null) {
            instance = new EmptySpaceLinkMovement();
        }
        return instance;
    }

    @Override
    public final boolean onTouchEvent(final TextView widget, final Spannable buffer, final MotionEvent event) {
        final int action = event.getAction();

        if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts from view coordinates into layout coordinates by removing the padding and
            // adding the scroll offset.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // The horizontal lookup clamps to the end of the line, so only a touch beyond the last
            // line's text reaches the full text length.
            if (off >= widget.getText().length()) {
                Selection.removeSelection(buffer);
                return true;
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
