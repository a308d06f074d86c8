/*
 * Adapts bitrate callbacks to ConnectMediaService: setTarget releases the given source, and
 * setLimit records the id as active and signals listeners.
 */
package com.att.connect.services;

import com.att.connect.media.BitrateListener;

final class MediaSessionCallback implements BitrateListener {

    final ConnectMediaService service;

    MediaSessionCallback(ConnectMediaService paramConnectMediaService)
    {
        this.service = paramConnectMediaService;
    }

    @Override
    public final void setTarget(int paramInt)
    {
        service.releaseSource(paramInt);
    }

    @Override
    public final void setLimit(int paramInt)
    {
        service.sourcesIdle.compareAndSet(false, true);
        service.notifyStateValue();
        service.activeSourceIds.add(paramInt);

        // A state change is announced once every transmitter has an active id, or all but one when
        // selfTransmitting; e.g. with 4 transmitters and selfTransmitting, a third active id
        // triggers it.
        if ((service.activeSourceIds.size() == service.transmitters.size()) || ((service.activeSourceIds.size() == service.transmitters.size() - 1) && (service.selfTransmitting))) {
            service.notifyStateChanged();
        }
    }
}
