/*
 * Wraps a native media engine as one shared instance per process, loading its libraries once and
 * holding the handle that native_init returns. Callers go through initInstance, sharedInstance and
 * releaseInstance. Most work is posted to a MediaEngineThread event loop, so native start and stop
 * calls and the shared MediaStateInfo are mostly touched on that one thread: starting, stopping
 * and destroying engines, and handling transport and native callbacks. Results reach the
 * registered MediaEngineDelegate through a Handler on the main looper; each message carries an
 * Object array whose first element is an ET_ event type, with a state or AS_ code in Message.what.
 * The static InstanceMonitor flags coordinate teardown: doDestroy clears INITIALIZED so view
 * callbacks and transport teardown skip native work, then sets DESTROYED for the caller blocked in
 * destroy.
 */
package com.att.attcmesdk.engine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.att.android.mediasdk.interfaces.IAttAudioEngine;
import com.att.android.mediasdk.interfaces.IAttVideoEngine;
import com.att.android.utils.audioroute.AudioRouteDevice;
import com.att.android.utils.deviceconfig.DeviceConfigManager;
import com.att.android.utils.deviceconfig.configs.DeviceConfig;
import com.att.android.utils.eventloop.Event;
import com.att.attcmesdk.transport.IAudioTransport;
import com.att.attcmesdk.transport.ITransport;
import com.att.attcmesdk.transport.ITransportStateMonitor;
import com.att.attcmesdk.transport.TransportEvent;
import com.mibevo.LmiDeviceManager.LmiVideoCapturer;

import java.util.List;

/**
 * Receives transport state reports through the delegate interface; instances are created only
 * through initInstance, which keeps the single shared object in mInstance.
 */
@SuppressLint("UseValueOf")
public final class AttConnectMediaEngine implements ITransportStateMonitor.ITransportDelegate {
	
	private static final String TAG = "AttConnectMediaEngine";
    /**
     * Static, so the flags outlive one instance; init sets INITIALIZED and clears DESTROYED,
     * doDestroy clears INITIALIZED first and sets DESTROYED last, and several methods lock on this
     * object to read INITIALIZED consistently with teardown.
     */
    private static InstanceMonitor instanceMonitor = new InstanceMonitor();
    /**
     * True only when both native libraries in the static block loaded; initInstance throws
     * otherwise.
     */
    private static boolean isLoaded = false;
    private static AttConnectMediaEngine mInstance = null;
    /**
     * Last level pushed to native code, so setLogLevel can skip repeats; Undefined means none is
     * set since load or since doDestroy reset it.
     */
    private static AttConnectProperies.SdkLogLevel logLevel = AttConnectProperies.SdkLogLevel.MediaSDKLogTypeUndefined;
    /**
     * Null is ignored and the native call happens only when the numeric value differs; calling
     * with Debug twice reaches native_setLogLevel once.
     */
    public static void setLogLevel(AttConnectProperies.SdkLogLevel level) {if(level != null && logLevel.getValue() != level.getValue()) { native_setLogLevel(level.getValue());logLevel = level;}}
    /**
     * Static, so it can run before initInstance; it only asks the capturer class to build its
     * camera capability data.
     */
    public static void detectVideoCapabilities() {Log.i("VideoEngine","Detect camera capabilities");LmiVideoCapturer.buildCapabilities();}
    static {
        // The core library loads before the wrapper; if either throws or cannot link, isLoaded
        // stays false and every later initInstance throws instead of reaching native methods.
        try {Log.i(TAG,"Load libraries...");System.loadLibrary("ConnectMediaEng");Log.i(TAG,"\tConnect core library loaded");System.loadLibrary("MediaEngineWrapper");Log.i(TAG,"\t\tWrapper loaded ok");Log.i(TAG,"\t\t\tLibraries loaded successfully");isLoaded = true;} catch (Exception | UnsatisfiedLinkError ex) {Log.e(TAG,"Libraries load fail. ",ex);isLoaded = false;}
    }
    /**
     * Media type codes accepted by performMute.
     */
    static final int Microphone  = 0;
    static final int Speacker    = 1;
    static final int Camera      = 2;
    public static final int ME_Started          = 0;
    public static final int ME_Stopped          = 1;
    public static final int ME_Failed           = 2;
    /**
     * Source type codes; the main-thread handler forwards only VideoRemoteSource and
     * AudioRemoteSource.
     */
    public static final int VideoLocalSource    = 0;
    public static final int VideoRemoteSource   = 1;
    public static final int AudioLocalSource    = 2;
    public static final int AudioRemoteSource   = 3;
    public static final int AR_InitializeState  = 0;
    public static final int AR_StartState       = 1;
    public static final int AR_UnexpectedError  = 2;
    public static final int AP_InitializeState  = 3;
    public static final int AP_StartState       = 4;
    public static final int AP_UnexpectedError  = 5;
    /**
     * Native capture and playback state codes; performAudioState and performVideoState match 6 and
     * 7 from this list.
     */
    public static final int MediaLineConnectTiimeout        = 0;
    public static final int MediaLineConnectFailed          = 1;
    public static final int MediaLineConnecting             = 2;
    public static final int MediaLineDisconnecting          = 3;
    public static final int MediaLineConnected              = 4;
    public static final int MediaLineDisconnected           = 5;
    public static final int MediaLineCaptureStarted         = 6;
    public static final int MediaLinePlaybackStarted        = 7;
    public static final int MediaLineAudioDeviceLost        = 8;
    /**
     * Event types placed in element 0 of the Message.obj array; the main-thread handler switches
     * on them.
     */
    public static final int ET_MediaChange      = 0;
    public static final int ET_AudioChange      = 1;
    public static final int ET_VideoChange      = 2;
    public static final int ET_MediaStateChange = 3;
    public static final int ET_NewSource        = 4;
    public static final int ET_CsCallChange     = 6;
    public static final int ET_AudioFocusChanged = 7;
    /**
     * Codes carried in Message.what; for ET_AudioChange the handler treats 13 and 14 specially and
     * passes any other value to onAudioStateChanged.
     */
    public static final int AS_AudioStarted                     = 0;
    public static final int AS_AudioStoped                      = 1;
    public static final int AS_AudioFail                        = 2;
    public static final int VN_StateChange                      = 7;
    public static final int AN_StateChange                      = 6;
    public static final int AS_AudioRouteChanged                = 13;
    public static final int AS_AudioRouteDevicesChanged         = 14;
    public static final int AS_AudioMicLevelChanged             = 15;
    public static final int AS_CsCallEstablished                = 20;
    public static final int AS_CsCallEnded                      = 21;
    public static final int AS_AudioFocusChangedLossTransient          = 22;
    public static final int AS_AudioFocusChangedLossTransientCanDuc    = 23;
    public static final int AS_AudioFocusChangedGain                   = 24;
    public static final int AS_AudioFocusChangedLoss                   = 25;
    
