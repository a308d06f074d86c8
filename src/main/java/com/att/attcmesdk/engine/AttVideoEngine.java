/*
 * Runs the video side of a call. It takes the playback and camera views through setProperties and
 * turns requests such as mute, preview stream, layout, active speaker and camera switch into named
 * events on the engine's event loop. The video scene is built lazily from the view's render,
 * resize and release callbacks once the connection is up. Sources added before that point wait in
 * beforeSceneCreatedSources and are passed to the parent's addSource when the scene is created. An
 * orientation listener is enabled in start and disabled in stop; it snaps sensor angles to
 * multiples of 90 and forwards changes to the engine once the scene exists. Preview and capture
 * calls go directly to the static LmiVideoCapturer.
 */
package com.att.attcmesdk.engine;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.att.android.mediasdk.interfaces.IAttPreviewCameraListener;
import com.att.android.mediasdk.interfaces.IAttVideoEngine;
import com.att.android.mediasdk.interfaces.IAttVideoScene;
import com.att.android.mediasdk.interfaces.ITouchListener;
import com.att.android.mediasdk.params.MediaEngineProperties;
import com.att.android.utils.deviceconfig.configs.DeviceConfig;
import com.att.android.utils.eventloop.Event;
import com.mibevo.LmiDeviceManager.LmiDeviceManagerView;
import com.mibevo.LmiDeviceManager.LmiVideoCapturer;

import java.util.Enumeration;
import java.util.Hashtable;

class AttVideoEngine extends AttAVEngine implements IAttVideoEngine, IAttVideoScene, LmiDeviceManagerView.Callback, LmiVideoCapturer.LmiVideoCapturerListener {
    
    /**
     * Static, so every instance shares these. They are set from the scene view's size when the
     * view is first bound and are passed to the engine when the scene is created.
     */
    private static int width = 0;
    private static int height = 0;
    /**
     * Stays false until createVideoScene runs. It decides whether addSource buffers a source or
     * passes it on, and whether orientation changes are forwarded. addSource and updateSources
     * read and write it under the beforeSceneCreatedSources lock.
     */
    private boolean isSurfaceCreated = false;
    private WindowManager mWindowManager;
    protected Activity activity = null;
    /**
     * -1 means no angle has been sent. Rounded angles are always 0, 90, 180 or 270, so the first
     * reading after a reset always counts as a change. stop and destroyEngine reset it so that the
     * next start sends the angle again.
     */
    private volatile int mOrientation = -1;
    private volatile int mDisplayOrientation = 0;

    private boolean mRotateVideo = false;

    /**
     * Kept so setVideoSceneLayout can skip a layout that is already current, and passed to the
     * engine when the scene is created.
     */
    private int currentVideoLayout = AttConnectProperies.VideoLayouts.en_LargeActiveSpeakerOthersSmall;
    private boolean isTouchEnabled = false;
    
    private IAttPreviewCameraListener mPreviewListener = null;
    /**
     * Static, so LmiVideoCapturer.buildCapabilities runs at most once however many engines are
     * constructed.
     */
    private static boolean isCapabilitesBuilded = false;

    /**
     * Null until updateDevicesList runs. Its keys are camera types as decimal strings, which
     * isCameraSupported matches.
     */
    private Hashtable<String, String> devicesList = null;
    
    private LmiDeviceManagerView sceneView = null;
    
    /**
     * Maps a user id, as a decimal string, to an endpoint guid. Adding the same user twice before
     * the scene exists keeps only the later guid.
     */
    private Hashtable<String, String> beforeSceneCreatedSources = new Hashtable<String, String>();
    private AttConnectProperies.VideoResolution currentVideoResolution = AttConnectProperies.VideoResolution.VIDEO_SIZE_CIF;
    private AttConnectProperies.VideoFPS currentFPS = AttConnectProperies.VideoFPS.FPS_15;

    private OrientationEventListener mOrientationEventListener;
    private class VideoOrientationEventListener extends OrientationEventListener {

        public VideoOrientationEventListener(Context context) {
            super(context, SensorManager.SENSOR_DELAY_NORMAL);
        }
        
