package com.att.appsharing.control;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;

import com.att.appsharing.codec.ModularDecoder;
import com.att.appsharing.state.AsState;
import com.att.appsharing.state.AsStateContext;
import com.att.appsharing.view.PaintLoop;
import com.att.appsharing.view.Painter;
import com.att.connect.connection.ConnectionInformation;
import com.att.connect.connection.ConnectionListener;
import com.att.connect.login.LoginInfo;
import com.att.log.Logger2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Provides API for all session and device-specific functionality: session management,
 * bitrate adjustment, processing events from underlying activities and services.
 */
public final class SharingController {
    /**
     * Guards mode, connected and binder across threads.
     */
    public final static  Object                         stateLock             = new Object();
    private static final SharingController              instance              = new SharingController();
    public volatile      AsSession                      binder;               // current app sharing binder, Synchronized on stateLock
    public volatile      Intent                         serviceIntent;        // app sharing service intent
    public volatile      Context                        appContext;           // global application context
    public volatile      LoginInfo                      conferenceInfo;
    public volatile      List<ConnectionInformation>    participants;
    public volatile      String                         conferenceId;         // join conference id
    public               View                           sharedView;           // activity view to share
    public volatile      ServiceConnection              serviceConnection;    // AS binder service connection
    public volatile      SessionMode                    mode        = SessionMode.IDLE;
    boolean                                             connected;
    ScheduledExecutorService                            scheduler;
    private              ConnectionListener             serviceCallback;      // callback registered with the binder
    public              AsStateContext              mediaSession;         // media session state machine, existing only when service running
    public              StartMode                      startMode  = StartMode.STOP;
    /**
     * Copy-on-write sets allow listeners to be added or removed while a notification loop is
     * running.
     */
    final                CopyOnWriteArraySet<ConnectionListener> connectedListeners = new CopyOnWriteArraySet<>();
    /**
     * All listener notifications are posted here, so they run on the main thread.
     */
    final                Handler                        mainHandler           = new Handler(Looper.getMainLooper());
    public final         CopyOnWriteArraySet<SessionModeListener>   modeListeners        = new CopyOnWriteArraySet<>();
    private volatile int                  viewWidth;            // last shared view width
    private volatile int                  viewHeight;           // last shared view height
    public final         AtomicBoolean                  sessionFlag           = new AtomicBoolean();
    public final         Painter                        screenDrawer;         // callback to draw decoded frames
    public final         BitrateAdapter                 bitrateAdapter        = new BitrateAdapter();
    private final        AsModeListener                 bitrateForwarder      = new BitrateForwarder(this);

    /**
     * Provides access to the global singleton only.
     */
    public static SharingController getInstance() {
        return instance;
    }

    /**
     * Initialize the control object with application-wide environment.
     *
     * @param context       application context;
     * @param serviceIntent descripbes the application sharing service class deployed to the given application.
     */
    public static void setServiceContext(Context context, Intent serviceIntent) {
        instance.appContext = context;
        instance.serviceIntent = serviceIntent;
    }

    /**
     * Initialize the control object with application-wide environment and bind the application
     * sharing service. The binder arrives through serviceConnection, which starts the session with
     * participants, conferenceInfo and conferenceId, so those must be set before this call.
     *
     * @param context       application context;
     * @param serviceIntent describes the application sharing service class deployed to the given application.
     */
    public static void startService(Context context, Intent serviceIntent) {
        setServiceContext(context, serviceIntent);
        context.bindService(serviceIntent, instance.serviceConnection, Context.BIND_AUTO_CREATE);
    }


    /**
     * Add a listener for application sharing connected event.
     */
    public final void addConnectionListener(ConnectionListener listener) {
        connectedListeners.add(listener);
        (new Object[1])[0] = connectedListeners.size();
        synchronized (stateLock) {
            if (connected) {
                dispatchBitrate(listener, 0);
            } else {
                dispatchConnected(listener);
            }
        }
    }

    /**
     * Remove the given connected-event listener.
     */
    public final void removeConnectionListener(ConnectionListener listener) {
        connectedListeners.remove(listener);
        (new Object[1])[0] = connectedListeners.size();
    }

    /**
     * Reset current session mode to IDLE and stop active session if any.
     */
    public final void resetSession() {
        synchronized (stateLock) {
            switch (mode) {
                case IDLE:
                    Logger2.d("current mode is " + mode);
                    break;
                case DOWN:
                    screenDrawer.onStop();
                    break;
                case UP:
                    bitrateAdapter.close();
                    stopSession();
                    break;
            }
            mode = SessionMode.IDLE;
        }
    }

    /**
     * With no media session yet, STOP is recorded so a later service connection will not start
     * one.
     */
    final void stopSession() {
        if (mediaSession == null) {
            startMode = StartMode.STOP;
        } else {
            mediaSession.resume();
        }
    }

    /**
     * Check if the {@code sourceView} has acceptable dimensions to be shared.
     *
     * @param sourceView view to share.
     * @return {@code 0} - cannot be shared with the current dimensions
     * {@code 1} - can be shared and its dimensions didn't change since preview sharing attempt
     * {@code 2} - cat be shared but its dimensions have changed since preview attempt
     */
    public final int checkViewSize(View sourceView) {
        final int width = sourceView.getWidth();
        final int height = sourceView.getHeight();
        if (width <= 0 || height <= 0) {
            Logger2.warn("wrong view dimensions: width= %s, height=%s", width, height);
            return 0;
        }
        // Remembers the new size, so the next call with the same view size returns 1. A zero-size
        // view leaves the stored size unchanged.
        if (viewWidth == width && viewHeight == height) {
            return 1;// same as previous preview view
        } else {
            viewWidth = width;
            viewHeight = height;
            return 2;// new dimensions
        }
    }