    private Context mContext;
    private Handler mMainHandler;
    /**
     * Package-private; while it is null the main-thread handler drops every message.
     */
    MediaEngineDelegate mDelegate;
    private AttAudioEngine audioEngine = null;
    private AttVideoEngine videoEngine = null;
    private MediaEngineThread mEngineEventLoop;
    /**
     * Handle from native_init; 0 means no native engine, and most methods check it before calling
     * native code.
     */
    private long mNativePtr = 0;
    private boolean mInited = false;
    private DeviceConfig mDeviceConfig;
    /**
     * Mute, camera and capture/playback flags mirrored from native state, changed on the engine
     * thread and handed to the delegate through clone on each ET_MediaStateChange.
     */
    MediaStateInfo mMediaState = new MediaStateInfo();
    private AttConnectMediaEngine(){};
    /**
     * With previewStreamNeedAdd, lets a preview request arrive before the playback view exists;
     * videoPlaybackViewCreated replays it.
     */
    private boolean videoSceneCreated = false;
    private boolean previewStreamNeedAdd = false;
    private AttConnectMediaEngine(DeviceConfig deviceConfig){Log.e(TAG,"MediaEngine <init> device "+deviceConfig);mDeviceConfig = deviceConfig;}
    /**
     * No config is passed, so init loads one from DeviceConfigManager.
     */
    public static synchronized boolean initInstance(Context context) throws Exception{return initInstance(context, null);}
    /**
     * Reuses an instance that is not inited, so after init throws, a later call retries init on
     * the same object; once inited, further calls return true and do nothing.
     */
    public static synchronized boolean  initInstance(Context context, DeviceConfig deviceConfig) throws Exception {
        if (!isLoaded) throw new Exception("Failed to init FATAL error (Library not found)");
        Log.e(TAG,"Init instance");
        if (mInstance==null || !(mInstance.isInited())) {
            if (mInstance==null) mInstance = new AttConnectMediaEngine();
            mInstance.init(context,deviceConfig);
        }
        return true;
    }

    /**
     * Throws rather than return an engine that is not inited, so initInstance must have succeeded
     * first.
     */
    public static synchronized AttConnectMediaEngine sharedInstance() throws Exception {
        if (mInstance==null || !mInstance.isInited()) throw(new Exception("Media engine is not initialized yet! Call initInstance first."));
        return(mInstance);
    }

    /**
     * Destroys only an inited instance but drops the reference either way, so the next
     * initInstance builds a new object.
     */
    public static synchronized void releaseInstance() {
        if (mInstance!=null) {
            if (mInstance.isInited()) mInstance.destroy();
            mInstance = null;
        }
    }

