/*
 * Manages the device camera through the legacy android.hardware.Camera API, both for a local
 * preview before capture and for a capturer whose frames are pulled by polling. buildCapabilities
 * opens each camera once to fill two static capability tables. getOptimalDeviceCapability picks an
 * NV21 size from those tables, prepareCamera opens and configures the camera, and startPreview
 * attaches it to a SurfaceView wrapped in the nested CameraUI, which forwards surface events back
 * to the capturer. Static fields hold the preview-only instance, the instance started through
 * start, their views, a pending camera index and the last display rotation, so startPreviewOn,
 * stopPreviewOn and changeCameraForPreview can hand the open camera and its surface between the
 * two. Frames arrive in onPreviewFrame into a small queue of preallocated buffers; aquireFrame
 * takes them and releaseFrame must hand each one back so the camera can refill it.
 */
package com.mibevo.LmiDeviceManager;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.att.android.utils.debug.Stopwatch;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Acts as both the camera's preview-frame callback and the surface callback; CameraUI forwards its
 * SurfaceView events to the instance registered with it.
 */
public class LmiVideoCapturer implements Camera.PreviewCallback, SurfaceHolder.Callback {
	private static String TAG = "LmiVideoCapturer";

	// Error codes
	public static final int LMI_VIDEO_CAPTURE_NO_ERR = 0;
	public static final int LMI_VIDEO_CAPTURE_FAIL_CONNECT_TO_CAMERA = -100;

	// Pixel formats
	private static final int JPEG = 256;
	/**
	 * These values match the ImageFormat constants that Camera.Parameters reports and accepts;
	 * pixelFormatFromString and pixelFormatToString translate between them and the format names
	 * stored in capabilities.
	 */
	private static final int NV16 = 16;
	private static final int NV21 = 17;
	private static final int YUY2 = 20;
	private static final int YV12 = 0x32315659;

	/**
	 * Filled by buildCapabilities. A camera that could not be opened gives an empty array rather
	 * than null, because enumerateCapabilities then leaves the instance's empty default in place.
	 */
	private static LmiVideoCapturerCapability[] frontCameraCapability;
	private static LmiVideoCapturerCapability[] backCameraCapability;

	// Used for sending errors up to the upper layers
	private static int mLastErr = 0;
	/**
	 * Set by startPreview and reset by setCameraSurface while no preview instance exists.
	 */
	static boolean addedSurfaceToLayout = false;
	private static boolean sCapabilitiesBuilt = false;

	// Camera preview related members

	private static LmiVideoCapturer mPreviewCapturer = null;
	/**
	 * mPreviewCapturer, above, is the preview-only instance built by startPreviewOn. This one is
	 * the instance most recently passed through start; its open camera is what
	 * isNativeCapturerStarted checks and what startPreviewOn and stopPreviewOn move between
	 * surfaces.
	 */
	private static LmiVideoCapturer mNativeCapturer = null;
	/**
	 * The surface the started capturer draws on outside preview mode; start and stopPreviewOn fall
	 * back to it.
	 */
	private static SurfaceView mNativeCapturedView = null;
	private static SurfaceView mPreviewCapturedView = null;

	/**
	 * True while a preview is showing on either instance; startPreviewOn does nothing while it is
	 * set.
	 */
	private static boolean mIsInPreviewMode = false;

	/**
	 * Last rotation given to setCameraDisplayOrientation, reused when start or
	 * changeCameraForPreview reapply orientation.
	 */
	private static int mUserActivityRotation = Surface.ROTATION_0;

	/**
	 * Index last requested by changeCameraForPreview or taken over by start from a pending switch.
	 */
	private static int mNativeCaptureIndex = 0;

	// should always hold the index of the preview device prior to switching. set to -1 when switch has
	// occurred.
	private static int mPreSwitchIndex = -1;
	/**
	 * Window limits saved by startPreviewOn so that changeCameraForPreview can choose a capability
	 * for the same surface; -1 until then.
	 */
	private static int mSurfaceMaxWidth = -1;
	private static int mSurfaceMaxHeight = -1;

	/**
	 * Opens each camera in turn through throwaway instances, deviceId 0 for the back table and 1
	 * for the front one, and enumerates every format rather than only the first.
	 * sCapabilitiesBuilt turns true only once both enumerations have returned; an exception leaves
	 * it false and is logged.
	 */
	public static void buildCapabilities() {
		// build the capabilities.
		Log.i(TAG, "Build capabilities ->");
		Stopwatch sw = Stopwatch.create(TAG); 
		try {
			LmiVideoCapturer capturer = new LmiVideoCapturer();
			capturer.deviceId = 0;
			// for this to work - need to get full capabilities list - not only
			// preferred values
			capturer.enumerateCapabilities(false);
			backCameraCapability = capturer.capabilityArray;

			LmiVideoCapturer capturer2 = new LmiVideoCapturer();
			capturer2.deviceId = 1;
			capturer2.enumerateCapabilities(false);
			frontCameraCapability = capturer2.capabilityArray;
			LmiVideoCapturer.sCapabilitiesBuilt = true;
			sw.print("Built capabilities in ");
		} catch (Exception e1) {
			Log.e(TAG, "Failed building capabilities!", e1);
		}

		Log.i(TAG, "Build capabilities <-");
	}

	public static boolean isCapabilitiesBuilt() {
		return sCapabilitiesBuilt;
	}

	public static void setNativeCapturerView(SurfaceView inView) {
		mNativeCapturedView = inView;
	}

	/**
	 * Encodes which tables hold entries: 0 for neither, 1 for back only, 2 for front only, 3 for
	 * both. For example, a device whose front camera failed to open has an empty front table and a
	 * filled back one, which gives 1.
	 */
	public static int getCameraState() {
		int state;

		if ((backCameraCapability == null || backCameraCapability.length == 0) && (frontCameraCapability == null || frontCameraCapability.length == 0)) {
			state = 0;
		} else if ((backCameraCapability != null) && ((frontCameraCapability == null) || (frontCameraCapability.length == 0))) {
			state = 1;
		} else if (((backCameraCapability == null) || (backCameraCapability.length == 0)) && (frontCameraCapability != null)) {
			state = 2;
		} else if ((backCameraCapability != null) && (frontCameraCapability != null)) {
			state = 3;
		} else {
			state = -1;
		}

		return state;
	}

	/**
	 * The actual video capturer device manager will probably running in the
	 * native C++ layer, but if not we can check if our preview or the instance
	 * running (there is only one!) have access to the camera device.
	 */
	public static boolean isNativeCapturerStarted(){
		// Only the camera reference counts here. stop clears that reference and stopCapturers
		// drops the instance, and either makes this false.
		boolean inOpenedState = (mNativeCapturer != null && mNativeCapturer.camera != null);
		Log.i(TAG, "isNativeCapturerStarted : " + inOpenedState);
		return inOpenedState;
	}

	/**
	 * This method should ONLY be called when the user has changed the value of the front facing camera from the settings wrapper
	 * before application startup. we need to keep track of these changes in case the change occurs in the middle of a 
	 * preview session. it will be consumed in one of the following methods
	 * 
	 * @param inIdx
	 */
	public static void willBeSwitched(int inIdx) {
		// Leaves the index for start to pick up; start copies it into deviceId and resets it to
		// -1.
		mPreSwitchIndex = inIdx;
	}

