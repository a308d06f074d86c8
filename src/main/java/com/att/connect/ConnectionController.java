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
 * Contract for a media connection backend: login and logout take a Context with LoginInfo,
 * connections open from a list of ConnectionInformation, and listeners are registered per event
 * kind.
 */
public interface ConnectionController
{
    public abstract Channel openChannel(List<ConnectionInformation> list, String s);

    public abstract void start();

    public abstract void login(Context context, LoginInfo logininfo);

    public abstract void setSurfaceView(SurfaceView surfaceview);

    public abstract void addConnectionListener(ConnectionListener connectionlistener);

    public abstract void setDeviceManagerView(LmiDeviceManagerView lmidevicemanagerview);

    public abstract void setVideoLayout(IMediaService.VideoLayout videolayout);

    public abstract void addMediaEventListener(MediaEventListener mediaeventlistener);

    public abstract void addConnectStateListener(ConnectStateListener connectstatelistener);

    public abstract void setNames(Map<Integer, String> map);

    public abstract void setVideoEnabled(boolean flag);

    public abstract boolean isSupported(int i);

    /**
     * Takes the same arguments as openChannel but returns a ConnectionHandle instead of a Channel.
     */
    public abstract ConnectionHandle openConnection(List<ConnectionInformation> list, String s);

    public abstract void logout(Context context, LoginInfo logininfo);

    public abstract void removeConnectionListener(ConnectionListener connectionlistener);

    public abstract void removeMediaEventListener(MediaEventListener mediaeventlistener);

    public abstract void removeConnectStateListener(ConnectStateListener connectstatelistener);

    public abstract void setAudioMuted(boolean flag);

    public abstract boolean isConnected();

    /**
     * Separate from addConnectionListener; each has its own removal method,
     * detachConnectionListener or removeConnectionListener.
     */
    public abstract void attachConnectionListener(ConnectionListener connectionlistener);

    public abstract boolean isConnecting();

    public abstract void disconnect();

    public abstract void detachConnectionListener(ConnectionListener connectionlistener);

    public abstract boolean isVideoEnabled();

    public abstract boolean isAudioMuted();

    public abstract IMediaService.VideoLayout getVideoLayout();

    public abstract void pause();

    public abstract void resume();

    public abstract boolean isPaused();

    public abstract void release();

    public abstract void reset();

    public abstract boolean hasVideo();

    public abstract boolean hasAudio();
}