        @Override
        public void onOrientationChanged(int orientation) {
            // ORIENTATION_UNKNOWN is reported when the device lies flat; it is skipped so the last
            // real angle stays in effect.
            if ((orientation != OrientationEventListener.ORIENTATION_UNKNOWN)) {
                try {
                    // Rounds to the nearest multiple of 90 and wraps 360 back to 0. For example,
                    // 44 gives (89/90)*90 = 0, 46 gives 90, and 350 gives (395/90)*90 = 360, which
                    // becomes 0.
                    int roundedOrientation = (((orientation + 45) / 90) * 90) % 360;
                    AttVideoEngine.this.onOrientationChanged(roundedOrientation);

                } catch (Exception ex) {
                    // Exceptions are caught here so a failure in the engine's handling does not
                    // escape into the sensor callback.
                    Log.e(AttVideoEngine.this.TAG, "Failed handling 'onOrientationChanged' event!", ex);
                }
            }
        }
    }

    AttVideoEngine(AttConnectMediaEngine aEngine) {
        super(aEngine);
        if (!isCapabilitesBuilded) {
            Log.i(TAG, "Building capabilities...");
            LmiVideoCapturer.buildCapabilities();
            Log.i(TAG, "Finished building capabilities");
            isCapabilitesBuilded = true;
        }

        // The listener is created here but stays disabled until start succeeds.
        mOrientationEventListener = new VideoOrientationEventListener(engine.getContext());
        // Sends the default CIF and FPS_15 to the engine, so the engine agrees with the cached
        // fields that setProperties later compares against.
        engine.setVideoProperties(currentVideoResolution, currentFPS);
        
        int state = LmiVideoCapturer.getCameraState();
        // willBeSwitched with camera 1 is the same call that performSwitchCamera makes while
        // native capture is running.
        if (state >= 2) {
            // camera is already open: mark it to be switched
            LmiVideoCapturer.willBeSwitched(1);
        }
    }
    
    @Override
    void destroyEngine() {
        // After this runs the listener field is null, so start and stop must not be called again
        // on this instance.
        mOrientationEventListener.disable();
        mOrientationEventListener = null;
        mWindowManager = null;
        mOrientation = -1;
        super.destroyEngine();
    }

    
    /**
     * Must run before isCameraSupported can return true.
     */
    void updateDevicesList() {
        Log.i(TAG, "Update device list");
        devicesList = LmiVideoCapturer.getDevicesList();
    }
    
    @Override
    public IAttVideoScene getIAttVideoScene() {
        return this;
    }

    @Override
    public boolean isCameraSupported(int cameraType) {
        // Returns false while the list has not been loaded. The camera type is matched as its
        // decimal string, so 1 is looked up as "1".
        return (devicesList != null) ? devicesList.containsKey(String.valueOf(cameraType)) : false;
    }

    @Override
    public void muteCamera(boolean mute) {
        Log.i(TAG, (mute ? "Mute" : "Unmute") + " camera");
        assertNotState(AttAVEngine.State.NOT_INITIALIZED);
        // Like the other event-posting methods here, this checks the state and then posts a named
        // event. The method returns before the event loop does the work.
        engine.getEventLoop().sendEvent(Event.obtainEvent(engine, "performMute", new Object[] {2, mute}));
    }

    @Override
    public void addSource(int userId, String endpointGuid) {
        boolean isStarted = false;
        // The check and the buffering happen under the same lock as updateSources. Without it, a
        // source could be buffered just after the buffer was flushed and cleared, and it would
        // never be added. The parent call is made outside the lock.
        synchronized (beforeSceneCreatedSources) {
            isStarted = isSurfaceCreated;
            if (!isStarted) {
                beforeSceneCreatedSources.put(String.valueOf(userId), endpointGuid);
            }
        }
        if (isStarted) {
            super.addSource(userId, endpointGuid);
        }
    }
    
    @Override
    public void addPreviewStream() {
        Log.i(TAG, "Add preview stream");
        assertNotState(AttAVEngine.State.NOT_INITIALIZED);
        engine.getEventLoop().sendEvent(Event.obtainEvent(engine, "addPreviewStream", new Object[] {0}));
    }
    