    /**
     * The event loop and both engines exist before native_init; if it returns 0 they are
     * discarded, the loop is stopped and mInited stays false.
     */
    private void init(final Context context, final DeviceConfig deviceConfig) throws Exception {
        Log.i(TAG,"Initialize");
        if (mInited) {
            Log.w(TAG,"Already initialized!");
            return;
        }
        // Starts a new life cycle for the shared flags; DESTROYED false is what a later destroy
        // waits to see turn true.
        synchronized(instanceMonitor) {instanceMonitor.INITIALIZED=true;instanceMonitor.DESTROYED=false;}
        mContext = context;
        // A caller-supplied config wins; otherwise the manager loads and returns its own.
        if (deviceConfig!=null) mDeviceConfig = deviceConfig;
        else {
            DeviceConfigManager.getDeviceManager().loadDeviceConfig();
            mDeviceConfig = DeviceConfigManager.getDeviceManager().getDeviceConfig();
        }
        // Bound to the main looper, so every delegate callback runs on the main thread whatever
        // thread posted it; the catch keeps a cast or delegate exception from leaving
        // handleMessage.
        mMainHandler = new Handler(Looper.getMainLooper(),new Handler.Callback(){
            @Override
            public boolean handleMessage(Message message) {
                try {
                    if (mDelegate!=null) {
                        // Element 0 is the ET_ type; the rest of the layout depends on which
                        // notifyDelegate overload built the message.
                        switch ((int)((Object[])message.obj)[0]) {
                            case ET_NewSource:
                                // For ET_NewSource, element 1 is a nested array of source type and
                                // id, built by performNewSource; source types other than remote
                                // video and remote audio are dropped.
                                switch ((int)((Object[])((Object[])message.obj)[1])[0]) {
                                    case VideoRemoteSource:
                                        mDelegate.onVideoNewSource((int)(((Object[])((Object[])message.obj)[1])[1]));
                                        break;
                                    case AudioRemoteSource:
                                        mDelegate.onAudioNewSource((int)(((Object[])((Object[])message.obj)[1])[1]));
                                        break;
                                }
                                break;
                            case ET_MediaStateChange:
                                // The delegate gets what clone returns, not the live field that
                                // the engine thread keeps changing.
                                mDelegate.onMediaControllStateChanged((MediaStateInfo)mMediaState.clone());
                                break;
                            case ET_AudioChange:
                                // The state code is in Message.what; codes 13 and 14 expect
                                // element 1 to hold an AudioRouteEvent or a device list.
                                switch (message.what){
                                    case AS_AudioRouteChanged:
                                        AudioRouteEvent audioRouteEvent = ((AudioRouteEvent) ((Object[])message.obj)[1]);
                                        mDelegate.onAudioRouteChanged(audioRouteEvent.getAudioRoute(),audioRouteEvent.getPreviousAudioRoute(),audioRouteEvent.getResult());
                                        break;
                                    case AS_AudioRouteDevicesChanged:
                                        List<AudioRouteDevice> devices = (List<AudioRouteDevice>)((Object[])message.obj)[1];
                                        mDelegate.onAudioRouteDevicesChanged(devices);
                                        break;
                                    default:
                                        mDelegate.onAudioStateChanged(message.what);
                                }
                                break;
                            case ET_VideoChange:
                                mDelegate.onVideoStateChanged(message.what);
                                break;
                            case ET_AudioFocusChanged:
                                // Only gain and full loss reach the delegate; the transient codes
                                // 22 and 23 produce no callback.
                                switch (message.what) {
                                    case AS_AudioFocusChangedGain:
                                        mDelegate.onAudioFocusChanged(AS_AudioFocusChangedGain);
                                        break;
                                    case AS_AudioFocusChangedLoss:
                                        mDelegate.onAudioFocusChanged(AS_AudioFocusChangedLoss);
                                        break;
                                }
                                break;
                            case ET_CsCallChange:
                                switch (message.what) {
                                    case AS_CsCallEstablished:
                                        mDelegate.onCsCallEstablishing();
                                        break;
                                    case AS_CsCallEnded:
                                        mDelegate.onCsCallEnd();
                                        break;
                                }
                                break;
                        }
                    }
                } catch (Exception ex) {Log.e(TAG,"",ex);}
                return(true);
            }
        });
        // The loop starts before native_init, so events can be queued from this point on.
        mEngineEventLoop = new MediaEngineThread();
        mEngineEventLoop.start();
        audioEngine = new AttAudioEngine(this);
        videoEngine = new AttVideoEngine(this);

        // The first init, or the first after doDestroy reset the level, sets native logging to
        // Debug; a level the caller set earlier is kept.
        if (logLevel == AttConnectProperies.SdkLogLevel.MediaSDKLogTypeUndefined ){
            setLogLevel(AttConnectProperies.SdkLogLevel.MediaSDKLogTypeDebug);
        }

        mNativePtr = native_init(mDeviceConfig);
        if (mNativePtr==0) {
            audioEngine = null;videoEngine = null;Log.e(TAG,"Init media fail.");
            mEngineEventLoop.stop();mEngineEventLoop = null;
            throw(new Exception("Init media fail."));
        }
        // The device list and both media state halves, audio then video, are refreshed only after
        // native_init succeeded; mInited goes true last, so sharedInstance rejects the object
        // until all of init has run.
        videoEngine.updateDevicesList();
        resetMediaEngineStates(true);
        resetMediaEngineStates(false);
        mInited = true;
    }

