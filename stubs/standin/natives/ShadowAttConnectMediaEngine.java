/*
 * Stand-in (test code, not part of the app) for the native media engine libraries
 * "ConnectMediaEng" and "MediaEngineWrapper" that this machine lacks: a Robolectric shadow of
 * com.att.attcmesdk.engine.AttConnectMediaEngine that plays the device's part in Java.
 *
 * What it does, as the engine's callers expect (notes media.md 4a):
 * - native_init returns a non-zero handle; start calls return success; the capture settings and
 *   the scene layout are kept.
 * - It keeps the transports the Java side gives it (native_setAudioTransport/VideoTransport).
 * - Audio line (native_startAudio .. native_stopAudio): reports capture and playback started
 *   (native_Callback_AudioStateChanged 6 and 7, stopped 9 and 8); records the microphone with
 *   android.media.AudioRecord (the device config's sample rate, 16-bit mono, 20 ms frames) and,
 *   unless the microphone is muted, sends each frame that is not silence through the audio
 *   transport's send (codec of the stand-in: raw 16-bit little-endian PCM), the last frame of a
 *   talk burst flagged lastInBurst. Received audio (ITransport.native_receive, see
 *   ShadowITransport) is played through an android.media.AudioTrack unless the speaker is muted.
 * - Video line (native_startVideo .. native_stopVideo): received pictures are decoded and kept.
 *   The preview stream (native_addPreviewStream .. native_removePreviewStream, reopened by
 *   native_switchCamera) opens the app's own LmiVideoCapturer on the chosen camera, takes its
 *   NV21 frames (aquireFrame/releaseFrame) and, unless the camera is muted, sends each frame
 *   through the video transport's send (encodeVideo).
 * - Each remote sender seen for the first time in received media is reported as a new source
 *   (native_Callback_NewSource: 3 remote audio, 1 remote video), which the Java side hands to its
 *   delegate (onAudioNewSource / onVideoNewSource).
 * - The GL video scene draws nothing. Natives without an implementation here do nothing (an
 *   instrumented class's natives return 0/false/null).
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

    private static long nextHandle = 0x5EED0001L;
    /** Which engine each attached transport belongs to. */
    private static final Map<Object, ShadowAttConnectMediaEngine> engineByTransport =
            Collections.synchronizedMap(new IdentityHashMap<Object, ShadowAttConnectMediaEngine>());
    private static final Set<ShadowAttConnectMediaEngine> live =
            Collections.synchronizedSet(new LinkedHashSet<ShadowAttConnectMediaEngine>());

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
    private volatile int cameraIndex = 1;
    private volatile int videoResolution = 5;
    private volatile int videoFps = 15;
    private volatile int sceneLayout;

    private final Set<Integer> audioSources = Collections.newSetFromMap(new ConcurrentHashMap<Integer, Boolean>());
    private final Set<Integer> videoSources = Collections.newSetFromMap(new ConcurrentHashMap<Integer, Boolean>());
    private final Map<Integer, byte[]> lastVideoFrames = new ConcurrentHashMap<>();

    private Line audioLine;
    private Line videoCapture;
    private volatile AudioTrack player;

    // ---------------------------------------------------------------------------- natives

    @Implementation
    protected long native_init(DeviceConfig config) {
        deviceConfig = config;
        synchronized (live) {
            handle = nextHandle++;
            live.add(this);
        }
        return handle;
    }

    @Implementation
    protected void native_release(long nativePtr) {
        stopAudioLine();
        stopVideoCapture();
        videoStarted = false;
        engineByTransport.remove(audioTransport);
        engineByTransport.remove(videoTransport);
        audioTransport = null;
        videoTransport = null;
        live.remove(this);
        handle = 0;
    }

    @Implementation
    protected void native_setAudioTransport(long nativePtr, ITransport transport) {
        audioTransport = transport;
        engineByTransport.put(transport, this);
    }

    @Implementation
    protected void native_setVideoTransport(long nativePtr, ITransport transport) {
        videoTransport = transport;
        engineByTransport.put(transport, this);
    }

    @Implementation
    protected synchronized boolean native_startAudio(long nativePtr) {
        if (!audioStarted) {
            audioStarted = true;
            audioSources.clear();
            player = openPlayer();
            audioLine = new Line(this::recordAudio, "standin_audio_capture");
        }
        return true;
    }

    @Implementation
    protected void native_stopAudio(long nativePtr) {
        stopAudioLine();
    }

    @Implementation
    protected boolean native_startVideo(long nativePtr) {
        videoStarted = true;
        videoSources.clear();
        return true;
    }

    @Implementation
    protected void native_stopVideo(long nativePtr) {
        stopVideoCapture();
        videoStarted = false;
    }

    @Implementation
    protected synchronized void native_addPreviewStream(long nativePtr) {
        if (videoCapture == null) {
            videoCapture = new Line(this::captureVideo, "standin_video_capture");
        }
    }

    @Implementation
    protected void native_removePreviewStream(long nativePtr) {
        stopVideoCapture();
    }

    /** The capturer is reopened on the other camera. */
    @Implementation
    protected synchronized void native_switchCamera(long nativePtr, int cameraName) {
        cameraIndex = cameraName;
        if (videoCapture != null) {
            videoCapture.stop();
            videoCapture = new Line(this::captureVideo, "standin_video_capture");
        }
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
    protected void native_video_view_set_layout(long nativePtr, int layout) {
        sceneLayout = layout;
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
    protected void native_setVideoFps(long nativePtr, int info) {
        videoFps = info;
    }

    // ---------------------------------------------------------------------------- received media

    /**
     * Media a transport received (ITransport.native_receive): audio is played, video kept as the
     * sender's last picture; a sender seen for the first time is reported as a new source.
     */
    static void onReceived(Object transport, int userId, byte[] data, int offset, int size) {
        ShadowAttConnectMediaEngine engine = engineByTransport.get(transport);
        if (engine == null || data == null || size <= 0 || offset < 0 || offset + size > data.length) {
            return;
        }
        if (transport == engine.audioTransport && engine.audioStarted) {
            if (engine.audioSources.add(userId)) {
                engine.callback("native_Callback_NewSource", SOURCE_REMOTE_AUDIO, userId);
            }
            AudioTrack track = engine.player;
            if (track != null && !engine.spkMuted) {
                track.write(data, offset, size & ~1);
            }
        } else if (transport == engine.videoTransport && engine.videoStarted) {
            if (engine.videoSources.add(userId)) {
                engine.callback("native_Callback_NewSource", SOURCE_REMOTE_VIDEO, userId);
            }
            byte[] picture = decodeVideo(data, offset, size);
            if (picture != null) {
                engine.lastVideoFrames.put(userId, picture);
            }
        }
    }

    // ---------------------------------------------------------------------------- for tests

    /** The live stand-in engines (one a media engine instance with a handle). */
    public static List<ShadowAttConnectMediaEngine> liveEngines() {
        synchronized (live) {
            return new ArrayList<>(live);
        }
    }

    public ITransport getAudioTransport() {
        return audioTransport;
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

    /** The camera of the preview stream: 0 back, 1 front. */
    public int getCamera() {
        return cameraIndex;
    }

    /** The video scene's layout (IMediaService.VideoLayout values). */
    public int getSceneLayout() {
        return sceneLayout;
    }

    public Set<Integer> getAudioSources() {
        return new LinkedHashSet<>(audioSources);
    }

    /** The last picture received from a video source: int width, int height, then grey bytes. */
    public byte[] getLastVideoFrame(int sourceId) {
        return lastVideoFrames.get(sourceId);
    }

    @Resetter
    public static void reset() {
        for (ShadowAttConnectMediaEngine e : liveEngines()) {
            e.stopAudioLine();
            e.stopVideoCapture();
        }
        live.clear();
        engineByTransport.clear();
    }

    // ---------------------------------------------------------------------------- internals

    private void stopAudioLine() {
        Line line;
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
        if (track != null) {
            track.stop();
            track.release();
        }
        if (wasStarted) {
            callback("native_Callback_AudioStateChanged", CAPTURE_STOPPED, 0);
            callback("native_Callback_AudioStateChanged", PLAYBACK_STOPPED, 0);
        }
    }

    private void stopVideoCapture() {
        Line capture;
        synchronized (this) {
            capture = videoCapture;
            videoCapture = null;
        }
        if (capture != null) {
            capture.stop();
        }
    }

    private int sampleRate() {
        AudioConfig audio = deviceConfig != null ? deviceConfig.getAudioConfig() : null;
        return audio != null && audio.getSampleRate() == AudioConfig.SAMPLE_RATE_8000_HZ
                ? AudioConfig.SAMPLE_RATE_8000_HZ : AudioConfig.SAMPLE_RATE_16000_HZ;
    }

    @SuppressWarnings("deprecation")
    private AudioTrack openPlayer() {
        int rate = sampleRate();
        int min = AudioTrack.getMinBufferSize(rate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioTrack track = new AudioTrack(AudioManager.STREAM_VOICE_CALL, rate, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(min, rate / 5 * 2), AudioTrack.MODE_STREAM);
        track.play();
        callback("native_Callback_AudioStateChanged", PLAYBACK_STARTED, 0);
        return track;
    }

    /** Calls one of the engine's callbacks for the native side (native_Callback_*). */
    private void callback(String name, int... args) {
        Class<?>[] types = new Class<?>[args.length];
        Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            types[i] = int.class;
            values[i] = args[i];
        }
        try {
            Method m = AttConnectMediaEngine.class.getDeclaredMethod(name, types);
            m.setAccessible(true);
            m.invoke(realEngine, values);
        } catch (Exception e) {
            Log.w(TAG, "callback " + name + " failed", e);
        }
    }

    private Context context() throws Exception {
        Method m = AttConnectMediaEngine.class.getDeclaredMethod("native_Callback_getContext");
        m.setAccessible(true);
        return (Context) m.invoke(realEngine);
    }

    /** ITransport.send (protected; the native side calls it with encoded media). */
    private static void send(ITransport transport, int serial, boolean lastInBurst, byte[] data) throws Exception {
        Method m = ITransport.class.getDeclaredMethod("send", int.class, int.class, int.class, int.class, boolean.class, byte[].class, int.class);
        m.setAccessible(true);
        m.invoke(transport, 0, serial, 0, serial, lastInBurst, data, data.length);
    }

    /** The device's microphone: records 20 ms frames and sends those that are not silence. */
    private void recordAudio(Line line) throws Exception {
        int rate = sampleRate();
        int samples = rate / 50;
        AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, rate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), samples * 8));
        recorder.startRecording();
        callback("native_Callback_AudioStateChanged", CAPTURE_STARTED, 0);
        short[] pcm = new short[samples];
        int serial = 0;
        boolean inBurst = false;
        try {
            while (line.running) {
                int n = recorder.read(pcm, 0, samples);
                long level = 0;
                for (int i = 0; i < n; i++) {
                    level += Math.abs(pcm[i]);
                }
                boolean voice = n > 0 && level / n > SILENCE_LEVEL && !micMuted;
                if ((voice || inBurst) && audioTransport != null) {
                    ByteBuffer frame = ByteBuffer.allocate(2 * n).order(ByteOrder.LITTLE_ENDIAN);
                    for (int i = 0; i < n; i++) {
                        frame.putShort(pcm[i]);
                    }
                    send(audioTransport, serial, !voice, frame.array());
                    serial = (serial + 1) & 0x3FFFFF;
                }
                inBurst = voice;
                Thread.sleep(20);
            }
        } finally {
            recorder.stop();
            recorder.release();
        }
    }

    /** The device's camera line: the app's LmiVideoCapturer frames, encoded and sent. */
    private void captureVideo(Line line) throws Exception {
        int width = videoResolution == 3 ? 176 : 352;
        int height = videoResolution == 3 ? 144 : 288;
        int fps = Math.max(1, videoFps);
        LmiVideoCapturer capturer = new LmiVideoCapturer(context(), null, String.valueOf(cameraIndex));
        if (!capturer.start("NV21", width, height, fps)) {
            callback("native_Callback_MediaError", 2);
            return;
        }
        callback("native_Callback_VideoStateChanged", CAPTURE_STARTED);
        int serial = 0;
        try {
            while (line.running) {
                byte[] frame = capturer.aquireFrame();
                if (frame != null) {
                    ITransport t = videoTransport;
                    if (!cameraMuted && videoStarted && t != null) {
                        send(t, serial, true, encodeVideo(frame, capturer.getFrameWidth(), capturer.getFrameHeight()));
                        serial = (serial + 1) & 0xFFFFFF;
                    }
                    capturer.releaseFrame(frame);
                }
                Thread.sleep(1000L / fps);
            }
        } finally {
            capturer.stop();
            callback("native_Callback_VideoStateChanged", CAPTURE_STOPPED);
        }
    }

    /** A device thread (microphone or camera) that runs until stopped. */
    private static final class Line {
        interface Body {
            void run(Line line) throws Exception;
        }

        volatile boolean running = true;
        private final Thread thread;

        Line(Body body, String name) {
            thread = new Thread(() -> {
                try {
                    body.run(this);
                } catch (InterruptedException e) {
                    // stopped
                } catch (Exception e) {
                    Log.w(TAG, name + " failed", e);
                }
            }, name);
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
    }

    /**
     * The stand-in's video codec: int width, int height (little-endian), then the deflated grey
     * picture (the NV21 luma plane at half width and half height).
     */
    public static byte[] encodeVideo(byte[] nv21, int width, int height) {
        int w = width / 2;
        int h = height / 2;
        byte[] grey = new byte[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                grey[y * w + x] = nv21[2 * y * width + 2 * x];
            }
        }
        Deflater deflater = new Deflater(Deflater.BEST_SPEED);
        deflater.setInput(grey);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt(w).putInt(h).array());
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            out.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        return out.toByteArray();
    }

    /** Decodes encodeVideo's format back to int width, int height and the grey bytes; null if broken. */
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
        inflater.setInput(data, offset + 8, size - 8);
        try {
            for (int done = 8, n; done < out.length; done += n) {
                n = inflater.inflate(out, done, out.length - done);
                if (n == 0) {
                    return null;
                }
            }
            return out;
        } catch (DataFormatException e) {
            return null;
        } finally {
            inflater.end();
        }
    }
}
