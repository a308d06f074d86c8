/*
 * A bound Android service that owns one shared media engine, its audio and video sub-engines, and
 * an audio and a video transport holder, and exposes them through MediaServiceBinder. onBind reads
 * the display name and user id, initializes the engine, builds the transports, starts a phone-call
 * listener and creates a scheduler; onUnbind stops and releases them. Video starts only once a
 * display name, at least one transmitter, a playback view and a camera view are all present and
 * the video state is 3, and the videoStarted flag lets only one caller start it. Listener
 * notifications are posted as runnables to a handler on the main looper, so callbacks run on the
 * main thread. A ringing or answered phone call stops audio, and a return to idle schedules a
 * restart.
 */
package com.att.connect.services;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.SurfaceView;

import com.att.android.mediasdk.interfaces.IAttAudioEngine;
import com.att.android.mediasdk.interfaces.IAttVideoEngine;
import com.att.android.mediasdk.params.MediaEngineProperties;
import com.att.attcmesdk.engine.AttConnectMediaEngine;
import com.att.attcmesdk.engine.AttConnectProperies;
import com.att.attcmesdk.engine.MediaEngineDelegate;
import com.att.bandwidth.BandwidthQuery;
import com.att.log.Logger2;
import com.att.connect.VideoFrameReassembler;
import com.att.connect.connection.ConnectionInformation;
import com.att.connect.connection.ConnectionListener;
import com.att.connect.login.LoginInfo;
import com.att.connect.login.LoginProtocolImpl;
import com.att.connect.media.AudioTransport;
import com.att.connect.media.AudioTransportHolder;
import com.att.connect.media.VideoSenderHolder;
import com.att.connect.media.VideoTransport;
import com.mibevo.LmiDeviceManager.LmiDeviceManagerView;

import org.apache.commons.collections.CollectionUtils;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Shared fields are package-private or volatile because the binder, the call listener and
 * runnables built with this service all read and write them.
 */
public class ConnectMediaService extends Service {

    /**
     * Lower audio bound passed to every Bitrate that applyBitrate builds.
     */
    private static final int MIN_AUDIO_BIT_RATE = 64;
    /**
     * Upper audio cap; applyBitrate uses the smaller of this and bandwidthLimit.
     */
    private static final int MAX_AUDIO_BIT_RATE = 256;
    /**
     * Seconds between the call state returning to idle and the scheduled MediaRestartRunnable.
     */
    private static final int VIDEO_RESTART_DELAY = 2;
    /**
     * releaseSource removes ids from this set, and only the removal that empties it clears
     * sourcesIdle and notifies readiness.
     */
    final Set<Integer> activeSourceIds = new HashSet<>();
    /**
     * Both transport holders receive this executor in onBind.
     */
    private final Executor executor = new ConnectMediaExecutor(this);
    private final MediaEngineDelegate engineDelegate = new ConnectMediaEngineDelegate(this);
    volatile boolean micMuted;
    /**
     * Integer state code. onCreate sets it to 3, which startVideoIfReady treats as disconnected;
     * several binder branches act only when it is 1.
     */
    volatile int videoState;
    volatile VideoSenderHolder videoTransport;
    volatile AudioTransportHolder audioTransport;
    /**
     * Source id to name. It starts as an insertion-ordered map and setParticipants replaces it
     * whole, so its first key becomes the main source.
     */
    volatile Map<Integer, String> transmitters;
    volatile IMediaService.VideoLayout videoLayout;
    volatile IAttVideoEngine videoEngine;
    volatile IAttAudioEngine audioEngine;
    /**
     * Reported by isAudioEnabled; releaseSource and joinSession only ever move it from true to
     * false.
     */
    volatile AtomicBoolean sourcesIdle;
    /**
     * Computed from the previous transmitters map at the start of setParticipants, before the map
     * is replaced.
     */
    boolean selfTransmitting;
    /**
     * Copy-on-write sets let the notify loops iterate while another thread adds a listener; adding
     * the same listener twice has no effect.
     */
    Collection<MediaEventListener> previewListeners;
    Collection<ConnectStateListener> mediaListeners;
    Handler mainHandler;
    MediaServiceBinder binder;
    int userId;
    private volatile LmiDeviceManagerView lmiView;
    private volatile SurfaceView cameraView;
    private volatile AttConnectMediaEngine mediaEngine;
    /**
     * Zero means no limit, and startVideoIfReady then sets no Bitrate.
     */
    private volatile int bandwidthLimit;
    /**
     * compareAndSet on these flags makes each engine start once and stop once per cycle, even when
     * several threads call in.
     */
    private volatile AtomicBoolean videoStarted;
    private volatile AtomicBoolean audioStarted;
    /**
     * Created in onBind and shut down in onUnbind, which also cancels any pending restart.
     */
    private ScheduledExecutorService executorService;
    private String displayName;
    private PhoneCallStateListener callStateListener;
    /**
     * Set when a call stops running audio; the next idle state schedules the restart and clears
     * it.
     */
    private boolean pausedForCall = false;