    final Context getContext(){return(mContext);}
    final MediaEngineThread getEventLoop(){return(mEngineEventLoop);}
    public final  IAttAudioEngine getAudioEngineInterface() { return(audioEngine);}
    public final  IAttVideoEngine getVideoEngineInterface() { return(videoEngine);}
    public final void setDeviceConfig(final DeviceConfig deviceConfig) {this.mDeviceConfig = deviceConfig;}
    public final DeviceConfig getDeviceConfig(){return mDeviceConfig;}
    public final boolean isInited(){return mInited;}
    /**
     * Hands doDestroy to the engine thread and blocks the caller, polling DESTROYED every 10 ms;
     * after 201 sleeps the counter is 2010, above 2000, so it gives up after about two seconds and
     * logs a timeout.
     */
    private final void destroy() {
        // Skipped when there is no loop or the monitor already reports destroyed.
        if (mEngineEventLoop!=null && !instanceMonitor.DESTROYED) {
            mEngineEventLoop.sendEvent(Event.obtainEvent(this,"doDestroy",new Object[]{new Event.EventParam(this)}));
            int waitIntv = 0;
            while(!instanceMonitor.DESTROYED) try {Thread.sleep(10);waitIntv += 10;if (waitIntv > 2000){Log.e(TAG,"Timeout 2s while waiting for Media Engine to be destroyed");break;}} catch (Exception ex) {Log.e(TAG, "", ex);}
            Log.i(TAG,"Destroy "+(instanceMonitor.DESTROYED ? "DESTROYED" : " NOT DESTROYED"));
        }
    }
    
    /**
     * Runs on the engine thread; clearing INITIALIZED under the lock makes a second doDestroy
     * return at once and makes later transport teardown and view callbacks skip native work.
     */
    private final void doDestroy(final Event.EventParam ep) {
        Log.i(TAG,"Destroy");
        synchronized(instanceMonitor) {
            if (!instanceMonitor.INITIALIZED) return;
            instanceMonitor.INITIALIZED = false;
        }
        try {
            // Each engine is destroyed, then its transport is polled every 10 ms until it is null
            // or reports state 3; the do-while ends at waitIntv 1000, so there are at most 100
            // sleeps, and any exception ends the wait early.
            if (audioEngine!=null) {
                audioEngine.destroyEngine();          // Stop audio thread
                int waitIntv = 0;
                do {
                    try {
                        final ITransport audioTransport = audioEngine.getTransport();
                        if (audioTransport==null || audioTransport.getCurrentState()==3) break;
                        Thread.sleep(10);waitIntv += 10;
                        if (waitIntv>1000) {Log.e(TAG,"Timeout 1s while waiting for Audio Engine to be destroyed");break;}
                    } catch (Exception ex) {ex.printStackTrace(); break;}
                } while(waitIntv < 1000);
            }
            if (videoEngine!=null) {
                videoEngine.destroyEngine();          // Stop video thread
                int waitIntv = 0;
                do {
                    try {
                        final ITransport videoTransport = videoEngine.getTransport();
                        if (videoTransport==null || videoTransport.getCurrentState()==3) break;
                        Thread.sleep(10); waitIntv += 10;
                        if (waitIntv > 1000) {Log.e(TAG, "Timeout 1s while waiting for Video Engine to be destroyed");break;}
                    } catch (Exception ex) {Log.e(TAG, "", ex); break;}
                } while(waitIntv < 1000);
            }
            // native_release runs only after both engines had their chance to stop; zeroing the
            // handle makes every later mNativePtr check treat the engine as gone.
            if (mNativePtr!=0) {
                setLogLevel(AttConnectProperies.SdkLogLevel.MediaSDKLogTypeUndefined);  // Stop loging
                Log.i(TAG, "call native_release ->");
                native_release(mNativePtr);
                Log.i(TAG, "call native_release <-");
                mNativePtr = 0;
            }
            // Both media state halves are cleared, then the loop is stopped and the references
            // dropped, leaving mInited false so sharedInstance throws until the next initInstance.
            resetMediaEngineStates(true);
            resetMediaEngineStates(false);
            if (mEngineEventLoop!=null) {mEngineEventLoop.stop(); mEngineEventLoop = null;}
            mMainHandler = null;mDelegate = null;mInited = false;
            audioEngine = null;videoEngine = null;
        } catch (Exception ex) {Log.e(TAG,"Failed destroying Media Engine!",ex);}
        // Set outside the try, so destroy stops waiting even when teardown threw.
        instanceMonitor.DESTROYED = true;
    }

    /**
     * Posts to the engine thread, where doStartEngine calls connect on the engine only if the
     * native handle exists; needs the loop that init creates.
     */
    final void start(final  AttAVEngine engine) {mEngineEventLoop.sendEvent(Event.obtainEvent(this,"doStartEngine",new Object[]{new Event.EventParam(engine)}));}

    final void doStartEngine(final Event.EventParam eventParam) {
        if (mNativePtr!=0 && eventParam.value!=null) ((AttAVEngine)eventParam.value).connect();
    }

