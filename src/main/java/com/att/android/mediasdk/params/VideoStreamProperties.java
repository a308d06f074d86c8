/*
 * Extends the stream settings with video payload types kept as strings. The incoming type is taken
 * from the codec, and the outgoing type is set directly. The getters parse these strings to int,
 * falling back to the outgoing type when no incoming one exists. Frame size is reported as a fixed
 * 352x288.
 */
package com.att.android.mediasdk.params;

public class VideoStreamProperties extends StreamProperties {
    
    /**
     * Constants returned by the size getters, independent of InitParams or VideoResolution.
     */
    private static final int VIDEO_W = 352;
    private static final int VIDEO_H = 288;

    private String mVideoOutComingPayloadType;
    private String mVideoInComingPayloadType;
    
    
    /**
     * Besides storing the codec, copies its payload as a string into the incoming payload type. A
     * null codec leaves the previous incoming type unchanged.
     */
    @Override
    public void setCodec(Codec codec) {
        super.setCodec(codec);
        if (codec != null) {
            mVideoInComingPayloadType = String.valueOf(codec.getPayload());
        }
    }
    
    @Override
    public String toString() {
        Codec codec = getCodec();
        String sCodec = (codec != null) ? codec.getName(): null;
        StringBuilder sbuilder = new StringBuilder();
        sbuilder.append("\nCall Properties\n").append("----------------\n")
        .append("Remote Port: ").append(mRemotePort)
        .append("\nLocal Port: ").append(mLocalPort)
        .append("\nCodec: ").append(sCodec)
        .append("\n------------------\n");
        return sbuilder.toString();
    }

    @Override
    public void reset() {
        super.reset();
    }
    
    public void setVideoOutComingPayloadType(String videoOutPayloadType) {
        mVideoOutComingPayloadType = videoOutPayloadType;
    }
    
    /**
     * Throws NumberFormatException if the outgoing type was never set or is not numeric.
     */
    public int getOutPayload() {
        return Integer.valueOf(mVideoOutComingPayloadType);
    }
    
    /**
     * Example: a codec with payload 97 yields 97 whatever the outgoing type is. With no codec and
     * outgoing "96", the result is 96. If both are null, Integer.valueOf throws
     * NumberFormatException.
     */
    public int getInPayload() {
        // Falls back to the outgoing payload type when no codec has been set
        return Integer.valueOf(mVideoInComingPayloadType != null
                ? mVideoInComingPayloadType : mVideoOutComingPayloadType);
    }

    public String getVideoOutComingPayloadType() {
        return mVideoOutComingPayloadType;
    }

    public String getVideoInComingPayloadType() {
        return mVideoInComingPayloadType;
    }

    public int getVideoWidth() {
        return VIDEO_W;
    }
    
    public int getVideoHeight() {
        return VIDEO_H;
    }
}
