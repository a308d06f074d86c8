/*
 * Links the AudioRouteManager singleton to the media engine. Route, device, focus and cellular
 * call notices are turned into delegate events first, and then route, focus and call notices are
 * repeated to listeners the app registered. Route queries and changes go straight to the
 * singleton. startAudioRouteManager and stopAudioRouteManager are meant to run on the engine
 * thread. The routeManagerStarted flag makes repeated starts or stops do nothing, and teardown
 * stops the manager after the base class has closed the transport.
 */
package com.att.attcmesdk.engine;

import android.media.AudioManager;
import android.os.Looper;
import android.util.Log;

import com.att.android.mediasdk.interfaces.IAttAudioEngine;
import com.att.android.utils.audioroute.AudioRouteDevice;
import com.att.android.utils.audioroute.AudioRouteManager;
import com.att.android.utils.audioroute.IAudioRouteListener;
import com.att.android.utils.eventloop.Event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Audio half of the engine. Mute calls are queued to the engine thread. While the audio line is
 * connected the AudioRouteManager runs on the engine thread's looper, and its route, device,
 * focus and phone call notices are passed to the engine's delegate.
 */
class AttAudioEngine extends AttAVEngine implements IAttAudioEngine, IAudioRouteListener, AudioRouteDevice.OnChangeListener {

    /**
     * Dispatch loops iterate over a snapshot, so the app can add or remove listeners from any
     * thread without locking. A listener removed mid-dispatch still gets the notice in progress.
     */
    private final CopyOnWriteArrayList<IAudioRouteListener> routeListeners = new CopyOnWriteArrayList<IAudioRouteListener>();
    /**
     * Only touched on the engine thread.
     */
    private boolean routeManagerStarted = false;

    AttAudioEngine(AttConnectMediaEngine aEngine) {
        super(aEngine);
    }

    /**
     * The base class disconnects a connected transport first. Clearing the listeners afterwards
     * means later notices reach no listener of this engine.
     */
    @Override
    void destroyEngine() {
        super.destroyEngine();
        stopAudioRouteManager();
        routeListeners.clear();
    }

    /**
     * Runs on the engine thread when the audio line connects. The earpiece and Bluetooth are used
     * as the "EarpieceEnabled" and "BTEnabled" properties say.
     */
    void startAudioRouteManager() {
        // A second start while running returns here instead of initialising the singleton again.
        if (routeManagerStarted) {
            return;
        }
        try {
            AudioRouteManager routeManager = AudioRouteManager.getInstance();
            // The properties are read at start time, so changes to EarpieceEnabled or BTEnabled
            // take effect only on the next start.
            AudioRouteManager.Params params = new AudioRouteManager.Params(
                    isEnabled(AttConnectProperies.EarpieceEnabled), isEnabled(AttConnectProperies.BTEnabled));
            // On the engine thread this is that thread's looper. On a thread without a looper it
            // is null, and the main looper is used so callbacks still have a thread.
            Looper looper = Looper.myLooper();
            routeManager.init(engine.getContext(), params, looper != null ? looper : Looper.getMainLooper());
            routeManager.addListener(this);
            routeManager.addAudioRouteDeviceListener(this);
            routeManager.start();
            // The flag is set only after every step succeeded. If any step throws, it stays false,
            // so stop does nothing and the next connect tries again.
            routeManagerStarted = true;
        } catch (Exception ex) {
            // The failure is only logged. The audio line keeps running without route notices.
            Log.e(TAG, "Failed starting audio route manager", ex);
        }
    }

    /**
     * Runs on the engine thread when the audio line stops. The route in use is kept for the next
     * start.
     */
    void stopAudioRouteManager() {
        if (!routeManagerStarted) {
            return;
        }
        // The flag is cleared before the teardown calls, so a failing destroy is not attempted
        // again by a later stop.
        routeManagerStarted = false;
        try {
            AudioRouteManager routeManager = AudioRouteManager.getInstance();
            // Both listeners are removed before destroy, so this engine is unregistered by the
            // time the singleton is torn down.
            routeManager.removeListener(this);
            routeManager.removeAudioRouteDeviceListener(this);
            routeManager.destroy();
        } catch (Exception ex) {
            Log.e(TAG, "Failed stopping audio route manager", ex);
        }
    }

    private boolean isEnabled(String key) {
        // Only a Boolean true enables a feature. A missing property, null, or the string "true"
        // all count as false.
        return Boolean.TRUE.equals(getProperties().getProperty(key));
    }

    /**
     * Call state reported by the native engine (AS_CsCallEstablished / AS_CsCallEnded).
     */
    void dispatchEvent(int audioCmd, int audioState) {
        Log.i(TAG, "CS call event " + audioCmd + ", state " + audioState);
        // audioCmd is passed on as the event code, while audioState is only logged.
        engine.notifyDelegate(AttConnectMediaEngine.ET_CsCallChange, audioCmd);
    }

