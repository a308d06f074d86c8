/*
 * Mutable settings bean read when the media engine is set up. It holds feature flags, the camera
 * and render views, video capture size and rate, an RTP configuration, the audio channel count and
 * a comfort-noise switch. Setters store values as given with no range or null checks. Unset fields
 * keep their defaults: flags false, views and RtpConfig null, CIF resolution, zero fps and size,
 * one channel.
 */
package com.att.android.mediasdk.params;

import android.opengl.GLSurfaceView;
import android.view.SurfaceView;

import com.att.android.utils.rtpconfig.configs.RtpConfig;

public class InitParams {
    
    private static final String TAG = "InitParams";
    
    // This flag to allow SDK send RTP extensions for outgoing RTP packet or not
    // Header extension is inactive by default
    protected boolean mUseRtpExtensionHeaders = false;
    /**
     * When true, callers may skip video setup; nothing in this class enforces that.
     */
    protected boolean mAudioOnly = false;
    // Bluetooth support enable variable
    protected boolean mBluetoothEnabled = false;
    // Enable/disable start preview flag
    protected boolean mInitPreview = false;
 
    // Video view objects
    protected SurfaceView mCameraView;
    /**
     * OpenGL surface for remote video, kept apart from the plain SurfaceView used for the camera.
     */
    protected GLSurfaceView mVideoView;
    
    //Video capture parameters
    protected VideoResolution mVideoResolution = VideoResolution.CIF;
    /**
     * Zero until setFps is called. No default rate is derived here.
     */
    protected int mFps = 0;
    /**
     * Width and height are independent of mVideoResolution. Setting one does not update the other,
     * so callers must keep them consistent.
     */
    protected int mVideoWidth = 0;
    protected int mVideoHeight = 0;
    
    // RTP configuration parameters
    private RtpConfig mRtpConfig;
    
    // Number of audio channels.
    private int mChannels = 1;
    
    // Flag for comfort noise generation for audio stream
    private boolean mEnableComfortNoise = false;
    
    public boolean isUseRtpExtensionHeaders() {
        return mUseRtpExtensionHeaders;
    }

    public void setUseRtpExtensionHeaders(boolean useRtpExtensionHeaders) { 
        this.mUseRtpExtensionHeaders = useRtpExtensionHeaders; }
    
    public boolean isAudioOnly() {
        return mAudioOnly; }
    
    public void setAudioOnly(boolean audioOnly) { this.mAudioOnly = audioOnly; }
    
    public boolean isInitPreview() { return mInitPreview; }
    
    public void setInitPreview(boolean initPreview) { this.mInitPreview = initPreview; }
    
    public SurfaceView getCameraView() { return mCameraView; }
    
    public void setCameraView(SurfaceView preview) { this.mCameraView = preview; }
    
    public GLSurfaceView getVideoView() { return mVideoView; }

    public void setVideoView(GLSurfaceView videoView) { this.mVideoView = videoView; }

    public VideoResolution getVideoResolution() { return mVideoResolution; }
    
    public void setVideoResolution(VideoResolution videoResolution) { this.mVideoResolution = videoResolution; }
    
    public int getFps() { return mFps; }
    
    public void setFps(int fps) { this.mFps = fps; }

    public int getVideoWidth() { return mVideoWidth; }

    public void setVideoWidth(int videoWidth) { this.mVideoWidth = videoWidth; }

    public int getVideoHeight() { return mVideoHeight; }

    public void setVideoHeight(int videoHeight) { this.mVideoHeight = videoHeight; }
    
    public boolean isBluetoothEnabled() { return mBluetoothEnabled; }
    public void setBluetoothEnabled(boolean enabled) { mBluetoothEnabled = enabled; }
    
    public int getNumberOfStreamChannels() { return mChannels; }
    /**
     * Accepts any int, including zero or negative counts.
     */
    public void setNumberOfStreamChannels(int channels) { mChannels = channels; }
    
    public boolean isComfortNoise() { return mEnableComfortNoise; }
    public void setComfortNoise(boolean enable) { mEnableComfortNoise = enable; }
    
    /**
     * Returns null until setRtpConfig is called. The stored reference is shared with the caller.
     */
    public RtpConfig getRtpConfig() {
        return mRtpConfig;
    }

    public void setRtpConfig(RtpConfig rtpConfig) {
        this.mRtpConfig = rtpConfig;
    }
}
