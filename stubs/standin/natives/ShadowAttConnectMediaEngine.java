/*
 * Stand-in (test code, not part of the app) for the native media engine libraries
 * "ConnectMediaEng" and "MediaEngineWrapper" that this machine lacks: a Robolectric shadow of
 * com.att.attcmesdk.engine.AttConnectMediaEngine that plays the device's part in Java.
 *
 * What it does, as the engine's callers expect (notes media.md 4a):
 * - native_init returns a non-zero handle; start/stop calls return success; settings are kept.
 * - It keeps the transports the Java side gives it (native_setAudioTransport/VideoTransport).
 * - Audio line (native_startAudio .. native_stopAudio): reports capture and playback started
 *   (native_Callback_AudioStateChanged 6 and 7, stopped 9 and 8); records the microphone with
 *   android.media.AudioRecord (the device config's sample rate, 16-bit mono, 20 ms frames) and,
 *   unless the microphone is muted, sends each frame that is not silence through the audio
 *   transport's send (codec of the stand-in: raw 16-bit little-endian PCM), the last frame of a
 *   talk burst flagged lastInBurst. Received audio (ITransport.native_receive, see
 *   ShadowITransport) is played through an android.media.AudioTrack unless the speaker is muted.
 * - Video line (native_startVideo .. native_stopVideo): reports playback started. The preview
 *   stream (native_addPreviewStream .. native_removePreviewStream) opens the app's own
 *   LmiVideoCapturer on the chosen camera, takes its NV21 frames (aquireFrame/releaseFrame) and,
 *   unless the camera is muted, sends each frame through the video transport's send (codec of the
 *   stand-in: int width, int height, then the zlib-deflated grey picture at half the capture size;
 *   every frame is a key frame).
 * - Each remote sender seen for the first time in received media is reported as a new source
 *   (native_Callback_NewSource: 3 remote audio, 1 remote video), which the Java side hands to its
 *   delegate (onAudioNewSource / onVideoNewSource).
 * - The GL video scene draws nothing; its size, layout, active speaker and orientation are kept.
 *
 * The class's static block only loads the libraries (Robolectric turns System.loadLibrary into a
 * no-op in an instrumented class, so isLoaded becomes true) and sets fields: no
 * __staticInitializer__ is needed.
 */
package standin.natives;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.util.Log;

import com.att.android.utils.deviceconfig.configs.AudioConfig;
import com.att.android.utils.deviceconfig.configs.DeviceConfig;
import com.att.attcmesdk.engine.AttConnectMediaEngine;
import com.att.attcmesdk.transport.IAudioTransport;
import com.att.attcmesdk.transport.ITransport;
import com.mibevo.LmiDeviceManager.LmiVideoCapturer;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;

@Implements(className = "com.att.attcmesdk.engine.AttConnectMediaEngine", isInAndroidSdk = false)
public class ShadowAttConnectMediaEngine {
    private static final String TAG = "MediaEngineStandIn";

    // Values the native side reports through the Java callbacks (AttConnectMediaEngine constants).
    static final int CAPTURE_STARTED = 6;
    static final int PLAYBACK_STARTED = 7;
    static final int PLAYBACK_STOPPED = 8;
    static final int CAPTURE_STOPPED = 9;
    static final int SOURCE_REMOTE_VIDEO = 1;
    static final int SOURCE_REMOTE_AUDIO = 3;

    /** Mean absolute sample value under which a recorded frame counts as silence. */
    static final int SILENCE_LEVEL = 64;
    /** How many of the last sent audio frames are kept for getSentAudio. */
    static final int SENT_AUDIO_KEPT = 500;

    private static final AtomicLong nextHandle = new AtomicLong(0x5EED0001L);
    /** Which engine each attached transport belongs to. */
    private static final Map<Object, ShadowAttConnectMediaEngine> engineByTransport =
            Collections.synchronizedMap(new IdentityHashMap<Object, ShadowAttConnectMediaEngine>());
    private static final Set<ShadowAttConnectMediaEngine> live =
            Collections.synchronizedSet(new LinkedHashSet<ShadowAttConnectMediaEngine>());
    private static volatile int logLevel;

