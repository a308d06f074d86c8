/*
 * Process-wide singleton that owns the binding to ConnectMediaService and sends media commands to
 * the bound IMediaService while holding the writeLock monitor. init() binds;
 * MediaServiceConnection later installs the adapters and replays the session, audio and
 * participant state recorded here; start() unbinds and clears that state. attach() runs start()
 * and then init() but keeps the device and state listeners. A call made while unbound is either
 * recorded for replay or skips the service. Service events reach registered listeners either
 * posted to the main-thread Handler or, for connection listeners, directly on the calling thread.
 */
package com.att.connect;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import com.att.attcmesdk.engine.AttConnectMediaEngine;
import com.att.bandwidth.BaseChannel;
import com.att.bandwidth.Channel;
import com.att.log.Logger2;
import com.att.connect.connection.ConnectionInformation;
import com.att.connect.connection.ConnectionListener;
import com.att.connect.login.LoginInfo;
import com.att.connect.services.ConnectMediaService;
import com.att.connect.services.ConnectStateListener;
import com.att.connect.services.DeviceConfigLoader;
import com.att.connect.services.IMediaService;
import com.att.connect.services.IMediaService.VideoLayout;
import com.att.connect.services.MediaEventListener;
import com.mibevo.LmiDeviceManager.LmiDeviceManagerView;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import net.jcip.annotations.GuardedBy;

/**
 * Interaction with the media i.e. audio, video is done through this class.<br/>
 * <br/>
 * init() or attach() binds to {@link ConnectMediaService ConnectMediaService}.<br/>
 * <br/>
 * start() unbinds from the service and drops the internal reference to
 * {@link com.att.connect.services.IMediaService} together with the rest of the state.<br/>
 * <br/>
 * After start() was called, attach() or init() must be called again to restart the operation of
 * MediaManager.<br/>
 * <br/>
 * Events of the media service are forwarded on the main thread to the registered
 * {@link com.att.connect.services.MediaEventListener}, {@link com.att.connect.services.ConnectStateListener}
 * and {@link com.att.connect.connection.ConnectionListener} instances.
 */