    /**
     * Both addresses travel as one String array; doSetDebugConnectionInfo checks them on the
     * engine thread.
     */
    public final void setDebugConnectionInfo(String address1,String address2) {mEngineEventLoop.sendEvent(Event.obtainEvent(this,"doSetDebugConnectionInfo",new Object[]{new Event.EventParam(new String[]{address1,address2})}));}

    private void doSetDebugConnectionInfo(final Event.EventParam eventParam) {
        if (eventParam.value!=null && ((String[])eventParam.value).length>=2) {
            String address1 = ((String[])eventParam.value)[0];
            String address2 = ((String[])eventParam.value)[1];
            // Skipped if either address is null or equals the unspecified-address literal tested
            // here, compared without regard to case.
            if (address1!=null && address2!=null && !address1.equalsIgnoreCase("0.0.0.0") && !address2.equalsIgnoreCase("0.0.0.0")) {
                native_setDebugConnectionInfo(mNativePtr, address1, address2);
            }
        }
    }

    /**
     * The video preview state is reset at once on the calling thread, before doStopEngine
     * disconnects the engine later on the loop; a null engine posts nothing.
     */
    final void stop(final AttAVEngine engine) {
        if (engine!=null) {      // stop engine producers first
            if (engine!=null && (engine instanceof AttVideoEngine)) ((AttVideoEngine)engine).resetPreviewState();
            mEngineEventLoop.sendEvent(Event.obtainEvent(this,"doStopEngine",new Object[]{new Event.EventParam(engine)}));
        }
    }

    /**
     * Only posts; the matching do method calls native code only when the handle is nonzero.
     */
    final void stopVideoProcessing(final AttAVEngine engine) {
        if (engine != null) {
            mEngineEventLoop.sendEvent(Event.obtainEvent(this, "doStopVideoProcessing", new Object[]{new Event.EventParam(engine)}));
        }
    }

    final void startVideoProcessing(final AttAVEngine engine) {
        if (engine != null) {
            mEngineEventLoop.sendEvent(Event.obtainEvent(this, "doStartVideoProcessing", new Object[]{new Event.EventParam(engine)}));
        }
    }

    final void doStopVideoProcessing(Event.EventParam ep) {
        if (mNativePtr != 0) {
            native_stopVideoProcessing(mNativePtr);
        }
    }

    final void doStartVideoProcessing(Event.EventParam ep) {
        if (mNativePtr != 0) {
            native_startVideoProcessing(mNativePtr);
        }
    }

    final void doStopEngine(final Event.EventParam eventParam) {
        if (mNativePtr!=0 && eventParam.value!=null) ((AttAVEngine)eventParam.value).disconnect();
    }
    
    /**
     * Without a created video scene, the request is only remembered; once the scene exists it goes
     * straight to native code and clears the flag.
     */
    final void addPreviewStream(Integer sourceId) {
        if(videoSceneCreated){
        native_addPreviewStream(mNativePtr);
        previewStreamNeedAdd = false;
        }else{
            previewStreamNeedAdd = true;
        }
    }
    
    final void removePreviewStream(Integer sourceId) {
        native_removePreviewStream(mNativePtr);
    }
    
    /**
     * Each type calls native code and notifies only when the wanted value differs from
     * mMediaState; performMute(Microphone, true) while micMuted is already true does nothing, and
     * each real change sends one ET_MediaStateChange.
     */
    final void performMute(Integer mediaType,Boolean mute) {
        boolean needNotify = false;
        switch (mediaType) {
            case Microphone:
                if (mMediaState.micMuted!=mute) {
                    native_muteMic(mNativePtr,mute);mMediaState.micMuted = mute;Log.e(TAG,"microphone muted "+(mute?"muted":"unmuted"));
                    needNotify = true;
                }
                break;
            case Speacker:
                if (mMediaState.spkMuted!=mute) {
                    native_muteSpk(mNativePtr,mute);mMediaState.spkMuted = mute;Log.e(TAG,"speacker muted "+(mute?"muted":"unmuted"));
                    needNotify = true;
                }
                break;
            case Camera:
                if (mMediaState.cameraMuted!=mute) {
                    native_muteCamera(mNativePtr,mute);mMediaState.cameraMuted = mute;Log.e(TAG,"camera muted "+(mute?"muted":"unmuted"));
                    needNotify = true;
                }
                break;
        }
        if (needNotify) notifyDelegate(ET_MediaStateChange,ET_MediaStateChange);
    }

    /**
     * Native switching and the flag change happen only when the video engine accepts the switch;
     * rearCameraInUse is toggled, not derived from cameraName.
     */
    final void performSwitchCamera(Integer cameraName) {
        if (videoEngine.performSwitchCamera(cameraName)) {
        native_switchCamera(mNativePtr, cameraName);
        mMediaState.rearCameraInUse = !mMediaState.rearCameraInUse;
        notifyDelegate(ET_MediaStateChange,ET_MediaStateChange);
        }
    }
    