    @RealObject
    private AttConnectMediaEngine realEngine;

    private volatile long handle;
    private volatile DeviceConfig deviceConfig;
    private volatile ITransport audioTransport;
    private volatile ITransport videoTransport;
    private volatile boolean micMuted;
    private volatile boolean spkMuted;
    private volatile boolean cameraMuted;
    private volatile boolean audioStarted;
    private volatile boolean videoStarted;
    private volatile boolean videoProcessingPaused;
    private volatile int cameraIndex = 1;
    private volatile int videoResolution = 5;
    private volatile int videoFps = 15;
    private volatile int[] videoBitrate = {0, 0, 0};
    private volatile String userName;
    private volatile int sceneWidth;
    private volatile int sceneHeight;
    private volatile int sceneLayout;
    private volatile int sceneOrientation;
    private volatile int activeSpeaker;
    private volatile String[] debugConnection;

    private final Set<Integer> audioSources = Collections.newSetFromMap(new ConcurrentHashMap<Integer, Boolean>());
    private final Set<Integer> videoSources = Collections.newSetFromMap(new ConcurrentHashMap<Integer, Boolean>());
    private final Map<Integer, byte[]> lastVideoFrames = new ConcurrentHashMap<>();
    private final List<byte[]> sentAudio = Collections.synchronizedList(new ArrayList<byte[]>());

    private AudioLine audioLine;
    private VideoCapture videoCapture;
    private volatile AudioTrack player;

    // ---------------------------------------------------------------------------- natives

    @Implementation
    protected static void native_setLogLevel(int level) {
        logLevel = level;
    }

    @Implementation
    protected long native_init(DeviceConfig config) {
        deviceConfig = config;
        handle = nextHandle.getAndIncrement();
        live.add(this);
        Log.i(TAG, "engine created, handle " + handle + ", device " + config);
        return handle;
    }

    @Implementation
    protected void native_release(long nativePtr) {
        stopAudioLine();
        stopVideoCapture();
        videoStarted = false;
        detach(audioTransport);
        detach(videoTransport);
        audioTransport = null;
        videoTransport = null;
        audioSources.clear();
        videoSources.clear();
        lastVideoFrames.clear();
        live.remove(this);
        handle = 0;
    }

    @Implementation
    protected void native_setAudioTransport(long nativePtr, ITransport transport) {
        detach(audioTransport);
        audioTransport = transport;
        if (transport != null) {
            engineByTransport.put(transport, this);
        }
    }

    @Implementation
    protected void native_setVideoTransport(long nativePtr, ITransport transport) {
        detach(videoTransport);
        videoTransport = transport;
        if (transport != null) {
            engineByTransport.put(transport, this);
        }
    }

    @Implementation
    protected boolean native_startAudio(long nativePtr) {
        if (nativePtr == 0 || audioTransport == null) {
            return false;
        }
        synchronized (this) {
            if (!audioStarted) {
                audioStarted = true;
                audioSources.clear();
                player = openPlayer();
                audioLine = new AudioLine();
                audioLine.start();
            }
        }
        return true;
    }

    @Implementation
    protected void native_stopAudio(long nativePtr) {
        stopAudioLine();
    }

    @Implementation
    protected void native_restartAudioCapture(long nativePtr) {
        synchronized (this) {
            if (audioStarted && audioLine != null) {
                audioLine.stop();
                audioLine = new AudioLine();
                audioLine.start();
            }
        }
    }

    @Implementation
    protected void native_restartAudioPlayback(long nativePtr) {
        synchronized (this) {
            if (audioStarted) {
                closePlayer(player);
                player = openPlayer();
            }
        }
    }

    @Implementation
    protected boolean native_startVideo(long nativePtr) {
        if (nativePtr == 0 || videoTransport == null) {
            return false;
        }
        videoStarted = true;
        videoSources.clear();
        callback("native_Callback_VideoStateChanged", PLAYBACK_STARTED);
        return true;
    }

