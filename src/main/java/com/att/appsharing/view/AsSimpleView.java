/*
 * Custom view that shows frames produced by Painter, placed through a ViewTransformer, with the
 * remote cursor bitmap drawn on top. Painter pushes new frames and cursor changes through the
 * FrameListener callbacks, and draw reads the current frame under Painter's lock through lockFrame
 * and unlockFrame. Invalidating the view also sends an invalidate message to the painter, and
 * touches and size changes go to the transformer. The public painter and transformer fields are
 * set from outside, and draw uses both directly, so both must be assigned before the view is first
 * drawn.
 */
package com.att.appsharing.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.att.appsharing.control.MouseData;
import com.att.appsharing.message.MessageFactory;

public class AsSimpleView extends View implements FrameListener {

    /**
     * Last mouse position from the painter, in frame coordinates; it is written from the paint
     * loop thread and read during draw, hence volatile.
     */
    private volatile Point cursorPosition;
    public volatile Painter painter;
    public volatile ViewTransformer transformer;

    /**
     * Cursor shape whose anchor offsets are subtracted from cursorPosition when drawing; null when
     * the painter has no shape stored for the current cursor id.
     */
    private volatile MouseData cursor;
    private final Paint paint = new Paint();

    public AsSimpleView(Context context) {
        this(context, null);
    }

    public AsSimpleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void invalidate() {
        super.invalidate();
        // Besides scheduling a redraw, an invalidate message goes to the painter's handleMessage;
        // if that is interrupted, the interrupt flag is set again so callers can still see it.
        try {
            if (painter != null) {
                painter.handleMessage(MessageFactory.getInvalidate());
            }
        } catch (InterruptedException e1) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        event.getAction();
        // A touch is consumed only when a transformer exists and reports that it handled the
        // event.
        return transformer != null && transformer.onTouch(event);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        if (transformer != null) {
            // The new size lets the transformer refit the frame to the view.
            transformer.setViewSize(width, height);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The view is filled with white first, so areas outside the transformed frame stay white.
        canvas.drawColor(Color.WHITE);
        // The transformer's matrix is applied before drawing, so the frame and the cursor are both
        // placed in frame coordinates.
        canvas.concat(transformer.getMatrix());
        // lockFrame returns with Painter's lock still held when it gives a bitmap, so the frame
        // cannot be recycled or overwritten by a blit mid-draw; the lock must be released on every
        // path, which is why unlockFrame runs both before the rethrow and after a normal draw. A
        // null result means the lock is already released.
        final Bitmap picture = painter.lockFrame();
        if (picture != null) {
            try {
                canvas.drawBitmap(picture, 0.0f, 0.0f, paint);
            } catch (Throwable e) {
                painter.unlockFrame();
                throw e;
            }
            painter.unlockFrame();
        }
        // The cursor is drawn only when shape, position and image are all known, offset by its
        // anchor: position (100, 50) with anchor (4, 2) puts the image's top-left corner at (96,
        // 48).
        if (cursor != null && cursorPosition != null && cursor.bitmap != null) {
            final int startX = cursorPosition.x - cursor.anchorX;
            final int startY = cursorPosition.y - cursor.anchorY;
            canvas.drawBitmap(cursor.bitmap, startX, startY, paint);
        }
    }

    @Override
    public final void onFrame(Bitmap bitmap) {
        Object[] args = new Object[2];
        args[0] = bitmap.getWidth();
        args[1] = bitmap.getHeight();
        transformer.setFrameSize(bitmap.getWidth(), bitmap.getHeight());
        transformer.setViewSize(getWidth(), getHeight());
    }

    @Override
    public final void onCursor(MouseData cursor, Point position) {
        this.cursor = cursor;
        cursorPosition = position;
        // postInvalidate is used because this runs on the painter's loop thread, not the UI
        // thread.
        postInvalidate();
    }

    /**
     * Returns the current frame. When a cursor is visible, the cursor is drawn into a copy
     * of the frame; otherwise the frame itself is returned while still locked.
     */
    public CursorBitmap getBitmapWithCursor() {
        return new CursorBitmap();
    }

    /**
     * Snapshot of the frame taken at construction. When cursorVisible is false, bitmap is the live
     * frame and, if it is not null, the caller still holds Painter's lock and must call
     * painter.unlockFrame when done. When true, bitmap is a copy with the cursor painted in, or
     * null if there was no frame, and the lock is already released.
     */
    public final class CursorBitmap {

        public final Bitmap bitmap;
        public final boolean cursorVisible;

        private CursorBitmap() {
            cursorVisible = cursor != null && cursorPosition != null && cursor.bitmap != null;
            if (cursorVisible) {
                final Bitmap frame = painter.lockFrame();
                if (frame == null) {
                    bitmap = null;
                } else {
                    // The copy is made mutable so the cursor can be drawn onto it, and the lock is
                    // released right after copying because the copy no longer depends on the
                    // shared frame.
                    bitmap = frame.copy(frame.getConfig(), true);
                    painter.unlockFrame();
                    final int startX = cursorPosition.x - cursor.anchorX;
                    final int startY = cursorPosition.y - cursor.anchorY;
                    new Canvas(bitmap).drawBitmap(cursor.bitmap, startX, startY, null);
                }
            } else {
                bitmap = painter.lockFrame();
            }
        }
    }
}
