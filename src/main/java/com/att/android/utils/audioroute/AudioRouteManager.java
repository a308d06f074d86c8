/*
 * Routes call audio through AudioManager to Bluetooth SCO, a wired headset, the earpiece or the
 * speaker, and tells listeners about route, device-list, phone call, focus and Bluetooth-state
 * changes from one process-wide instance. A caller runs init, which registers broadcast receivers
 * and binds the Bluetooth headset proxy, then start and stop around each audio session, and
 * finally destroy; State tracks these steps. Every broadcast receiver turns its Intent into a
 * Handler message on the looper given to init, so intent handling, the Bluetooth timeout and most
 * listener callbacks run on that thread, while many entry points synchronize on the instance. A
 * Bluetooth switch has two steps: SCO is requested and a pending route is kept until the SCO
 * connected broadcast completes it or a timeout message reports it as failed.
 */
package com.att.android.utils.audioroute;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.att.android.utils.debug.Stopwatch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handler.Callback is implemented so the Handler built in init delivers receiver messages and the
 * Bluetooth timeout to handleMessage; OnAudioFocusChangeListener receives changes for the focus
 * requested in start.
 */
public final class AudioRouteManager implements AudioManager.OnAudioFocusChangeListener,
        Handler.Callback
{
    private static final boolean DEBUG = true;
    private static final boolean STACKTRACE = false;
    private static final String TAG = "AudioRouteManager";

    /**
     * Lifecycle steps: init moves NOT_INITIALIZED to INITIALIZED, start moves to STARTED, stop or
     * performStop goes back to INITIALIZED, and destroy returns to NOT_INITIALIZED. Route changes
     * are carried out only in STARTED; in other states changeAudioRoute just stores the request.
     */
    static enum State
    {
        NOT_INITIALIZED,

        INITIALIZED,

        STARTED;
    }

    /**
     * Settings read by init, start and routing. clone copies all six fields, which is how
     * getParameters hands out copies that callers can change without touching the live settings.
     * The no-argument form leaves both earpiece and Bluetooth disabled, so detection then falls
     * back to the speaker unless a wired headset is plugged in.
     */
    public static class Params implements Cloneable
    {
        private int mStream = AudioManager.STREAM_VOICE_CALL;

        /**
         * start and restoreAudioState treat -2 as no custom mode and then choose
         * MODE_IN_COMMUNICATION on API 11 and later, else MODE_NORMAL; any other value goes to
         * AudioManager.setMode as it is.
         */
        @SuppressLint("InlinedApi")
        private int mAudioMode = -2;

        /**
         * Both receiver flags are read only by registerBroadcastReceivers during init, and only
         * when Bluetooth can be used at that moment, so changing them later takes effect at the
         * next init.
         */
        private boolean mUseScoReceiver = true;
        private boolean mUseHeadsetReceiver = true;
        private boolean mEarpieceEnabled;
        private boolean mBluetoothEnabled;

        public Params()
        {
        }

        public Params(boolean earpiece, boolean bluetooth)
        {
            mEarpieceEnabled = earpiece;
            mBluetoothEnabled = bluetooth;
        }


        public Params(int streamType, boolean earpiece, boolean bluetooth)
        {
            mStream = streamType;
            mEarpieceEnabled = earpiece;
            mBluetoothEnabled = bluetooth;
        }

        @Override
        public Params clone()
        {
            Params p = new Params();
            p.mBluetoothEnabled = mBluetoothEnabled;
            p.mEarpieceEnabled = mEarpieceEnabled;
            p.mStream = mStream;
            p.mAudioMode = mAudioMode;
            p.mUseHeadsetReceiver = mUseHeadsetReceiver;
            p.mUseScoReceiver = mUseScoReceiver;
            return p;
        }

        public int getStream()
        {
            return mStream;
        }

        public void setStream(int stream)
        {
            mStream = stream;
        }

        public int getAudioMode()
        {
            return mAudioMode;
        }

        public void setAudioMode(int mode)
        {
            mAudioMode = mode;
        }

        public boolean isEarpieceEnabled()
        {
            return mEarpieceEnabled;
        }

        public void setEarpieceEnabled(boolean earpieceEnabled)
        {
            mEarpieceEnabled = earpieceEnabled;
        }

        public boolean isBluetoothEnabled()
        {
            return mBluetoothEnabled;
        }

        public void setBluetoothEnabled(boolean bluetoothEnabled)
        {
            mBluetoothEnabled = bluetoothEnabled;
        }

        public boolean isUseScoReceiver()
        {
            return mUseScoReceiver;
        }

        public void setUseScoReceiver(boolean useScoReceiver)
        {
            mUseScoReceiver = useScoReceiver;
        }

        public boolean isUseHeadsetReceiver()
        {
            return mUseHeadsetReceiver;
        }

        public void setUseHeadsetReceiver(boolean useHeadsetReceiver)
        {
            mUseHeadsetReceiver = useHeadsetReceiver;
        }

        @Override
        public String toString()
        {
            StringBuilder sb = new StringBuilder();
            sb.append("  Stream : " + mStream)
                    .append("  AudioMode : " + mAudioMode + "\n")
                    .append("  EarpieceEnabled : " + mEarpieceEnabled + "\n")
                    .append("  BluetoothEnabled : " + mBluetoothEnabled + "\n")
                    .append("  UseHeadsetReceiver : " + mUseHeadsetReceiver + "\n")
                    .append("  UseScoReceiver : " + mUseScoReceiver + "\n");
            return sb. toString();
        }
    }


    /**
     * Holder for the single instance: the interface field is created when getInstance first
     * touches it, and JVM class initialization makes that happen once even with concurrent
     * callers. The instance outlives destroy, so its stored route carries over into the next init.
     */
    private interface LazyLoader
    {
        AudioRouteManager INSTANCE = new AudioRouteManager();
    }



    /**
     * Milliseconds a Bluetooth route request may stay pending before
     * MSG_CANCEL_PENDING_BLUETOOTH_TIMER reports it as failed.
     */
    private static final long BLUETOOTH_CONNECT_TIMEOUT = 5000;
    /**
     * Milliseconds waited by changeAudioRouteToBtDelayed before an initial or automatic switch to
     * Bluetooth is tried.
     */
    private static final int BT_HEADSET_DELAY_BEFORE_AUDIO_AUTO_START = 1000;

    /**
     * Message codes for handleMessage. Each broadcast receiver sends its Intent as msg.obj under
     * one of these, so all intent handling runs on the init looper.
     */
    private static final int MSG_CANCEL_PENDING_BLUETOOTH_TIMER = 1;
    private static final int MSG_SCO_AUDIO_STATE_CHANGED = 2;
    private static final int MSG_HEADSET_PLUG_STATE_CHANGED = 3;
    private static final int MSG_MEDIA_PLAYER_STATE_CHANGED = 4;
    private static final int MSG_CS_CALL_STATE_CHANGED = 5;
    private static final int MSG_BT_HEADSET_STATE_CHANGED = 6;
    private static final int MSG_BT_ADAPTER_STATE_CHANGED = 7;
    /**
     * Value of the plug intent's "state" extra that the code treats as plugged in; every other
     * value counts as unplugged.
     */
    private static final int STATE_HEADSET_PLUGED_IN = 1;

    private static final String ACTION_MEDIA_PLAYER_STATE_CHANGED = "com.android.music.playstatechanged";

    /**
     * Plain ArrayLists. Notifiers iterate them on the calling thread and post one Runnable per
     * listener, so a listener added after that loop misses the event and one removed after it
     * still receives it.
     */
    private List<IAudioRouteListener> mListenersList = new ArrayList<IAudioRouteListener>();
    private List<IBluetoothHeadsetStateListener> mBluetoothHeadsetStateListeners = new ArrayList<IBluetoothHeadsetStateListener>();

    // Audio routes: -1 none, 0 Bluetooth, 1 wired headset, 2 earpiece, 3 speaker
    volatile int mAudioRoute = AudioRoute.UNKNOWN;
    /**
     * The Params object passed to init or updateParameters, held by reference, so the
     * setBluetoothEnabled(false) in bindBluetoothProfileProxy changes that same object. Null
     * before init and after destroy; most queries read it and so need an initialized manager.
     */
    volatile Params mParams;

    /**
     * Last state code given to Bluetooth-state listeners; each notification passes it as the
     * previous state and then replaces it. Starts at -1.
     */
    private volatile int mBluetoothHeadsetState = -1;

    /**
     * Non-null only while a Bluetooth switch waits for SCO. Set in performChangeAudioRoute and
     * cleared by the SCO connected handler, the timeout message, a failed SCO disconnect, another
     * route change, restartBluetooth or performStop.
     */
    private volatile PendingAudioRoute mPendingAudioRoute;
    /**
     * One entry per registered receiver, kept so unregisterBroadcastReceivers can unregister each
     * one; the key only labels its log text.
     */
    private Map<String, BroadcastReceiver> mBroadCastReceiversMap = new HashMap<String, BroadcastReceiver>();
    private AudioManager mAudioManager;
    private Context mContext;
    Handler mHandler;
    /**
     * Mode found when start ran, which performStop puts back.
     */
    private int mOriginalAudioMode = AudioManager.MODE_NORMAL;
    private int mVolume = -1;

    /**
     * Seeded from the sticky plug intent at init and then changed only by plug messages;
     * validateAudioRoute, detection and the device list all read it.
     */
    private volatile boolean mWiredHeadsetOn = false;

    volatile BluetoothHeadset mBluetoothHeadsetProxy;
    /**
     * Set by restartBluetooth and consumed by the next SCO disconnect, which then starts SCO again
     * instead of leaving Bluetooth.
     */
    private volatile boolean mPendingRestartBluetooth = false;

    /**
     * Last device list given to device listeners; null until the first notification, so that first
     * check always counts as a change.
     */
    private List<AudioRouteDevice> mAudioRouteDevices;
    private List<AudioRouteDevice.OnChangeListener> mAudioRouteDevicesChangedListener;

    private State mState = State.NOT_INITIALIZED;

    /**
     * Last SCO audio state seen in this session; -1 until the first SCO event and again after
     * performStop. onBluetoothHeadsetDisconnected uses -1 to ignore a disconnect that arrives
     * before SCO has reported anything else.
     */
    private volatile int mBluetoothScoState = -1;

    /**
     * True only when pauseBackgroundMusic sent a pause, so resumeBackgroundMusic toggles playback
     * back only for music this class paused.
     */
    private boolean mResumeBackgroundMusic = false;

    private AudioRouteManager()
    {
        Log.i(TAG, "Create new instance");
    }

    public static AudioRouteManager getInstance()
    {
        return LazyLoader.INSTANCE;
    }




    public final synchronized void init(Context context)
    {
        init(context, new Params());
    }

    /**
     * Uses the calling thread's looper, so handler work and most listener callbacks later run on
     * this thread; the thread must have called Looper.prepare.
     */
    public final synchronized void init(Context context, Params params)
    {
        if (Looper.myLooper() == null)
        {
            throw new IllegalStateException(
                    "Looper is not prepared! Call Looper.prepare() in you work thread first.");
        }

        init(context, params, Looper.myLooper());
    }

    /**
     * A null looper falls back to the calling thread's; if that thread has none either, the
     * four-argument init throws IllegalArgumentException.
     */
    public final synchronized void init(Context context, Looper looper)
    {
        init(context, new Params(), looper != null ? looper : Looper.myLooper());
    }

    /**
     * Order matters: mParams and mAudioManager are set before registerBroadcastReceivers because
     * it calls isBluetoothCanBeUsed and reads the receiver flags, so params must not be null.
     * Registering the plug receiver here also sets mWiredHeadsetOn before any start runs
     * detection.
     */
    public final synchronized void init(Context context, Params params, Looper looper)
    {
        if (context == null)
        {
            throw new IllegalArgumentException("Context cannot be null!");
        }

        if (!(isState(State.NOT_INITIALIZED)))
        {
            throw new IllegalStateException(
                    "Already initialized! Call destroy first before initializing.");
        }

        if (looper == null)
        {
            throw new IllegalArgumentException("Looper cannot be null!");
        }

        Stopwatch stopwatch = Stopwatch.create(TAG);

        Log.i(TAG, "Initializing...");

        if (DEBUG)
        {
            StringBuilder sb = new StringBuilder();
            sb.append("Init parameters:\n").append(params);
        }

        // Only the application context is kept; receivers are registered on it and unregistered
        // from it.
        mContext = context.getApplicationContext();
        mHandler = new Handler(looper, this);
        mParams = params;
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // Resetting to MODE_NORMAL here means a later start normally records MODE_NORMAL as the
        // mode to restore.
        if (mAudioManager.getMode() != AudioManager.MODE_NORMAL)
        {
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
        }

        registerBroadcastReceivers();
        setState(State.INITIALIZED);

        Log.i(TAG, "Initialized in " + stopwatch.getTimeStr());
    }

    /**
     * Stops first when started, so speaker, SCO, mode, focus and music are restored before the
     * receivers go away. mAudioRoute and the device-list listeners are kept; only
     * resetLastUsedAudioRoute drops those.
     */
    public final synchronized void destroy()
    {
        Log.i(TAG, "Destroy");

        if (mState == State.NOT_INITIALIZED)
        {
            Log.w(TAG, "AudioRouteManager is already destroyed");
            return;
        }

        if (mState == State.STARTED)
        {
            performStop();
        }

        // This also closes the Bluetooth headset proxy when one is held.
        unregisterBroadcastReceivers();
        mParams = null;

        if (mListenersList != null)
        {
            mListenersList.clear();
        }

        if (mBluetoothHeadsetStateListeners != null)
        {
            mBluetoothHeadsetStateListeners.clear();
        }


        mAudioManager = null;
        mContext = null;
        mHandler = null;

        Log.i(TAG, "AudioRouteManager destroyed");

        setState(State.NOT_INITIALIZED);
    }

    /**
     * With UNKNOWN, the next start detects the route again. The cached device list and the device
     * listeners are dropped too.
     */
    public final synchronized void resetLastUsedAudioRoute()
    {
        if (DEBUG)
        {
            StringBuilder sb = new StringBuilder();
            sb.append("Reset last used audio route ").append(AudioRoute.getName(mAudioRoute))
                    .append(" => ")
                    .append(AudioRoute.getName(AudioRoute.UNKNOWN));
        }

        mAudioRoute = AudioRoute.UNKNOWN;

        if (mAudioRouteDevices != null)
        {
            mAudioRouteDevices.clear();
            mAudioRouteDevices = null;
        }

        if (mAudioRouteDevicesChangedListener != null)
        {
            mAudioRouteDevicesChangedListener.clear();
            mAudioRouteDevicesChangedListener = null;
        }
    }

    /**
     * Requires INITIALIZED. Records the current mode, pauses other music, asks for focus on the
     * Params stream, switches the mode and then applies the initial route. A refused focus request
     * is only logged and starting goes on.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public final synchronized void start()
    {
        if (mState == State.NOT_INITIALIZED)
        {
            Log.w(TAG, "Trying to start before initialize!");
            throw new IllegalStateException("Trying to start before initialize!");
        }

        if (mState == State.STARTED)
        {
            Log.w(TAG, "Already started! Do nothing.");
            return;
        }

        if (mState == State.NOT_INITIALIZED)
        {
            Log.w(TAG, "Trying to start before initialize!");
            return;
        }

        if (mState == State.STARTED)
        {
            Log.w(TAG, "Already started! Do nothing.");
            return;
        }

        Stopwatch stopwatch = Stopwatch.create();

        try
        {
            Log.i(TAG, "Starting...");

            // Saved before any change so performStop can put it back.
            mOriginalAudioMode = mAudioManager.getMode();
            pauseBackgroundMusic();

            int focusRes = mAudioManager.requestAudioFocus(this,
                    mParams.getStream(), AudioManager.AUDIOFOCUS_GAIN);
            if(focusRes != AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
            {
                Log.w(TAG, "Audio focus request failed");
            }

            if (mParams.getAudioMode() != -2)
            {
                if (DEBUG)
                {
                    StringBuilder sb = new StringBuilder();
                    sb.append("Set custom audio mode : ").append(mParams.getAudioMode());
                }
                mAudioManager.setMode(mParams.getAudioMode());
            }
            else
            {
                // Default mode when no custom one is set; restoreAudioState computes the same
                // value, and the two must stay equal.
                int realMode = AudioManager.MODE_NORMAL;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
                {
                    realMode = AudioManager.MODE_NORMAL;
                }
                else
                {
                    realMode =  AudioManager.MODE_IN_COMMUNICATION;
                }


                mAudioManager.setMode(realMode);
            }

            if (DEBUG)
            {
                StringBuilder sb = new StringBuilder();
                sb.append("Curent audio mode : ").append(mAudioManager.getMode());
            }

            // STARTED has to be set before the route is applied, because performChangeAudioRoute
            // throws IllegalStateException in every other state.
            setState(State.STARTED);

            // mAudioRoute is whatever changeAudioRoute stored while not started, or the route from
            // the previous session (destroy keeps it). UNKNOWN means detect.
            setInitialAudioRoute(mAudioRoute);

            Log.i(TAG, "Started in " + stopwatch.getTimeStr());
        }
        catch (Exception ex)
        {
            Log.e(TAG, "Failed starting AudioRouteManager!", ex);
            // performStop acts only if STARTED was reached; it then turns off the speaker and SCO,
            // restores mode, focus and music, and returns to INITIALIZED.
            performStop();
        }
    }

    /**
     * Asynchronous: drops every queued message and Runnable on the handler, including the
     * Bluetooth timeout, delayed Bluetooth switches and listener notices not yet delivered, then
     * queues performStop at the front so it runs next on the handler thread under the monitor. The
     * state stays STARTED until that Runnable runs.
     */
    public final synchronized void stop()
    {
        if (mState != State.STARTED)
        {
            Log.w(TAG, "Cannot stop, not started!");
            return;
        }

        mHandler.removeCallbacksAndMessages(null);
        mHandler.postAtFrontOfQueue(new Runnable()
        {
            @Override
            public void run()
            {
                synchronized (AudioRouteManager.this)
                {
                    performStop();
                }
            }
        });
    }

    /**
     * Called with the monitor held, from destroy, start and stop's Runnable; returns at once
     * unless STARTED. Clearing the pending route and the restart flag before stopping SCO keeps
     * the resulting SCO disconnect from being handled as a failed switch or a restart request. The
     * state becomes INITIALIZED even if a step throws.
     */
    final void performStop()
    {
        if (mState != State.STARTED)
        {
            return;
        }

        Log.i(TAG, "Stop");

        try
        {
            if (mPendingAudioRoute != null)
            {
                mHandler.removeMessages(MSG_CANCEL_PENDING_BLUETOOTH_TIMER);
                mPendingAudioRoute = null;
            }

            if (mAudioManager.isSpeakerphoneOn())
            {
                mAudioManager.setSpeakerphoneOn(false);
            }

            mPendingRestartBluetooth = false;
            stopBluetoothSco();
            // Back to -1, the value used before any SCO event, ready for the next start.
            mBluetoothScoState = -1;

            if (mAudioManager.getMode() != mOriginalAudioMode)
            {
                mAudioManager.setMode(mOriginalAudioMode);
            }

            mAudioManager.abandonAudioFocus(this);
            resumeBackgroundMusic();

            Log.i(TAG, "AudioRouteManager stopped");
        }
        catch (Exception ex)
        {
            Log.e(TAG, "Failed stopping AudioRouteManager!", ex);
        }

        setState(State.INITIALIZED);
    }

    public final synchronized void pause()
    {
    }

    public final synchronized void resume()
    {
    }

    /**
     * Works only while the route is BLUETOOTH. SCO is stopped with mPendingRestartBluetooth set;
     * when the SCO disconnect reaches onBluetoothHeadsetDisconnected, that flag makes it start SCO
     * again instead of leaving Bluetooth, and mAudioRoute stays BLUETOOTH throughout.
     */
    public final synchronized void restartBluetooth()
    {
        if (mAudioRoute != AudioRoute.BLUETOOTH)
        {
            Log.i(TAG, "Cannot restart Bluetooth, current audio route is " + AudioRoute.getName(mAudioRoute));
            return;
        }

        Log.i(TAG, "Restart Bluetooth");

        if (mAudioRoute == AudioRoute.BLUETOOTH)
        {
            if (mPendingAudioRoute != null)
            {
                mHandler.removeMessages(MSG_CANCEL_PENDING_BLUETOOTH_TIMER);
                mPendingAudioRoute = null;
            }


            if (mAudioManager.isSpeakerphoneOn())
            {
                mAudioManager.setSpeakerphoneOn(false);
            }

            mPendingRestartBluetooth = true;
            stopBluetoothSco();
        }
    }

    private void setState(State state)
    {
        if (state != mState)
        {
            Log.i(TAG, "Change state " + mState + " => " + state);
            mState = state;
        }
    }

    final boolean isState(State state)
    {
        return mState == state;
    }

    /**
     * The argument is a stored route or UNKNOWN. With UNKNOWN, a route is detected.
     */
    private void setInitialAudioRoute(int initialAudioRoute)
    {
        if (mAudioRoute != AudioRoute.UNKNOWN)
        {
            if (DEBUG)
            {
                StringBuilder sb = new StringBuilder();
                sb.append("Last stored audio route is ").append(AudioRoute.getName(mAudioRoute));
            }
        }

        int newRoute = initialAudioRoute;

        if (initialAudioRoute == AudioRoute.UNKNOWN)
        {
            newRoute = detectInitialAudioRoute();

            if (DEBUG)
            {
                StringBuilder sb = new StringBuilder();
                sb.append("Detected initial audio route : ").append(AudioRoute.getName(newRoute));
            }
        }

        // The route is first reset to the wired base, headset, earpiece or speaker as
        // validateAudioRoute decides. That way performChangeAudioRoute never sees a stored
        // BLUETOOTH as the previous route, which would make it call stopBluetoothSco and skip
        // switching the speaker on.
        mAudioRoute = validateAudioRoute(AudioRoute.EARPIECE);

        // Bluetooth starts in two steps: the base route is forced now without notice, and the
        // Bluetooth request follows after BT_HEADSET_DELAY_BEFORE_AUDIO_AUTO_START, with listeners
        // told its result. Example: stored BLUETOOTH, no plug, earpiece enabled gives EARPIECE
        // silently; one second later SCO is requested, and if no headset is connected by then
        // listeners get BLUETOOTH with result false while the route stays EARPIECE.
        if (newRoute == AudioRoute.BLUETOOTH)
        {
            if (DEBUG)
            {
                StringBuilder sb = new StringBuilder();
                sb.append("Set initial audio route to ").append(AudioRoute.getName(newRoute));
            }

            performChangeAudioRoute(mAudioRoute, true, false);
            changeAudioRouteToBtDelayed(false, true);
        }
        else
        {
            if (DEBUG)
            {
                StringBuilder sb = new StringBuilder();
                sb.append("Set initial audio route to ").append(AudioRoute.getName(newRoute));
            }
            // force is true so the route is applied to AudioManager even when it equals the value
            // just put into mAudioRoute, which without force would only repeat a notice.
            performChangeAudioRoute(newRoute, true, true);
        }
    }

    /**
     * Priority: usable and connected Bluetooth, then a plugged wired headset, then the earpiece if
     * enabled, else the speaker. Bluetooth counts as connected only once the headset proxy is
     * bound, so right after init it may not be chosen; the proxy callback then schedules a
     * Bluetooth switch itself if started.
     */
    private int detectInitialAudioRoute()
    {
        int initialAudioRoute;
        if (isBluetoothCanBeUsed() && isBluetoothHeadsetConnected())
        {
            initialAudioRoute = AudioRoute.BLUETOOTH;
        }
        else if (mWiredHeadsetOn)
        {
            initialAudioRoute = AudioRoute.HEADSET;
        }
        else if (mParams.isEarpieceEnabled())
        {
            initialAudioRoute = AudioRoute.EARPIECE;
        }
        else
        {
            initialAudioRoute = AudioRoute.SPEAKERPHONE;
        }

        return initialAudioRoute;
    }

    /**
     * Requests the HEADSET profile proxy; the answer comes later in onServiceConnected, which
     * stores the proxy, posts a device-list check and, when started and not on Bluetooth,
     * schedules a Bluetooth switch. Nothing happens below API 11 or with the adapter off. If the
     * request throws, Bluetooth is switched off in the live Params until new Params replace them.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void bindBluetoothProfileProxy()
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
        {
            return;
        }

        try
        {
            BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
            if (btAdapter != null && btAdapter.isEnabled())
            {
                BluetoothProfile.ServiceListener listener = new BluetoothProfile.ServiceListener()
                {
                    @Override
                    public void onServiceConnected(int profile, BluetoothProfile proxy)
                    {

                        try
                        {
                            if (profile == BluetoothProfile.HEADSET)
                            {
                                if (proxy == null)
                                {
                                    Log.w(TAG, "BT profile proxy: profile proxy is null!");
                                    return;
                                }

                                mBluetoothHeadsetProxy = (BluetoothHeadset) proxy;

                                List<BluetoothDevice> devices = mBluetoothHeadsetProxy.getConnectedDevices();

                                if (DEBUG)
                                {
                                    StringBuilder sb = new StringBuilder();
                                    sb.append("BT profile proxy: found ")
                                            .append((devices != null ? devices.size() : 0))
                                            .append(" connected device(s):");
                                }

                                if (devices != null && !devices.isEmpty())
                                {
                                    // Posted so device listeners, which
                                    // notifyOnAudioRouteDevicesChanged calls directly, run on the
                                    // handler thread.
                                    mHandler.post(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            try
                                            {
                                                notifyOnAudioRouteDevicesChanged();
                                            }
                                            catch (Exception ex)
                                            {
                                                Log.e(TAG, "", ex);
                                            }
                                        }
                                    });

                                    for (BluetoothDevice device : devices)
                                    {
                                        if (DEBUG)
                                        {
                                            StringBuilder sb = new StringBuilder();
                                            sb.append("    ").append(Utils.bluetoothDeviceToString(device));
                                        }
                                    }

                                    if (mAudioRoute != AudioRoute.BLUETOOTH && isState(State.STARTED))
                                    {
                                        Log.i(TAG, "Routing to BT automatically");
                                        changeAudioRouteToBtDelayed(false, false);
                                    }
                                }
                            }
                            else
                            {
                                Log.w(TAG, "BT profile proxy: unknown profile '" + profile + "'");
                            }
                        }
                        catch (Exception ex)
                        {
                            Log.e(TAG, "Failed binding BT profile proxy!", ex);
                        }

                    }

                    @Override
                    public void onServiceDisconnected(int profile)
                    {

                        if (profile == BluetoothProfile.HEADSET)
                        {
                            mBluetoothHeadsetProxy = null;
                        }
                    }
                };

                // A false return is only logged; while the proxy stays null,
                // isBluetoothHeadsetConnected returns false.
                if (!btAdapter.getProfileProxy(mContext, listener, BluetoothProfile.HEADSET))
                {
                    Log.w(TAG, "Failed binding BT profile proxy!");
                }
            }
        }
        catch (Exception ex)
        {
            Log.e(TAG, "Failed binding BT profile proxy!", ex);
            Log.w(TAG, "Failed binding BT. Temporary disabling Bluetooth until next initialization");
            mParams.setBluetoothEnabled(false);
        }
    }

    /**
     * Closes the held headset proxy; the field itself is cleared only by onServiceDisconnected.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void unbindBluetoothProfileProxy()
    {
        try
        {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            {
                return;
            }

            BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();

            if (btAdapter != null && mBluetoothHeadsetProxy != null)
            {
                btAdapter.closeProfileProxy(BluetoothProfile.HEADSET, mBluetoothHeadsetProxy);
            }
        }
        catch (Exception ex)
        {
            Log.e(TAG, "", ex);
        }
    }

    /**
     * True only on API 11 or later with the adapter on, a bound headset proxy and at least one
     * device it reports as connected. Params are not checked here; callers pair it with
     * isBluetoothCanBeUsed.
     */
    @SuppressLint("NewApi")
    public final boolean isBluetoothHeadsetConnected()
    {
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB &&
                btAdapter != null && btAdapter.isEnabled() && (mBluetoothHeadsetProxy != null)
                && !mBluetoothHeadsetProxy.getConnectedDevices().isEmpty());
    }

    /**
     * No-op unless started. Re-pauses music, reapplies the mode that start sets and re-posts the
     * current route; the same route without force only re-notifies listeners.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public final void restoreAudioState()
    {
        if (mState != State.STARTED)
        {
            return;
        }

        try
        {
            Log.i(TAG, "verifySettings");

            pauseBackgroundMusic();

            int mode = mParams.getAudioMode();
            if (mode == -2)
            {
                mode = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB
                        ? AudioManager.MODE_NORMAL : AudioManager.MODE_IN_COMMUNICATION;
            }

            if (mAudioManager.getMode() != mode)
            {
                mAudioManager.setMode(mode);
            }

            changeAudioRoute(mAudioRoute);
        }
        catch (Exception ex)
        {
            Log.e(TAG, "Failed starting AudioRouteManager!");
        }
    }

    /**
     * Started: the actual route. Initialized: what detection would choose now, ignoring any stored
     * route. Otherwise UNKNOWN.
     */
    public final int getAudioRoute()
    {
        int route;
        if (isState(State.STARTED))
        {
            route = mAudioRoute;

            if (DEBUG)
            {
                StringBuilder sb = new StringBuilder();
                sb.append("getAudioRoute() : ")
                        .append(AudioRoute.getName(mAudioRoute))
                        .append(" (actual route)");
            }
        }
        else if (isState(State.INITIALIZED))
        {
            route = detectInitialAudioRoute();

            if (DEBUG)
            {
                StringBuilder sb = new StringBuilder();
                sb.append("getAudioRoute() : ")
                        .append(AudioRoute.getName(route))
                        .append(" (detected initial route)");
            }
        }
        else
        {
            route = AudioRoute.UNKNOWN;
        }

        return route;
    }

    /**
     * Both the Params switch and AudioManager.isBluetoothScoAvailableOffCall must allow it. It
     * reads mParams and mAudioManager, so it needs an initialized manager.
     */
    public final boolean isBluetoothCanBeUsed()
    {
        return mParams.isBluetoothEnabled() && mAudioManager.isBluetoothScoAvailableOffCall();
    }

    /**
     * Checked now on the calling thread but applied later on the handler thread, so getParameters
     * can return the old values until the posted Runnable runs. The receiver flags may not change
     * while started; they matter only at init anyway. mHandler is used, so init must have run.
     */
    public final synchronized void updateParameters(final Params params)
    {
        if (params == null)
        {
            throw new IllegalArgumentException("Parameters cannot be null!");
        }

        if (mState == State.STARTED)
        {
            if (params.isUseHeadsetReceiver() != mParams.isUseHeadsetReceiver()
                    || params.isUseScoReceiver() != mParams.isUseScoReceiver())
            {
                throw new IllegalStateException("Cannot update parameters when started!");
            }
        }


        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    Params lastParams = mParams;
                    mParams = params;

                    StringBuilder sb = new StringBuilder();
                    sb.append("Update parameters:\n").append(params);
                    Log.i(TAG, sb.toString());

                    boolean notifyAudioRouteDevicesChanged = false;

                    if (lastParams != null)
                    {
                        // Turning the earpiece off while on it moves to the speaker. Example:
                        // started on EARPIECE, earpiece disabled:
                        // performChangeAudioRoute(SPEAKERPHONE) turns the speaker on and tells
                        // route listeners.
                        if (params.isEarpieceEnabled() != lastParams.isEarpieceEnabled())
                        {
                            notifyAudioRouteDevicesChanged = true;

                            if (mAudioRoute == AudioRoute.EARPIECE && !params.isEarpieceEnabled()
                                    && isState(State.STARTED))
                            {
                                performChangeAudioRoute(AudioRoute.SPEAKERPHONE, false, true);
                            }
                        }

                        // Either change of the Bluetooth switch runs
                        // onBluetoothHeadsetDisconnected, with the same outcomes as an SCO
                        // disconnect; for example a started Bluetooth route with nothing pending
                        // falls back to EARPIECE as validated.
                        if (params.isBluetoothEnabled() != lastParams.isBluetoothEnabled())
                        {
                            notifyAudioRouteDevicesChanged = true;

                            onBluetoothHeadsetDisconnected();
                        }

                        // Both kinds of change lead to one device-list check, and listeners hear
                        // of it only if the list really differs.
                        if (notifyAudioRouteDevicesChanged)
                        {
                            notifyOnAudioRouteDevicesChanged();
                        }
                    }
                }
                catch (Exception ex)
                {
                    Log.e(TAG, "");
                }
            }
        });
    }

    /**
     * Returns a copy, so edits to it have no effect until passed to updateParameters; null before
     * init and after destroy.
     */
    public final Params getParameters()
    {
        Params params = null;

        if (mParams != null)
        {
            params = mParams.clone();
        }

        return params;
    }

    /**
     * When started, the switch is posted to the handler thread with force off and listeners told.
     * Otherwise the value is stored unvalidated in mAudioRoute, in any state, and the next start
     * uses it as the initial route.
     */
    public final void changeAudioRoute(final int audioRoute)
    {
        if (isState(State.STARTED))
        {
            mHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        performChangeAudioRoute(audioRoute, false, true);
                    }
                    catch (Exception ex)
                    {
                        Log.e(TAG, "Failed changing audio route!", ex);
                    }
                }
            });
        }
        else
        {
            StringBuilder sb = new StringBuilder();
            sb.append("Audio Route Manager is not started. Store ")
                    .append(AudioRoute.getName(audioRoute))
                    .append(" as initial audio route instead of switching immideately.");
            mAudioRoute = audioRoute;
        }
    }

    /**
     * Throws unless STARTED. Non-Bluetooth routes take effect at once and are stored in
     * mAudioRoute. A Bluetooth route only starts SCO and records a pending route; mAudioRoute
     * keeps its old value until onBluetoothHeadsetConnected completes it. Example: EARPIECE to
     * BLUETOOTH with a headset connected starts SCO and a BLUETOOTH_CONNECT_TIMEOUT timer; SCO
     * connected then notifies (BLUETOOTH, EARPIECE, true), while 5000 ms without it notifies
     * result false.
     */
    final synchronized void performChangeAudioRoute(int audioRoute,
                                              boolean forse, boolean notifyListeners)
    {
        if (mState != State.STARTED)
        {
            throw new IllegalStateException(
                    "AudioRouteManager is not started! Current state : " + mState);
        }

        int prevAudioRoute = mAudioRoute;

        try
        {
            if (DEBUG)
            {
                StringBuilder sb = new StringBuilder();
                sb.append("performChangeAudioRoute :: ");
                sb.append("Current audio route: ")
                        .append(AudioRoute.getName(prevAudioRoute)).append(", ");
                sb.append("new audio audio route: ")
                        .append(AudioRoute.getName(audioRoute)).append(", ");
                sb.append("force: ").append(forse).append(", ");
                sb.append("notifyListeners : ").append(notifyListeners);
            }

            // Validation runs before the same-route check, so asking for EARPIECE while on HEADSET
            // with a plug in counts as already set.
            audioRoute = validateAudioRoute(audioRoute);

            if (DEBUG)
            {
                StringBuilder sb = new StringBuilder();
                sb.append("performChangeAudioRoute :: ");
                sb.append("validated audio route: ").append(AudioRoute.getName(audioRoute));
            }

            // Without force an equal route only repeats a success notice, and this notice is sent
            // even when notifyListeners is false.
            if (audioRoute == mAudioRoute && !forse)
            {
                if (DEBUG)
                {
                    StringBuilder sb = new StringBuilder();
                    sb.append("Audio route ")
                            .append(AudioRoute.getName(audioRoute))
                            .append(" is already set!");
                }
                notifyOnAudioRouteChanged(audioRoute, prevAudioRoute, true);
            }
            else if (audioRoute == AudioRoute.BLUETOOTH && mPendingAudioRoute != null
                    && mPendingAudioRoute.newAudioRoute == AudioRoute.BLUETOOTH)
            {
                // A second Bluetooth request while one waits keeps the first request and its timer
                // and reports result true to say the switch is under way.
                Log.w(TAG, "Audio route " + AudioRoute.getName(audioRoute) + " is already pending!");

                if (notifyListeners)
                {
                    notifyOnAudioRouteChanged(audioRoute, prevAudioRoute, true);
                }
            }
            else
            {
                // Any other change replaces a pending Bluetooth switch: its timeout is cancelled
                // and no failure is reported for it.
                if (mPendingAudioRoute != null)
                {
                    mHandler.removeMessages(MSG_CANCEL_PENDING_BLUETOOTH_TIMER);
                    mPendingAudioRoute = null;
                }

                // The speaker is turned off for earpiece and headset targets; for a Bluetooth
                // target it is left as it is.
                if (audioRoute != AudioRoute.SPEAKERPHONE && mAudioManager.isSpeakerphoneOn() &&
                        audioRoute != AudioRoute.BLUETOOTH)
                {
                    mAudioManager.setSpeakerphoneOn(false);
                }

                if (prevAudioRoute == AudioRoute.BLUETOOTH && audioRoute != AudioRoute.BLUETOOTH)
                {
                    stopBluetoothSco();
                }

                switch (audioRoute)
                {
                    case AudioRoute.BLUETOOTH:
                        // A disabled or unconnected headset fails at once with result false,
                        // whatever notifyListeners says, and mAudioRoute is left unchanged.
                        if (isBluetoothCanBeUsed() && isBluetoothHeadsetConnected())
                        {
                            Log.i(TAG, "Request route audio " + AudioRoute.getName(prevAudioRoute)
                                    + " => " + AudioRoute.getName(audioRoute));
                            startBluetoothSco();

                            // Completed once SCO connects, or cancelled by the timeout message
                            mPendingAudioRoute = new PendingAudioRoute(prevAudioRoute, audioRoute);
                            mHandler.sendEmptyMessageDelayed(MSG_CANCEL_PENDING_BLUETOOTH_TIMER,
                                    BLUETOOTH_CONNECT_TIMEOUT);
                            break;
                        }

                        Log.w(TAG, "Bluetooth is not available or headset is not connected");
                        notifyOnAudioRouteChanged(audioRoute, prevAudioRoute, false);
                        return;

                    case AudioRoute.SPEAKERPHONE:
                        // Coming from Bluetooth, the speaker is turned on later in
                        // onBluetoothHeadsetDisconnected, after SCO has disconnected and
                        // mAudioRoute is already SPEAKERPHONE.
                        if (prevAudioRoute != AudioRoute.BLUETOOTH)
                        {
                            mAudioManager.setSpeakerphoneOn(true);
                            if (!mAudioManager.isSpeakerphoneOn())
                            {
                                Log.w(TAG, "Failed switching speakerphone on!");
                            }
                        }
                        break;

                    // For EARPIECE and HEADSET nothing more is set beyond turning off the speaker
                    // and SCO above.
                    default:
                        break;
                }

                if (audioRoute != AudioRoute.BLUETOOTH)
                {
                    mAudioRoute = audioRoute;
                    StringBuilder sb = new StringBuilder();
                    sb.append("Route audio ")
                            .append(AudioRoute.getName(prevAudioRoute))
                            .append(" => ")
                            .append(AudioRoute.getName(audioRoute));
                    Log.i(TAG, sb.toString());

                    if (notifyListeners)
                    {
                        notifyOnAudioRouteChanged(audioRoute, prevAudioRoute, true);
                    }
                }
            }
        }
        catch (Exception ex)
        {
            Log.e(TAG, "Failed changing audio route!", ex);
            // On an exception route listeners hear result false for the validated route;
            // mAudioRoute keeps whatever was already assigned.
            notifyOnAudioRouteChanged(audioRoute, prevAudioRoute, false);
        }
    }

    /**
     * Maps a requested route onto what the hardware allows. Bluetooth and speaker pass through
     * unchanged. Example: request HEADSET with no plug and earpiece disabled gives HEADSET →
     * EARPIECE → SPEAKERPHONE; request EARPIECE with a plug gives HEADSET.
     */
    private int validateAudioRoute(int audioRoute)
    {
        if (audioRoute == AudioRoute.HEADSET && !mWiredHeadsetOn)
        {
            audioRoute = AudioRoute.EARPIECE;
        }

        if (audioRoute == AudioRoute.EARPIECE)
        {
            if (mWiredHeadsetOn)
            {
                audioRoute = AudioRoute.HEADSET;
            }
            else
            {
                if (!mParams.isEarpieceEnabled())
                {
                    audioRoute = AudioRoute.SPEAKERPHONE;
                }
            }
        }

        return audioRoute;
    }


    /**
     * Waits BT_HEADSET_DELAY_BEFORE_AUDIO_AUTO_START ms on the handler, then asks for Bluetooth
     * only if still started, since the state can change during the wait. stop's
     * removeCallbacksAndMessages also drops it if it is still queued.
     */
    final void changeAudioRouteToBtDelayed(final boolean force, final boolean notifyListeners)
    {
        mHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (isState(State.STARTED))
                {
                    performChangeAudioRoute(AudioRoute.BLUETOOTH, force, notifyListeners);
                }
            }
        }, BT_HEADSET_DELAY_BEFORE_AUDIO_AUTO_START);
    }

    /**
     * Built fresh on each call: headset or earpiece, never both, then the speaker, then Bluetooth
     * when usable and connected. Example: a plugged wired headset plus a connected Bluetooth
     * headset give Headset, Speaker, Bluetooth. notifyOnAudioRouteDevicesChanged compares these
     * lists with List.equals.
     */
    public final List<AudioRouteDevice> getAudioRouteDevices()
    {
        List<AudioRouteDevice> devices = new ArrayList<AudioRouteDevice>();

        if (mWiredHeadsetOn)
        {
            devices.add(new AudioRouteDevice(AudioRoute.HEADSET, "Headset"));
        }
        else if (mParams == null || mParams.isEarpieceEnabled())
        {
            devices.add(new AudioRouteDevice(AudioRoute.EARPIECE, "Earpiece"));
        }

        devices.add(new AudioRouteDevice(AudioRoute.SPEAKERPHONE, "Speaker"));

        if (isBluetoothCanBeUsed() && isBluetoothHeadsetConnected())
        {
            devices.add(new AudioRouteDevice(AudioRoute.BLUETOOTH, "Bluetooth"));
        }

        if (DEBUG)
        {
            StringBuilder sb = new StringBuilder();
            sb.append("getAudioRouteDevices() : ").append(devices);
        }

        return devices;
    }

    /**
     * Bluetooth receivers and the headset proxy are set up only when Bluetooth is usable at init;
     * the plug, music player and phone call receivers are registered in every case.
     */
    private void registerBroadcastReceivers()
    {
        if (isBluetoothCanBeUsed() )
        {
            if (mParams.isUseScoReceiver())
            {
                registerScoStateChangedBroadcastReceiver();
            }

            if (mParams.isUseHeadsetReceiver())
            {
                registerBluetoothHeadsetBroadcastReceiver();
            }

            bindBluetoothProfileProxy();

        }

        registerHeadsetPlugStateChangedBroadcastReceiver();
        registerExtenalPlayerStateChangedBroadcastReceiver();
        registerCsCallStateChangedBroadcastReceiver();
    }

    /**
     * Each receiver is unregistered on its own, so one failure does not skip the others. The proxy
     * is unbound whenever one is held.
     */
    private void unregisterBroadcastReceivers()
    {
        if (mBroadCastReceiversMap != null && !mBroadCastReceiversMap.isEmpty())
        {
            try
            {
                for (Map.Entry<String, BroadcastReceiver> entry : mBroadCastReceiversMap.entrySet())
                {
                    try
                    {
                        mContext.unregisterReceiver(entry.getValue());

                        if (DEBUG)
                        {
                            StringBuilder sb = new StringBuilder();
                            sb.append("Unregistered broadcast receiver for : ").append(entry.getKey());
                        }
                    }
                    catch (Exception ex)
                    {
                        StringBuilder sb = new StringBuilder();
                        sb.append("Failed unregistering BroadcastReceiver ").append(entry.getKey()).append("!");
                        Log.e(TAG, sb.toString(), ex);
                    }
                }
            }
            catch (Exception ex)
            {
                Log.e(TAG, "Failed unregistering BroadcastReceivers!", ex);
            }

            mBroadCastReceiversMap.clear();
        }

        if (mBluetoothHeadsetProxy != null)
        {
            unbindBluetoothProfileProxy();
        }
    }

    /**
     * Forwards each SCO audio state broadcast to the handler as MSG_SCO_AUDIO_STATE_CHANGED. Below
     * API 14 it listens under the older action name. The Intent returned by registerReceiver is
     * read here only for its current state in debug text.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void registerScoStateChangedBroadcastReceiver()
    {
        {
            IntentFilter intentFilter = new IntentFilter();

            String action = AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            {
                action = "android.media.SCO_AUDIO_STATE_CHANGED";
            }

            intentFilter.addAction(action);

            BroadcastReceiver receiver = new BroadcastReceiver()
            {
                @Override
                public void onReceive(Context context, Intent intent)
                {

                    mHandler.obtainMessage(MSG_SCO_AUDIO_STATE_CHANGED, intent).sendToTarget();
                }
            };

            Intent intent = mContext.registerReceiver(receiver, intentFilter);

            if (intent != null)
            {
                int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);

                if (DEBUG)
                {
                    StringBuilder sb = new StringBuilder();
                    sb.append("Initial SCO audio state : ").append(Utils.scoAudioStateToString(state));
                }
            }

            // Stored under another action name than the one in the filter; the key only labels the
            // unregister log.
            mBroadCastReceiversMap.put(AudioManager.ACTION_SCO_AUDIO_STATE_CHANGED, receiver);

            if (DEBUG)
            {
                StringBuilder sb = new StringBuilder();
                sb.append("Registered broadcast receiver for action '").append(action).append("'");
            }
        }
    }

    /**
     * One receiver for headset connection, headset audio, vendor headset events and adapter
     * on/off, all handed to onBtHeadsetStateChanged through MSG_BT_HEADSET_STATE_CHANGED. Skipped
     * below API 11.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void registerBluetoothHeadsetBroadcastReceiver()
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
        {
            Log.w(TAG, "Can't register to BT audio change and connection events, " +
                    "this feature supported from API 11 ver");
            return;
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED);
        intentFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothHeadset.ACTION_VENDOR_SPECIFIC_HEADSET_EVENT);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

        BroadcastReceiver receiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                try
                {

                    mHandler.obtainMessage(MSG_BT_HEADSET_STATE_CHANGED, intent).sendToTarget();
                }
                catch (Exception ex)
                {
                    Log.e(TAG, "", ex);
                }
            }
        };

        mContext.registerReceiver(receiver, intentFilter);

        mBroadCastReceiversMap.put(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED, receiver);
    }

    /**
     * The plug broadcast is sticky, so registerReceiver returns the latest one and mWiredHeadsetOn
     * starts out matching it; with none it starts false. Later broadcasts reach
     * onHeadsetPlugStateChanged through the handler.
     */
    private void registerHeadsetPlugStateChangedBroadcastReceiver()
    {
        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        BroadcastReceiver receiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                try
                {

                    mHandler.obtainMessage(MSG_HEADSET_PLUG_STATE_CHANGED,
                            intent).sendToTarget();
                }
                catch (Exception ex)
                {
                    Log.e(TAG, "", ex);
                }
            }
        };

        Intent intent = mContext.registerReceiver(receiver, intentFilter);

        if (intent != null)
        {
            final int state = intent.getIntExtra("state", 0);

            if (DEBUG)
            {
                StringBuilder sb = new StringBuilder();
                sb.append("Headset initial state : ")
                        .append((state == 0 ? "unpluged" : "pluged"));
            }

            mWiredHeadsetOn = state == STATE_HEADSET_PLUGED_IN;
        }
        else
        {
            mWiredHeadsetOn = false;
        }


        mBroadCastReceiversMap.put(intentFilter.getAction(0), receiver);
    }

    private void registerExtenalPlayerStateChangedBroadcastReceiver()
    {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_MEDIA_PLAYER_STATE_CHANGED);

        BroadcastReceiver receiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                try
                {

                    mHandler.obtainMessage(MSG_MEDIA_PLAYER_STATE_CHANGED, intent).sendToTarget();
                }
                catch (Exception ex)
                {
                    Log.e(TAG, "", ex);
                }
            }
        };

        mContext.registerReceiver(receiver, intentFilter);

        mBroadCastReceiversMap.put(ACTION_MEDIA_PLAYER_STATE_CHANGED, receiver);
    }

    /**
     * Outgoing-call and phone-state broadcasts reach onCsCallStateChanged through the handler
     * thread.
     */
    private void registerCsCallStateChangedBroadcastReceiver()
    {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);

        BroadcastReceiver receiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                try
                {

                    mHandler.obtainMessage(MSG_CS_CALL_STATE_CHANGED, intent).sendToTarget();
                }
                catch (Exception ex)
                {
                    Log.e(TAG, "", ex);
                }
            }
        };

        mContext.registerReceiver(receiver, intentFilter);

        mBroadCastReceiversMap.put(TelephonyManager.ACTION_PHONE_STATE_CHANGED, receiver);
    }

    /**
     * Runs on the init looper for every receiver message and the timeout. An exception from any
     * handler is logged and swallowed so one bad intent does not end the looper thread. Returning
     * false lets Handler go on to its own handleMessage.
     */
    @Override
    public final boolean handleMessage(Message msg)
    {
        try
        {
            switch (msg.what)
            {

                case MSG_CANCEL_PENDING_BLUETOOTH_TIMER:
                    // A completed or replaced switch has already cleared mPendingAudioRoute, so a
                    // late timeout does nothing. Otherwise SCO is stopped, the speaker restored if
                    // the kept route is SPEAKERPHONE, and listeners get BLUETOOTH with result
                    // false; mAudioRoute still holds the route from before the request.
                    if (mPendingAudioRoute != null)
                    {
                        StringBuilder sb = new StringBuilder();
                        sb.append("Timeout routing audio ")
                                .append(AudioRoute.getName(mPendingAudioRoute.previousAudioRoute))
                                .append(" => ")
                                .append(AudioRoute.getName(mPendingAudioRoute.newAudioRoute))
                                .append(". Waited ").append(BLUETOOTH_CONNECT_TIMEOUT).append(" ms.");


                        stopBluetoothScoGently();

                        notifyOnAudioRouteChanged(AudioRoute.BLUETOOTH,
                                mPendingAudioRoute.previousAudioRoute, false);

                        mPendingAudioRoute = null;
                    }
                    break;

                case MSG_SCO_AUDIO_STATE_CHANGED:
                    onScoAudioStateChanged((Intent) msg.obj);
                    break;

                case MSG_HEADSET_PLUG_STATE_CHANGED:
                    onHeadsetPlugStateChanged((Intent) msg.obj);
                    break;

                case MSG_MEDIA_PLAYER_STATE_CHANGED:
                    onExtenalMediaPlayerStateChanged((Intent) msg.obj);
                    break;

                case MSG_CS_CALL_STATE_CHANGED:
                    onCsCallStateChanged((Intent) msg.obj);
                    break;

                case MSG_BT_HEADSET_STATE_CHANGED:
                    onBtHeadsetStateChanged((Intent) msg.obj);
                    break;

                default:
                    break;
            }
        }
        catch (Exception ex)
        {
            Log.e(TAG, "", ex);
        }

        return false;
    }

    /**
     * Asynchronous: the outcome arrives later as an SCO audio state broadcast, handled in
     * onScoAudioStateChanged.
     */
    private void startBluetoothSco()
    {
        if(!mAudioManager.isBluetoothScoOn())
        {
            mAudioManager.setBluetoothScoOn(true);
        }

        mAudioManager.startBluetoothSco();
    }

    /**
     * Does nothing when the SCO flag is already off.
     */
    private void stopBluetoothSco()
    {
        if (mAudioManager.isBluetoothScoOn())
        {
            mAudioManager.stopBluetoothSco();
            mAudioManager.setBluetoothScoOn(false);
        }
    }

    /**
     * Used when a Bluetooth switch fails, while mAudioRoute still holds the earlier route: besides
     * stopping SCO it turns the speaker back on if that route is SPEAKERPHONE. Example: on
     * SPEAKERPHONE, a Bluetooth request that times out ends on the speaker again.
     */
    private void stopBluetoothScoGently()
    {
        if (mAudioManager.isBluetoothScoOn())
        {
            mAudioManager.stopBluetoothSco();
            mAudioManager.setBluetoothScoOn(false);
        }

        if (mAudioRoute == AudioRoute.SPEAKERPHONE && !mAudioManager.isSpeakerphoneOn())
        {
            mAudioManager.setSpeakerphoneOn(true);
        }
    }

    /**
     * Maps the SCO state extra to the three handlers; other values, including the -1 default for a
     * missing extra, are ignored.
     */
    private synchronized void onScoAudioStateChanged(Intent intent)
    {
        int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);

        if (DEBUG)
        {
            StringBuilder sb = new StringBuilder();
            sb.append(intent.getAction())
                    .append(", state = ").append(Utils.scoAudioStateToString(state));
        }

        switch (state)
        {
            case AudioManager.SCO_AUDIO_STATE_DISCONNECTED:
                onBluetoothHeadsetDisconnected();
                break;

            case AudioManager.SCO_AUDIO_STATE_CONNECTING:
                onBluetoothHeadsetConnecting();
                break;

            case AudioManager.SCO_AUDIO_STATE_CONNECTED:
                onBluetoothHeadsetConnected();
                break;
        }
    }

    /**
     * Acts only when the plugged state differs from mWiredHeadsetOn, so repeated copies of the
     * same state do nothing. The flag is updated before routing so validateAudioRoute sees it:
     * plugging in moves to HEADSET from any route, Bluetooth included, and unplugging while on
     * HEADSET moves to EARPIECE, or the speaker if the earpiece is disabled. The device list is
     * rechecked in every state.
     */
    private void onHeadsetPlugStateChanged(Intent intent)
    {
        String name = intent.getStringExtra("name");
        if (TextUtils.isEmpty(name))
        {
            name = "UNKNOWN";
        }

        final int state = intent.getIntExtra("state", 0);
        final boolean onpluged = (state == STATE_HEADSET_PLUGED_IN);

        if (onpluged != mWiredHeadsetOn)
        {
            if (DEBUG)
            {
                StringBuilder sb = new StringBuilder();
                sb.append("Wired headset ").append(name)
                        .append(" ")
                        .append((state == 0 ? "unpluged" : "pluged"));
            }

            mWiredHeadsetOn = onpluged;

            if (isState(State.STARTED))
            {
                if (onpluged)
                {
                    performChangeAudioRoute(AudioRoute.HEADSET, false, true);
                }
                else if (mAudioRoute == AudioRoute.HEADSET)
                {
                    performChangeAudioRoute(AudioRoute.EARPIECE, false, true);
                }
            }

            notifyOnAudioRouteDevicesChanged();
        }
    }

    private synchronized void onExtenalMediaPlayerStateChanged(Intent intent)
    {
    }

    /**
     * NEW_OUTGOING_CALL and RINGING both tell listeners a call is being set up, IDLE tells them it
     * ended, and other phone states such as OFFHOOK are ignored. A phone-state intent without the
     * state extra throws here, and handleMessage logs it.
     */
    private synchronized void onCsCallStateChanged(Intent intent)
    {
        String action = intent.getAction();

        if (action.equalsIgnoreCase(Intent.ACTION_NEW_OUTGOING_CALL))
        {
            Log.i(TAG, "CS call state changed: outgoing call");
            notifyOnPhoneCallEstablishing();
        }
        else if (action.equalsIgnoreCase(TelephonyManager.ACTION_PHONE_STATE_CHANGED))
        {
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

            if (state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING))
            {
                Log.i(TAG, "CS call state changed: incomming call (ringing)");
                notifyOnPhoneCallEstablishing();
            }
            else if (state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_IDLE))
            {
                Log.i(TAG, "CS call state changed: idle");
                notifyOnPhoneCallEnd();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private synchronized void onBtHeadsetStateChanged(Intent intent)
    {
        String action = intent.getAction();

        if (action != null)
        {
            if (action.equalsIgnoreCase(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED))
            {
                int newState = intent.getIntExtra(
                        BluetoothHeadset.EXTRA_STATE, Integer.MIN_VALUE);
                int prevState = intent.getIntExtra(
                        BluetoothHeadset.EXTRA_PREVIOUS_STATE, Integer.MIN_VALUE);

                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                StringBuilder sb = new StringBuilder();
                sb.append("Bluetooth headset connection state changed : ")
                        .append(Utils.bluetoothHeadsetStateToString(prevState))
                        .append("=>")
                        .append(Utils.bluetoothHeadsetStateToString(newState));
                if (device != null)
                {
                    sb.append("\n  ").append(Utils.bluetoothDeviceToString(device));
                }

                switch (newState)
                {
                    // A newly connected headset refreshes the device list and, when started and
                    // not on Bluetooth, schedules a Bluetooth switch after
                    // BT_HEADSET_DELAY_BEFORE_AUDIO_AUTO_START.
                    case BluetoothHeadset.STATE_CONNECTED:

                        if (isBluetoothCanBeUsed())
                        {
                            notifyOnAudioRouteDevicesChanged();

                            if (isState(State.STARTED) && mAudioRoute != AudioRoute.BLUETOOTH)
                            {
                                changeAudioRouteToBtDelayed(false, false);
                            }
                        }
                        break;

                    // A disconnect only refreshes the device list; leaving the Bluetooth route is
                    // handled by the SCO disconnect path in onBluetoothHeadsetDisconnected.
                    case BluetoothHeadset.STATE_DISCONNECTED:
                        if (isBluetoothCanBeUsed())
                        {
                            notifyOnAudioRouteDevicesChanged();
                        }
                        break;
                }
            }
            else if (action.equalsIgnoreCase(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED))
            {
                int newState = intent.getIntExtra(
                        BluetoothHeadset.EXTRA_STATE, Integer.MIN_VALUE);
                int prevState = intent.getIntExtra(
                        BluetoothHeadset.EXTRA_PREVIOUS_STATE, Integer.MIN_VALUE);

                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                StringBuilder sb = new StringBuilder();
                sb.append("Bluetooth A2DP audio state changed : ")
                        .append(Utils.bluetoothHeadsetAudioStateToString(prevState))
                        .append("=>")
                        .append(Utils.bluetoothHeadsetAudioStateToString(newState));
                if (device != null)
                {
                    sb.append("\n  ").append(Utils.bluetoothDeviceToString(device));
                }

            }
            else if (action.equalsIgnoreCase(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED))
            {
                int newState = intent.getIntExtra(
                        BluetoothAdapter.EXTRA_CONNECTION_STATE, Integer.MIN_VALUE);
                int prevState = intent.getIntExtra(
                        BluetoothAdapter.EXTRA_PREVIOUS_CONNECTION_STATE, Integer.MIN_VALUE);

                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                StringBuilder sb = new StringBuilder();
                sb.append("Bluetooth adapter connection state changed : ")
                        .append(Utils.bluetoothAdapterConnectStateToString(prevState))
                        .append("=>")
                        .append(Utils.bluetoothAdapterConnectStateToString(newState));
                if (device != null)
                {
                    sb.append("\n  ").append(Utils.bluetoothDeviceToString(device));
                }

            }
            else if (action.equalsIgnoreCase(BluetoothAdapter.ACTION_STATE_CHANGED))
            {
                int newState = intent.getIntExtra(
                        BluetoothAdapter.EXTRA_STATE, Integer.MIN_VALUE);
                int prevState = intent.getIntExtra(
                        BluetoothAdapter.EXTRA_PREVIOUS_STATE, Integer.MIN_VALUE);

                StringBuilder sb = new StringBuilder();
                sb.append("Bluetooth adapter state changed : ")
                        .append(Utils.bluetoothAdapterStateToString(prevState))
                        .append("=>")
                        .append(Utils.bluetoothAdapterStateToString(newState));

                switch (newState)
                {
                    // The proxy is bound again when the adapter turns on, since
                    // bindBluetoothProfileProxy does nothing while it is off, and closed when it
                    // turns off.
                    case BluetoothAdapter.STATE_ON:
                        if (isBluetoothCanBeUsed())
                        {
                            bindBluetoothProfileProxy();
                        }
                        break;

                    case BluetoothAdapter.STATE_OFF:
                        if (isBluetoothCanBeUsed())
                        {
                            unbindBluetoothProfileProxy();
                        }
                        break;
                }

            }
        }
    }

    /**
     * Records the SCO state and tells Bluetooth-state listeners; routing waits for the connected
     * event.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void onBluetoothHeadsetConnecting()
    {
        mBluetoothScoState = AudioManager.SCO_AUDIO_STATE_CONNECTING;
        notifyOnBluetoothHeadsetStateChanged(mBluetoothHeadsetState, 1);
    }

    /**
     * Completes a pending Bluetooth switch: only here does mAudioRoute become BLUETOOTH, listeners
     * get result true with the route saved in the pending record, and the timeout is cancelled.
     * Without a pending switch, as after restartBluetooth, only the SCO state and Bluetooth-state
     * listeners change.
     */
    private void onBluetoothHeadsetConnected()
    {
        if (isState(State.STARTED) && mPendingAudioRoute != null)
        {
            StringBuilder sb = new StringBuilder();
            sb.append("Route audio ")
                    .append(AudioRoute.getName(mPendingAudioRoute.previousAudioRoute))
                    .append(" => ")
                    .append(AudioRoute.getName(mPendingAudioRoute.newAudioRoute));
            Log.i(TAG, sb.toString());

            mAudioRoute = AudioRoute.BLUETOOTH;
            notifyOnAudioRouteChanged(mAudioRoute, mPendingAudioRoute.previousAudioRoute, true);
            mPendingAudioRoute = null;
            mHandler.removeMessages(MSG_CANCEL_PENDING_BLUETOOTH_TIMER);
        }

        mBluetoothScoState = AudioManager.SCO_AUDIO_STATE_CONNECTED;
        notifyOnBluetoothHeadsetStateChanged(mBluetoothHeadsetState, 2);
    }

    /**
     * Called for SCO disconnects and by updateParameters. Branches in order: a pending switch
     * fails, unless no SCO state has been seen this session; a restart request starts SCO again; a
     * started Bluetooth route falls back to EARPIECE as validated; otherwise Bluetooth-state
     * listeners are told, and a SPEAKERPHONE route gets the speaker turned on that
     * performChangeAudioRoute deferred.
     */
    final void onBluetoothHeadsetDisconnected()
    {
        if (mPendingAudioRoute != null)
        {
            // With -1 no SCO event has arrived this session, so the disconnect is not taken as the
            // request's outcome; the pending route and its timer stay, and the method returns
            // before recording a state. Example right after start: request BLUETOOTH, a
            // DISCONNECTED is ignored, CONNECTING records its state, and a DISCONNECTED after that
            // reports the failure.
            if (mBluetoothScoState == -1)
            {
                return;
            }

            StringBuilder sb = new StringBuilder();
            sb.append("Failed routing audio ")
                    .append(AudioRoute.getName(mPendingAudioRoute.previousAudioRoute))
                    .append(" => ")
                    .append(AudioRoute.getName(mPendingAudioRoute.newAudioRoute));
            Log.i(TAG, sb.toString());

            stopBluetoothScoGently();

            notifyOnAudioRouteChanged(AudioRoute.BLUETOOTH,
                    mPendingAudioRoute.previousAudioRoute, false);

            notifyOnBluetoothHeadsetStateChanged(mBluetoothHeadsetState, 3);

            // The timeout message stays queued; when it fires it finds no pending route and does
            // nothing.
            mPendingAudioRoute = null;
        }
        else if (mPendingRestartBluetooth)
        {
            // The pending route is null here, since restartBluetooth cleared it, and mAudioRoute
            // is still BLUETOOTH.
            startBluetoothSco();
            mPendingRestartBluetooth = false;
        }
        else if (mAudioRoute == AudioRoute.BLUETOOTH)
        {
            if (isState(State.STARTED))
            {
                Log.i(TAG, "BT disconnected. Switching back to previous route");
                performChangeAudioRoute(AudioRoute.EARPIECE, false, true);
            }
        }
        else
        {
            notifyOnBluetoothHeadsetStateChanged(mBluetoothHeadsetState, 3);

            if (mAudioRoute == AudioRoute.SPEAKERPHONE)
            {
                Log.i(TAG, "BT disconnected. Postponed switch speakerphone ON");
                mAudioManager.setSpeakerphoneOn(true);
                if (!mAudioManager.isSpeakerphoneOn())
                {
                    Log.w(TAG, "Failed switching speakerphone on!");
                }
            }
        }

        mBluetoothScoState = AudioManager.SCO_AUDIO_STATE_DISCONNECTED;
    }

    /**
     * Passes focus changes for the focus requested in start to route listeners, posted on the
     * handler thread.
     */
    @Override
    public final void onAudioFocusChange(int focusChange)
    {
        notifyOnAudioFocusChange(focusChange);
    }

    /**
     * Null throws and the same listener added twice keeps one entry. Listeners stay registered
     * across stop and are cleared by destroy.
     */
    public final void addListener(final IAudioRouteListener listener)
    {
        if ((listener == null))
        {
            throw new IllegalArgumentException("Context and listener cannot be null!");
        }

        if (!mListenersList.contains(listener))
        {
            mListenersList.add(listener);
        }
    }

    public final void removeListener(final IAudioRouteListener listener)
    {
        if ((listener == null))
        {
            throw new IllegalArgumentException("Context and listener cannot be null!");
        }

        if (mListenersList.contains(listener))
        {
            mListenersList.remove(listener);
        }
    }

    /**
     * Same rules as addListener: null throws, duplicates are ignored and destroy clears the list.
     */
    public final void addBluetoothHeadsetStateListener(final IBluetoothHeadsetStateListener listener)
    {
        if ((listener == null))
        {
            throw new IllegalArgumentException("Listener cannot be null!");
        }

        if (!mBluetoothHeadsetStateListeners.contains(listener))
        {
            mBluetoothHeadsetStateListeners.add(listener);
        }
    }

    public final void removeBluetoothHeadsetStateListener(final IBluetoothHeadsetStateListener listener)
    {
        if ((listener == null))
        {
            throw new IllegalArgumentException("Listener cannot be null!");
        }

        if (mBluetoothHeadsetStateListeners.contains(listener))
        {
            mBluetoothHeadsetStateListeners.remove(listener);
        }
    }

    /**
     * result true means the route is in place or, for a repeated Bluetooth request, pending; false
     * means the switch failed or timed out. Each listener gets its own posted Runnable, so calls
     * arrive on the handler thread after the current message, and stop's queue clearing drops any
     * not yet run.
     */
    private void notifyOnAudioRouteChanged(final int newAudioRoute,
            final int previousAudioRoute, final boolean result)
    {
        try
        {
            for (final IAudioRouteListener l : mListenersList)
            {
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        StringBuilder sb = new StringBuilder();
                        sb.append("Notify listeners about audio route changed ")
                                .append(AudioRoute.getName(previousAudioRoute)).append(" => ")
                                .append(AudioRoute.getName(newAudioRoute)).append(", ")
                                .append("result : ").append(result);
                        l.onAudioRouteChanged(newAudioRoute, previousAudioRoute, result);
                    }
                });
            }
        }
        catch (Exception ex)
        {
            Log.e(TAG, "Failed notifying listeners about audio route changed!", ex);
        }
    }

    /**
     * Stores newState as the next previous state before posting, so consecutive calls chain.
     * Example: starting from -1, connecting sends (-1, 1) and a later connected sends (1, 2).
     */
    private void notifyOnBluetoothHeadsetStateChanged(final int prevState, final int newState)
    {
        mBluetoothHeadsetState = newState;
        try
        {
            for (final IBluetoothHeadsetStateListener l : mBluetoothHeadsetStateListeners)
            {
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        StringBuilder sb = new StringBuilder();
                        sb.append("Bluetooth headset state changed ")
                                .append(BluetoothHeadsetState.getName(prevState)).append(" => ")
                                .append(BluetoothHeadsetState.getName(newState));
                        l.onBluetoothStateChanged(prevState, newState);
                    }
                });
            }
        }
        catch (Exception ex)
        {
            Log.e(TAG, "Failed notifying listeners about BT headset state changed!", ex);
        }
    }


    private void notifyOnPhoneCallEstablishing()
    {
        for (final IAudioRouteListener l : mListenersList)
        {
            mHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    l.onPhoneCallEstablishing();
                }
            });
        }
    }

    private void notifyOnPhoneCallEnd()
    {
        for (final IAudioRouteListener l : mListenersList)
        {
            mHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    l.onPhoneCallEnd();
                }
            });
        }
    }

    private void notifyOnAudioFocusChange(final int focusChange)
    {
        for (final IAudioRouteListener l : mListenersList)
        {
            mHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    l.onAudioFocusChange(focusChange);
                }
            });
        }
    }

    /**
     * Null is ignored and no duplicate check is made, so a listener added twice is called twice.
     * The list is created on first use and dropped by resetLastUsedAudioRoute.
     */
    public final void addAudioRouteDeviceListener(final AudioRouteDevice.OnChangeListener listener)
    {
        if (listener != null)
        {
            if (mAudioRouteDevicesChangedListener == null)
            {
                mAudioRouteDevicesChangedListener = new ArrayList<AudioRouteDevice.OnChangeListener>();
            }

            mAudioRouteDevicesChangedListener.add(listener);

            if (DEBUG)
            {
                StringBuilder sb = new StringBuilder();
                sb.append("Added AudioRouteDeviceListener ").append(listener);
            }
        }
    }

    public final void removeAudioRouteDeviceListener(final AudioRouteDevice.OnChangeListener listener)
    {
        if (listener != null && mAudioRouteDevicesChangedListener != null)
        {
            mAudioRouteDevicesChangedListener.remove(listener);

            if (DEBUG)
            {
                StringBuilder sb = new StringBuilder();
                sb.append("Removed AudioRouteDeviceListener ").append(listener);
            }

        }
    }

    /**
     * Unlike the other notices, device listeners are called directly on the calling thread. With
     * no listeners nothing happens and the cached list is not refreshed. Listeners are called only
     * when the fresh list differs from the cache by List.equals; a null cache always differs.
     */
    final void notifyOnAudioRouteDevicesChanged()
    {
        if (mAudioRouteDevicesChangedListener != null )
        {
            List<AudioRouteDevice> newAudioRouteDevices = getAudioRouteDevices();

            if (!newAudioRouteDevices.equals(mAudioRouteDevices))
            {

                if (DEBUG)
                {
                    StringBuilder sb = new StringBuilder();
                    sb.append("Notify ").append(mAudioRouteDevicesChangedListener.size())
                            .append(" listeners about audio route devices changed : ")
                            .append(mAudioRouteDevices).append(" => ").append(newAudioRouteDevices);
                }

                mAudioRouteDevices = newAudioRouteDevices;

                for (AudioRouteDevice.OnChangeListener l : mAudioRouteDevicesChangedListener)
                {
                    l.onAudioRouteDevicesChanged(mAudioRouteDevices);
                }
            }
            else
            {
                if (DEBUG)
                {
                    StringBuilder sb = new StringBuilder();
                    sb.append("Audio route devices not changed : ").append(mAudioRouteDevices);
                }
            }
        }
    }

    /**
     * Only while music is playing: it broadcasts a togglepause command to the music service and
     * remembers doing so for resumeBackgroundMusic.
     */
    private void pauseBackgroundMusic()
    {
        if (mAudioManager.isMusicActive())
        {
            Intent i = new Intent("com.android.music.musicservicecommand");
            i.putExtra("command", "togglepause" );
            mContext.sendBroadcast(i);

            mResumeBackgroundMusic = true;
        }
    }

    /**
     * Toggles again only if this class paused the music and nothing plays now, since a toggle
     * during playback would pause it instead. The flag is cleared either way.
     */
    private void resumeBackgroundMusic()
    {
        if (mResumeBackgroundMusic && !mAudioManager.isMusicActive())
        {
            Intent i = new Intent("com.android.music.musicservicecommand");
            i.putExtra("command", "togglepause" );
            mContext.sendBroadcast(i);
        }

        mResumeBackgroundMusic = false;
    }
}