    /**
     * Refused while DOWN or for a zero-size view; sharedView is stored even then. Before the
     * service connects, START is recorded and replayed on connection.
     */
    public final boolean startSharing(View sourceView) {
        sharedView = sourceView;
        Logger2.info("Started application sharing");
        new StringBuilder("sharing view: ").append(sourceView);
        synchronized (stateLock) {
            if (mode == SessionMode.DOWN) {
                Logger2.warn("cannot start sharing while receiving content from server");
                return false;
            }
            final int result = checkViewSize(sourceView);
            if (result == 0) {
                return false;
            }
            mode = SessionMode.UP;
        }

        // Opened outside the lock, after mode is already UP.
        bitrateAdapter.open();
        if (mediaSession == null) {
            startMode = StartMode.START;
        } else {
            mediaSession.handleStop(sharedView, bitrateAdapter);
        }
        return true;
    }

    /**
     * Initiate the pause sequence of the current app sharing session.
     */
    public final void pauseSharing() {
        if (mediaSession == null) {
            if (startMode == StartMode.START) {
                startMode = StartMode.PAUSE;
            }
        } else {
            mediaSession.pause();
        }
    }

    private void dispatchBitrate(ConnectionListener listener, int bps) {
        final IntCallbackRunnable dispatcher = new IntCallbackRunnable(this, listener, bps);
        mainHandler.post(dispatcher);
    }

    /**
     * Deliver the current state to the given listener.
     */
    final void dispatchConnected(ConnectionListener listener) {
        final CallbackRunnable dispatcher = new CallbackRunnable(this, listener);
        mainHandler.post(dispatcher);
    }

    /**
     * Deliver the given bitrate to every connection listener.
     */
    final void dispatchBitrateToAll(int bps) {
        (new Object[1])[0] = connectedListeners.size();
        for (ConnectionListener listener : connectedListeners) {
            dispatchBitrate(listener, bps);
        }
    }

    /**
     * Deliver the current state to every connection listener.
     */
    final void dispatchConnectedToAll() {
        (new Object[1])[0] = connectedListeners.size();
        for (ConnectionListener listener : connectedListeners) {
            dispatchConnected(listener);
        }
    }

    /**
     * Run the start task once after a delay of three seconds.
     */
    final void scheduleStartTimeout() {
        // Makes a new scheduler on each call. SessionModeHandler shuts it down on idle or down,
        // which cancels the timeout.
        scheduler = Executors.newSingleThreadScheduledExecutor(new StartThreadFactory(this));
        scheduler.schedule(new StartTask(this), 3L, TimeUnit.SECONDS);
    }

    public final void notifyDown(SessionModeListener modeListener) {
        final StartNotifyRunnable notifier = new StartNotifyRunnable(this, modeListener);
        mainHandler.post(notifier);
    }

    public final void notifyIdle(SessionModeListener modeListener) {
        final StopNotifyRunnable notifier = new StopNotifyRunnable(this, modeListener);
        mainHandler.post(notifier);
    }

    /**
     * False while no media session exists.
     */
    public final boolean isPaused() {
        return mediaSession != null && mediaSession.state.getType() == AsState.AsStateType.PAUSED;
    }

    /**
     * On connection, builds the media session in the stopped state, replays the pending startMode
     * once, then clears it.
     */
    final class SharingServiceConnection implements ServiceConnection {
        final SharingController controller = SharingController.this;

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            synchronized (stateLock) {
                // Only the binder is set under the lock; the session setup below runs without it.
                binder = (AsSession) service;
            }
            serviceCallback = new AsCallbackListener(this);
            binder.setCallback(serviceCallback);
            bitrateAdapter.setBandwidthQuery(binder.startSession(participants, conferenceInfo, screenDrawer, bitrateForwarder, conferenceId));
            mediaSession = new AsStateContext(binder);
            mediaSession.setState(mediaSession.createStoppedState());
            switch (startMode) {
                case PAUSE:
                    // The view size is checked again at connection; a zero-size view means no
                    // start.
                    if (checkViewSize(sharedView) != 0) {
                        mediaSession.handleStop(sharedView, bitrateAdapter);
                        mediaSession.pause();
                    }
                    break;
                case RESUME:
                case START:
                    if (checkViewSize(sharedView) != 0) {
                        mediaSession.handleStop(sharedView, bitrateAdapter);
                    }
                    break;
            }
            // The pending request is used only once.
            startMode = StartMode.STOP;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger2.e("%s disconnected", name);
            // Dropping both means later calls fall back to recording a pending startMode.
            synchronized (stateLock) {
                binder.removeCallback(serviceCallback);
                binder = null;
                mediaSession = null;
            }
        }
    }

    /**
     * Registers the mode handler with the painter and waits until the paint loop has run
     * PainterCommand. An interrupt only restores the flag.
     */
    private SharingController() {
        serviceConnection = new SharingServiceConnection();
        final SessionModeHandler handler = new SessionModeHandler(this);
        screenDrawer = new Painter(new PaintLoop("drawing"), ModularDecoder.getInstance());
        screenDrawer.listeners.add(handler);
        try {
            screenDrawer.paintLoop.runAndWait(screenDrawer.new PainterCommand(handler));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * IDLE has no session, DOWN is receiving content, UP is sharing the local view.
     */
    public enum SessionMode {
        IDLE,
        DOWN,
        UP
    }

    /**
     * Request recorded while no media session exists; onServiceConnected acts on it.
     */
    public enum StartMode {
        START,
        PAUSE,
        RESUME,
        STOP
    }

}