	/**
	 * Releases the camera of each instance that holds one and forgets that instance; an instance
	 * without an open camera stays referenced. Preview mode is cleared unless an earlier step
	 * throws, in which case the exception is only logged.
	 */
	public static void stopCapturers() {
		try {
			Log.i(TAG, "Stop capturers");
			if (mPreviewCapturer != null && mPreviewCapturer.camera != null) {
				Log.i(TAG, "  Stop preview capturer");
				mPreviewCapturer.doStopCamera(mPreviewCapturer.camera);
				mPreviewCapturer = null;
			}

			if (mNativeCapturer != null && mNativeCapturer.camera != null) {
				Log.i(TAG, "  Stop native capturer");
				mNativeCapturer.doStopCamera(mNativeCapturer.camera);
				mNativeCapturer = null;
			}

			mIsInPreviewMode = false;
		} catch (Exception inErr) {
			Log.e(TAG, "", inErr);
		}
	}

	/**
	 * This method should remain for legacy reasons, but we probably changing
	 * camera sources for preview, so it's very important to know that this will be
	 * called IF and ONLY IF the call switches camera Must be called BEFORE startPreview.
	 */
	public static boolean changeCameraForPreview(int inDeviceId) {
		// Returns true only when preview mode is on after the switch. The index goes into
		// mNativeCaptureIndex before any check, and into mPreSwitchIndex once the started capturer
		// is known to hold no camera, so a later start opens it even when no preview is open.
		boolean result = false;

		Log.i(TAG, "Switching camera to " + inDeviceId);
		mNativeCaptureIndex = inDeviceId;

		try {			
			// if camera is open it means we are in a call so do the switching in
			// native.
			if (isNativeCapturerStarted()) {
				Log.e(TAG, "\tCapturer is running in native layer, switch must be called from there");
				return result;
			}

			// describes which camera should be selected at the next capture
			// device activation.
			LmiVideoCapturer.mPreSwitchIndex = inDeviceId;

			if (LmiVideoCapturer.mPreviewCapturer != null) {

				// prepareCamera opens a fresh Camera on this same instance and overwrites the
				// reference, so the old camera has to be released first.
				LmiVideoCapturer.mPreviewCapturer.stop();

				// Uses the window limits saved by startPreviewOn; the surface and CameraUI stay as
				// they are, and only the camera is reopened.
				LmiVideoCapturerCapability cap = LmiVideoCapturer.mPreviewCapturer.getOptimalDeviceCapability(inDeviceId, mSurfaceMaxWidth, mSurfaceMaxHeight);

				if (cap != null) {
					// when the value of the LmiVideoCapturer.deviceId is
					// changed to the non-preferred value
					// all the methods working with the capture device are
					// pushing and picking data with the right value of facing
					LmiVideoCapturer.mPreviewCapturer.deviceId = inDeviceId;

					// we have to synchronize preference value with camera
					// index that actually using
					synchronizeUsedCameraIndex(inDeviceId);

					// Preview mode now reflects whether the new camera opened; if it did not,
					// preview stays off and this method returns false.
					LmiVideoCapturer.mIsInPreviewMode = LmiVideoCapturer.mPreviewCapturer.prepareCamera(cap.getFormat(), cap.getWidth(), cap.getHeight(), 15);

					if (LmiVideoCapturer.mIsInPreviewMode) {
						LmiVideoCapturer.mPreviewCapturer.setCameraDisplayOrientation(LmiVideoCapturer.mPreviewCapturer.deviceId, mUserActivityRotation);
						LmiVideoCapturer.mPreviewCapturer.startPreview();
					}
				} else {
					Log.w(TAG, "Failed switching camera to " + inDeviceId + "! Cannot find suitable video capability.");
					return result;
				}
			}

			if (LmiVideoCapturer.mIsInPreviewMode) {
				result = true;
			}
		} catch (Exception e) {
			Log.e(TAG, "", e);
		}

		return result;
	}

	/**
	 * Takes one of two paths. When the started capturer already holds a camera bound to a
	 * different view, its preview moves onto inPreviewSurface without reopening the camera;
	 * otherwise a preview-only instance opens the camera itself. A call made while preview mode is
	 * already on changes nothing and returns true. The index also becomes the pending switch
	 * index, so a following start opens the same camera.
	 */
	public static boolean startPreviewOn(int inCameraIndex, int inDisplayRotation, int inMaxViewWidth, int inMaxViewHeight, final SurfaceView inPreviewSurface) {
		if (!LmiVideoCapturer.mIsInPreviewMode) {
			LmiVideoCapturer.mPreviewCapturedView = inPreviewSurface;
			LmiVideoCapturer.mSurfaceMaxWidth = inMaxViewWidth;
			LmiVideoCapturer.mSurfaceMaxHeight = inMaxViewHeight;

			LmiVideoCapturer.mPreSwitchIndex = inCameraIndex;

			if (LmiVideoCapturer.mNativeCapturer != null && LmiVideoCapturer.mNativeCapturer.camera != null && mNativeCapturedView != null && !inPreviewSurface.equals(mNativeCapturedView)) {
				Log.i(TAG, "Start camera preview. Restart native capturer.");
				LmiVideoCapturer.mNativeCapturer.stopPreview();

				LmiVideoCapturer.mNativeCapturer.initUI(inPreviewSurface);
				// The buffer callback is set again so that frames keep reaching this instance's
				// queue once the preview restarts on the new holder.
				LmiVideoCapturer.mNativeCapturer.camera.setPreviewCallbackWithBuffer(LmiVideoCapturer.mNativeCapturer);
				LmiVideoCapturer.mNativeCapturer.setCameraDisplayOrientation(inCameraIndex, inDisplayRotation);
				LmiVideoCapturer.mNativeCapturer.startPreview();
				LmiVideoCapturer.mNativeCapturer.mIsNativeCapturerStarted = true;
			} else {
				Log.i(TAG, "Start camera preview. Native capturer is not started.");

				// normal start, native capturer is NOT running, but this does
				// not mean mPreviewCapturer exists..
				if (LmiVideoCapturer.mPreviewCapturer == null) {
					LmiVideoCapturer.mPreviewCapturer = new LmiVideoCapturer();
				}

				// The capability lookup takes the index as an argument, so it can run before
				// deviceId is set. A null result or a failed open discards the preview instance
				// and returns false without entering preview mode.
				LmiVideoCapturerCapability cap = LmiVideoCapturer.mPreviewCapturer.getOptimalDeviceCapability(inCameraIndex, inMaxViewWidth, inMaxViewHeight);
				LmiVideoCapturer.mPreviewCapturer.deviceId = inCameraIndex;

				LmiVideoCapturer.mPreviewCapturer.initUI(LmiVideoCapturer.mPreviewCapturedView);

				if (cap != null && LmiVideoCapturer.mPreviewCapturer.prepareCamera(cap.getFormat(), cap.getWidth(), cap.getHeight(), 15)) {
					LmiVideoCapturer.mPreviewCapturer.setCameraDisplayOrientation(LmiVideoCapturer.mPreviewCapturer.deviceId, inDisplayRotation);
					LmiVideoCapturer.mPreviewCapturer.startPreview();
				} else {
					Log.w(TAG, "Failed starting camera preview! Cannot open camera.");
					LmiVideoCapturer.mPreviewCapturer = null;
					return false;
				}

			}

			LmiVideoCapturer.mIsInPreviewMode = true;
		}

		return LmiVideoCapturer.mIsInPreviewMode;
	}