    @Implementation
    protected void native_stopVideo(long nativePtr) {
        stopVideoCapture();
        if (videoStarted) {
            videoStarted = false;
            callback("native_Callback_VideoStateChanged", PLAYBACK_STOPPED);
        }
    }

    @Implementation
    protected void native_addPreviewStream(long nativePtr) {
        synchronized (this) {
            if (videoCapture == null) {
                videoCapture = new VideoCapture();
                videoCapture.start();
            }
        }
    }

    @Implementation
    protected void native_removePreviewStream(long nativePtr) {
        stopVideoCapture();
    }

    @Implementation
    protected void native_switchCamera(long nativePtr, int cameraName) {
        cameraIndex = cameraName;
        synchronized (this) {
            // the capturer is reopened on the other camera
            if (videoCapture != null) {
                videoCapture.stop();
                videoCapture = new VideoCapture();
                videoCapture.start();
            }
        }
    }

    @Implementation
    protected void native_startVideoProcessing(long nativePtr) {
        videoProcessingPaused = false;
    }

    @Implementation
    protected void native_stopVideoProcessing(long nativePtr) {
        videoProcessingPaused = true;
    }

    @Implementation
    protected void native_muteMic(long nativePtr, boolean muteMic) {
        micMuted = muteMic;
    }

    @Implementation
    protected void native_muteSpk(long nativePtr, boolean muteSpk) {
        spkMuted = muteSpk;
    }

    @Implementation
    protected void native_muteCamera(long nativePtr, boolean muteCamera) {
        cameraMuted = muteCamera;
    }

    @Implementation
    protected int native_video_view_created(long nativePtr, int width, int height) {
        sceneWidth = width;
        sceneHeight = height;
        return 0;
    }

    @Implementation
    protected int native_video_view_resized(long nativePtr, int width, int height) {
        sceneWidth = width;
        sceneHeight = height;
        return 0;
    }

    @Implementation
    protected int native_video_view_draw(long nativePtr) {
        return 0;
    }

    @Implementation
    protected int native_video_view_touch(long nativePtr, int x, int y, int action, int id) {
        return 0;
    }

    @Implementation
    protected void native_video_view_orientation_changed(long nativePtr, int orientation, boolean reverseLandscape) {
        sceneOrientation = orientation;
    }

    @Implementation
    protected void native_video_view_set_layout(long nativePtr, int layout) {
        sceneLayout = layout;
    }

    @Implementation
    protected void native_video_set_active_speaker(long nativePtr, int id) {
        activeSpeaker = id;
    }

    @Implementation
    protected void native_setUserName(long nativePtr, String name) {
        userName = name;
    }

    @Implementation
    protected void native_setVideoResolution(long nativePtr, int info) {
        videoResolution = info;
    }

    @Implementation
    protected void native_setVideoProperties(long nativePtr, int resolution, int fps) {
        videoResolution = resolution;
        videoFps = fps;
    }

    @Implementation
    protected void native_setVideoBitrate(long nativePtr, int minimal, int maximal, int defaultB) {
        videoBitrate = new int[] {minimal, maximal, defaultB};
    }

    @Implementation
    protected void native_setVideoFps(long nativePtr, int info) {
        videoFps = info;
    }

    @Implementation
    protected void native_setDebugConnectionInfo(long nativePtr, String sourceAddress, String destAddress) {
        debugConnection = new String[] {sourceAddress, destAddress};
    }

    // ---------------------------------------------------------------------------- received media

    /**
     * Media a transport received (ITransport.native_receive): audio is played, video kept as the
     * sender's last picture; a sender seen for the first time is reported as a new source.
     */
    static void onReceived(Object transport, int userId, int serial, boolean lastInBurst, byte[] data, int offset, int size) {
        ShadowAttConnectMediaEngine engine = engineByTransport.get(transport);
        if (engine == null || engine.handle == 0 || data == null || size <= 0 || offset < 0 || offset + size > data.length) {
            return;
        }
        if (transport == engine.audioTransport) {
            engine.receiveAudio(userId, data, offset, size);
        } else if (transport == engine.videoTransport) {
            engine.receiveVideo(userId, data, offset, size);
        }
    }