    final void changeSceneLayout(Integer layoutType) {native_video_view_set_layout(mNativePtr,layoutType);}
    final void setActiveSpeackerId(Integer speackerId) {native_video_set_active_speaker(mNativePtr, speackerId);}
    /**
     * All overloads post to mMainHandler, so they work only between init and doDestroy; eventType
     * is always element 0 of obj, and in the int overloads eventData becomes Message.what.
     */
    final void notifyDelegate(int eventType,int eventData) {mMainHandler.sendMessage(Message.obtain(mMainHandler,eventData,(new Object[]{eventType})));}
    final void notifyDelegate(int eventType,int eventData,int eventData2) {mMainHandler.sendMessage(Message.obtain(mMainHandler,eventData,(new Object[]{eventType,eventType})));}
    /**
     * Leaves what at 0 and nests the array as element 1; performNewSource builds its messages this
     * way.
     */
    final void notifyDelegate(int eventType,Object[] eventData) {mMainHandler.sendMessage(Message.obtain(mMainHandler,0,new Object[]{eventType,eventData}));}
    /**
     * The extra object goes in element 1, where the audio route cases of the handler read it.
     */
    final void notifyDelegate(int eventType,int eventData, Object eventExtra) {mMainHandler.sendMessage(Message.obtain(mMainHandler,eventData,new Object[]{eventType,eventExtra}));}
    public final void setDelegate(final MediaEngineDelegate delegate){this.mDelegate = delegate;}

    @Override
    public final void onTransportEvent(int event,final ITransport transport) {
        if (mEngineEventLoop!=null) mEngineEventLoop.sendEvent(Event.obtainEvent(this,"performTransportEvent",new Object[]{new TransportEvent(event,transport)}));
    }

    /**
     * Acts only when the native handle exists and the reported state differs from the sender's
     * stored state, so a repeated report is ignored.
     */
    final void performTransportEvent(final TransportEvent event) {
        int state = event.getTransportState();
        final ITransport sender = event.getSender();
        boolean isAudio = (sender instanceof IAudioTransport);
        if (mNativePtr!=0 && !sender.isCurrentStateEqual(state)) {
            Log.e(TAG,"performTransportEvent new state "+state);
            switch (state) {
                // State 1 starts media: for audio, the route manager starts, the transport is
                // attached and the current mute flags are reapplied before the start; if the
                // native start returns false, state 5 is reported and stored instead.
                case 1:
                    if (sender.getCurrentState()!=1) {
                        if (isAudio) {
                            audioEngine.startAudioRouteManager();
                            native_setAudioTransport(mNativePtr,sender);
                            native_muteMic(mNativePtr,mMediaState.micMuted);
                            native_muteSpk(mNativePtr,mMediaState.spkMuted);
                            if (!native_startAudio(mNativePtr)) state = 5;
                        } else {
                            native_setVideoTransport(mNativePtr,sender);
                            if (!native_startVideo(mNativePtr)) state = 5;
                        }
                    }
                    break;
                case 2:
                case 3:
                case 4:
                    // After doDestroy has cleared INITIALIZED, these states return without
                    // notifying or storing anything.
                    synchronized(instanceMonitor) {if (!instanceMonitor.INITIALIZED) return;}
                    // The media flags for this kind and the transport are reset; native audio or
                    // video is stopped only if the stored state was still 1, meaning it had been
                    // started.
                    if (sender!=null) {resetMediaEngineStates(isAudio);sender.resetTransport();Log.e(TAG,"Transport is reset");}
                    if (sender.getCurrentState()==1) {
                        if (isAudio) {native_stopAudio(mNativePtr);audioEngine.stopAudioRouteManager();}
                        else native_stopVideo(mNativePtr);
                    }
                    break;
            }
            // The delegate sees the final state in what; for state 4 it also receives 2 and then
            // 3, so an audio transport reaching 4 yields onAudioStateChanged with 4, 2 and 3 in
            // that order.
            notifyDelegate((isAudio ? ET_AudioChange : ET_VideoChange),state);
            if (state==4) {
                notifyDelegate((isAudio ? ET_AudioChange : ET_VideoChange),2);
                notifyDelegate((isAudio ? ET_AudioChange : ET_VideoChange),ET_MediaStateChange);
            }
            // Stored last, so the getCurrentState checks above still see the previous state.
            sender.setCurrentState(state);
        }
    }

    /**
     * Wraps resetStates so that any exception is logged instead of aborting init, teardown or
     * transport handling.
     */
    private void resetMediaEngineStates (boolean isAudio) {
        try {
            mMediaState.resetStates(isAudio);
        } catch (Exception ex) {
            Log.e(TAG, "resetMediaEngineStates " + ex);
        }
    }

