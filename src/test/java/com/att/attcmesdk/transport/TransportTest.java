/*
 * Runs the shared AttConnectMediaEngine's audio interface over real AudioTransport objects and
 * checks the transport state, the shadowed native engine and the delegate calls. audioOver
 * initialises the engine, installs a proxy delegate that records each call as text and binds the
 * transport through properties. The @After hook releases the engine, so the next test's init
 * creates a fresh instance and its shadow is the first live engine again.
 */
package com.att.attcmesdk.transport;

import static com.att.connect.dialogs.JoinHelper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.att.android.mediasdk.interfaces.IAttAudioEngine;
import com.att.android.mediasdk.params.MediaEngineProperties;
import com.att.attcmesdk.engine.AttConnectMediaEngine;
import com.att.attcmesdk.engine.MediaEngineDelegate;
import com.att.connect.media.AudioTransport;
import com.att.connect.services.DeviceConfigLoader;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.natives.ShadowAttConnectMediaEngine;

/**
 * The audio transport under the media engine: starting the engine connects it (states 0, 1 to the
 * delegate) and starts the device's audio line; received audio reaches the engine, which reports
 * the sender as a new source; stopping disconnects it (2, 3) and received audio is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class TransportTest {
    /**
     * Id of the remote sender whose audio the test delivers.
     */
    private static final int BOB = 1001;

    /**
     * A copy-on-write list lets delegate calls append while the test thread reads it through
     * waitUntil and indexOf.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private ShadowAttConnectMediaEngine device;

    @After
    public void release() {
        AttConnectMediaEngine.releaseInstance();
    }

    /** The engine's audio over the transport, the delegate's calls recorded. */
    private IAttAudioEngine audioOver(AudioTransport transport) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AttConnectMediaEngine.initInstance(context, DeviceConfigLoader.loadDeviceConfig(context));
        AttConnectMediaEngine engine = AttConnectMediaEngine.sharedInstance();
        engine.setDelegate((MediaEngineDelegate) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {MediaEngineDelegate.class}, (proxy, method, args) -> {
                    // Records the method name, plus the first argument when it is an Integer:
                    // onAudioStateChanged(1) becomes "onAudioStateChanged 1" and
                    // onAudioNewSource(1001) becomes "onAudioNewSource 1001".
                    calls.add(method.getName() + (args != null && args[0] instanceof Integer ? " " + args[0] : ""));
                    return null;
                }));
        // Taking entry 0 relies on the engine just created being the only live one, which the
        // @After release keeps true between tests.
        device = ShadowAttConnectMediaEngine.liveEngines().get(0);
        IAttAudioEngine audio = engine.getAudioEngineInterface();
        // The "Transport" property binds the engine's audio to this transport.
        audio.setProperties(over(transport));
        return audio;
    }

    private static MediaEngineProperties over(AudioTransport transport) {
        MediaEngineProperties properties = new MediaEngineProperties();
        properties.setProperty("Transport", transport);
        return properties;
    }

    @Test
    public void connectReceiveDisconnect() throws Exception {
        // Runnable::run makes the transport run each task at once on the calling thread.
        AudioTransport transport = new AudioTransport(Runnable::run);
        IAttAudioEngine audio = audioOver(transport);

        // A start result of 0 is what the test treats as success.
        assertEquals(0, audio.start());
        waitUntil("connected", () -> calls.contains("onAudioStateChanged 1"));
        assertEquals(ITransport.CE_Connected, transport.getCurrentState());
        assertTrue(calls.indexOf("onAudioStateChanged 0") < calls.indexOf("onAudioStateChanged 1"));
        assertTrue(device.isAudioStarted());
        assertTrue(device.getAudioTransport() == transport);

        // 320 bytes of silence from BOB; the zero and false arguments leave the other delivery
        // fields unset.
        transport.deliver(BOB, 0, 0, 0, false, new byte[320], 320);
        waitUntil("Bob's audio on the engine", () -> calls.contains("onAudioNewSource " + BOB));
        assertTrue(device.getAudioSources().contains(BOB));

        audio.stop();
        waitUntil("disconnected", () -> calls.contains("onAudioStateChanged 3"));
        assertEquals(ITransport.CE_Disconnected, transport.getCurrentState());
        assertTrue(calls.indexOf("onAudioStateChanged 2") < calls.indexOf("onAudioStateChanged 3"));
        assertFalse(device.isAudioStarted());
        transport.deliver(BOB + 1, 0, 0, 0, false, new byte[320], 320);
        // Runs all pending main-looper tasks first, so a delivery still queued after stop would
        // already show up in the checks below.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertFalse(device.getAudioSources().contains(BOB + 1));
        assertFalse(calls.contains("onAudioNewSource " + (BOB + 1)));
    }

    @Test
    public void aTransportSetWhileConnectedTakesOver() throws Exception {
        AudioTransport first = new AudioTransport(Runnable::run);
        AudioTransport second = new AudioTransport(Runnable::run);
        IAttAudioEngine audio = audioOver(first);
        assertEquals(0, audio.start());
        waitUntil("first connected", () -> first.getCurrentState() == ITransport.CE_Connected);

        // Setting new properties while connected must move the engine to the second transport
        // without another start call.
        audio.setProperties(over(second));
        waitUntil("second connected", () -> second.getCurrentState() == ITransport.CE_Connected);
        assertTrue(device.getAudioTransport() == second);

        audio.stop();
        waitUntil("second disconnected", () -> second.getCurrentState() == ITransport.CE_Disconnected);
        // After stop, the native audio line is off, as it would be with the original transport.
        assertFalse(device.isAudioStarted());
    }
}
