/*
 * Per-stream network settings: local and remote ports and IPs, plus the negotiated Codec. Serves
 * as the base that VideoStreamProperties extends.
 */
package com.att.android.mediasdk.params;

import android.util.Log;

public class StreamProperties {
    
    protected int mRemotePort;
    protected int mLocalPort;
    
    protected String remoteIp;
    protected String localIp;
    
    private Codec mCodec;

    public void setRemotePort(int remotePort) {
        this.mRemotePort = remotePort;
        // Logs at error level on every call, including this object's toString.
        Log.e("StreamProperties", "Set remote port for " + this + " to " + remotePort);
    }

    public int getRemotePort() { return mRemotePort; }
    
    public void setLocalPort(int localPort) {
        this.mLocalPort = localPort;
    }

    public int getLocalPort() { return mLocalPort; }

    /**
     * True if either port is positive. For example, local 5004 with remote 0 counts as valid.
     */
    public boolean isValid() { return mLocalPort > 0 || mRemotePort > 0; }
    
    public void setCodec(Codec codec) { mCodec = codec; }
    
    public Codec getCodec() { return mCodec; }
    
    /**
     * No-op here. VideoStreamProperties overrides it and calls this.
     */
    public void reset() {
    }

    public String getLocalIp() {
        return localIp;
    }

    public void setLocalIp(String localIp) {
        this.localIp = localIp;
    }

    public String getRemoteIp() {
        return remoteIp;
    }

    public void setRemoteIp(String remoteIp) {
        this.remoteIp = remoteIp;
    }
    
    public int getCodecPayload()
    {
        // -1 means no codec has been set.
        int nCurrentPayload = -1;
        
        if( mCodec != null)
        {
            nCurrentPayload = mCodec.getPayload();
        }
        
        return nCurrentPayload;
    }
    
}