	/**
	 * Reverses startPreviewOn. Either the started capturer's preview returns to
	 * mNativeCapturedView with its frame queue emptied, or the preview instance's camera is
	 * released and the instance dropped. Returns true whether or not preview mode was on.
	 */
	public static boolean stopPreviewOn() {
		if (LmiVideoCapturer.mIsInPreviewMode) {

			LmiVideoCapturer.mPreviewCapturedView = null;

			if (LmiVideoCapturer.mNativeCapturer != null && LmiVideoCapturer.mNativeCapturer.camera != null) {
				Log.i(TAG, "Stop camera preview. Restart native capturer.");
				LmiVideoCapturer.mNativeCapturer.stopPreview();
				// Empties the queue, so aquireFrame returns null until the restarted preview
				// delivers frames.
				LmiVideoCapturer.mNativeCapturer.readyFrames.clear();
				LmiVideoCapturer.mNativeCapturer.initUI(LmiVideoCapturer.mNativeCapturedView);
				LmiVideoCapturer.mNativeCapturer.camera.setPreviewCallbackWithBuffer(LmiVideoCapturer.mNativeCapturer);
				LmiVideoCapturer.mNativeCapturer.startPreview();
			} else if (LmiVideoCapturer.mPreviewCapturer != null) {
				Log.i(TAG, "Stop camera preview. Native capturer is not started.");
				// stop the local preview.
				LmiVideoCapturer.mPreviewCapturer.stopPreview();
				LmiVideoCapturer.mPreviewCapturer.camera.release();
				LmiVideoCapturer.mPreviewCapturer.camera = null;
				LmiVideoCapturer.mPreviewCapturer = null;
			}

			LmiVideoCapturer.mIsInPreviewMode = false;
		}

		return true;
	}

	/**
	 * The preview screen is sliced from the size of the phone screen. We should
	 * return possible sizes to them and maybe support a few for the optimal
	 * size.
	 * 
	 * @return possible preview size.
	 */
	@SuppressWarnings("deprecation")
	public static Camera.Size getPreviewSize() {
		// Prefers the preview instance over the started one. For a display rotation of 90 or 270
		// the width and height are swapped, so a 640 x 480 preview rotated by 90 is reported as
		// 480 x 640. Returns null when neither instance holds an open camera with a known size.
		Camera.Size temp = null;

		LmiVideoCapturer capturer;

		if (LmiVideoCapturer.mPreviewCapturer != null) {
			capturer = LmiVideoCapturer.mPreviewCapturer;
		} else if (LmiVideoCapturer.mNativeCapturer != null) {
			capturer = LmiVideoCapturer.mNativeCapturer;
		} else {
			capturer = null;
		}

		if (capturer != null && capturer.camera != null && capturer.size != null) {
			Camera cam = capturer.camera;

			if (capturer.mCameraRotation != 0 && capturer.mCameraRotation != 180) {
				temp = cam.new Size(capturer.size.height, capturer.size.width);
			} else {
				temp = cam.new Size(capturer.size.width, capturer.size.height);
			}
		}

		return temp;
	}

	/**
	 * When the camera preference has been changed. We push our new state to the
	 * one working with the camera capture device directly. The preference value
	 * should be pushed to the camera capture device right before the camera
	 * start.
	 * 
	 * @param deviceId
	 */
	private static void synchronizeUsedCameraIndex(int deviceId) {
		// Has an effect only while a preview instance exists.
		if (LmiVideoCapturer.mPreviewCapturer != null) {
			LmiVideoCapturer.mPreviewCapturer.deviceId = deviceId;
		}
	}

	/**
	 * Selects from the table chosen by detectDeviceCapability. Pass 1 keeps NV21 entries whose
	 * width/height ratio lies within 0.1 of the window's height/width ratio and takes the one
	 * whose height is closest to the window height; pass 2 drops the ratio test. On a tie the
	 * earlier entry wins. Example: a 480 x 640 window gives a target of 640/480 = 1.33, so a 640 x
	 * 480 entry (ratio 1.33, height gap 160) passes and 1280 x 720 (ratio 1.78) does not. Returns
	 * null when no NV21 entry exists.
	 */
	@SuppressWarnings("deprecation")
	protected LmiVideoCapturerCapability getOptimalDeviceCapability(int inFacing, int inWindowWidth, int inWindowHeight) {

		final double tolerance = .1; // 10%

		detectDeviceCapability(inFacing);

		// A zero width yields Infinity, or NaN when both sides are zero, and no ratio matches
		// either of them, so pass 2 decides.
		double preferredRatio = (double) inWindowHeight / (double) inWindowWidth;

		LmiVideoCapturerCapability preferred = null;

		if (capabilityArray == null) {
			return preferred;
		}

		double delta = Double.MAX_VALUE;

		// PASS 1, check both the aspect ratio and the resolution
		for (LmiVideoCapturerCapability cap : capabilityArray) {
			double ratio = (double) cap.width / (double) cap.height;

			// a) Make sure the format is NV21 and the aspect ratio is acceptable
			if (cap.format.equalsIgnoreCase("NV21") && Math.abs(ratio - preferredRatio) <= tolerance) {
				// b) make sure the window surface size is similar or equal to
				// the resolution.
				if (Math.abs(cap.height - inWindowHeight) < delta) {
					delta = Math.abs(cap.height - inWindowHeight);
					preferred = cap;
				}
			}
		}

		// PASS 2, check resolution only.
		if (preferred == null) {
			delta = Double.MAX_VALUE;
			for (LmiVideoCapturerCapability cap : capabilityArray) {
				// a) Make sure the format is NV21
				if (cap.format.equalsIgnoreCase("NV21")) {
					// b) make sure the window surface size is similar or equal
					// to the resolution.
					if (Math.abs(cap.height - inWindowHeight) < delta) {
						delta = Math.abs(cap.height - inWindowHeight);
						preferred = cap;
					}
				}
			}
		}

		Log.i(TAG, "getOptimalDeviceCapability : " + (preferred == null ? "none" : preferred.width + " x " + preferred.height));

		return preferred;
	}

	/**
	 * Keys are camera ids as strings and values are display names, filled by the public
	 * constructor through addDevice.
	 */
	private static Hashtable<String, String> devicesList = new Hashtable<String, String>();

	public static Hashtable<String, String> getDevicesList() {
		return devicesList;
	}

	private static LmiVideoCapturerListener listener;

	LmiVideoCapturerInternal capturerInternal;
	/**
	 * Number of preallocated frame buffers registered with the camera on each initializeBuffers
	 * call.
	 */
	private static final int CAMERA_BUFFERS = 5;
	/**
	 * Parameters of the most recent successful start, shared by all instances.
	 */
	private static LmiVideoCapturer.CameraParamOnStart lastParamsWhenCameraStarted;

	/**
	 * Starts empty, so an instance that never enumerated, or whose camera failed to open, yields
	 * zero capabilities rather than null.
	 */
	private LmiVideoCapturerCapability[] capabilityArray = {};
	@SuppressWarnings("deprecation")
	private Camera camera = null;

	// capture properties
	private int deviceId;
	@SuppressWarnings("deprecation")
	private Camera.Size size;
	private PixelFormat pixelFormat;