    @Override
    public void removePreviewStream() {
        Log.i(TAG, "Remove preview stream");
        assertNotState(AttAVEngine.State.NOT_INITIALIZED);
        engine.getEventLoop().sendEvent(Event.obtainEvent(engine, "removePreviewStream", new Object[] {0}));
    }

    @Override
    public void startPreview(final int camera, int width, int height, final int fps, final SurfaceView cameraSurfaceView, IAttPreviewCameraListener aListener) {
        Log.i(TAG, "Start preview");
        mPreviewListener = aListener;
        doStartPreview(camera, width, height, fps, cameraSurfaceView);
    }

    @Override
    public void stopPreview() {
        Log.i(TAG, "Stop preview");
        assertNotState(AttAVEngine.State.NOT_INITIALIZED);
        // doStopPreview also clears the preview listener, so no later preview callback reaches it.
        doStopPreview(0);
    }

    @Override
    public void setVideoSceneLayout(int videoLayout) {
        assertNotState(AttAVEngine.State.NOT_INITIALIZED);
        // Only a change is posted, and the cached layout is updated right away even though the
        // event runs later. Calling with 2 twice in a row posts one event.
        if (currentVideoLayout != videoLayout) {
            Log.i(TAG, "Set video scene layout " + AttConnectProperies.videoLayoutToString(videoLayout));
            engine.getEventLoop().sendEvent(Event.obtainEvent(engine, "changeSceneLayout", new Object[] {videoLayout}));
            currentVideoLayout = videoLayout;
        }
    }
    
    @Override
    public void setActiveSpeackerId(int endpointId) {
        Log.i(TAG, "Set active speaker '"+endpointId+"'");
        assertNotState(AttAVEngine.State.NOT_INITIALIZED);
        engine.getEventLoop().sendEvent(Event.obtainEvent(engine, "setActiveSpeackerId", new Object[] {endpointId}));
    }

    @Override
    public void switchCamera(int newCamera) {
        Log.i(TAG, "Switch camera to " + newCamera);
        assertNotState(AttAVEngine.State.NOT_INITIALIZED);
        // The event is named after performSwitchCamera, which is defined further down.
        engine.getEventLoop().sendEvent(Event.obtainEvent(engine, "performSwitchCamera", new Object[] {newCamera}));
    }
    
    @Override
    @Deprecated
    public void enterToBackground() {
    }
    
    @Override
    @Deprecated
    public void enterToForeground() {
    }

    @Override
    public void setActivityOrientation(int rotation) {}
    
