/*
 * Describes one media codec: a display name, an RTP payload number, the name used in SDP and an
 * optional priority. The SDP attribute line is built once, in the constructor, from the payload
 * and SDP name. The nested interfaces group payload numbers for audio, video and DTMF.
 */
package com.att.android.mediasdk.params;

public class Codec {
    
    public interface AudioCodecPayload {
        int G711 = 0;       // g711 payload audio type
        int G729 = 18;      // g729 payload audio type
        int SPEEX = 110;    // speex payload audio type
        int AMR = 114;      // amr payload audio type
        int SIREN = 111;    // siren payload audio type
    }
    
    public interface VideoCodecPayload {
        int H264_SVC = 97;    // h264 svc payload video type
    }
    
    public interface DtmfPayload {
        int DTMF_100 = 100;
        int DTMF_101 = 101;
    }
    
    private String name = null;             // Codec name ("Siren", "G711", etc)
    protected int payload = -1;             // RTP payload number
    private String sdpName = null;          // Codec name in SDP description
    /**
     * Stays -1 when the three-argument constructor is used, so getPriority returns -1 for such
     * codecs.
     */
    private int usedpriority = -1;
    
    /**
     * Set only by the constructors. setPayload and setSdpName do not rebuild it, so after either
     * setter it still shows the values given at construction.
     */
    protected String rtpMap = "";           
    
    protected Codec(int priority, String name, int payload, String sdpName) {
        this.name = name;
        this.payload = payload;
        this.sdpName = sdpName;
        this.usedpriority = priority;
        // For payload 18 and SDP name S this yields "a=rtpmap: 18 S" followed by CRLF.
        rtpMap = "a=rtpmap: " + payload + " " + sdpName;
        rtpMap += "\r\n";
    }
    
    protected Codec(String name, int payload, String sdpName) {
        this.name = name;
        this.payload = payload;
        this.sdpName = sdpName;
        rtpMap = "a=rtpmap: " + payload + " " + sdpName;
        rtpMap += "\r\n";
    }
    
    public int getPayload() { return payload; }
    
    public void setPayload(int payload) { this.payload = payload; }
    
    public String getSdpName() { return sdpName; }
    
    public void setSdpName(String sdpName) {
        this.sdpName = sdpName;
    }
    
    public String getName() { return name; }
    
    public void setName(String name) { this.name = name; }
    
    @Override
    public String toString() {
        return "Name = " + name + ", payload type = " + payload
                + ", SDP name = " + sdpName;
    }
    
    public String getRtpMap() {
        return rtpMap;
    }

    /**
     * Joins payload and SDP name with an ampersand: payload 110 and name S give "110&S".
     */
    public String getRtpInfo() {
        return payload + "&" + sdpName;
    }

    public int getPriority() { return usedpriority; }

}