    private void receiveAudio(int userId, byte[] data, int offset, int size) {
        if (!audioStarted) {
            return;
        }
        if (audioSources.add(userId)) {
            callback("native_Callback_NewSource", SOURCE_REMOTE_AUDIO, userId);
        }
        AudioTrack track = player;
        if (track != null && !spkMuted) {
            try {
                track.write(data, offset, size & ~1);
            } catch (Exception e) {
                Log.w(TAG, "playback failed", e);
            }
        }
    }

    private void receiveVideo(int userId, byte[] data, int offset, int size) {
        if (!videoStarted || videoProcessingPaused) {
            return;
        }
        if (videoSources.add(userId)) {
            callback("native_Callback_NewSource", SOURCE_REMOTE_VIDEO, userId);
        }
        byte[] picture = decodeVideo(data, offset, size);
        if (picture != null) {
            lastVideoFrames.put(userId, picture);
        }
    }

    // ---------------------------------------------------------------------------- for tests

    /** The stand-in engine of a media engine instance. */
    public static ShadowAttConnectMediaEngine of(Object engine) {
        synchronized (live) {
            for (ShadowAttConnectMediaEngine e : live) {
                if (e.realEngine == engine) {
                    return e;
                }
            }
        }
        return null;
    }

    /** The live stand-in engines (one a media engine instance with a handle). */
    public static List<ShadowAttConnectMediaEngine> liveEngines() {
        synchronized (live) {
            return new ArrayList<>(live);
        }
    }

    public long getHandle() {
        return handle;
    }

    public ITransport getAudioTransport() {
        return audioTransport;
    }

    public ITransport getVideoTransport() {
        return videoTransport;
    }

    public boolean isAudioStarted() {
        return audioStarted;
    }

    public boolean isVideoStarted() {
        return videoStarted;
    }

    public boolean isPreviewStreaming() {
        return videoCapture != null;
    }

    public boolean isMicMuted() {
        return micMuted;
    }

    public boolean isSpeakerMuted() {
        return spkMuted;
    }

    public boolean isCameraMuted() {
        return cameraMuted;
    }

    public int getCamera() {
        return cameraIndex;
    }

    public int getVideoResolution() {
        return videoResolution;
    }

    public int getVideoFps() {
        return videoFps;
    }

    public int[] getVideoBitrate() {
        return videoBitrate.clone();
    }

    public String getUserName() {
        return userName;
    }

    public int[] getSceneSize() {
        return new int[] {sceneWidth, sceneHeight};
    }

    public int getSceneLayout() {
        return sceneLayout;
    }

    public int getSceneOrientation() {
        return sceneOrientation;
    }

    public int getActiveSpeaker() {
        return activeSpeaker;
    }

    public String[] getDebugConnectionInfo() {
        return debugConnection;
    }

    public static int getLogLevel() {
        return logLevel;
    }

    public Set<Integer> getAudioSources() {
        return new LinkedHashSet<>(audioSources);
    }

    public Set<Integer> getVideoSources() {
        return new LinkedHashSet<>(videoSources);
    }

    /** The last picture received from a video source: int width, int height, then grey bytes. */
    public byte[] getLastVideoFrame(int sourceId) {
        return lastVideoFrames.get(sourceId);
    }

    /** The last audio frames (PCM) sent through the transport (at most SENT_AUDIO_KEPT). */
    public List<byte[]> getSentAudio() {
        synchronized (sentAudio) {
            return new ArrayList<>(sentAudio);
        }
    }

    /**
     * Sends one encoded audio frame through the audio transport, as the recording loop does
     * (16-bit little-endian PCM at the device's sample rate).
     */
    public boolean sendAudioFrame(byte[] pcm, boolean lastInBurst) {
        return audioLine != null && audioLine.send(pcm, lastInBurst);
    }

    @Resetter
    public static void reset() {
        List<ShadowAttConnectMediaEngine> engines = liveEngines();
        for (ShadowAttConnectMediaEngine e : engines) {
            e.stopAudioLine();
            e.stopVideoCapture();
        }
        live.clear();
        engineByTransport.clear();
        logLevel = 0;
    }