    void notifyStateValue() {
        for (ConnectStateListener listener : mediaListeners) {
            StateValueRunnable value = new StateValueRunnable(this, listener);
            mainHandler.post(value);
        }
    }

    /**
     * Unknown ids do nothing. For example, with {5, 7} active, releasing 5 leaves {7} and sends
     * nothing; releasing 7 then empties the set and posts a ready runnable to each state listener.
     */
    void releaseSource(int sourceId) {
        if (activeSourceIds.contains(sourceId)) {
            activeSourceIds.remove(sourceId);
            if (activeSourceIds.isEmpty()) {
                sourcesIdle.compareAndSet(true, false);
                for (ConnectStateListener listener : mediaListeners) {
                    StateReadyRunnable notifyTask = new StateReadyRunnable(this, listener);
                    mainHandler.post(notifyTask);
                }
            }
        }
    }

    void notifyStateChanged() {
        for (ConnectStateListener listener : mediaListeners) {
            StateConnectingRunnable notifyTask = new StateConnectingRunnable(this, listener);
            mainHandler.post(notifyTask);
        }
    }

    void notifyMediaEvent(int event) {
        for (MediaEventListener listener : previewListeners) {
            ListenerIntRunnable runnable = new ListenerIntRunnable(this, listener, event);
            mainHandler.post(runnable);
        }
    }

    void notifyStateUpdate() {
        for (ConnectStateListener listener : mediaListeners) {
            StateConnectedRunnable notifyTask = new StateConnectedRunnable(this, listener);
            mainHandler.post(notifyTask);
        }
    }

    void notifyListenersStop() {
        for (MediaEventListener listener : previewListeners) {
            ListenerStopRunnable runnable = new ListenerStopRunnable(this, listener);
            mainHandler.post(runnable);
        }
    }

    void notifyListenersStart() {
        for (MediaEventListener listener : previewListeners) {
            ListenerStartRunnable runnable = new ListenerStartRunnable(this, listener);
            mainHandler.post(runnable);
        }
    }

    void startTransmitVideo() {
        if (videoEngine != null) {
            videoEngine.addPreviewStream();
        }
    }

    /**
     * Posts one runnable for the service as a whole, not one per listener.
     */
    void notifyAllStates() {
        NotifyAllStatesRunnable notifyTask = new NotifyAllStatesRunnable(this);
        mainHandler.post(notifyTask);
    }

    void notifyStateClosed() {
        for (ConnectStateListener listener : mediaListeners) {
            StateClosedRunnable notifyTask = new StateClosedRunnable(this, listener);
            mainHandler.post(notifyTask);
        }
    }