	/**
	 * Display orientation in degrees last applied by setCameraDisplayOrientation; getPreviewSize
	 * uses it to decide whether to swap dimensions.
	 */
	private int mCameraRotation;

	// captures buffer
	private BlockingQueue<byte[]> readyFrames = new LinkedBlockingQueue<byte[]>();
	/**
	 * Wrapper for the current SurfaceView. initUI replaces it, and startPreview and enablePreview
	 * require it.
	 */
	private CameraUI cameraUI = null;

	/**
	 * Codes returned by getOrientation; getOrientationUsingAPI9 maps the sensor angles 0, 90, 180
	 * and 270 to UP, RIGHT, DOWN and LEFT.
	 */
	private final int ORIENTATION_UP = 0;
	private final int ORIENTATION_DOWN = 1;
	private final int ORIENTATION_LEFT = 2;

	private final int ORIENTATION_RIGHT = 3;

	private int orientation = ORIENTATION_UP;
	boolean mirrored = false;
	private boolean isStopping = false;
	/**
	 * Volatile so that writes from start, stop and the surface callbacks are seen by
	 * onPreviewFrame, which decides from this flag whether to queue a frame.
	 */
	private volatile boolean mCameraStarted = false;
	private boolean internalConstructInProgress = false;
	private boolean cameraStartInProgress = false;
	private final int internalConstructTimeout = 3000;
	private final int cameraStartTimeout = 3000;

	protected boolean mIsNativeCapturerStarted = false;
	protected boolean mIsPreviewCapturerStarted = false;

	// Name returned by toString
	private String cameraName = "";

	/**
	 * Receives failures from prepareCamera and surfaceChanged, and the ready signal once
	 * surfaceChanged has started the camera.
	 */
	public static abstract interface LmiVideoCapturerListener {
		public abstract void videoCapturerFail();

		public abstract void videoCapturerSurfaceFail();

		public abstract void videoCapturerReady();
	}

	/**
	 * Ignores an id that is already present; any id other than 0 is named as the front camera.
	 */
	private static void addDevice(int id) {
		Log.i(TAG, "Add video capture device : " + id);
		if (!devicesList.containsKey(String.valueOf(id))) {
			String name = id == 0 ? "Android back camera" : "Android front camera";
			devicesList.put(String.valueOf(id), name);
		}
	}

	/**
	 * Here we are copying old instance parameters to a new instance created by
	 * Java or NDK routine.
	 * 
	 * @param capturer
	 */
	private void copyProperties(final LmiVideoCapturer capturer) {
		// Shares the old instance's camera, frame queue and CameraUI instead of cloning them, so
		// afterwards both instances refer to the same open camera. The capability table and the
		// static fields are not copied. A null argument, as on the first start, leaves this
		// instance unchanged.
		if (capturer != null) {
			LmiVideoCapturer oldInstance = capturer;
			// copy all LmiVideoCapturer fields
			this.deviceId = oldInstance.deviceId;
			this.camera = oldInstance.camera;
			this.size = oldInstance.size;
			this.pixelFormat = oldInstance.pixelFormat;
			this.readyFrames = oldInstance.readyFrames;
			this.cameraUI = oldInstance.cameraUI;
			this.orientation = oldInstance.orientation;
			this.mirrored = oldInstance.mirrored;
			this.isStopping = oldInstance.isStopping;
			this.capturerInternal = oldInstance.capturerInternal;
			this.mCameraStarted = oldInstance.mCameraStarted;
			this.internalConstructInProgress = oldInstance.internalConstructInProgress;
			this.cameraStartInProgress = oldInstance.cameraStartInProgress;
			this.mCameraRotation = oldInstance.mCameraRotation;
			this.mIsNativeCapturerStarted = oldInstance.mIsNativeCapturerStarted;
			this.mIsPreviewCapturerStarted = oldInstance.mIsPreviewCapturerStarted;
			this.cameraName = oldInstance.cameraName;
		}
	}

	/**
	 * Falls back across tables. The front table is used when index 1 is asked for and it has
	 * entries, or when the back table is empty; otherwise the back table is used. So index 1 with
	 * an empty front table gives the back table, and index 0 with an empty back table gives the
	 * front one. Both tables must already be set by buildCapabilities.
	 */
	private void detectDeviceCapability(int inFacing) {
		if ((inFacing == 1 && frontCameraCapability.length > 0) || backCameraCapability.length <= 0) {
			capabilityArray = frontCameraCapability;
		} else {
			capabilityArray = backCameraCapability;
		}
	}

	/**
	 * Preview and enumeration instance: it registers no device and leaves deviceId at 0 until the
	 * caller sets it.
	 */
	private LmiVideoCapturer() {
		// debug dummy constructor
		Log.i(TAG, "Create Dummy or preview instance " + hashCode());
		cameraName = "Dummy or preview ";
	}

	/**
	 * Takes the camera index as a decimal string, and Integer.parseInt throws on anything else.
	 * Index 0 is named Back and any other Front, and the matching capability table is selected at
	 * once.
	 */
	public LmiVideoCapturer(Context context, Activity activity, String deviceId) {
		Log.i(TAG, "Create LmiVideoCapturer instance " + hashCode() + ", cameraId=" + deviceId);
		this.deviceId = Integer.parseInt(deviceId);
		addDevice(this.deviceId);
		cameraName = "Camera " + ((this.deviceId == 0) ? "Back" : "Front");
		detectDeviceCapability(this.deviceId);
	}

	public LmiVideoCapturerCapability[] getCapabilities() {
		return (capabilityArray);
	}

	public LmiVideoCapturerCapability[] getCapabilities(boolean refresh) {
		return (capabilityArray);
	}