    void onAudioDelayTestEvent(int audioCmd) {
        Log.i(TAG, "Audio delay test event " + audioCmd);
    }

    @Override
    public void muteMic(boolean on) {
        Log.i(TAG, (on ? "Mute" : "Unmute") + " microphone");
        // After teardown this throws IllegalStateException before anything is queued. Otherwise
        // the mute is queued as a "performMute" event with the device and flag, so it happens
        // later on the engine thread.
        assertNotState(AttAVEngine.State.NOT_INITIALIZED);
        engine.getEventLoop().sendEvent(Event.obtainEvent(engine, "performMute", new Object[] {AttConnectMediaEngine.Microphone, on}));
    }

    @Override
    public void muteSpk(boolean on) {
        Log.i(TAG, (on ? "Mute" : "Unmute") + " speaker");
        assertNotState(AttAVEngine.State.NOT_INITIALIZED);
        engine.getEventLoop().sendEvent(Event.obtainEvent(engine, "performMute", new Object[] {AttConnectMediaEngine.Speacker, on}));
    }

    /**
     * Before the route manager runs, the route is kept as the one to start with.
     */
    @Override
    public void changeAudioRoute(int audioRoute) {
        // The call goes straight to the singleton from the caller's thread and does not pass
        // through the engine thread.
        AudioRouteManager.getInstance().changeAudioRoute(audioRoute);
    }

    @Override
    public int getAudioRoute() {
        return AudioRouteManager.getInstance().getAudioRoute();
    }

    @Override
    public List<AudioRouteDevice> getAudioRouteDevices() {
        return AudioRouteManager.getInstance().getAudioRouteDevices();
    }

    @Override
    public void addAudioRouteListener(final IAudioRouteListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener cannot be null!");
        }
        // addIfAbsent keeps each listener at most once, so registering the same listener twice
        // does not double its notices.
        routeListeners.addIfAbsent(listener);
    }

    @Override
    public void removeAudioRouteListener(final IAudioRouteListener listener) {
        routeListeners.remove(listener);
    }

    @Override
    public void onAudioRouteChanged(int newAudioRoute, int previousAudioRoute, boolean result) {
        // One event object is built and used for both the log line and the delegate, while app
        // listeners get the raw values.
        AudioRouteEvent event = new AudioRouteEvent(newAudioRoute, previousAudioRoute, result);
        Log.i(TAG, event.toString());
        engine.notifyDelegate(AttConnectMediaEngine.ET_AudioChange, AttConnectMediaEngine.AS_AudioRouteChanged, event);
        // The delegate is told first, then the app listeners in the order they were added.
        for (IAudioRouteListener l : routeListeners) {
            l.onAudioRouteChanged(newAudioRoute, previousAudioRoute, result);
        }
    }

    @Override
    public void onAudioRouteDevicesChanged(List<AudioRouteDevice> availableDevices) {
        // Device list changes go to the delegate only, because IAudioRouteListener has no callback
        // for them.
        engine.notifyDelegate(AttConnectMediaEngine.ET_AudioChange, AttConnectMediaEngine.AS_AudioRouteDevicesChanged, availableDevices);
    }

    @Override
    public void onPhoneCallEstablishing() {
        // This uses the same call-change code as native CS call events from dispatchEvent, so the
        // delegate sees one kind of event from either source.
        engine.notifyDelegate(AttConnectMediaEngine.ET_CsCallChange, AttConnectMediaEngine.AS_CsCallEstablished);
        for (IAudioRouteListener l : routeListeners) {
            l.onPhoneCallEstablishing();
        }
    }

    @Override
    public void onPhoneCallEnd() {
        engine.notifyDelegate(AttConnectMediaEngine.ET_CsCallChange, AttConnectMediaEngine.AS_CsCallEnded);
        for (IAudioRouteListener l : routeListeners) {
            l.onPhoneCallEnd();
        }
    }

    /**
     * AudioManager focus codes become AS_AudioFocusChanged* events; other codes are only logged.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        int event;
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                event = AttConnectMediaEngine.AS_AudioFocusChangedLossTransient;
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                event = AttConnectMediaEngine.AS_AudioFocusChangedLossTransientCanDuc;
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                event = AttConnectMediaEngine.AS_AudioFocusChangedGain;
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                event = AttConnectMediaEngine.AS_AudioFocusChangedLoss;
                break;
            default:
                Log.i(TAG, "Audio focus change " + focusChange + " ignored");
                // -1 marks an unmapped code; for example, AUDIOFOCUS_GAIN_TRANSIENT produces no
                // delegate event.
                event = -1;
        }
        if (event != -1) {
            engine.notifyDelegate(AttConnectMediaEngine.ET_AudioFocusChanged, event);
        }
        // App listeners receive every focus code, including ones the delegate skipped.
        for (IAudioRouteListener l : routeListeners) {
            l.onAudioFocusChange(focusChange);
        }
    }
}