public final class MediaManagerImpl
    implements ConnectionController
{

    // ALL write operations are guarded by media service lock
    private static final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * Single shared instance. The constructor must not use writeLock: static fields
     * are set in order, and it is still null while this one is built.
     */
    private static final MediaManagerImpl INSTANCE = new MediaManagerImpl();

    /**
     * Used as the monitor in synchronized blocks, by readers of the service reference and by
     * anything that changes it or the session state.
     */
    static final Object writeLock = lock.writeLock();

    /**
     * Set by init() and cleared by start(); both check it to ignore a repeated call.
     */
    private volatile Context context;
    /**
     * Set by MediaServiceConnection when the service binds, and cleared on disconnect or by
     * start(). Each method here that uses it checks for null under writeLock and skips the service
     * call when it is missing.
     */
    @GuardedBy("MEDIA_SERVICE_WRITE_LOCK")
    volatile IMediaService mediaService;
    /**
     * Result of bindService() in init(); reset to false by start().
     */
    private volatile boolean bound;
    /**
     * Set by attach() before it calls start(), so that start() keeps the device and state listener
     * sets; onServiceConnected clears it once the new binding arrives.
     */
    boolean rebinding;

    // list of endpoints
    @GuardedBy("MEDIA_SERVICE_WRITE_LOCK")
    List<ConnectionInformation> sourceList;
    /**
     * createConnection() and createRoster() record the endpoint lists and session id even while
     * unbound, so that onServiceConnected can replay startSession and joinSession. Both calls
     * write the same sessionId, so the later call wins.
     */
    @GuardedBy("MEDIA_SERVICE_WRITE_LOCK")
    List<ConnectionInformation> secondSourceList;
    @GuardedBy("MEDIA_SERVICE_WRITE_LOCK")
    String sessionId;
    @GuardedBy("MEDIA_SERVICE_WRITE_LOCK")
    private boolean muted;
    /**
     * Login data from init(). It supplies the display name and user id for the bind Intent and is
     * passed to startSession and joinSession. Its userId decides whether setDisplayNames opens
     * secondResult. It is null after start().
     */
    @GuardedBy("MEDIA_SERVICE_WRITE_LOCK")
    LoginInfo settings;
    // Let the rest of us read
    private volatile boolean audioEnabled;
    /**
     * init() sets it to true, and each stop() that reaches a bound service flips it; the value
     * picks whether stop() calls end() or resume().
     */
    @GuardedBy("MEDIA_SERVICE_WRITE_LOCK")
    private boolean cameraFacingFront;
    /**
     * Written by SecondaryConnectionListener and read by addObserver() to give a new observer the
     * latest state; it is not guarded by writeLock.
     */
    boolean connected;

    /**
     * CopyOnWriteArraySet, so the adapters can iterate while listeners are added or removed, and
     * adding a duplicate has no effect. Unless rebinding is set, start() swaps in fresh empty
     * sets, which drops all device and state registrations.
     */
    Collection<MediaEventListener> deviceListeners;
    Collection<ConnectStateListener> stateListeners;
    /**
     * Final and never replaced, so these registrations outlive start(), unlike the device and
     * state sets.
     */
    final Collection<ConnectionListener> primaryListeners;
    final Collection<ConnectionListener> secondaryListeners;

    // listeners registered at the bound media service
    ConnectionListener primaryListener;
    /**
     * The adapters installed on the service in onServiceConnected, kept so that
     * onServiceDisconnected can pass the same instances back to the service.
     */
    ConnectionListener secondaryListener;

    /**
     * Last state reported by PrimaryConnectionListener; addListener() uses it to tell a new
     * listener the current state right away.
     */
    volatile boolean videoConnected;
    /**
     * Latest map from setDisplayNames(), replayed to the service on reconnect and read without the
     * lock by hasFeature() and isReady(); start() replaces it with an empty map.
     */
    volatile Map<Integer, String> participants = new LinkedHashMap<Integer, String>();

    /**
     * True from createConnection() until resume() or start() clears it. While it is true, further
     * createConnection() calls return the existing firstResult, and a new binding restarts the
     * session.
     */
    @GuardedBy("MEDIA_SERVICE_WRITE_LOCK")
    final AtomicBoolean firstStarted = new AtomicBoolean();
    /**
     * The same rule for createRoster(); hangUp() or start() clears it.
     */
    @GuardedBy("MEDIA_SERVICE_WRITE_LOCK")
	final AtomicBoolean secondStarted = new AtomicBoolean();
    /**
     * Runs posted tasks on the main looper in the order they were posted, so several notifications
     * to one listener keep their order.
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One ServiceConnection for the manager's lifetime, so bindService and unbindService get the
     * same object.
     */
    private final ServiceConnection connection = new MediaServiceConnection(this);
    /**
     * One object returned by every createConnection() call. Its bandwidth query is replaced per
     * session, reset() opens it and pause() closes it.
     */
    final BaseChannel firstResult = new AudioConnectionConfig();

    /**
     * One object returned by every createRoster() call. setDisplayNames() opens or closes it
     * depending on whether the own user id is among the names.
     */
    final VideoBufferPolicy secondResult = new VideoBufferPolicy();

    public static MediaManagerImpl getInstance()
    {
        return INSTANCE;
    }

    private MediaManagerImpl()
    {
        Logger2.info("Media Manager created");
        // these is supposed to survive multiple attach-release
        deviceListeners = new CopyOnWriteArraySet<>();
        stateListeners = new CopyOnWriteArraySet<>();
        primaryListeners = new CopyOnWriteArraySet<>();
        secondaryListeners = new CopyOnWriteArraySet<>();

    }

    /**
     * Binds to the service once; a second call before start() only logs a warning. cloudAccess
     * must be non-null, because firstName and lastName are read to build the display-name extra,
     * joined by one space. The binding completes asynchronously in
     * MediaServiceConnection.onServiceConnected.
     */
    @Override
    public final void init(Context context, LoginInfo cloudAccess)
    {

        synchronized (writeLock)
        {

            // On a repeated call the existing context is kept, and the new context and login data
            // are ignored.
            if (null != this.context)
            {
                Logger2.warn("MediaManager already prepared");
                return;
            }

            new StringBuilder("preparing media managed for ").append(context);
            this.context = context;
            settings = cloudAccess;
            cameraFacingFront = true;

            String packageName = this.context.getPackageName();
            Intent mediaService = new Intent(this.context, ConnectMediaService.class);

            mediaService.setPackage(packageName);
            mediaService.putExtra("DISPLAY_NAME_EXTRA", settings.firstName
                + ' ' + settings.lastName);
            mediaService.putExtra("USER_ID_EXTRA", settings.userId);
            // bindService returns at once, and mediaService stays null until onServiceConnected
            // runs, so calls made in between only record state.
            bound = this.context.bindService(mediaService, connection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Tears down the binding and resets the session fields. It must run before init() can bind
     * again, because init() ignores calls while context is set.
     */
    @Override
    public final void start()
    {
        synchronized (writeLock)
        {
            if (null == this.context)
            {
                Logger2.warn("MediaManager already released");
                return;
            }
            Context context = this.context;

            // These run before the reference is dropped, so they still reach the service: the
            // speaker is turned off and, if audio was enabled, release() and firstResult.close()
            // run. The monitor is reentrant, so the nested synchronized blocks do not block.
            setMuted(false);
            pause();

            this.context.unbindService(connection);
            bound = false;
            sourceList = null;
            secondSourceList = null;
            sessionId = null;
            this.context = null;
            // Only attach() sets rebinding, so a plain start() discards every device and state
            // listener registration.
            if (!rebinding)
            {
                deviceListeners = new CopyOnWriteArraySet<>();
                stateListeners = new CopyOnWriteArraySet<>();
            }
			mediaService = null;
            bound = false;
            muted = false;
            audioEnabled = false;
            participants = new LinkedHashMap<Integer, String>();
            settings  = null;
            cameraFacingFront = false;
            firstStarted.set(false);
            secondStarted.set(false);

            videoConnected = false;
            connected = false;
        }

        new StringBuilder("released: ").append(this);
    }

    /**
     * Reads the service flags under the lock, then registers the listener and posts the current
     * state. With video enabled the listener gets onRefresh() and then onActiveChanged(audio
     * enabled); otherwise it gets onClosed(), which is also what happens while unbound.
     */
    @Override
    public final void addStateListener(ConnectStateListener arg0)
    {
        boolean active;
        boolean transmitting;
        boolean valid;
        synchronized (writeLock)
        {
            valid = (null != mediaService);
            transmitting = valid && mediaService.isVideoEnabled();
            active = valid && mediaService.isAudioEnabled();
        }
        stateListeners.add(arg0);
        (new Object[1])[0] = stateListeners.size();
        // Both tasks go to the same Handler, so onRefresh() runs before onActiveChanged().
        if (transmitting)
        {
            notifyStateDisconnected(arg0);
            notifyStateFlag(arg0, active);
        } else
        {
            notifyStateConnected(arg0);
        }
    }

    @Override
    public final void removeStateListener(ConnectStateListener arg0)
    {
        new StringBuilder("listener=").append(arg0);
        stateListeners.remove(arg0);
        (new Object[1])[0] = stateListeners.size();
    }

    /**
     * Posts onStopped() to the new listener if the service reports sharing; otherwise it posts
     * onStarted(), which is also the case while unbound.
     */
    @Override
    public final void addServiceListener(MediaEventListener arg0)
    {
        boolean active;
        boolean valid;
        synchronized (writeLock)
        {
            valid = (null != mediaService);
            active = valid && mediaService.isSharing();
        }
        deviceListeners.add(arg0);
        (new Object[1])[0] = deviceListeners.size();
        if (active)
        {
            notifyDeviceDisconnected(arg0);
        } else
        {
            notifyDeviceConnected(arg0);
        }
    }

    @Override
    public final void removeServiceListener(MediaEventListener arg0)
    {
        new StringBuilder("listener=").append(arg0);
        deviceListeners.remove(arg0);
        (new Object[1])[0] = stateListeners.size();
    }

    /**
     * Stores the value in muted even while unbound and forwards it to setCameraEnabled().
     * applyAudioState() passes the same stored value to setMicMuted().
     */
    @Override
    public final void setSpeakerOn(boolean arg0)
    {
        synchronized (writeLock)
        {
            boolean valid = (null != mediaService);
            muted = arg0;
            if (valid)
            {
                mediaService.setCameraEnabled(arg0);
            }
        }
    }

    /**
     * The value last given to setSpeakerOn().
     */
    @Override
    public final boolean isMuted()
    {
        synchronized (writeLock)
        {
            return muted;
        }
    }

    /**
     * Calls startVideo() only when bound and firstStarted is set, then clears the flag so that the
     * next createConnection() starts a new session.
     */
    @Override
    public final void resume()
    {
        synchronized (writeLock)
        {
            boolean valid = (null != mediaService);
            if (valid && firstStarted.get())
			{
                mediaService.startVideo();
				firstStarted.set(false);
            }
        }
    }

    /**
     * Counterpart for the roster: calls stopVideo() only when bound and secondStarted is set, then
     * clears secondStarted.
     */
    @Override
    public final void hangUp()
    {
        synchronized (writeLock)
        {
            boolean valid = (null != mediaService);
            if (valid && secondStarted.get())
            {
                mediaService.stopVideo();
				secondStarted.set(false);
            }
        }
    }

    /**
     * While firstStarted is false, it sets the flag and records the endpoints and session id. If
     * bound, it starts the session now; otherwise onServiceConnected starts it later from the
     * recorded values. Repeat calls return the same firstResult untouched.
     */
    @Override
    public final Channel createConnection(List<ConnectionInformation> configList, String sessionId)
    {
        synchronized (writeLock)
        {
            if (firstStarted.get())
            {
                Logger2.warn("too late");
				return firstResult;
            }

            firstStarted.set(true);
            this.sourceList = configList;
            this.sessionId = sessionId;
            boolean valid = (null != mediaService);
            if (valid)
            {

                firstResult.setBandwidthQuery(mediaService.startSession(configList, settings, sessionId));
            }
        }
		return firstResult;
    }

    /**
     * Same pattern as createConnection(), using joinSession(); secondResult also gets the service
     * as its listener. If the call comes while unbound, onServiceConnected joins later only when
     * the recorded list is non-empty.
     */
    @Override
    public final VideoBufferPolicy createRoster(List<ConnectionInformation> sourceList, String sessionId)
    {
        synchronized (writeLock)
        {
            if (secondStarted.get())
            {
                Logger2.warn("too late");
                return secondResult;
            }

			secondStarted.set(true);
            secondSourceList = sourceList;
            this.sessionId = sessionId;
            boolean found = null != mediaService;
			if (found)
			{
				secondResult.setBandwidthQuery(mediaService.joinSession(secondSourceList, settings,
				    this.sessionId));
				secondResult.setListener(mediaService);
			}
        }
        return secondResult;
    }

    /**
     * Enables audio and pushes the stored muted value to the microphone; firstResult.open() runs
     * outside the monitor.
     */
    @Override
    public final void reset()
    {
        synchronized (writeLock)
        {
            audioEnabled = true;
			applyAudioState();
        }
		firstResult.open();
    }

    /**
     * True after reset() until pause() or start(); the field is volatile, so it is read without
     * the lock.
     */
    @Override
    public final boolean isPaused()
    {
        return audioEnabled;
    }

    /**
     * The caller must hold writeLock; reset() and onServiceConnected call it inside their
     * synchronized blocks. It does nothing while audio is disabled or the service is unbound.
     */
    @GuardedBy("MEDIA_SERVICE_WRITE_LOCK")
	final void applyAudioState()
    {
        final boolean bound = null != mediaService;
        if (audioEnabled && bound)
        {
            mediaService.setMicMuted(muted);
        }
    }

    /**
     * Acts only after reset() has enabled audio; otherwise it returns before firstResult.close().
     * When bound, it also calls release() on the service.
     */
    @Override
    public final void pause()
    {
        synchronized (writeLock)
        {
            if (!audioEnabled)
            {
                Logger2.warn("probably wanted to call enableAudio() first");
                return;
            }
            audioEnabled = false;
            boolean valid = (null != mediaService);
            if (valid)
            {
                mediaService.release();
            }
        }
		firstResult.close();
    }

    /**
     * The value is not stored, so a call made while unbound is lost and is not replayed on
     * reconnect.
     */
    @Override
    public final void setMuted(boolean arg0)
    {
        synchronized (writeLock)
        {
			boolean bound = null != mediaService;
			if (bound)
			{
				mediaService.setSpeakerEnabled(arg0);
			}
        }
    }

    /**
     * Depends only on DeviceConfigLoader, not on the binding state.
     */
    @Override
    public final boolean isConnected()
    {
		return DeviceConfigLoader.isDeviceSupported();
    }

    @Override
    public final boolean isActive()
    {
        synchronized (writeLock)
        {
			return (mediaService != null) && mediaService.isConnected();
        }
    }

    /**
     * Alternates end() and resume() on bound calls. After init() the flag is true, so the first
     * call runs end() and sets it false, and the second runs resume() and sets it true. An unbound
     * call changes nothing.
     */
    @Override
    public final void stop()
    {
        synchronized (writeLock)
        {
            final boolean bound = null != mediaService;
            final boolean front = cameraFacingFront;
			if (bound)
			{
				Logger2.logFormat("isCameraFacingFront=%b", front);
				if (front)
				{
					mediaService.end();
				}
				else
				{
					mediaService.resume();
				}
				cameraFacingFront = !cameraFacingFront;
			}
		}
    }

    @Override
    public final void setVideoLayout(VideoLayout mode)
    {
        synchronized (writeLock)
        {
			boolean bound = null != mediaService;
            if (bound)
            {
                mediaService.setVideoLayout(mode);
            }
        }
    }

    /**
     * Returns UNKNOWN while unbound.
     */
    @Override
    public final VideoLayout getVideoLayout()
    {
        synchronized (writeLock)
        {
			boolean bound = null != mediaService;
            if (bound)
            {
                return mediaService.getVideoLayout();
            }
        }
        return VideoLayout.UNKNOWN;
    }

    /**
     * True only when bound and the service has a participant on both channel 0 and channel 1.
     */
    @Override
    public final boolean isRunning()
    {
        synchronized (writeLock)
        {
            return isChannelReady(0) && isChannelReady(1);
        }
    }

    /**
     * The caller holds writeLock; isRunning() is the only caller.
     */
    private boolean isChannelReady(int channel)
    {
        boolean bound = null != mediaService;
        return bound && mediaService.hasParticipant(channel);
    }

    /**
     * Pushes the names to the service when bound, then opens secondResult if the own user id is a
     * key and closes it otherwise. It stores the map for replay and for hasFeature() and
     * isReady(). settings and names are read outside the lock, so init() must have run and names
     * must be non-null.
     */
    @Override
    public final void setDisplayNames(Map<Integer, String> names)
    {
        synchronized (writeLock)
        {
			final boolean bound = null != mediaService;
			if (bound)
			{
				mediaService.setParticipants(names);
			}
        }

		if (names.containsKey(settings.userId))
		{
			secondResult.open();
		}
		else
		{
			secondResult.close();
		}
		participants = names;
    }


    /**
     * Checks the keys of the last display-name map; the result is false for every key once start()
     * has emptied it.
     */
    @Override
    public final boolean hasFeature(int which)
    {
        return participants.containsKey(which);
    }

    @Override
    public final boolean isReady()
    {
        return !participants.isEmpty();
    }

    /**
     * Null is rejected even while unbound, and a view given while unbound is not kept for later.
     */
    @Override
    public final void setDeviceView(LmiDeviceManagerView lmi)
    {
		if (null == lmi)
		{
			throw new IllegalArgumentException("LMI == null");
		}

        synchronized (writeLock)
        {
            boolean valid = (null != mediaService);
            if (valid)
            {
                mediaService.setVideoView(lmi);
            }
        }
    }

    @Override
    public final void setPreviewView(SurfaceView arg0)
    {
        if (null == arg0)
        {
            throw new IllegalArgumentException("surface == null");
        }

        synchronized (writeLock)
        {
            boolean valid = (null != mediaService);
            if (valid)
            {
                mediaService.setSurfaceView(arg0);
            }
        }
    }

    public final boolean isFirstStarted()
    {
        return firstStarted.get();
    }

    public final boolean isSecondStarted()
    {
        return secondStarted.get();
    }

    final void notifyDeviceConnected(MediaEventListener listener)
    {
        mainHandler.post(new DeviceConnectedTask(this, listener));
    }

    final void notifyDeviceDisconnected(MediaEventListener listener)
    {
        mainHandler.post(new DeviceDisconnectedTask(this, listener));
    }

    final void notifyStateFlag(ConnectStateListener listener, boolean active)
    {
        mainHandler.post(new StateFlagTask(this, listener, active));
    }

    /**
     * Posts StateUpdatedTask, which delivers onClosed().
     */
    final void notifyStateConnected(ConnectStateListener listener)
    {
        mainHandler.post(new StateUpdatedTask(this, listener));
    }

    /**
     * Posts StateStoppedTask, which delivers onRefresh().
     */
    final void notifyStateDisconnected(ConnectStateListener listener)
    {
        mainHandler.post(new StateStoppedTask(this, listener));
    }

    /**
     * Unlike for state and device listeners, the current state is delivered synchronously on the
     * caller's thread: onConnected(0) if videoConnected is set, otherwise onDisconnected().
     */
    @Override
    public final void addListener(ConnectionListener listener)
    {
        primaryListeners.add(listener);
        Object[] state = {listener, primaryListeners.size(), videoConnected};
        if (videoConnected)
        {
            listener.onConnected(0);
        }
        else
        {
            listener.onDisconnected();
        }
    }

    @Override
    public final void removeListener(ConnectionListener listener)
    {
        new StringBuilder("listener=").append(listener);
        primaryListeners.remove(listener);
        new StringBuilder("size after=").append(primaryListeners.size());
    }

    /**
     * The same immediate replay as addListener(), based on the connected flag kept by
     * SecondaryConnectionListener.
     */
    @Override
    public final void addObserver(ConnectionListener listener)
    {
		secondaryListeners.add(listener);
        if (connected)
        {
			listener.onConnected(0);
        }
        else
        {
			listener.onDisconnected();
		}
    }

    @Override
    public final void removeObserver(ConnectionListener listener)
    {
        new StringBuilder("listener=").append(listener);
		secondaryListeners.remove(listener);
        new StringBuilder("size after=").append(secondaryListeners.size());
    }

	@Override
	public final String toString()
	{
		return "MediaManagerImpl";
	}

	/**
	 * Full restart. start() runs with rebinding set, so the device and state listeners are kept;
	 * then video capabilities are detected and init() binds again. rebinding stays true until
	 * onServiceConnected clears it.
	 */
	@Override
	public final void attach(Context applicationContext, LoginInfo userInfo)
	{
		rebinding = true;
		start();
		AttConnectMediaEngine.detectVideoCapabilities();
		init(applicationContext, userInfo);
	}
}
