package com.att.appsharing.view;

import android.content.Context;
import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Fits the frame into the view, centred and with its aspect ratio kept. A pinch zooms in around
 * the fingers, up to four times the fitted size, and a drag moves the zoomed frame; the frame never
 * leaves a gap at an edge it covers.
 */
public final class ViewTransformation implements ViewTransformer {
    private static final float MAX_ZOOM = 4.0f;

    private final AsSimpleView view;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector dragDetector;
    private final Matrix matrix = new Matrix();
    private int viewWidth;
    private int viewHeight;
    private int frameWidth;
    private int frameHeight;
    /** Zoom on top of the fitted scale; 1 shows the whole frame. */
    private float zoom = 1.0f;
    /** Position of the frame's top-left corner in view pixels. */
    private float offsetX;
    private float offsetY;

    public ViewTransformation(Context context, AsSimpleView view) {
        this.view = view;
        this.scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        this.dragDetector = new GestureDetector(context, new DragListener());
    }

    /**
     * Sizes are set from the paint loop and the UI thread while the view reads the matrix, so all
     * access is synchronized.
     */
    @Override
    public synchronized Matrix getMatrix() {
        return new Matrix(matrix);
    }

    @Override
    public synchronized void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        update();
    }

    @Override
    public synchronized void setFrameSize(int width, int height) {
        frameWidth = width;
        frameHeight = height;
        update();
    }

    /**
     * Consumes every event, so the whole gesture reaches the detectors. A drag is not applied
     * while a pinch is in progress.
     */
    @Override
    public boolean onTouch(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            dragDetector.onTouchEvent(event);
        }
        return true;
    }

    /**
     * Scales by factor around the focus point, which stays where it is on screen.
     */
    final synchronized void zoomBy(float factor, float focusX, float focusY) {
        final float newZoom = Math.max(1.0f, Math.min(MAX_ZOOM, zoom * factor));
        final float applied = newZoom / zoom;
        offsetX = focusX - (focusX - offsetX) * applied;
        offsetY = focusY - (focusY - offsetY) * applied;
        zoom = newZoom;
        update();
    }

    /**
     * Moves the frame against the scroll distance, so it follows the finger.
     */
    final synchronized void moveBy(float distanceX, float distanceY) {
        offsetX -= distanceX;
        offsetY -= distanceY;
        update();
    }

    private void update() {
        final float scale = fitScale() * zoom;
        offsetX = limitOffset(offsetX, frameWidth * scale, viewWidth);
        offsetY = limitOffset(offsetY, frameHeight * scale, viewHeight);
        matrix.setScale(scale, scale);
        matrix.postTranslate(offsetX, offsetY);
    }

    /**
     * The scale that shows the whole frame in the view; 1 until both sizes are known.
     */
    private float fitScale() {
        if (frameWidth <= 0 || frameHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            return 1.0f;
        }
        return Math.min((float) viewWidth / frameWidth, (float) viewHeight / frameHeight);
    }

    /**
     * Content no larger than the view is centred; larger content keeps the view covered.
     */
    private static float limitOffset(float offset, float content, int size) {
        if (content <= size) {
            return (size - content) / 2;
        }
        return Math.max(size - content, Math.min(0, offset));
    }

    private final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
            view.invalidate();
            return true;
        }
    }

    private final class DragListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent event) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent first, MotionEvent current, float distanceX, float distanceY) {
            moveBy(distanceX, distanceY);
            view.invalidate();
            return true;
        }
    }
}
