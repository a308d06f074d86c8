/*
 * Applies media engine callbacks to the shared ConnectMediaService: audio and video state codes
 * switch transport muting and fire the service's notify methods, new source ids are registered
 * with the audio or video engine, and audio focus changes pass straight to notifyMediaEvent.
 * Route, device, circuit-switched call and media-control callbacks do nothing. Each engine or
 * transport call sits behind a null check, so a missing field skips only that step and the rest of
 * the case still runs.
 */
package com.att.connect.services;

import com.att.android.utils.audioroute.AudioRouteDevice;
import com.att.attcmesdk.engine.MediaEngineDelegate;
import com.att.attcmesdk.engine.MediaStateInfo;
import com.att.log.Logger2;

import java.util.List;
import java.util.Map;
import java.util.Set;

final class ConnectMediaEngineDelegate implements MediaEngineDelegate {
    final ConnectMediaService service;

    ConnectMediaEngineDelegate(ConnectMediaService paramConnectMediaService) {
        this.service = paramConnectMediaService;
    }

    @Override
    public final void onAudioStateChanged(int paramInt) {
        // State 1 applies mute, then activates audio, then calls notifyListenersStop. State 3
        // deactivates audio before notifyListenersStart. States 0, 2 and 4 are ignored; others are
        // only logged.
        switch (paramInt) {
            case 1:
                if (service.audioEngine != null) {
                    // Reapplies service.micMuted to the engine, so the current mic mute choice
                    // holds once audio reaches state 1.
                    service.audioEngine.muteMic(service.micMuted);
                }
                if (service.audioTransport != null) {
                    service.audioTransport.setMuted(true);

                }

                service.notifyListenersStop();
                break;
            case 0:
            case 2:
                break;
            case 3:
                if (service.audioTransport != null) {
                    service.audioTransport.setMuted(false);
                }

                service.notifyListenersStart();
                break;
            case 4:
                break;
            default:
                Logger2.d("not processed state = %s", paramInt);
        }
    }

    @Override
    public final void onAudioNewSource(int paramInt) {
        if (service.audioEngine != null) {
            service.audioEngine.addSource(paramInt);
        }
    }

    @Override
    public final void onVideoNewSource(int paramInt) {
        Map transmitters = service.transmitters;
        Set<Integer> transmittingIds;

        // Only ids that are keys of transmitters are added, using the String value stored for that
        // id; an empty map or an unknown id reaches the log line instead.
        if (!transmitters.isEmpty()) {
            transmittingIds = transmitters.keySet();
            if (transmittingIds.contains(paramInt)) {
                if (service.videoEngine != null) {
                    service.videoEngine.addSource(paramInt, (String) transmitters.get(paramInt));
                }
                // The first key in the map's iteration order becomes active speaker; e.g. with
                // keys iterated as 7 then 9, source 7 is added and made active, while 9 is only
                // added.
                int intValue = transmittingIds.iterator().next();
                if (paramInt == intValue) {
                    if(service.videoEngine != null){
                        (service.videoEngine.getIAttVideoScene()).setActiveSpeackerId(paramInt);
                    }
                }
                return;
            }
        }
        Logger2.d(paramInt + " not transmitting");
    }

    @Override
    public final void onAudioFocusChanged(int paramInt) {
        service.notifyMediaEvent(paramInt);
    }

    @Override
    public final void onAudioRouteChanged(int paramInt1, int paramInt2, boolean paramBoolean) {
    }

    @Override
    public final void onAudioRouteDevicesChanged(List<AudioRouteDevice> paramList) {
    }

    @Override
    public final void onCsCallEnd() {
    }

    @Override
    public final void onCsCallEstablishing() {
    }

    @Override
    public final void onMediaControllStateChanged(MediaStateInfo paramAudioStateInfo) {
    }

    @Override
    @Deprecated
    public final void onMediaEngineStateChanged(int paramInt) {
    }

    @Override
    public final void onVideoStateChanged(int paramInt) {
        // The raw code is stored before the switch, so ignored and logged states are recorded too;
        // state 6 then overwrites it with 1.
        service.videoState = paramInt;

        switch (paramInt) {
            case 1:
                // startTransmitVideo runs only when the local userId is a key of transmitters.
                if (service.transmitters.containsKey(service.userId)) {
                    service.startTransmitVideo();
                }

                if (service.videoTransport != null) {
                    service.videoTransport.setMuted(true);
                }

                if(service.videoEngine != null){
                    service.videoEngine.getIAttVideoScene().setVideoSceneLayout(service.videoLayout.getValue());
                }

                service.notifyAllStates();
                break;
            case 0:
            case 2:
                break;
            case 3:
                // State 3 unmutes video before notifying closed, the same unmute-then-notify order
                // as audio state 3.
                if (service.videoTransport != null) {
                    service.videoTransport.setMuted(false);
                }
                service.notifyStateClosed();
                break;
            case 4:
                break;
            case 6:
                // State 6 is recorded as 1 without the state-1 steps, so readers of videoState see
                // 1 while no transmit, mute, layout or refresh happens.
                service.videoState = 1;
                break;
            case 5:
            default:
                Logger2.d("not processed state = %s", paramInt);
        }
    }
}