    /**
     * All five conditions must hold. The compareAndSet comes last, so the flag flips only when the
     * others already pass, and a second caller then sees true and skips.
     */
    void startVideoIfReady() {
        boolean hasLmiView = lmiView != null;
        boolean hasCamView = cameraView != null;
        boolean hasTransmitters = !transmitters.isEmpty();
        boolean hasDisplayName = displayName != null;
        boolean disconnected = videoState == 3;
        if (hasDisplayName && hasTransmitters && hasLmiView && hasCamView && disconnected
                && videoStarted.compareAndSet(false, true)) {

            Logger2.info("starting video engine");
            // These old properties are used only in the warning log if the new ones are rejected.
            MediaEngineProperties properties = videoEngine.getProperties();
            String name = displayName;
            LmiDeviceManagerView playbackView = lmiView;
            SurfaceView preview = cameraView;
            // A fresh property set with fixed CIF resolution, 10 fps and layout value 2, wired to
            // the video transport and both views.
            MediaEngineProperties newProperties = new MediaEngineProperties();
            newProperties.setProperty("Transport", videoTransport.video);
            newProperties.setProperty("CameraView", preview);
            newProperties.setProperty("VideoPlaybackView", playbackView);
            newProperties.setProperty("VideoLayout", 2);
            newProperties.setProperty("UserName", name);
            newProperties.setProperty("VideoResolution", AttConnectProperies.VideoResolution.VIDEO_SIZE_CIF);
            newProperties.setProperty("VideoFps", AttConnectProperies.VideoFPS.FPS_10);
            newProperties.setProperty("EnableTouchEvents", Boolean.TRUE);
            // For example, a limit of 500 gives Bitrate(64, 256, 500) and a limit of 100 gives
            // Bitrate(64, 100, 100).
            if (bandwidthLimit != 0) {
                applyBitrate(newProperties);
            }
            try {
                if (videoEngine != null) {
                    videoEngine.setProperties(newProperties);
                }
            } catch (IllegalArgumentException ex) {
                // The video engine throws this when it rejects the new properties; the service
                // logs it and continues.
                Logger2.warn("trying to update current lmiView :%s to %s", properties.getProperty("VideoPlaybackView"), lmiView);
            } finally {
                // The finally block starts the engine even after setProperties threw.
                if (videoEngine != null) {
                    videoEngine.start();
                }
            }
        }
    }

    /**
     * Reads audioTransport, so it works only between onBind and onUnbind. It disables Bluetooth
     * and enables the earpiece.
     */
    MediaEngineProperties createAudioProperties() {
        MediaEngineProperties properties = new MediaEngineProperties();
        properties.setProperty("Transport", audioTransport.audioTransport);
        properties.setProperty("BTEnabled", false);
        properties.setProperty("EarpieceEnabled", true);
        return properties;
    }

    private static String stateName(int state) {

        String name;
        switch (state) {
            case 3:
                name = "CE_Disconnected";
                break;
            case 4:
                name = "CE_IOError";
                break;
            case 6:
                name = "CE_MinBitRate";
                break;
            case 0:
                name = "CE_Connecting";
                break;
            case 2:
                name = "CE_Disconnecting";
                break;
            case 1:
                name = "CE_Connected";
                break;
            default:
                name = "undefined";
        }

        return name;

    }

    @SuppressLint("UseSparseArrays")
    @Override
    public void onCreate() {
        super.onCreate();
        transmitters = new LinkedHashMap<>();
        videoState = 3;
        videoLayout = IMediaService.VideoLayout.LARGE_ACTIVE_SPEAKER;
        videoStarted = new AtomicBoolean(false);
        audioStarted = new AtomicBoolean(false);
        sourcesIdle = new AtomicBoolean(false);
        previewListeners = new CopyOnWriteArraySet<>();
        mediaListeners = new CopyOnWriteArraySet<>();
        mainHandler = new Handler(Looper.getMainLooper());

    }