    @Override
    public void setProperties(MediaEngineProperties aProperties) {
        Log.i(TAG, "Set properties");
        if (aProperties.getProperty(AttConnectProperies.EnableTouchEvents) != null) {
            isTouchEnabled = (Boolean) aProperties.getProperty(AttConnectProperies.EnableTouchEvents);
        }
        // Views are bound only the first time a playback view is given. Later calls with the same
        // view skip binding, and a different view throws.
        if (sceneView == null && aProperties.getProperty(AttConnectProperies.VideoPlaybackView) != null) {
            // Capturers are stopped before the camera view is swapped, so none keeps running
            // against the old view.
            LmiVideoCapturer.stopCapturers();

            sceneView = (LmiDeviceManagerView) aProperties.getProperty(AttConnectProperies.VideoPlaybackView);
            SurfaceView cameraView = (SurfaceView) aProperties.getProperty(AttConnectProperies.CameraView);
            LmiVideoCapturer.setNativeCapturerView(cameraView);
            String userName = (String) aProperties.getProperty(AttConnectProperies.UserName);
            activity = (Activity) aProperties.getProperty(AttConnectProperies.Activity);
            if (userName == null)
                userName = "Preview";
            engine.setUserName(userName);
            new StringBuilder().append("Video view = ").append(sceneView).append(", camera view = ").append(cameraView).toString();
            if (sceneView != null && cameraView != null) {
                try {
                    width = sceneView.getWidth();
                    height = sceneView.getHeight();
                    int cvWidth = cameraView.getWidth();
                    int cvHeight = cameraView.getHeight();
                    LmiVideoCapturer.setCameraSurface(cameraView);
                    LmiVideoCapturer.setVideoCapturerListener(this);
                    sceneView.setCallback(this);
                } catch (Exception e) {
                    Log.e(TAG, "Failed binding video views", e);
                    // Clearing sceneView lets a later setProperties call try the binding again.
                    sceneView = null;
                }
            }
            // The layout is read only during the first binding, and no event is posted here. The
            // engine receives it when the scene is created.
            if (aProperties.getProperty(AttConnectProperies.VideoLayout) != null) {
                currentVideoLayout = (Integer) aProperties.getProperty(AttConnectProperies.VideoLayout);
            }
        } else if (sceneView != null  && aProperties.getProperty(AttConnectProperies.VideoPlaybackView) != null && !sceneView.equals((LmiDeviceManagerView) aProperties.getProperty(AttConnectProperies.VideoPlaybackView))) {
                throw new IllegalArgumentException("Cannot change surface view to other!");
        }
        AttConnectProperies.VideoResolution resulution = (AttConnectProperies.VideoResolution) aProperties.getProperty(AttConnectProperies.VideoResolutionKey);
        AttConnectProperies.VideoFPS fps = (AttConnectProperies.VideoFPS) aProperties.getProperty(AttConnectProperies.VideoFpsKey);
        // If both values change, one combined call is made; otherwise each changed value is sent
        // on its own. For example, with CIF and FPS_15 current, passing QCIF with FPS_15 calls
        // only setVideoResolution.
        if (resulution != null && resulution != currentVideoResolution && fps != null && fps != currentFPS) {
            currentVideoResolution = resulution;
            currentFPS = fps;
            engine.setVideoProperties(currentVideoResolution, currentFPS);
        } else {
            if (resulution != null && resulution != currentVideoResolution) {
                currentVideoResolution = resulution;
                engine.setVideoResolution(currentVideoResolution);
            }
            if (fps != null && fps != currentFPS) {
                currentFPS = fps;
                engine.setVideoFps(currentFPS);
            }
        }

        // The bitrate is forwarded every time it is present, without comparing it to a previous
        // value.
        if (aProperties.getProperty(AttConnectProperies.BitrateKey) != null) {
            engine.setVideoBitrate((AttConnectProperies.Bitrate)aProperties.getProperty(AttConnectProperies.BitrateKey));
        }
        
        super.setProperties(aProperties);
    }

    public boolean isTouchEnabled() {
        return isTouchEnabled;
    }
    
    public int getPlaybackHeight() {
        return height;
    }
    public int getPlaybackWidth() {
        return width;
    }

    @Override
    public void setTouchEventListener(ITouchListener listener){}

    @Override
    public int start() {
        int err = 0;
        // The window manager and orientation listener are set up only when the parent's start
        // returns 0. Any other parent result is replaced by -100, so callers see a single failure
        // code.
        if ((err = super.start()) == 0) {
            mWindowManager = (WindowManager) engine.getContext().getSystemService(Context.WINDOW_SERVICE);
            mOrientationEventListener.enable();
        } else {
            err = -100;
        }
        return err;
    }

    @Override
    public int stop() {
        // Disabling the listener and resetting the angle before the parent stops means no
        // orientation is forwarded during or after shutdown.
        mOrientationEventListener.disable();
        mWindowManager = null;
        mOrientation = -1;
        return super.stop();
    }