	/**
	 * Private stop codes, used with the public start codes by the two state methods below.
	 */
	private static final int MediaLineCaptureStopped         = 9;
	private static final int MediaLinePlaybackStopped        = 8;
	/**
	 * Notifies only on a real transition: code 6 with recordStarted false notifies and sets it
	 * true, and a second 6 only keeps it true; other codes change nothing.
	 */
	final void performAudioState(Integer commandType,Integer audioState,Integer param) {
        boolean needNotify = false;
        switch (audioState) {
            case MediaLineCaptureStarted:needNotify = !mMediaState.recordStarted;   mMediaState.recordStarted  = true; break;
            case MediaLineCaptureStopped:needNotify = mMediaState.recordStarted;    mMediaState.recordStarted = false; break;
            case MediaLinePlaybackStarted:needNotify = !mMediaState.playbackStarted; mMediaState.playbackStarted = true; break;
            case MediaLinePlaybackStopped:needNotify = mMediaState.playbackStarted; mMediaState.playbackStarted = false; break;
        }
        if (needNotify) notifyDelegate(ET_MediaStateChange,ET_MediaStateChange);
    }
    
    /**
     * The capture codes set cameraOn under the same transition rule; playback codes are accepted
     * but change nothing.
     */
    final void performVideoState(Integer commandType,Integer videoState) {
        Log.e(TAG,"performVideoState   " + commandType + ", state " + videoState);
        boolean needNotify = false;
        switch (videoState) {
            case MediaLineCaptureStarted:needNotify = !mMediaState.cameraOn; mMediaState.cameraOn  = true; break;
            case MediaLineCaptureStopped:needNotify = mMediaState.cameraOn; mMediaState.cameraOn = false; break;
            case MediaLinePlaybackStarted:break;
            case MediaLinePlaybackStopped:break;
            // Code 21 bypasses the flags and reports video state 6 through onVideoStateChanged.
            case 21: Log.e(TAG,"MediaLineMinBitRateReached ");notifyDelegate(ET_VideoChange,6);return;
        }
        if (needNotify) notifyDelegate(ET_MediaStateChange,ET_MediaStateChange);
    }
    
    final void performMediaError(Integer errorCode) {
        Log.e(TAG,"performMediaError   "+errorCode);
    }

    /**
     * Posts type and id nested as one array; the main-thread handler forwards only remote video
     * and remote audio sources.
     */
    final void performNewSource(Integer sourceType,Integer sourceId) {
        Log.e(TAG,"performNewSource   sourceType = "+sourceType+", sourceId " + sourceId);
        notifyDelegate(ET_NewSource, new Object[]{sourceType,sourceId});
    }

    /**
     * Runs on the caller's thread while holding the monitor lock, so it cannot make native calls
     * after doDestroy has cleared INITIALIZED; it creates the native view at the given size, sets
     * the layout from orientation, then replays any deferred preview request.
     */
    final void videoPlaybackViewCreated(int width,int height,int orientation) {
        synchronized(instanceMonitor) {
            if (instanceMonitor.INITIALIZED && mNativePtr!=0) {
                native_video_view_created(mNativePtr,width,height);
                native_video_view_set_layout(mNativePtr,orientation);
                videoSceneCreated = true;
                if(previewStreamNeedAdd)addPreviewStream(1);
            }
        }
    }

    /**
     * The resize, draw and touch callbacks use the same lock and each forwards to native code only
     * while INITIALIZED is set and the handle is nonzero.
     */
    final void videoPlaybackViewResized(int width,int height) {
        synchronized(instanceMonitor) {
            if (instanceMonitor.INITIALIZED && mNativePtr!=0) native_video_view_resized(mNativePtr,width,height);
        }
    }

    final void videoPLaybackViewDraw() {
        synchronized(instanceMonitor) {
            if (instanceMonitor.INITIALIZED && mNativePtr!=0) native_video_view_draw(mNativePtr);
        }
    }

    final void videoPlaybackViewTouch(int x,int y,int action,int id) {
        synchronized(instanceMonitor) {
            if (instanceMonitor.INITIALIZED && mNativePtr!=0) native_video_view_touch(mNativePtr,x,y,action,id);
        }
    }
    /**
     * These setters do nothing when there is no native handle; each passes the enum's numeric
     * value or, for bitrate, its minimum, maximum and default fields.
     */
    final void setUserName(String name){if(mNativePtr!=0){native_setUserName(mNativePtr, name);}}
    final void setVideoResolution(AttConnectProperies.VideoResolution info){if(mNativePtr!=0){native_setVideoResolution(mNativePtr, info.getValue());}}
    final void setVideoProperties(AttConnectProperies.VideoResolution videoResolution,AttConnectProperies.VideoFPS fps){if(mNativePtr!=0){native_setVideoProperties(mNativePtr, videoResolution.getValue(),fps.getValue());}}
    final void setVideoBitrate(AttConnectProperies.Bitrate info){if(mNativePtr!=0){native_setVideoBitrate(mNativePtr, info.mMinimal, info.mMaximal,info.mDefault);}}
    final void setVideoFps(AttConnectProperies.VideoFPS info){if(mNativePtr!=0){native_setVideoFps(mNativePtr, info.getValue());}}