    @Override
    public void onDestroy() {
        lmiView = null;
        cameraView = null;
        if (previewListeners != null) {
            previewListeners.clear();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {

        boolean alreadyInited = mediaEngine != null;
        if (alreadyInited) {
            throw new IllegalStateException("already initialized");
        }

        displayName = intent.getStringExtra("DISPLAY_NAME_EXTRA");
        // A missing user id becomes 0, and a missing display name stays null, which blocks
        // startVideoIfReady.
        userId = intent.getIntExtra("USER_ID_EXTRA", 0);
        Logger2.notice("Initializing Media Engine");
        initEngine();

        MediaSessionCallback callback = new MediaSessionCallback(this);
        videoTransport = new VideoSenderHolder(userId, callback, executor);
        audioTransport = new AudioTransportHolder(executor);
        // Links audio bursts to the video holder; setCameraEnabled sends it -1 when the microphone
        // is muted.
        audioTransport.audioTransport.burstListener = videoTransport;
        binder = new MediaServiceBinder();

        callStateListener = new PhoneCallStateListener(
                (TelephonyManager) getSystemService(TELEPHONY_SERVICE));
        callStateListener.start();
        executorService = Executors.newSingleThreadScheduledExecutor();

        return binder;

    }

    /**
     * Any exception during engine setup is logged and leaves mediaEngine null, so binder methods
     * that check isEngineReady only log. A missing video or audio engine throws instead. The
     * delegate is attached last, once both sub-engines exist.
     */
    private boolean initEngine() {

        try {

            AttConnectMediaEngine.initInstance(this, DeviceConfigLoader.loadDeviceConfig(this));
            mediaEngine = AttConnectMediaEngine.sharedInstance();

        } catch (Exception ex) {

            Logger2.error(ex);
            return false;

        }

        videoEngine = mediaEngine.getVideoEngineInterface();
        if (videoEngine == null) {
            throw new NullPointerException("Video Engine is null");
        }
        audioEngine = mediaEngine.getAudioEngineInterface();
        if (audioEngine == null) {
            throw new NullPointerException("Audio Engine is null");
        }
        mediaEngine.setDelegate(engineDelegate);
        return true;

    }

    @Override
    public boolean onUnbind(Intent intent) {

        callStateListener.stop();
        executorService.shutdownNow();
        if (mediaEngine != null) {
            mediaEngine.setDelegate(null);
            if (audioTransport != null) {
                audioTransport.flush();
                audioTransport = null;
            }
            if (videoTransport != null) {
                videoTransport.flush();
                videoTransport = null;
            }
            mediaEngine = null;
            videoEngine = null;
            audioEngine = null;
            try {
                Logger2.info("releasing ME");
                AttConnectMediaEngine.releaseInstance();
                Logger2.info("ME released");
            } catch (Exception ex) {
                Logger2.warn(ex);
            }
        }

        // Returning false tells Android not to call onRebind for later binds.
        return false;

    }

    /**
     * Writes into the properties object it receives; both callers hand it the object the video
     * engine uses.
     */
    private void applyBitrate(MediaEngineProperties properties) {

        int audioBps = Math.min(MAX_AUDIO_BIT_RATE, bandwidthLimit);
        AttConnectProperies.Bitrate bitrate = new AttConnectProperies.Bitrate(
                MIN_AUDIO_BIT_RATE, audioBps, bandwidthLimit);
        properties.setProperty("Bitrate", bitrate);

    }

    /**
     * Acts only in state 0 or 1. Stopping also needs videoStarted to be true, so repeated calls
     * stop the engine only once.
     */
    void stopVideoEngine() {
        if (videoState != 0 && videoState != 1) {
            Logger2.warn("already stopped");
        } else if (videoStarted.compareAndSet(true, false) && videoEngine != null) {
            videoEngine.stop();
        }
    }

    /**
     * Most methods check that the engine exists and only log a warning when it does not. The log
     * texts name other operations, so rely on the code rather than the messages.
     */
    final class MediaServiceBinder extends Binder implements IMediaService {

        private boolean isEngineReady() {
            return mediaEngine != null;
        }

        @Override
        public void onStatusChanged(int bps) {

            if (isEngineReady()) {
                bandwidthLimit = bps;
                if (videoEngine != null) {
                    MediaEngineProperties properties = videoEngine.getProperties();
                    if (properties != null) {
                        applyBitrate(properties);
                    }
                }
            } else {
                Logger2.warn("setBandwidthLimit fail, media engine = null");
            }
        }

        @Override
        public BandwidthQuery startSession(List<ConnectionInformation> connections, LoginInfo info, String path) {

            AudioTransport transport = audioTransport.audioTransport;
            transport.sendQueue.start(connections, new LoginProtocolImpl(info), path);
            return transport.sendQueue;

        }

        @Override
        public BandwidthQuery joinSession(List<ConnectionInformation> connections, LoginInfo info, String path) {

            startVideoIfReady();
            sourcesIdle.compareAndSet(true, false);
            VideoTransport transport = videoTransport.video;
            transport.queue.start(connections, new LoginProtocolImpl(info), path);
            return transport.queue;

        }

        @Override
        public final void setVideoView(LmiDeviceManagerView lmiView) {

            if (!isEngineReady()) {
                Logger2.warn("setLmiSurface fail, media engine = null");
            } else {
                ConnectMediaService.this.lmiView = lmiView;
                startVideoIfReady();
            }
        }

        @Override
        public void setSurfaceView(SurfaceView preview) {

            if (!isEngineReady()) {
                Logger2.warn("setCameraSurface fail, media engine = null");
            } else {
                cameraView = preview;
                startVideoIfReady();
            }
        }

        @Override
        public void setParticipants(Map<Integer, String> newTransmitters) {

            // Measured against the previous map, so the notifications at the end compare the state
            // before and after the update.
            selfTransmitting = transmitters != null && transmitters.containsKey(userId);

            // An empty participant map stops the video engine before any diffs are computed.
            if (newTransmitters.isEmpty()) {

                stopVideoEngine();

            }

            Collection<Integer> newS = newTransmitters.keySet();
            Set<Integer> oldS = transmitters.keySet();

            // subtract keeps its own counts and does not change either key set.
            Collection<Integer> removeS = CollectionUtils.subtract(oldS, newS);

            // The local preview stream comes off when this user leaves the transmitters. It is
            // added only when the user newly joins while the video state is 1.
            if (removeS.contains(userId)) {
                if (!isEngineReady()) {
                    Logger2.warn("stopTransmitVideo fail, media engine = null");
                } else {
                    videoEngine.removePreviewStream();
                }
            } else {
                Collection<Integer> addS = CollectionUtils.subtract(newS, oldS);
                if (addS.contains(userId) && videoState == 1) {
                    startTransmitVideo();
                }

            }

            // The engine readiness check does not cover this loop.
            for (Integer s : removeS) {
                videoEngine.removeSource(s);
                releaseSource(s);
            }

            transmitters = newTransmitters;

            // Frees the slots of sources that stopped transmitting and gives each new transmitter a free slot.
            VideoFrameReassembler reassembler = videoTransport.video.packetizer;
            // current is the map just stored in transmitters.
            Map<Integer, String> current = transmitters;
            // Holding the reassembler's monitor keeps both passes from interleaving with other
            // code that locks the same object.
            synchronized (reassembler) {
                // The reassembler has six slots. Any slot whose id is not a current key is freed,
                // including empty slots marked 0, unless 0 is a key.
                for (int slot = 0; slot < 6; slot++) {
                    if (current.get(reassembler.userIds[slot]) == null) {
                        reassembler.removeUser(slot);
                    }
                }
                for (Integer sourceId : current.keySet()) {
                    int id = sourceId;
                    // The id stored in reassembler.userId never gets a slot.
                    if (id != reassembler.userId) {
                        boolean assigned = false;
                        for (int slot = 0; slot < 6; slot++) {
                            if (reassembler.userIds[slot] == id) {
                                assigned = true;
                                break;
                            }
                        }
                        if (!assigned) {
                            for (int slot = 0; slot < 6; slot++) {
                                // A slot holding 0 counts as free. If all six are taken, the new
                                // source gets no slot; for example, a seventh new sender is
                                // skipped.
                                if (reassembler.userIds[slot] == 0) {
                                    reassembler.removeUser(slot);
                                    reassembler.userIds[slot] = id;
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            // In state 1, the first key of the caller's map becomes the active speaker if the
            // engine lists it as a source. If it is this user's own id and not listed, -1 is
            // passed instead. In any state other than 0 or 1, a video start is attempted.
            if (!transmitters.isEmpty()) {
                if (videoState == 1) {
                    int mainSource = newS.iterator().next();
                    List<Integer> sources = videoEngine.getSources();
                    if (sources != null && sources.contains(mainSource)) {
                        videoEngine.getIAttVideoScene().setActiveSpeackerId(mainSource);
                    } else if (userId == mainSource) {
                        videoEngine.getIAttVideoScene().setActiveSpeackerId(-1);
                    }
                } else {
                    if (videoState != 0) {
                        startVideoIfReady();
                    }
                }
            }

            // A closed state is sent only when the map becomes empty while this user had been
            // transmitting. A full state refresh is sent when the map becomes non-empty while this
            // user had not been transmitting.
            if (newTransmitters.isEmpty() && selfTransmitting) {
                notifyStateClosed();
            } else {
                if (!newTransmitters.isEmpty() && !selfTransmitting) {
                    notifyAllStates();
                }
            }

        }

        @Override
        public void setMicMuted(boolean mute) {

            if (audioStarted.compareAndSet(false, true)) {

                micMuted = mute;
                MediaEngineProperties properties = createAudioProperties();
                audioEngine.setProperties(properties);
                setSpeakerEnabled(true);
                audioEngine.start();

            }

        }

        @Override
        public void release() {

            if (audioStarted.compareAndSet(true, false) && audioEngine != null) {
                audioEngine.stop();
            }

        }

        @Override
        public void setSpeakerEnabled(boolean speakerOn) {

            if (!isEngineReady()) {
                Logger2.warn("setSpeakerOn fail, media engine = null");
            } else {

                // route 3 is the speaker, route 2 the handset
                int audioRoute = speakerOn ? 3 : 2;
                audioEngine.changeAudioRoute(audioRoute);

            }
        }

        @Override
        public boolean isConnected() {

            boolean result = false;
            if (!isEngineReady()) {
                Logger2.warn("isSpeakerOn fail, media engine = null");
            } else {
                result = audioEngine.getAudioRoute() == 3;

            }

            return result;
        }

        @Override
        public void setCameraEnabled(boolean camera) {

            if (!isEngineReady()) {
                Logger2.warn("muteMic fail, media engine = null");
            } else {
                micMuted = camera;
                AudioTransport transport = audioTransport.audioTransport;
                transport.muted = camera;
                if (transport.muted && transport.burstListener != null) {
                    transport.burstListener.onBurstId(-1);
                }
                audioEngine.muteMic(camera);

            }
        }

        @Override
        public void resume() {

            if (!isEngineReady()) {
                Logger2.warn("switchToFrontCamera fail, media engine = null");
            } else {
                videoEngine.switchCamera(1);
            }
        }

        @Override
        public void end() {

            if (!isEngineReady()) {
                Logger2.warn("switchToBackCamera fail, media engine = null");
            } else {
                videoEngine.switchCamera(0);

            }

        }

        @Override
        public boolean hasParticipant(int sourceId) {

            boolean availible = false;
            if (!isEngineReady()) {
                Logger2.warn("isCameraSupported fail, media engine = null");
            } else {
                availible = videoEngine.isCameraSupported(sourceId);
            }
            return availible;
        }

        @Override
        public void setVideoLayout(VideoLayout textureId) {
            if (!isEngineReady()) {
                Logger2.warn("setVideoLayout fail, media engine = null");
            } else {
                videoLayout = textureId;
                if (videoState == 1) {
                    videoEngine.getIAttVideoScene().setVideoSceneLayout(textureId.getValue());
                }
            }
        }

        @Override
        public VideoLayout getVideoLayout() {
            return videoLayout;
        }

        @Override
        public void startVideo() {
            if (!isEngineReady()) {
                Logger2.warn("disconnectAudioFromIcs fail, media engine = null");
            } else {
                if (audioTransport != null) {
                    audioTransport.flush();
                }
            }
        }

        @Override
        public void stopVideo() {
            if (!isEngineReady()) {
                Logger2.warn("disconnectVideoFromIcs fail, media engine = null");
            } else {
                if (videoTransport != null) {
                    videoTransport.flush();
                }
            }
        }

        @Override
        public void setSharingListener(ConnectionListener audio) {
            if (!isEngineReady()) {
                Logger2.warn("addAudioConnectionListener fail, media engine = null");
            } else {
                audioTransport.audioTransport.sendQueue.addListener(audio);
            }
        }

        @Override
        public void removeSharingListener(ConnectionListener audio) {
            if (!isEngineReady()) {
                Logger2.warn("removeAudioConnectionListener fail, media engine = null");
            } else {
                audioTransport.audioTransport.sendQueue.removeListener(audio);
            }
        }

        @Override
        public void addSharingListener(ConnectionListener video) {

            if (!isEngineReady()) {
                Logger2.warn("addVideoConnectionListener fail, media engine = null");
            } else {
                videoTransport.video.queue.addListener(video);
            }
        }

        @Override
        public void notifySharingListener(ConnectionListener video) {

            if (!isEngineReady()) {
                Logger2.warn("removeVideoConnectionListener fail, media engine = null");
            } else {
                videoTransport.video.queue.removeListener(video);
            }

        }

        @Override
        public void setMediaListener(MediaEventListener mediaEventListener) {

            previewListeners.add(mediaEventListener);
            if (audioStarted.get()) {
                notifyListenersStop();
            } else {
                notifyListenersStart();
            }

        }

        @Override
        public void setStateListener(ConnectStateListener connectStateListener) {

            mediaListeners.add(connectStateListener);
            if (videoStarted.get()) {

                notifyAllStates();
                notifyStateValue();

            } else {

                notifyStateClosed();

            }

        }

        @Override
        public boolean isVideoEnabled() {
            return videoStarted.get();
        }

        @Override
        public boolean isAudioEnabled() {
            return sourcesIdle.get();
        }

        @Override
        public boolean isSharing() {
            return audioStarted.get();
        }

    }

    /**
     * Pauses running audio during a phone call and schedules a restart when the phone returns to
     * idle.
     */
    final class PhoneCallStateListener extends PhoneStateListener {

        final ConnectMediaService service = ConnectMediaService.this;
        final TelephonyManager telephonyManager;
        /**
         * Set after listen and cleared before unregistering, so callbacks outside that window are
         * dropped with a warning.
         */
        volatile boolean registered;

        PhoneCallStateListener(TelephonyManager telephonyManager) {
            this.telephonyManager = telephonyManager;
        }

        final void start() {

            telephonyManager.listen(this, PhoneStateListener.LISTEN_CALL_STATE);
            registered = true;
        }

        final void stop() {

            registered = false;
            telephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);

        }

        @Override
        public final void onCallStateChanged(int state, String incomingNumber) {

            if (!registered) {
                Logger2.warn("already unregistered");
                return;
            }

            new StringBuilder("callState=").append(state).append(" speakerOn=").append(binder.isConnected());

            switch (state) {

                case TelephonyManager.CALL_STATE_IDLE:

                    // A restart is scheduled only if a call paused audio. For example, ringing
                    // while audio runs sets the flag, and idle then schedules the restart two
                    // seconds later.
                    if (pausedForCall) {
                        executorService.schedule(new MediaRestartRunnable(this), VIDEO_RESTART_DELAY, TimeUnit.SECONDS);
                        pausedForCall = false;
                    }
                    break;

                case TelephonyManager.CALL_STATE_OFFHOOK:
                // Ringing followed by an answer gives two events; the second finds audio already
                // stopped and changes nothing, so the flag stays set until idle.
                case TelephonyManager.CALL_STATE_RINGING:

                    if (binder.isSharing()) {
                        pausedForCall = true;
                        binder.release();
                    }
                    break;

                default:
                    break;

            }

        }

    }

}