	/**
	 * Combines the activity rotation with the sensor mounting angle, as
	 * Camera.setDisplayOrientation expects. A front camera with its sensor at 270 and rotation 90
	 * gives (270 + 90) % 360 = 0, mirrored to (360 - 0) % 360 = 0. A back camera with its sensor
	 * at 90 and rotation 0 gives (90 - 0 + 360) % 360 = 90. The rotation is kept for later calls
	 * and the angle for getPreviewSize; a failure is only logged.
	 */
	private void setCameraDisplayOrientation(int inCameraFacing, int activityRotation) {
		try {
			int degrees = 0;

			switch (activityRotation) {
			case Surface.ROTATION_0:
				degrees = 0;
				break;
			case Surface.ROTATION_90:
				degrees = 90;
				break;
			case Surface.ROTATION_180:
				degrees = 180;
				break;
			case Surface.ROTATION_270:
				degrees = 270;
				break;
			}

			// The index doubles as the facing value, since 0 and 1 match
			// CameraInfo.CAMERA_FACING_BACK and CAMERA_FACING_FRONT.
			int cameraId = getCameraId(inCameraFacing);

			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(cameraId, info);
			int displayOrientation;

			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				displayOrientation = (info.orientation + degrees) % 360;
				displayOrientation = (360 - displayOrientation) % 360; // compensate the mirror
			} else { // back-facing
				displayOrientation = (info.orientation - degrees + 360) % 360;
			}

			LmiVideoCapturer.mUserActivityRotation = activityRotation;
			mCameraRotation = displayOrientation;
			camera.setDisplayOrientation(displayOrientation);
			Log.i(TAG, "setCameraDisplayOrientation :" + displayOrientation);

		} catch (Exception e) {
			Log.e(TAG, "Failed setting camera display orientation!", e);
		}
	}

	/**
	 * Returns the first camera whose facing equals the argument, or -1 when none matches or the
	 * lookup throws.
	 */
	private int getCameraId(int facing) {
		try {
			int numberOfCameras = android.hardware.Camera.getNumberOfCameras();
			for (int i = 0; i < numberOfCameras; i++) {
				Camera.CameraInfo info = new Camera.CameraInfo();
				Camera.getCameraInfo(i, info);
				if (info.facing == facing) {
					return i;
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "Failed getting camera ID!", e);
		}
		return -1;
	}

	/**
	 * Opens the camera for deviceId and applies the size and format; the fps argument only appears
	 * in the log. The parameters are read back after setting, so size and pixelFormat hold what
	 * the camera accepted, and initializeBuffers depends on both. On any exception the camera is
	 * released and the listener told. A camera that cannot be found returns false without
	 * notifying the listener.
	 */
	@SuppressWarnings("deprecation")
	public boolean prepareCamera(String pixels, int width, int height, int fps) {
		boolean success = false;
		try {
			Log.i(TAG, String.format("Prepare camera. Facing : %d, Format : %s, Size : %d x %d, Framerate : %d", deviceId, pixels, width, height, fps));

			if (deviceId == 0) { // CAMERA_FACING_BACK
				camera = Camera.open();
				orientation = ORIENTATION_RIGHT;
				mirrored = false;
			} else if (deviceId == 1) { // CAMERA_FACING_FRONT
				camera = getFrontCamera();
				orientation = ORIENTATION_LEFT;
				mirrored = true;
			} else { // Try to open camera using API9 (this API level does not have native camera ID's)
				camera = getCameraUsingAPI9(deviceId);
			}

			// Frames from a previous camera are dropped before the new one starts delivering.
			readyFrames.clear();

			if (camera == null) {
				Log.e(TAG, "Unable to find camera");
			} else {
				// Replaces the default orientation set above with the sensor angle when that angle
				// can be read.
				getOrientationUsingAPI9(deviceId);

				Camera.Parameters parameters = camera.getParameters();
				parameters.setPreviewSize(width, height);
				parameters.setPreviewFormat(pixelFormatFromString(pixels));
				camera.setParameters(parameters);

				parameters = camera.getParameters();
				size = parameters.getPreviewSize();
				int format = parameters.getPreviewFormat();
				pixelFormat = new PixelFormat();
				PixelFormat.getPixelFormatInfo(format, pixelFormat);

				success = true;
			}

		} catch (Exception e) {
			try {
				if (camera != null) {
					camera.release();
					camera = null;
				}
			} catch (Exception inCloseErr) {
				Log.e(TAG, "Failed to release camera " + inCloseErr.toString());
			}

			Log.e(TAG, "Unable to start camera", e);

			if (listener != null) {
				listener.videoCapturerFail();
			}
		}

		return success;
	}

	/**
	 * Takes over as the started capturer. It copies the previous one's state, binds to the preview
	 * view or the standalone view, applies a pending camera switch, then opens and starts the
	 * camera. Orientation is set only in preview mode. On an exception the camera is stopped and
	 * false returned; the parameters are recorded only on success.
	 */
	public boolean start(String pixels, int width, int height, int fps) {
		boolean success = false;
		try {
			Log.i(TAG, "-> Start (instance " + this.hashCode() + ")");

			// take over the state of the previous native instance.
			copyProperties(LmiVideoCapturer.mNativeCapturer);

			// this instance (from the NDK) becomes the native capturer.
			LmiVideoCapturer.mNativeCapturer = this;

			boolean doPreview = false;

			if (LmiVideoCapturer.mIsInPreviewMode) {
				doPreview = true;
				LmiVideoCapturer.mNativeCapturer.initUI(LmiVideoCapturer.mPreviewCapturedView);
			} else {
				LmiVideoCapturer.mNativeCapturer.initUI(mNativeCapturedView);
			} 
			// the native instance should pick the newly changed camer index if there were actually any changes.
			if (LmiVideoCapturer.mPreSwitchIndex != -1) {				
				// A pending index from willBeSwitched, changeCameraForPreview or startPreviewOn
				// replaces deviceId before prepareCamera opens the camera, and -1 marks it as
				// consumed.
				this.deviceId = LmiVideoCapturer.mNativeCaptureIndex  = LmiVideoCapturer.mPreSwitchIndex;
				LmiVideoCapturer.mPreSwitchIndex = -1;
			}

			if (prepareCamera(pixels, width, height, fps)) {
				Log.i(TAG, "Instance this = " + this);
				// Must follow prepareCamera, which sets the size and pixelFormat used to size the
				// buffers.
				initializeBuffers();
				camera.setPreviewCallbackWithBuffer(this);

				if (doPreview) {
					setCameraDisplayOrientation(deviceId, LmiVideoCapturer.mUserActivityRotation);
				}

				startPreview();

				Log.i(TAG, "Camera Started");
				success = true;

				if (lastParamsWhenCameraStarted == null) {
					lastParamsWhenCameraStarted = new CameraParamOnStart();
				}

				lastParamsWhenCameraStarted.format = pixels;
				lastParamsWhenCameraStarted.width = width;
				lastParamsWhenCameraStarted.height = height;
				lastParamsWhenCameraStarted.frameRate = fps;
				Log.i(TAG, "Camera params set to " + lastParamsWhenCameraStarted);
			}
		} catch (Exception e) {
			Log.e(TAG, "Failed starting native capturer!", e);
			stop();
			return false;
		}

		Log.i(TAG, "<- Stop (instance " + this.hashCode() + ")");
		return success;
	}

	/**
	 * Binds this capturer to the current CameraUI without touching the camera; returns false if
	 * cameraUI is missing or either call throws.
	 */
	private boolean enablePreview() {
		boolean succeeded = true;

		try {
			cameraUI.setCapturer(this);
			cameraUI.addCallbackListener(this);
		} catch (Exception inErr) {
			succeeded = false;
			Log.e(TAG, "Unable to enableCapture" + inErr.toString());
		}

		return succeeded;
	}

	public String toString() {
		return cameraName;
	}

	/**
	 * Expects initUI and prepareCamera to have run; without a CameraUI or a camera the exception
	 * is caught and false returned. A failure to set the preview display is only logged, and the
	 * preview is started anyway.
	 */
	private boolean startPreview() {
		boolean status = true;
		try {
			Log.i(TAG, "-> Start camera");

			cameraUI.setCapturer(this);
			cameraUI.addCallbackListener(this);

			if (!LmiVideoCapturer.addedSurfaceToLayout) {
				LmiVideoCapturer.addedSurfaceToLayout = true;
			}

			try {
				if (null != cameraUI.getCameraHolder()) {
					camera.setPreviewDisplay(cameraUI.getCameraHolder());
				} else {
					Log.w(TAG, "Failed setting camera preview surface! Surface is NULL.");
				}
			} catch (Exception e) {
				Log.w(TAG, "Failed setting camera preview surface!", e);
			}

			camera.startPreview();
			mCameraStarted = true;
		} catch (Exception e) {
			Log.e(TAG, "Failed starting video capturer!", e);
			status = false;
		} finally {
			Log.i(TAG, "<- Start camera");
		}

		return status;
	}

	/**
	 * Keeps the camera open so it can be restarted on another surface; with no camera, only
	 * mCameraStarted is cleared.
	 */
	private void stopPreview() {
		if (camera != null) {
			Log.i(TAG, "Stop camera preview");
			camera.stopPreview();
		}

		mCameraStarted = false;
	}

	/**
	 * Stops and releases the given camera and empties the queue. The caller must drop its
	 * reference afterward, as stop does, because a released Camera cannot be used again.
	 */
	private void doStopCamera(Camera inCamera) {
		try {
			Log.i(TAG, "-> Stop");

			if (inCamera != null) {
				inCamera.stopPreview();
				readyFrames.clear();
				inCamera.release();
			}
			mCameraStarted = false;
		} catch (Exception e) {
			Log.e(TAG, "Failed stopping camera!", e);
		}

		Log.i(TAG, "<- Stop");
	}

	public boolean isStopped() {
		return isStopping;
	}

	/**
	 * isStopping is true only while doStopCamera runs.
	 */
	public void stop() {
		isStopping = true;
		doStopCamera(camera);
		camera = null;
		isStopping = false;
	}

	/*
	 * =================================================================== Interface
	 * SurfaceHolder.Callback
	 * ===================================================================
	 */

	public void surfaceCreated(SurfaceHolder holder) {
	}

	/**
	 * Detaches the buffer callback before stopping, so no frame is delivered for a surface that no
	 * longer exists; queued frames are discarded.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.i(TAG, "Surface destroyed. Capturer : " + this);
		try {
			if (camera != null && mCameraStarted) {
				camera.setPreviewCallbackWithBuffer(null);
				stopPreview();
			}

			readyFrames.clear();
		} catch (Exception e) {
			Log.e(TAG, "", e);
		}
	}

	/**
	 * Rebinds the camera to the new holder and restarts it with a fresh set of buffers, then
	 * signals readiness. A null camera means the surface arrived first, and that is only logged. A
	 * failure asks the listener to recreate the surface.
	 */
	@SuppressWarnings("deprecation")
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		Log.i(TAG, String.format("Surface changed. Format : %d, size : %d x %d", format, width, height));
		Log.i(TAG, "Surface changed. Capturer : " + this);
		try {
			if (camera == null) {
				Log.e(TAG, "Camera Preview Surface created before camera " + this.hashCode());
			} else {
				camera.setPreviewDisplay(holder);
				camera.setPreviewCallbackWithBuffer(this);
				initializeBuffers();
				camera.startPreview();
				mCameraStarted = true;

				if (null != listener) {
					listener.videoCapturerReady();
				}
			}
		} catch (Exception e) {
			if (null != listener) {
				Log.i(TAG, "Camera Preview failed on start survace video is invalid, try to recreate surface " + this.hashCode());
				listener.videoCapturerSurfaceFail();
			} else {
				Log.e(TAG, "", e);
			}
		}
	}

	/*
	 * =================================================================== Utils methods
	 * ===================================================================
	 */

	@SuppressWarnings("deprecation")
	private int pixelFormatFromString(String pixels) {
		// Uses an exact, case-sensitive match; an unknown name yields 0.
		int ret = 0;

		if (pixels.equals("JPEG")) {
			ret = JPEG;
		} else if (pixels.equals("NV16")) {
			ret = NV16;
		} else if (pixels.equals("NV21")) {
			ret = NV21;
		} else if (pixels.equals("YUY2")) {
			ret = YUY2;
		} else if (pixels.equals("YV12")) {
			ret = YV12;
		}

		return ret;
	}

	/**
	 * Format codes outside this table yield an empty string.
	 */
	private String pixelFormatToString(int pixels) {
		String ret = "";
		switch (pixels) {
		case JPEG:
			ret = "JPEG";
			break;
		case NV16:
			ret = "NV16";
			break;
		case NV21:
			ret = "NV21";
			break;
		case YUY2:
			// YUY2 is reported as NV21
			ret = "NV21";
			break;
		case YV12:
			ret = "YV12";
			break;
		}

		return ret;
	}

	/**
	 * Builds one capability for every combination of preview format, size and reduced frame-rate
	 * range, with rates divided by 1000 into frames per second. preferredOnly keeps only the first
	 * format. Example: 2 formats, 3 sizes and 2 ranges give 12 entries, or 6 with preferredOnly.
	 * The camera is opened only for the query and released afterward; on failure the previous
	 * table stays.
	 */
	@SuppressWarnings("deprecation")
	private void enumerateCapabilities(boolean preferredOnly) {
		Camera cameraEnum = null;

		Log.i(TAG, "Enumerating camera capabilities");

		try {
			if (deviceId == 0) { // CAMERA_FACING_BACK
				cameraEnum = Camera.open();
			} else if (deviceId == 1) { // CAMERA_FACING_FRONT
				cameraEnum = getFrontCamera();
			} else { // Try to open camera using API9 (this API level does not have native camera ID's)
				cameraEnum = getCameraUsingAPI9(deviceId);
			}

			if (cameraEnum != null) {
				Camera.Parameters cameraParameters = cameraEnum.getParameters();
				List<Integer> pixels = cameraParameters.getSupportedPreviewFormats();
				List<Camera.Size> sizes = cameraParameters.getSupportedPreviewSizes();
				List<int[]> range = cameraParameters.getSupportedPreviewFpsRange();

				// There may be several ranges with the same max fps value,
				// so keep only one per max value, holding the highest min
				List<int[]> leanRange = new ArrayList<int[]>();
				// Example: ranges [15000,30000], [30000,30000] and [7000,15000] reduce to
				// [30000,30000] and [7000,15000], because the second range shares the max 30000
				// and raises the min kept for it.
				for (int[] ritems : range) {
					boolean match = false;
					for (int[] litems : leanRange) {
						if (litems[1] == ritems[1]) {
							match = true;
							// raise the stored min to the highest one
							if (litems[0] < ritems[0]) {
								litems[0] = ritems[0];
							}
							break;
						}
					}

					if (!match) {
						leanRange.add(ritems);
					}
				}

				if (pixels == null || sizes == null || range == null) {
					Log.e(TAG, "Failed to get capabilities list");
				}

				// Counts first so the array can be allocated at its exact size; the counting loop
				// and the filling loop must break on the same condition to stay in step.
				int nCapabilities = 0;
				for (Integer pixelEnum : pixels) {
					for (Camera.Size sizeEnum : sizes) {
						for (int[] rangeEnum : leanRange) {
							nCapabilities++;
						}
					}
					if (preferredOnly) {
						break;
					}
				}
				capabilityArray = new LmiVideoCapturerCapability[nCapabilities];

				int nCapabilityIndex = 0;
				for (Integer pixelEnum : pixels) {
					for (Camera.Size sizeEnum : sizes) {
						for (int[] rangeEnum : leanRange) {
							String string = pixelFormatToString(pixelEnum);
							capabilityArray[nCapabilityIndex] = new LmiVideoCapturerCapability(string, sizeEnum.width, sizeEnum.height, rangeEnum[0] / 1000,
									rangeEnum[1] / 1000);
							nCapabilityIndex++;
						}
					}
					if (preferredOnly) {
						break;
					}
				}

				cameraEnum.release();
				cameraEnum = null;
			} else {
				Log.e(TAG, "Unable to find camera, device Id: " + Integer.toString(deviceId));
			}
		} catch (Exception e) {
			if (null != cameraEnum) {
				cameraEnum.release();
				cameraEnum = null;
			}
		}
	}

	/**
	 * Tries each way of reaching a front camera in turn and stops at the first that returns one:
	 * two vendor classes looked up by name, the API level 9 facing lookup, a third vendor class,
	 * and finally the default camera switched to its front sensor. Returns null only when the last
	 * step's check fails.
	 */
	@SuppressWarnings("deprecation")
	private Camera getFrontCamera() {
		Camera frontFacingCamera = getSprintTwinCamDevice();

		if (frontFacingCamera == null) {
			frontFacingCamera = getHtcFrontFacingCamera();
			if (frontFacingCamera == null) {
				frontFacingCamera = getFrontFacingCameraUsingAPI9(); 
				if (frontFacingCamera == null) {
					frontFacingCamera = getMotorolaFrontFacingCamera();
					if (frontFacingCamera == null) {
						frontFacingCamera = Camera.open();
						// When the switch method is unavailable, the camera-id parameter is set to
						// 2 and read back as an integer below; if it cannot be parsed, the camera
						// is released and null returned.
						boolean keepCam = setDualCameraSwitch(frontFacingCamera);
						if (!keepCam) {
							Camera.Parameters params = frontFacingCamera.getParameters();
							params.set("camera-id", 2);
							frontFacingCamera.setParameters(params);

							/*
							 * HTC EVO 3D Camera Switching: Different HTC phones may use
							 * different parameters for switching cameras. You should verify the
							 * data type expected and the valid values supported by the camera
							 * parameter before issuing the desired parameter change, followed by a
							 * preview restart.
							 */
							Camera.Parameters cameraParameters = frontFacingCamera.getParameters();
							/*
							 * Check whether camera is supported and open
							 */
							try {
								/*
								 * This may throw an exception parse.Int(null)
								 * 
								 * The camera is not valid. Explicity release and ensure that
								 * it is released
								 */
								Integer.parseInt(cameraParameters.get("camera-id"));
							} catch (Exception inErr) {
								Log.e(TAG, "Front Camera not found.");

								try {
									if (frontFacingCamera != null) {
										frontFacingCamera.release();
									}
								} catch (Exception inCloseErr) {
									Log.e(TAG, "Failed to release camera " + inCloseErr.toString());
								}
								frontFacingCamera = null;
							}
						} else {
							// In this case, dual camera support has been enabled and we are using the right one
							// so we don't need to do anything with the params here.
						}
					}
				}
			}
		}

		return frontFacingCamera;
	}

	/**
	 * Reflection keeps the class optional: on devices without it, any exception yields null
	 * silently.
	 */
	private Camera getSprintTwinCamDevice() {
		Camera frontFacingCamera = null;

		try {
			@SuppressWarnings("unchecked")
			Class<Camera> cameraClass = (Class<Camera>) Class.forName("com.sprint.hardware.twinCamDevice.FrontFacingCamera");
			Method getCamera = cameraClass.getDeclaredMethod("getFrontFacingCamera", new Class[] {});
			frontFacingCamera = (Camera) getCamera.invoke(null, new Object[] {});
		} catch (Exception inErr) {}

		return frontFacingCamera;
	}

	private Camera getHtcFrontFacingCamera() {
		Camera frontFacingCamera = null;

		try {
			@SuppressWarnings("unchecked")
			Class<Camera> cameraClass = (Class<Camera>) Class.forName("android.hardware.HtcFrontFacingCamera");
			Method getCamera = cameraClass.getDeclaredMethod("getCamera", new Class[] {});

			frontFacingCamera = (Camera) getCamera.invoke(null, new Object[] {});
		} catch (Exception inErr) {}

		return frontFacingCamera;
	}

	/**
	 * Unlike the two lookups above, a missing class here is logged.
	 */
	private Camera getMotorolaFrontFacingCamera() {
		Camera camera = null;

		try {
			@SuppressWarnings("unchecked")
			Class<Camera> cameraClass = (Class<Camera>) Class.forName("com.motorola.hardware.frontcamera.FrontCamera");
			Method getCamera = cameraClass.getDeclaredMethod("getFrontCamera", new Class[] {});
			camera = (Camera) getCamera.invoke(null, new Object[] {});
		} catch (Exception inErr) {
			Log.e(TAG, "Motorola API error: " + inErr.toString());
		}

		return camera;
	}

	/**
	 * Uses reflection for getNumberOfCameras, CameraInfo and open(int), and opens the first camera
	 * whose facing is 1, the front value. Returns null if no camera faces front or any call fails.
	 */
	private Camera getFrontFacingCameraUsingAPI9() {
		Camera camera = null;

		try {
			Method getNumberOfCameras = Class.forName("android.hardware.Camera").getDeclaredMethod("getNumberOfCameras");
			int numberOfCameras = (Integer) getNumberOfCameras.invoke(null);

			Class<?> cameraInfoClass = Class.forName("android.hardware.Camera$CameraInfo");
			Object cameraInfo = cameraInfoClass.newInstance();
			Field facing = cameraInfo.getClass().getField("facing");
			Method getCameraInfo = Class.forName("android.hardware.Camera").getMethod("getCameraInfo", int.class, Class.forName("android.hardware.Camera$CameraInfo"));

			int i;
			for (i = 0; i < numberOfCameras; ++i) {
				getCameraInfo.invoke(null, Integer.valueOf(i), cameraInfo);
				if (facing.getInt(cameraInfo) == 1) {
					break;
				}
			}

			// i equals numberOfCameras only when the loop found no front camera.
			if (i < numberOfCameras) {
				Method open = Class.forName("android.hardware.Camera").getDeclaredMethod("open", new Class[] { Integer.TYPE });
				camera = (Camera) open.invoke(null, new Integer(i));
			}
		} catch (Exception inErr) {}

		return camera;
	}

	/**
	 * Opens the camera at the given index through reflection; any failure, including an index out
	 * of range, yields null.
	 */
	@SuppressWarnings("deprecation")
	private Camera getCameraUsingAPI9(int inCameraIndex) {
		Camera camera = null;

		try {
			Method open = Class.forName("android.hardware.Camera").getDeclaredMethod("open", new Class[] { Integer.TYPE });
			camera = (Camera) open.invoke(null, new Integer(inCameraIndex));
		} catch (Exception inErr) {}

		return camera;
	}

	/**
	 * True only when Camera has the switch method and it accepts the value 1; false tells
	 * getFrontCamera to take the parameter route.
	 */
	@SuppressWarnings("deprecation")
	private boolean setDualCameraSwitch(Camera aCamera){
		Boolean res = true;
		try{
			Method method = Class.forName("android.hardware.Camera").getMethod("DualCameraSwitch", new Class[] {int.class});
			method.invoke(aCamera, 1);
		}catch(Exception e){        	
			res = false;
		}
		return res;
	}

	/**
	 * Maps the sensor angle of the camera whose facing equals the argument. An angle outside the
	 * four cases leaves orientation as it was, and a failed lookup is only logged.
	 */
	private void getOrientationUsingAPI9(int inCameraIndex) {
		try {
			int cameraId = getCameraId(inCameraIndex);
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(cameraId, info);
			info = new Camera.CameraInfo();
			Camera.getCameraInfo(cameraId, info);

			switch (info.orientation) {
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
		} catch (Exception inErr) {
			Log.w(TAG, "", inErr);
		}
	}

	public int getOrientation() {
		return orientation;
	}

	public boolean getMirrored() {
		return mirrored;
	}

	/**
	 * Each buffer holds one frame of width times height times bits per pixel over 8 bytes. For
	 * NV21 at 12 bits per pixel, 640 x 480 needs 640 * 480 * 12 / 8 = 460800 bytes. Each call adds
	 * five more buffers to the camera.
	 */
	private void initializeBuffers() {
		int bytes_per_frame = size.width * size.height * pixelFormat.bitsPerPixel / 8;
		for (int i = 1; i <= CAMERA_BUFFERS; i++) {
			byte[] buffer = new byte[bytes_per_frame];
			camera.addCallbackBuffer(buffer);
		}
	}

	/**
	 * Keeps at most two frames queued. When a third arrives, the oldest is removed and its buffer
	 * handed back to the camera before the new frame is added, so the consumer sees recent frames.
	 * Frames that arrive while mCameraStarted is false go straight back to the camera.
	 */
	@SuppressWarnings("deprecation")
	public void onPreviewFrame(byte[] frame, Camera camera) {
		try {
			if (mCameraStarted) {
				if (readyFrames.size() > 1) {
					byte[] dropped = readyFrames.poll();
					if (dropped != null) {
						camera.addCallbackBuffer(dropped);
					}
				}
				readyFrames.offer(frame);
			} else {
				Log.w(TAG, "Unexpected frame captured");
				camera.addCallbackBuffer(frame);
			}
		} catch (Exception e) {
			Log.e(TAG, "unable to add captured frame", e);
		}
	}

	/**
	 * Returns the oldest queued frame without waiting, or null when none is ready. The caller
	 * holds the buffer until it passes it to releaseFrame.
	 */
	public byte[] aquireFrame() {
		return (readyFrames.poll());
	}

	/**
	 * Hands the buffer back so the camera can fill it again; with no camera the buffer is simply
	 * dropped.
	 */
	public void releaseFrame(byte[] frame) {
		if (camera != null) {
			camera.addCallbackBuffer(frame);
		}
	}

	/**
	 * Reads the live preview size, so a camera must be open.
	 */
	@SuppressWarnings("deprecation")
	public int getFrameWidth() {
		return (camera.getParameters().getPreviewSize().width);
	}

	@SuppressWarnings("deprecation")
	public int getFrameHeight() {
		return (camera.getParameters().getPreviewSize().height);
	}

	public static void onActivityPause() {}

	public static void onActivityResume() {}

	protected static void setLastError(int inLastError) {
		mLastErr = inLastError;
	}

	public static void clearLastError() {
		mLastErr = LMI_VIDEO_CAPTURE_NO_ERR;
	}

	public static int getLastError() {
		return (mLastErr);
	}

	/*
	 * Getter and Setter Methods
	 */

	public static void setVideoCapturerListener(LmiVideoCapturerListener inListener) {
		// Shared by all instances; a later call replaces the previous listener.
		listener = inListener;
	}

	/*
	 * --------------------------------------------------------------------------- Inner classes
	 * ---------------------------------------------------------------------------
	 */
	private class CameraParamOnStart {
		/**
		 * Holds the format, size and rate of the last successful start; isParamsValid requires a
		 * format and non-zero values.
		 */
		String format = null;
		int width = 0;
		int height = 0;
		int frameRate = 15;

		boolean isParamsValid() {
			return (format != null && width != 0 && height != 0 && frameRate != 0);
		}

		public String toString() {
			return "Format " + format + ", Size [" + width + "x" + height + "], FPS " + frameRate;
		}
	}

	/**
	 * Binds one SurfaceView. The constructor sets push buffers and registers this object as the
	 * holder callback; each surface event is then forwarded to the listener set with
	 * addCallbackListener, and exceptions are logged rather than propagated.
	 */
	private static class CameraUI implements SurfaceHolder.Callback {
		private SurfaceView cameraSurface = null;
		private SurfaceHolder.Callback listener = null;
		private LmiVideoCapturer capturer = null;

		CameraUI(SurfaceView surface) {
			this.cameraSurface = surface;
			this.cameraSurface.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			this.cameraSurface.getHolder().addCallback(this);
		}

		public SurfaceView cameraSurface() {
			return this.cameraSurface;
		}

		/**
		 * Stops the bound capturer's camera and unbinds that capturer.
		 */
		void detach() {
			try {
				Log.i(TAG, "CameraUI :: detach");

				if (capturer != null) {
					capturer.stop();
					capturer = null;
				}
			} catch (Exception inErr) {
				Log.e(TAG, "", inErr);
			}
		}

		void setCapturer(LmiVideoCapturer capturer) {
			this.capturer = capturer;
		}

		void addCallbackListener(SurfaceHolder.Callback listener) {
			this.listener = listener;
		}

		SurfaceHolder getCameraHolder() {
			return this.cameraSurface.getHolder();
		}

		public void surfaceCreated(SurfaceHolder holder) {
			try {
				if (listener != null) {
					listener.surfaceCreated(holder);
				}

			} catch (Exception inErr) {
				Log.e(TAG, "", inErr);
			}
		}

		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			try {
				if (listener != null) {
					listener.surfaceChanged(holder, format, width, height);
				}
			} catch (Exception inErr) {
				Log.e(TAG, "", inErr);
			}
		}

		public void surfaceDestroyed(SurfaceHolder holder) {
			try {
				if (listener != null) {
					listener.surfaceDestroyed(holder);
				}
			} catch (Exception inErr) {
				Log.e(TAG, "", inErr);
			}
		}
	}

	public static void resetPreviewState() {}

	/**
	 * Resets addedSurfaceToLayout only when no preview instance exists; the surface argument is
	 * only logged.
	 */
	public static void setCameraSurface(SurfaceView surface) {
		try {
			Log.i(TAG, "setCameraSurface " + surface);

			if (LmiVideoCapturer.mPreviewCapturer == null) {
				LmiVideoCapturer.addedSurfaceToLayout = false;
			}
		} catch (Exception inErr) {
			Log.e(TAG, "", inErr);
		}
	}

	/**
	 * Makes the surface the shared preview view and binds this instance's UI to it; the camera is
	 * not restarted.
	 */
	public void setPreviewCameraSurface(SurfaceView surface) {
		try {
			Log.i(TAG, "setPreviewCameraSurface " + surface);
			LmiVideoCapturer.mPreviewCapturedView = surface;
			initUI(LmiVideoCapturer.mPreviewCapturedView);
		} catch (Exception inErr) {
			Log.e(TAG, "", inErr);
		}
	}

	/**
	 * With a view, unhooks the old CameraUI from its holder so its events stop reaching this
	 * capturer, then wraps the new view; the capturer is bound to the new wrapper only when
	 * startPreview or enablePreview runs. With null, the existing UI is detached, which stops the
	 * capturer bound to it.
	 */
	private void initUI(SurfaceView inNewView) {
		if (inNewView == null) {
			// without a view, detaching the UI stops its capturer.
			if (this.cameraUI != null) {
				this.cameraUI.detach();
			}
		} else {
			if (this.cameraUI != null && this.cameraUI.cameraSurface != null && this.cameraUI.cameraSurface.getHolder() != null) {
				this.cameraUI.cameraSurface.getHolder().removeCallback(this.cameraUI);
			}

			this.cameraUI = new CameraUI(inNewView);
		}
	}
}
