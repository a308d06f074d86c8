/*
 * Declares what a media connection backend offers: lifecycle calls, audio and video controls, view
 * hookups, and four separate listener registrations, each with its own add and remove pair.
 */
package com.att.connect;

import android.content.Context;
import android.view.SurfaceView;

import com.att.bandwidth.Channel;
import com.att.connect.connection.ConnectionInformation;
import com.att.connect.connection.ConnectionListener;
import com.att.connect.login.LoginInfo;
import com.att.connect.services.ConnectStateListener;
import com.att.connect.services.IMediaService;
import com.att.connect.services.MediaEventListener;
import com.mibevo.LmiDeviceManager.LmiDeviceManagerView;

import java.util.List;
import java.util.Map;

/**
 * Contract for a media connection backend: init and attach take a Context with LoginInfo,
 * connections open from a list of ConnectionInformation, and listeners are registered per event
 * kind.
 */
public interface ConnectionController
{
    /**
     * Takes the same Context and LoginInfo pair as attach, which is declared last.
     */
    public abstract void init(Context context, LoginInfo logininfo);

    public abstract void start();

    /**
     * State and service listeners have distinct types, so each remove method accepts only the kind
     * its add method took.
     */
    public abstract void addStateListener(ConnectStateListener connectstatelistener);

    public abstract void removeStateListener(ConnectStateListener connectstatelistener);

    public abstract void addServiceListener(MediaEventListener mediaeventlistener);

    public abstract void removeServiceListener(MediaEventListener mediaeventlistener);

    /**
     * Speaker and mute are plain boolean setters; only mute has a matching getter, isMuted.
     */
    public abstract void setSpeakerOn(boolean flag);

    public abstract void resume();

    public abstract void hangUp();

    public abstract Channel createConnection(List<ConnectionInformation> list, String s);

    /**
     * Takes the same arguments as createConnection but returns a VideoBufferPolicy instead of a
     * Channel.
     */
    public abstract VideoBufferPolicy createRoster(List<ConnectionInformation> list, String s);

    public abstract void reset();

    /**
     * Pause state can be read back through isPaused, and pause and resume are separate calls
     * rather than one toggle.
     */
    public abstract boolean isPaused();

    public abstract void pause();

    public abstract void setMuted(boolean flag);

    public abstract boolean isMuted();

    /**
     * isConnected, isActive, isRunning and isReady are independent queries; the interface defines
     * no relation between them.
     */
    public abstract boolean isConnected();

    public abstract boolean isActive();

    public abstract void stop();

    /**
     * Layout values use the VideoLayout type nested in IMediaService.
     */
    public abstract void setVideoLayout(IMediaService.VideoLayout videolayout);

    public abstract IMediaService.VideoLayout getVideoLayout();

    public abstract boolean isRunning();

    /**
     * Display names are keyed by Integer.
     */
    public abstract void setDisplayNames(Map<Integer, String> map);

    public abstract boolean hasFeature(int i);

    public abstract boolean isReady();

    /**
     * The device manager view and the preview SurfaceView are supplied through separate setters.
     */
    public abstract void setDeviceView(LmiDeviceManagerView lmidevicemanagerview);

    public abstract void setPreviewView(SurfaceView surfaceview);

    /**
     * Separate from addObserver; each has its own removal method, removeListener or
     * removeObserver.
     */
    public abstract void addListener(ConnectionListener connectionlistener);

    public abstract void removeListener(ConnectionListener connectionlistener);

    public abstract void addObserver(ConnectionListener connectionlistener);

    public abstract void removeObserver(ConnectionListener connectionlistener);

    public abstract void attach(Context context, LoginInfo logininfo);
}