    // ---------------------------------------------------------------------------- internals

    private void detach(ITransport transport) {
        if (transport != null) {
            engineByTransport.remove(transport);
        }
    }

    private void stopAudioLine() {
        AudioLine line;
        AudioTrack track;
        boolean wasStarted;
        synchronized (this) {
            wasStarted = audioStarted;
            audioStarted = false;
            line = audioLine;
            audioLine = null;
            track = player;
            player = null;
        }
        if (line != null) {
            line.stop();
        }
        closePlayer(track);
        if (wasStarted) {
            callback("native_Callback_AudioStateChanged", CAPTURE_STOPPED, 0);
            callback("native_Callback_AudioStateChanged", PLAYBACK_STOPPED, 0);
        }
    }

    private void stopVideoCapture() {
        VideoCapture capture;
        synchronized (this) {
            capture = videoCapture;
            videoCapture = null;
        }
        if (capture != null) {
            capture.stop();
        }
    }

    private int sampleRate() {
        DeviceConfig config = deviceConfig;
        AudioConfig audio = config != null ? config.getAudioConfig() : null;
        int rate = audio != null ? audio.getSampleRate() : AudioConfig.SAMPLE_RATE_16000_HZ;
        return rate == AudioConfig.SAMPLE_RATE_8000_HZ ? AudioConfig.SAMPLE_RATE_8000_HZ : AudioConfig.SAMPLE_RATE_16000_HZ;
    }

    @SuppressWarnings("deprecation")
    private AudioTrack openPlayer() {
        try {
            DeviceConfig config = deviceConfig;
            AudioConfig audio = config != null ? config.getAudioConfig() : null;
            int stream = audio != null && audio.getPlaybackStream() >= 0 ? audio.getPlaybackStream() : AudioManager.STREAM_VOICE_CALL;
            int rate = sampleRate();
            int min = AudioTrack.getMinBufferSize(rate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
            AudioTrack track = new AudioTrack(stream, rate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
                    Math.max(min, rate / 5 * 2), AudioTrack.MODE_STREAM);
            track.play();
            callback("native_Callback_AudioStateChanged", PLAYBACK_STARTED, 0);
            return track;
        } catch (Exception e) {
            Log.w(TAG, "no playback", e);
            callback("native_Callback_MediaError", 1);
            return null;
        }
    }

    private static void closePlayer(AudioTrack track) {
        if (track != null) {
            try {
                track.stop();
                track.release();
            } catch (Exception e) {
                Log.w(TAG, "closing playback", e);
            }
        }
    }

    /** Calls one of the engine's callbacks for the native side (native_Callback_*). */
    private void callback(String name, int... args) {
        Object engine = realEngine;
        if (engine == null) {
            return;
        }
        Class<?>[] types = new Class<?>[args.length];
        Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            types[i] = int.class;
            values[i] = args[i];
        }
        try {
            Method m = engine.getClass().getDeclaredMethod(name, types);
            m.setAccessible(true);
            m.invoke(engine, values);
        } catch (Exception e) {
            Log.w(TAG, "callback " + name + " failed", e);
        }
    }

    private Context context() {
        try {
            Method m = realEngine.getClass().getDeclaredMethod("native_Callback_getContext");
            m.setAccessible(true);
            return (Context) m.invoke(realEngine);
        } catch (Exception e) {
            return null;
        }
    }

    /** ITransport.send (called by the native side with encoded media). */
    static boolean send(ITransport transport, int destUserId, int serial, int connGuid, int seqBegin, boolean lastInBurst, byte[] data, int size) {
        if (transport == null) {
            return false;
        }
        try {
            Method m = findMethod(transport.getClass(), "send", int.class, int.class, int.class, int.class, boolean.class, byte[].class, int.class);
            m.setAccessible(true);
            Object r = m.invoke(transport, destUserId, serial, connGuid, seqBegin, lastInBurst, data, size);
            return Boolean.TRUE.equals(r);
        } catch (Exception e) {
            Log.w(TAG, "send failed", e);
            return false;
        }
    }