    /**
     * Returns false when a preview listener was told of a camera change, or when the switch
     * failed. It returns true in every other case.
     */
    protected boolean performSwitchCamera(Integer aID){
        try {
            // When native capture is not running, the preview camera is changed right away and the
            // outcome reported. Otherwise the switch is only recorded with willBeSwitched.
            if (!LmiVideoCapturer.isNativeCapturerStarted()) {
                boolean isOK = LmiVideoCapturer.changeCameraForPreview(aID);
                if(mPreviewListener != null) {
                    Camera.Size size = LmiVideoCapturer.getPreviewSize();
                    // A null preview size is reported as 0 by 0.
                    int width = size != null ? size.width : 0;
                    int height = size != null ? size.height : 0;
                    mPreviewListener.onPreviewCameraChanged(isOK, aID, width, height);
                    return false;
                }
            } else {
                LmiVideoCapturer.willBeSwitched(aID);
            }
        } catch (Exception e) {
            Log.e(TAG, "performSwitchCamera failed", e);
            if(mPreviewListener != null) {
                mPreviewListener.onPreviewCameraChanged(false, aID, 0, 0);
            }
            return false;
        }
        return true;
    }
    
    /**
     * Reports the preview size that was actually obtained, which may differ from the size
     * requested. Any exception is reported as a failure with size 0 by 0.
     */
    private void doStartPreview(Integer aCamera, Integer aWidth, int aHeight, int aFPS, SurfaceView aCameraView){
        try {
            boolean isOK = LmiVideoCapturer.startPreviewOn(aCamera, aWidth, aHeight, aFPS, aCameraView);
            if(mPreviewListener != null) {
                Camera.Size size = LmiVideoCapturer.getPreviewSize();
                int width = size != null ? size.width : 0;
                int height = size != null ? size.height : 0;
                mPreviewListener.onPreviewStarted(isOK, width, height);
            }
        } catch (Exception e) {
            Log.e(TAG, "doStartPreview failed", e);
            if(mPreviewListener != null) {
                mPreviewListener.onPreviewStarted(false, 0, 0);
            }
        }
    }
    
    private void doStopPreview(Integer aID){
        try {
            boolean isOK = LmiVideoCapturer.stopPreviewOn();
            if(mPreviewListener != null) {
                mPreviewListener.onPreviewStopped(isOK);
            }
        } catch (Exception e) {
            if(mPreviewListener != null) {
                mPreviewListener.onPreviewStopped(false);
            }
        }
        // The listener is cleared whether stopping worked or not, so a new startPreview is needed
        // before preview callbacks resume.
        mPreviewListener = null;
    }

    private void onOrientationChanged(int oreintation) {
        // Readings taken before the scene exists are dropped without updating mOrientation, so the
        // first reading after the scene is created is still sent.
        if (oreintation != mOrientation && isSurfaceCreated) {
            Log.i(TAG, "onOrientationChanged\n  Display rotation : "+ getDisplayRotationAngle() +"\n  Absolute rotation "+ oreintation);
            engine.videoSceneOrientaionChanged(oreintation, mRotateVideo);
            mOrientation = oreintation;
        }
    }
    