    /**
     * Returns mContext, which init sets and doDestroy leaves in place.
     */
    private Context native_Callback_getContext() {return mContext;}
    /**
     * Checked under the monitor lock like the other view callbacks; isPreview is passed as the
     * native parameter named reverseLandscape.
     */
    final void videoSceneOrientaionChanged(int orientation,boolean isPreview) {
        synchronized(instanceMonitor) {
            if (instanceMonitor.INITIALIZED && mNativePtr!=0) native_video_view_orientation_changed(mNativePtr,orientation,isPreview);
        }
    }
    
    /**
     * Unlike the locked view callbacks, this checks only the handle.
     */
    final void videoSceneSetLayout(int orientation) {if (mNativePtr!=0) native_video_view_set_layout(mNativePtr,orientation);}
    /**
     * Posts performVideoState with command 7, equal to VN_StateChange, plus the native state;
     * nothing is posted once the loop is gone.
     */
    private void native_Callback_VideoStateChanged(int videoState) {if (mEngineEventLoop !=null) mEngineEventLoop.sendEvent(Event.obtainEvent(this,"performVideoState",new Object[]{7,videoState}));}
    /**
     * AS_CsCallEstablished goes straight to the audio engine on the calling thread; any other code
     * is posted with command 6, equal to AN_StateChange, and reaches performAudioState with
     * audioCmd as its audioState argument and audioState as param.
     */
    private void native_Callback_AudioStateChanged(int audioCmd,int audioState) {
        if (audioCmd == AS_CsCallEstablished) {
            try {
                if (audioEngine != null) {
                    audioEngine.dispatchEvent(audioCmd, audioState);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            if (mEngineEventLoop != null) {
                mEngineEventLoop.sendEvent(Event.obtainEvent(this, "performAudioState", new Object[]{6, audioCmd, audioState}));
            }
        }
    }

    /**
     * Posts the error to the loop, where performMediaError only logs it.
     */
    private void native_Callback_MediaError(int errorCode) {if (mEngineEventLoop !=null) mEngineEventLoop.sendEvent(Event.obtainEvent(this,"performMediaError",new Object[]{errorCode}));}
    /**
     * Not posted to the loop: the audio engine receives the echo code on the calling thread.
     */
    private void native_Callback_EchoEvent(int audioCmd) {Log.e(TAG,"got java Callback_EchoEvent");if (audioEngine!=null) audioEngine.onAudioDelayTestEvent(audioCmd);}
    /**
     * Source announcements pass through the loop to performNewSource and then to the main thread.
     */
    private void native_Callback_NewSource(int sourceType,int sourceId) {if (mEngineEventLoop !=null) mEngineEventLoop.sendEvent(Event.obtainEvent(this,"performNewSource",new Object[]{sourceType,sourceId}));}

    /**
     * Static, so the log level can change without a handle; each native method below except
     * native_init takes the native_init handle as its first argument.
     */
    private static native void native_setLogLevel(int logLevel);
    private native long native_init(DeviceConfig deviceConfig);
    private native void native_setVideoTransport(long nativePtr,ITransport transport);
    private native void native_stopAudio(long nativePtr);
    private native void native_stopVideo(long nativePtr);
    private native boolean native_startVideo(long nativePtr);
    private native boolean native_startAudio(long nativePtr);
    private native void native_setAudioTransport(long nativePtr,ITransport transport);
    private native void native_restartAudioCapture(long nativePtr);
    private native void native_restartAudioPlayback(long nativePtr);
    private native void native_release(long nativePtr);
    private native int native_video_view_created(long nativePtr,int width,int height);
    private native int native_video_view_resized(long nativePtr,int width,int height);
    private native int native_video_view_draw(long nativePtr);
    private native int native_video_view_touch(long nativePtr,int x,int y,int action,int id);
    private native void native_video_view_orientation_changed(long nativePtr,int orientation,boolean reverseLandscape);
    private native void native_video_view_set_layout(long nativePtr,int layout);
    private native void native_video_set_active_speaker(long nativePtr,int id);
    private native void native_muteMic(long nativePtr,boolean muteMic);
    private native void native_muteSpk(long nativePtr,boolean muteSpk);
    private native void native_muteCamera(long nativePtr,boolean muteCamera);
    private native void native_startVideoProcessing(long nativePtr);
    private native void native_stopVideoProcessing(long nativePtr);
    private native void native_switchCamera(long nativePtr,int cameraName);
    private native void native_addPreviewStream(long nativePtr);
    private native void native_removePreviewStream(long nativePtr);
    private native void native_setUserName(long nativePtr,String name);
    private native void native_setVideoResolution(long nativePtr,int info);
    private native void native_setVideoProperties(long nativePtr,int videoResolution,int videoFPS);
    private native void native_setVideoBitrate(long nativePtr,int minimal,int maximal,int defaultB);
    private native void native_setVideoFps(long nativePtr,int info);
	
	private native void native_setDebugConnectionInfo(long nativePtr,String sourceAddress,String destAddress);

    /**
     * Zero before a successful init and after release.
     */
    final long nativePtr() {return mNativePtr;}
}
