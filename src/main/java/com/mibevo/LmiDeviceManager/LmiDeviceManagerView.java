package com.mibevo.LmiDeviceManager;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The video view. The native renderer draws the video scene into this view's GL context; every GL
 * callback and touch is handed to the Callback, on the GL thread.
 */
public class LmiDeviceManagerView extends GLSurfaceView {

	/**
	 * Implemented by the video engine.
	 */
	public interface Callback {
		/**
		 * Draw one frame of the scene.
		 */
		void LmiDeviceManagerViewRender();

		/**
		 * The surface has a new size.
		 */
		void LmiDeviceManagerViewResize(int width, int height);

		/**
		 * A GL context was created, so anything rendered in an earlier, released context must be
		 * built again.
		 */
		void LmiDeviceManagerViewRenderRelease();

		/**
		 * One touch action (MotionEvent.getActionMasked()) at x, y for the given pointer id.
		 */
		void LmiDeviceManagerViewTouchEvent(int action, int x, int y, int pointerID);
	}

	private volatile Callback callback;

	public LmiDeviceManagerView(Context context) {
		super(context);
		init();
	}

	public LmiDeviceManagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setRenderer(new Renderer() {
			@Override
			public void onSurfaceCreated(GL10 gl, EGLConfig config) {
				Callback c = callback;
				if (c != null) {
					c.LmiDeviceManagerViewRenderRelease();
				}
			}

			@Override
			public void onSurfaceChanged(GL10 gl, int width, int height) {
				Callback c = callback;
				if (c != null) {
					c.LmiDeviceManagerViewResize(width, height);
				}
			}

			@Override
			public void onDrawFrame(GL10 gl) {
				Callback c = callback;
				if (c != null) {
					c.LmiDeviceManagerViewRender();
				}
			}
		});
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final Callback c = callback;
		if (c == null) {
			return super.onTouchEvent(event);
		}
		final int index = event.getActionIndex();
		final int action = event.getActionMasked();
		final int x = (int) event.getX(index);
		final int y = (int) event.getY(index);
		final int pointerID = event.getPointerId(index);
		queueEvent(new Runnable() {
			@Override
			public void run() {
				c.LmiDeviceManagerViewTouchEvent(action, x, y, pointerID);
			}
		});
		return true;
	}
}