    /**
     * Uses the rotation as degrees; the front camera is mirrored. For a front camera at 270 and
     * rotation 90, this gives (270+90)%360 = 0, then (360-0)%360 = 0. For a back camera at 90 and
     * rotation 90, it gives (90-90+360)%360 = 0. The result is only logged here.
     */
    private void getCameraDisplayOrientation(int cameraId, int rotation) {
        android.hardware.Camera.CameraInfo info = new Camera.CameraInfo(); 
        android.hardware.Camera.getCameraInfo(cameraId, info);
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:{
                degrees = 0;
            } break;
            case Surface.ROTATION_90:{
                degrees = 90;
            } break;
            case Surface.ROTATION_180:{
                degrees = 180;
            } break;
            case Surface.ROTATION_270:{
                degrees = 270;
            } break;
        }
        int result = 0;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }
        Log.i(TAG, "setCameraDisplayOrientation :" + result);
    }


    private int getDisplayRotationAngle(){
        // Depends on mWindowManager, which start sets and stop clears.
        return displayRotationToAngle(mWindowManager.getDefaultDisplay().getRotation());
    }
    
    private int getDisplayRotation(){
        // Looks up a fresh window manager each time, so this works outside start and stop.
        WindowManager windowManager = (WindowManager) engine.getContext().getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay().getRotation();
    }
    
    private int displayRotationToAngle(int aRotation){
        // Returns -1 for a value that is not one of the four Surface rotations.
        int angle = -1;
        switch (aRotation) {
            case Surface.ROTATION_0:{
                angle = 0;
            } break;
            case Surface.ROTATION_90:{
                angle = 90;
            } break;
            case Surface.ROTATION_180:{
                angle = 180;
            } break;
            case Surface.ROTATION_270:{
                angle = 270;
            } break;
        }
        return angle;
    }
    
    private DeviceConfig.Orientation displayRotationToLmiOrientation(int aRotation){
        // Returns null for a value that is not one of the four Surface rotations.
        DeviceConfig.Orientation orientation = null;
        switch (aRotation) {
            case Surface.ROTATION_0:{
                orientation = DeviceConfig.Orientation.UP;
            } break;
            case Surface.ROTATION_90:{
                orientation = DeviceConfig.Orientation.RIGHT;
            } break;
            case Surface.ROTATION_180:{
                orientation = DeviceConfig.Orientation.DOWN;
            } break;
            case Surface.ROTATION_270:{
                orientation = DeviceConfig.Orientation.LEFT;
            } break;
        }
        return orientation;
    }
    
    void resetPreviewState(){
        try {
            // Exceptions are dropped, so a failed reset leaves the caller unaffected.
            LmiVideoCapturer.resetPreviewState();
        } catch (Exception e) {}
    }
    
    private void createVideoScene(){
        // The engine is given the stored size and layout first, and the buffered sources are
        // passed on after that.
        engine.videoPlaybackViewCreated(width, height, currentVideoLayout);
        updateSources();
        isSurfaceCreated = true;
    }
    
    private void updateSources(){
        synchronized (beforeSceneCreatedSources) {
            if (!beforeSceneCreatedSources.isEmpty()) {
                Enumeration<String> e = beforeSceneCreatedSources.keys();
                while (e.hasMoreElements()) {
                    String beforeSceneKey = e.nextElement();
                    String id = beforeSceneCreatedSources.get(beforeSceneKey);
                    // parseInt undoes the String.valueOf used in addSource, giving back the
                    // original user id.
                    super.addSource(Integer.parseInt(beforeSceneKey), id);
                }
            }
            // The buffer is cleared and the flag set inside the lock, so a concurrent addSource
            // either lands in this flush or goes straight to the parent.
            beforeSceneCreatedSources.clear();
            isSurfaceCreated = true;
        }
    }

    @Override
    public void videoCapturerReady() {
    };

    @Override
    public void videoCapturerSurfaceFail() {
        
    }

    @Override
    public void videoCapturerFail() {
        
    }
    
    @Override
    public void LmiDeviceManagerViewRender() {
        // isConnected comes from the parent. Until it is true, render events neither create the
        // scene nor draw.
        if (engine != null && isConnected) {
            if (!isSurfaceCreated) {
                createVideoScene();
            }
            // This is true again right after createVideoScene, so the first render both creates
            // the scene and draws it.
            if (isSurfaceCreated) {
                engine.videoPLaybackViewDraw();
            }
        }
    }

    @Override
    public void LmiDeviceManagerViewTouchEvent(int action, int x, int y,
            int pointerID) {
        if (engine != null && isConnected && isTouchEnabled) {
            // Forwarded only when touch was enabled through setProperties. The engine takes the
            // arguments in a different order: x, y, action, pointerID.
            engine.videoPlaybackViewTouch(x, y, action, pointerID);
        }
    }

    @Override
    public void LmiDeviceManagerViewResize(int width, int height) {
        if (engine != null && isConnected) {
            if (!isSurfaceCreated) {
                createVideoScene();
            }
            if (isSurfaceCreated) {
                // Only the engine receives the new size; the static width and height keep their
                // values from binding.
                engine.videoPlaybackViewResized(width, height);
            }
        }
    }

    @Override
    public void LmiDeviceManagerViewRenderRelease() {
        if (engine != null && isConnected) {
            // Unlike render and resize, this does not check isSurfaceCreated. Each release while
            // connected sends videoPlaybackViewCreated again with the stored size and flushes any
            // buffered sources.
            createVideoScene();
        }
    }
}