    private static Method findMethod(Class<?> type, String name, Class<?>... params) throws NoSuchMethodException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredMethod(name, params);
            } catch (NoSuchMethodException ignored) {
                // look in the superclass
            }
        }
        throw new NoSuchMethodException(type.getName() + "." + name);
    }

    /** The device's microphone: records 20 ms frames and sends those that are not silence. */
    private final class AudioLine implements Runnable {
        private volatile boolean running = true;
        private final Thread thread = new Thread(this, "standin_audio_capture");
        private int serial;
        private boolean inBurst;

        void start() {
            thread.setDaemon(true);
            thread.start();
        }

        void stop() {
            running = false;
            thread.interrupt();
            if (thread != Thread.currentThread()) {
                try {
                    thread.join(1000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }

        synchronized boolean send(byte[] pcm, boolean lastInBurst) {
            ITransport t = audioTransport;
            if (t == null || !(t instanceof IAudioTransport)) {
                return false;
            }
            boolean ok = ShadowAttConnectMediaEngine.send(t, 0, serial, 0, serial, lastInBurst, pcm, pcm.length);
            serial = (serial + 1) & 0x3FFFFF;
            synchronized (sentAudio) {
                if (sentAudio.size() >= SENT_AUDIO_KEPT) {
                    sentAudio.remove(0);
                }
                sentAudio.add(pcm);
            }
            return ok;
        }

        @Override
        public void run() {
            int rate = sampleRate();
            int samples = rate / 50;
            AudioRecord recorder = null;
            try {
                DeviceConfig config = deviceConfig;
                AudioConfig audio = config != null ? config.getAudioConfig() : null;
                int source = audio != null && audio.getAudioRecordSource() >= 0 ? audio.getAudioRecordSource() : MediaRecorder.AudioSource.VOICE_COMMUNICATION;
                int min = AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
                recorder = new AudioRecord(source, rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(min, samples * 2 * 4));
                recorder.startRecording();
                callback("native_Callback_AudioStateChanged", CAPTURE_STARTED, 0);
            } catch (Exception e) {
                Log.w(TAG, "no audio capture", e);
                callback("native_Callback_MediaError", 0);
                if (recorder != null) {
                    recorder.release();
                }
                return;
            }
            short[] pcm = new short[samples];
            long next = System.nanoTime();
            try {
                while (running && !Thread.currentThread().isInterrupted()) {
                    int n = recorder.read(pcm, 0, samples);
                    if (n > 0) {
                        long level = 0;
                        for (int i = 0; i < n; i++) {
                            level += Math.abs(pcm[i]);
                        }
                        boolean voice = level / n > SILENCE_LEVEL && !micMuted;
                        if (voice || inBurst) {
                            ByteBuffer frame = ByteBuffer.allocate(2 * n).order(ByteOrder.LITTLE_ENDIAN);
                            for (int i = 0; i < n; i++) {
                                frame.putShort(pcm[i]);
                            }
                            send(frame.array(), !voice);
                            inBurst = voice;
                        }
                    }
                    // the recorder paces a device; keep 20 ms a frame whatever read returned
                    next += 20_000_000L;
                    long wait = (next - System.nanoTime()) / 1_000_000L;
                    if (wait > 0) {
                        Thread.sleep(wait);
                    } else {
                        next = System.nanoTime();
                    }
                }
            } catch (InterruptedException e) {
                // stopped
            } catch (Exception e) {
                Log.w(TAG, "audio capture failed", e);
            } finally {
                try {
                    recorder.stop();
                } catch (Exception ignored) {
                    // already stopped
                }
                recorder.release();
            }
        }
    }

    /** The device's camera line: the app's LmiVideoCapturer frames, encoded and sent. */
    private final class VideoCapture implements Runnable {
        private volatile boolean running = true;
        private final Thread thread = new Thread(this, "standin_video_capture");
        private int serial;

        void start() {
            thread.setDaemon(true);
            thread.start();
        }

        void stop() {
            running = false;
            thread.interrupt();
            if (thread != Thread.currentThread()) {
                try {
                    thread.join(2000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }

        @Override
        public void run() {
            int width = videoResolution == 3 ? 176 : 352;
            int height = videoResolution == 3 ? 144 : 288;
            int fps = Math.max(1, videoFps);
            LmiVideoCapturer capturer;
            try {
                capturer = new LmiVideoCapturer(context(), null, String.valueOf(cameraIndex));
                if (!capturer.start("NV21", width, height, fps)) {
                    throw new IllegalStateException("capturer did not start");
                }
            } catch (Exception e) {
                Log.w(TAG, "no video capture", e);
                callback("native_Callback_MediaError", 2);
                return;
            }
            callback("native_Callback_VideoStateChanged", CAPTURE_STARTED);
            try {
                while (running && !Thread.currentThread().isInterrupted()) {
                    byte[] frame = capturer.aquireFrame();
                    if (frame != null) {
                        try {
                            ITransport t = videoTransport;
                            if (!cameraMuted && !videoProcessingPaused && videoStarted && t != null) {
                                byte[] encoded = encodeVideo(frame, capturer.getFrameWidth(), capturer.getFrameHeight());
                                if (encoded != null) {
                                    ShadowAttConnectMediaEngine.send(t, 0, serial, 0, serial, true, encoded, encoded.length);
                                    serial = (serial + 1) & 0xFFFFFF;
                                }
                            }
                        } finally {
                            capturer.releaseFrame(frame);
                        }
                    }
                    Thread.sleep(1000L / fps);
                }
            } catch (InterruptedException e) {
                // stopped
            } catch (Exception e) {
                Log.w(TAG, "video capture failed", e);
            } finally {
                try {
                    capturer.stop();
                } catch (Exception e) {
                    Log.w(TAG, "stopping capturer", e);
                }
                callback("native_Callback_VideoStateChanged", CAPTURE_STOPPED);
            }
        }
    }

    /**
     * The stand-in's video codec: int width, int height (little-endian), then the deflated grey
     * picture (the NV21 luma plane at half width and half height).
     */
    static byte[] encodeVideo(byte[] nv21, int width, int height) {
        if (width <= 1 || height <= 1 || nv21.length < width * height) {
            return null;
        }
        int w = width / 2;
        int h = height / 2;
        byte[] grey = new byte[w * h];
        for (int y = 0; y < h; y++) {
            int src = 2 * y * width;
            for (int x = 0; x < w; x++) {
                grey[y * w + x] = nv21[src + 2 * x];
            }
        }
        Deflater deflater = new Deflater(Deflater.BEST_SPEED);
        try {
            deflater.setInput(grey);
            deflater.finish();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(w & 0xFF);
            out.write((w >> 8) & 0xFF);
            out.write((w >> 16) & 0xFF);
            out.write((w >> 24) & 0xFF);
            out.write(h & 0xFF);
            out.write((h >> 8) & 0xFF);
            out.write((h >> 16) & 0xFF);
            out.write((h >> 24) & 0xFF);
            byte[] buf = new byte[8192];
            while (!deflater.finished()) {
                int n = deflater.deflate(buf);
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            deflater.end();
        }
    }

    /** Decodes encodeVideo's format back to int width, int height and the grey bytes. */
    static byte[] decodeVideo(byte[] data, int offset, int size) {
        if (size < 8) {
            return null;
        }
        ByteBuffer head = ByteBuffer.wrap(data, offset, 8).order(ByteOrder.LITTLE_ENDIAN);
        int w = head.getInt();
        int h = head.getInt();
        if (w <= 0 || h <= 0 || (long) w * h > 16L * 1024 * 1024) {
            return null;
        }
        byte[] out = new byte[8 + w * h];
        System.arraycopy(data, offset, out, 0, 8);
        Inflater inflater = new Inflater();
        try {
            inflater.setInput(data, offset + 8, size - 8);
            int done = 8;
            while (done < out.length) {
                int n = inflater.inflate(out, done, out.length - done);
                if (n == 0) {
                    return null;
                }
                done += n;
            }
            return out;
        } catch (DataFormatException e) {
            return null;
        } finally {
            inflater.end();
        }
    }
}
