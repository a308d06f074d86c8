package com.mibevo.LmiDeviceManager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

//
// This class provides access to the camera and delivers its preview frames
// to a callback.
//
@SuppressLint({ "UseValueOf", "ViewConstructor" })
public class LmiDeviceManagerCamera extends SurfaceView implements
		Camera.PreviewCallback, SurfaceHolder.Callback {

	private static String TAG = "LmiDeviceManagerCamera";

	// Static, so every instance shares one camera; opening through another instance replaces this
	// reference.
	static Camera mCamera = null;
	int configuredWidth;
	int configuredHeight;

	//
	// The information collected from camera
	String fourcc = "";
	int bitsPerPixel;
	Camera.Size size;

	// ref to addCallbackBuffer used if available
	Method mAcb;
	// arglist for addCallbackBuffer
	Object[] mArglist;

	SurfaceHolder holder_;

	//
	// Orientation values passed back with each frame
	final int ORIENTATION_UP = 0;
	final int ORIENTATION_DOWN = 1;
	final int ORIENTATION_LEFT = 2;
	final int ORIENTATION_RIGHT = 3;

	//
	// These are set based on camera type
	int orientation = ORIENTATION_UP;
	// mirrored if using a front camera
	boolean mirrored = false;

	//
	// This is the interface to a callback to be sent on new camera frames
	public interface Callback {
		/**
		 * The int returned is not used by onPreviewFrame.
		 */
		public int LmiDeviceManagerCameraNewFrame(byte[] buffer, String fourcc,
				int width, int heigth, int orientation, boolean mirrored);
	};

	// the reference to the callback interface passed in
	Callback callback_ = null;

	//
	// Constructor which does not depend on an activity
	public LmiDeviceManagerCamera(Context ctx, int width, int height,
			Callback callback) {
		super(ctx);
		configuredWidth = width;
		configuredHeight = height;
		callback_ = callback;

		// register a callback to be called when new video frame is available
		Log.i(TAG, "Adding Preview surface");
		holder_ = getHolder();
		holder_.addCallback(this);
		// Older platforms need this type for camera preview; newer ones ignore it.
		holder_.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	//
	// Surface callbacks when view associated with surface is created/destroyed
	public void surfaceCreated(SurfaceHolder holder) {
		// Camera lifetime follows the surface, because setPreviewDisplay needs a surface that
		// exists.
		start_();
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		stop_();
	}

	public void surfaceChanged(SurfaceHolder holder, int fmt, int width,
			int height) {
	}

	//
	// The actual camera start with preview is driven by the surface callbacks.
	public boolean start() {
		// Always true; preview starts later, from surfaceCreated.
		return true;
	}

	public void stop() {
		stop_();
	}

	//
	// This actually starts the camera.  It is called when the surface is created
	private boolean start_() {
		boolean ret = true;
		int wide = 1920;
		int high = 1080;
		boolean fits = false;
		List<Camera.Size> supportedSizes;

		Log.i(TAG, "Camera Starting");
		try {
			/* Pick a camera, preferring a front-facing one */
			if (null != (mCamera = getSprintTwinCamDevice())) {
				if (Build.VERSION.RELEASE.compareTo("2.2") >= 0)
					orientation = ORIENTATION_RIGHT;
			} else if (null != (mCamera = getHtcFrontFacingCamera())) {
				// the front on HTC mounted on landscape
				orientation = ORIENTATION_RIGHT;
			} else if (null != (mCamera = getFrontFacingCameraUsingAPI9())) {
				// for devices with 2 cameras the front one is chosen through
				// the API, which also sets orientation and mirroring
			} else if (null != (mCamera = getMotorolaFrontFacingCamera())) {
				// Some Motorola devices need special code to get front
				if (Build.VERSION.RELEASE.compareTo("2.2") >= 0)
					orientation = ORIENTATION_RIGHT;
			} else {
				// fall back to the default camera
				mCamera = Camera.open();
				if (setDualCameraSwitch(mCamera)) {
					orientation = ORIENTATION_RIGHT;
				} else {
					// the last thing to try is to do the VideoChat hack for
					// camera 2, we try on all unknown devices
					Camera.Parameters param = mCamera.getParameters();
					// Writes the id, then reads it back. If the device keeps 2, orientation stays
					// UP; any other value, or one that cannot be parsed, counts as the rear
					// camera.
					param.set("camera-id", 2);
					mCamera.setParameters(param);
					Camera.Parameters param2 = mCamera.getParameters();
					try {
						int cameraIdSet = Integer.parseInt(param2
								.get("camera-id"));
						if (cameraIdSet != 2) {
							orientation = ORIENTATION_RIGHT;
						}
					} catch (Exception e) {
						// camera id can't be read, assume the rear camera
						Log.e(TAG, "Camera ID not found, assuming rear");
						orientation = ORIENTATION_RIGHT;
					}
				}
			}

			Log.i(TAG, "Setting SurfaceHolder");
			mCamera.setPreviewDisplay(holder_);

			Camera.Parameters params = mCamera.getParameters();

			//
			// Try to pick 15 frame rate
			List<Integer> rates = params.getSupportedPreviewFrameRates();
			if (rates != null) {
				for (Integer rate : rates) {
					new StringBuilder("Supported Frame Rates ").append(
							Integer.toString(rate.intValue())).toString();
					// The rate is only set when 15 is listed; otherwise the camera default stays.
					if (rate.intValue() == 15)
						params.setPreviewFrameRate(rate);
				}
			}

			//
			// Look for the smallest supported size that is at least the
			// configured frame size -- note this does no proportioning
			supportedSizes = params.getSupportedPreviewSizes();
			if (supportedSizes != null) {
				for (Camera.Size supportedSize : supportedSizes) {
					new StringBuilder("Supported Size ").append(
							Integer.toString(supportedSize.width)).append("x")
							.append(Integer.toString(supportedSize.height))
							.toString();
					// A size replaces the current pick when either side is smaller, so the result
					// can depend on list order. Example: configured 320x240 with 640x480 then
					// 352x288 listed ends at 352x288. Sizes above 1920x1080 on both sides are
					// never picked.
					if (supportedSize.width >= configuredWidth
							&& supportedSize.height >= configuredHeight) {
						fits = true;
						if (supportedSize.width < wide
								|| supportedSize.height < high) {
							wide = supportedSize.width;
							high = supportedSize.height;
						}
					}
				}
			}

			// When no supported size is at least the configured one, 320x240 is used.
			if (!fits) {
				wide = 320;
				high = 240;
			}

			params.setPreviewSize(wide, high);

			//
			// Get the camera format from the parameters and determine bit width
			PixelFormat pF = new PixelFormat();
			int fmt = params.getPreviewFormat();
			// Any other format leaves fourcc empty, and onPreviewFrame then passes no frames on,
			// though it still returns the buffers.
			switch (fmt) {
			case ImageFormat.YUY2:
				fourcc = "YUY2";
				break;
			case ImageFormat.NV16:
				fourcc = "NV12";
				break;
			case ImageFormat.NV21:
				fourcc = "NV21";
				break;
			}

			List<Integer> formats = params.getSupportedPreviewFormats();
			if (formats != null) {
				for (int format : formats) {
					new StringBuilder("Supported Formats").append(
							Integer.toString(format)).toString();
				}
			}

			// bitsPerPixel sets the buffer size, so it must be known before initializeBuffers.
			PixelFormat.getPixelFormatInfo(fmt, pF);
			bitsPerPixel = pF.bitsPerPixel;

			/* Save customized default values */
			mCamera.setParameters(params);

			size = params.getPreviewSize();
			new StringBuilder("Frame Size ").append(Integer.toString(size.width))
			.append("x").append(Integer.toString(size.height))
			.toString();

			// Buffers are queued and the callback registered before startPreview, so the first
			// frames already have somewhere to go.
			initializeBuffers();

			// Register our onPreviewFrame as a callback for processing a frame.
			setPreviewCallbackWithBuffer();

			mCamera.startPreview();
			Log.i(TAG, "Camera Started");

		} catch (Exception e) {
			// After any failure isStarted reports false.
			if (mCamera != null)
				mCamera.release();
			mCamera = null;
			ret = false;
			Log.e(TAG, "Failed to start camera" + e.toString());
		}

		return ret;
	}

	//
	// Stop executes either on a call to stop or the surface being destroyed
	//
	public void stop_() {
		Log.i(TAG, "Camera Stopping");
		if (mCamera != null) {
			// note, order is important here
			mCamera.stopPreview();
			mCamera.release();
		}
		Log.i(TAG, "Camera Stopped");
		// Cleared even if already null, so isStarted turns false and a second stop_ does nothing.
		mCamera = null;
	}

	public boolean isStarted() {
		if (mCamera != null)
			return true;
		else
			return false;
	}

	//
	// Hands three frame-sized buffers to the camera
	//
	private void initializeBuffers() {
		// Example: a 320x240 NV21 preview at 12 bits per pixel needs 320*240*12/8 = 115200 bytes.
		// This needs size and bitsPerPixel set first, which start_ does.
		int cameraBufferSize = size.width * size.height * bitsPerPixel / 8;
		initializeAddCallbackBufferMethod();
		// send buffers to the callback
		addCallbackBuffer(new byte[cameraBufferSize]);
		addCallbackBuffer(new byte[cameraBufferSize]);
		addCallbackBuffer(new byte[cameraBufferSize]);

	}

	private void listAllCameraMethods() {
		try {
			Class<?> c = Class.forName("android.hardware.Camera");
			Method[] m = c.getMethods();
			for (int i = 0; i < m.length; i++) {
				Log.i("AR", "  method:" + m[i].toString());
			}

		} catch (Exception e) {
			Log.i("AR", e.toString());
		}

	}

	private void initializeAddCallbackBufferMethod() {
		// get the parameterized version of addCallbackBuffer in Camera
		try {
			Class<?> classCamera;
			classCamera = Class.forName("android.hardware.Camera");
			// The parameter type is byte[], taken from an array instance.
			Class<?>[] args = { new byte[1].getClass() };
			mAcb = classCamera.getMethod("addCallbackBuffer", args);

			// working, now create and init argument list
			mArglist = new Object[1];
		} catch (Exception e) {
			Log.e(TAG, "Problem setting up for addCallbackBuffer: "
					+ e.toString());
		}
	}

	private void addCallbackBuffer(byte[] b) {
		if (mArglist == null) {
			initializeAddCallbackBufferMethod();
		}

		mArglist[0] = b;
		try {
			mAcb.invoke(mCamera, mArglist);
		} catch (Exception e) {
			Log.e(TAG, "invoking addCallbackBuffer failed: " + e.toString());
		}
	}

	private void setPreviewCallbackWithBuffer() {
		try {
			Class<?> camera = Class.forName("android.hardware.Camera");
			Method meths[] = camera.getMethods();
			Method setPreviewCallbackWithBuffer = null;
			for (int i = 0; i < meths.length; i++) {
				// Matches on name only; the first method with that name is used.
				if (meths[i].getName().compareTo("setPreviewCallbackWithBuffer") == 0) {
					setPreviewCallbackWithBuffer = meths[i];
					break;
				}
			}
			if (setPreviewCallbackWithBuffer != null) {
				Object arglist[] = new Object[1];
				arglist[0] = (Camera.PreviewCallback) this;
				setPreviewCallbackWithBuffer.invoke(mCamera, arglist);
				Log.i(TAG, "setPreviewCallbackWithBuffer: Called method");
			} else {
				// this should never occur
				Log.i(TAG, "setPreviewCallbackWithBuffer: Did not find method");
			}
		} catch (Exception e) {
			// something went wrong, just log it
			Log.i(TAG, e.toString());
		}
	}

	// Passes each preview frame to the callback and hands the buffer back
	// to the camera
	public void onPreviewFrame(byte[] frame, Camera c) {
		if (fourcc != "" && callback_ != null)
			callback_.LmiDeviceManagerCameraNewFrame(frame, fourcc, size.width,
					size.height, orientation, mirrored);
		// The buffer goes back to the camera even when no callback ran; if it didn't, the three
		// queued buffers would run out and preview frames would stop arriving.
		addCallbackBuffer(frame);
	}

	private Camera getSprintTwinCamDevice() {
		Camera c = null;
		try {
			Class<?> sprintClass = Class
					.forName("com.sprint.hardware.twinCamDevice.FrontFacingCamera");
			Method m = sprintClass.getDeclaredMethod("getFrontFacingCamera",
					(Class<?>[]) null);
			// The lookup is static, so there is no receiver. If the class or method is absent the
			// exception is swallowed and null is returned.
			c = (Camera) m.invoke(null, (Object[]) null);
		} catch (Exception e) {
		}
		return c;

	}

	/**
	 * Get a reference to the HTC front-facing camera.
	 * 
	 * @return reference to the HtcFrontFacingCamera or null if not supported by
	 *         device. */
	private Camera getHtcFrontFacingCamera() {

		Camera c = null;

		try {
			Class<?> htcFrontClass = Class
					.forName("android.hardware.HtcFrontFacingCamera");
			Method m = htcFrontClass.getDeclaredMethod("getCamera",
					(Class<?>[]) null);
			c = (Camera) m.invoke(null, (Object[]) null);
		} catch (Exception e) {
		}

		return c;
	}

	/**
	 * Get a reference to the Motorola front-facing camera.
	 * 
	 * @return reference to the front-facing camera on a Motorola device or null.
	 */
	private Camera getMotorolaFrontFacingCamera() {
		Camera cam = null;
		try {
			Class<?> motClass = Class
					.forName("com.motorola.hardware.frontcamera.FrontCamera");

			Method m = motClass.getDeclaredMethod("getFrontCamera",
					(Class<?>[]) null);
			cam = (Camera) m.invoke(null, (Object[]) null);

		} catch (Exception ex) {
			Log.e(TAG, "Motorola API error: " + ex.toString());
		}

		return cam;
	}

	//
	// Front camera lookup through the API 9 camera info, via reflection
	//
	private Camera getFrontFacingCameraUsingAPI9() {
		try {
			// Use reflection to call API 9
			int num;
			Class<?> classCamera = Class.forName("android.hardware.Camera");
			Method m = classCamera.getDeclaredMethod("getNumberOfCameras",
					(Class<?>[]) null);
			// Reached through reflection so the class still loads on older platforms. If any
			// lookup throws, null is returned and start_ moves to the next option.
			num = (int) (Integer) m.invoke(null, (Object[]) null);

			Class<?> classCameraInfo = Class
					.forName("android.hardware.Camera$CameraInfo");
			// One info object is reused and refilled for each index.
			Object objCameraInfo = classCameraInfo.newInstance();
			Field fCameraFacing = objCameraInfo.getClass().getField("facing");
			Field fCameraOrientation = objCameraInfo.getClass().getField(
					"orientation");

			Method mCameraInfo = Class.forName("android.hardware.Camera")
					.getMethod("getCameraInfo",
							new Class<?>[] { int.class,
									Class.forName("android.hardware.Camera$CameraInfo") });
			// iterate over number of cameras found and get the one that is
			// front facing
			for (int i = 0; i < num; i++) {
				mCameraInfo.invoke(null, i, objCameraInfo);
				int facing = fCameraFacing.getInt(objCameraInfo);
				// 1 is the front-facing value of CameraInfo.facing; the first front camera found
				// is opened.
				if (facing == 1) {
					// get the orientation
					int cameraOrientation = fCameraOrientation
							.getInt(objCameraInfo);
					// The mount angle is in degrees. Any other value leaves orientation as it was.
					switch (cameraOrientation) {
					case 0:
						orientation = ORIENTATION_UP;
						break;
					case 90:
						orientation = ORIENTATION_RIGHT;
						break;
					case 180:
						orientation = ORIENTATION_DOWN;
						break;
					case 270:
						orientation = ORIENTATION_LEFT;
						break;
					}
					mirrored = true;

					// the HTC supersonic gets a fixed, unmirrored orientation
					if (android.os.Build.MANUFACTURER.equals("HTC")
							&& android.os.Build.DEVICE.equals("supersonic")) {
						orientation = ORIENTATION_RIGHT;
						mirrored = false;
					}

					return (Camera) Class
							.forName("android.hardware.Camera")
							.getDeclaredMethod("open",
									new Class<?>[] { int.class })
							.invoke(null, new Object[] { new Integer(i) });
				}
			}

			return null;

		} catch (Exception ex) {
			// API not available or an error occurred
			return null;
		}
	}

	private boolean setDualCameraSwitch(Camera c) {
		boolean success = true;
		try {
			Class<?> classCamera = Class.forName("android.hardware.Camera");
			// True only when this method exists and invoking it does not throw.
			Method m = classCamera.getMethod("DualCameraSwitch", int.class);
			m.invoke(c, 1);
		} catch (Exception ex) {
			success = false;
		}
		return success;
	}

}
