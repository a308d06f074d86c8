/*
 * Describes one device model: its identity strings, revision, the SDK range it applies to, a
 * support flag, display metrics and preview placement, plus references to audio, general, video
 * and QoS configs. Callers fill it through setters. isOsMatch then checks the running SDK against
 * the range, and the display getters read the supplied DisplayMetrics, returning -1 until one is
 * set. equals and hashCode cover every field, including TAG, which holds the runtime class's
 * simple name, so instances of different subclasses never compare equal. toString builds a dashed,
 * sectioned report that embeds the audio, general and QoS configs.
 */
package com.att.android.utils.deviceconfig.configs;

import android.os.Build;
import android.util.DisplayMetrics;

import com.att.android.utils.deviceconfig.extensions.ExtendedDeviceConfig;

/**
 * Device configuration
 */
public class DeviceConfig {

    /**
     * Corner codes 0 to 3 accepted by setPreviewPosition. Its range check relies on TopLeft having
     * the lowest code and BottomRighr the highest.
     */
    public static int PreviewTopLeftCorner = 0;
    public static int PreviewTopRightCorner = 1;
    public static int PreviewBottomLeftCorner = 2;
    public static int PreviewBottomRighrCorner = 3;

    /**
     * Computed per instance from the runtime class, so each subclass gets its own name; equals and
     * hashCode include it.
     */
    public final String TAG = getClass().getSimpleName();

    protected String mModel;
    protected String mName;
    protected String mManufacturer;
    protected int mRevision;

    /**
     * Read only by isHandset and by the Type line in toString.
     */
    @Deprecated
    protected boolean mIsHandset = true; // true - handset, false - tablet

    /**
     * 1 and 1000 act as open bounds. While both are untouched, isOsMatch passes for any SDK and
     * toString prints ALL.
     */
    protected int mOsMin = 1;
    protected int mOsMax = 1000;

    /**
     * Backs both isDeviceSupported and the deprecated isDeviceSupportedByDevelopmentTeam, so
     * either setter changes what both getters return.
     */
    private boolean mDeviceSupported = false;

    /**
     * isUseDummyPreview computes its answer from the SDK level rather than reading this field. The
     * field only takes part in equals and hashCode.
     */
    protected boolean mUseDummyPreview = false;

    protected DisplayMetrics mDisplayMetrics;

    protected AudioConfig mAudioConfig;
    protected GeneralConfig mGeneralConfig;
    protected VideoConfig mVideoConfig;
    private QosConfig mQosConfig;

    /**
     * Holds one of the H264_ENCODER_CPUPROFILE_ codes, starting at Low (0). No setter is declared
     * here, so only subclasses and package code can change it.
     */
    protected int mCodecCpuLevel = H264_ENCODER_CPUPROFILE_Low;

    public static final int H264_ENCODER_CPUPROFILE_Low = 0;
    public static final int H264_ENCODER_CPUPROFILE_Medium = 1;
    public static final int H264_ENCODER_CPUPROFILE_High = 2;
    public static final int H264_ENCODER_CPUPROFILE_HD = 3;
    public static final int H264_ENCODER_CPUPROFILE_Custom = 4;

    public static final String PREVIEW_POSITION = "preview_position";
    /**
     * Starts at the bottom-left corner (2) and stays within 0..3 through setPreviewPosition.
     */
    protected int mPreviewPosition = PreviewBottomLeftCorner;

    /**
     * Defaults to 12; setOffset restores 12 whenever a non-positive value arrives.
     */
    private int mOffset = 12;

    public static enum Orientation {
        UP, DOWN, LEFT, RIGHT
    };

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getModel() {
        return mModel;
    }

    public void setModel(String model) {
        mModel = model;
    }

    public String getManufacturer() {
        return mManufacturer;
    }

    public void setManufacturer(String manufacturer) {
        mManufacturer = manufacturer;
    }

    public int getRevision() {
        return mRevision;
    }

    public void setRevision(int revision) {
        mRevision = revision;
    }

    @Deprecated
    public boolean isHandset() {
        return mIsHandset;
    }

    @Deprecated
    public void setType(boolean isHandset) {
        mIsHandset = isHandset;
    }

    public int getOsMin() {
        return mOsMin;
    }

    public void setOsMin(int minSdk) {
        mOsMin = minSdk;
    }

    public int getOsMax() {
        return mOsMax;
    }

    public void setOsMax(int maxSdk) {
        mOsMax = maxSdk;
    }
    /**
     * Inclusive at both ends. With mOsMin 14 and mOsMax 19, SDK 14 and SDK 19 match, while 13 and
     * 20 do not.
     */
    public boolean isOsMatch() {
        int crntSdk = Build.VERSION.SDK_INT;
        return (crntSdk >= mOsMin && crntSdk <= mOsMax);
    }

    public GeneralConfig getGeneralConfig() {
        return mGeneralConfig;
    }

    public void setGeneralConfig(GeneralConfig generalConfig) {
        mGeneralConfig = generalConfig;
    }

    public AudioConfig getAudioConfig() {
        return mAudioConfig;
    }

    public void setAudioConfig(AudioConfig audioConfig) {
        mAudioConfig = audioConfig;
    }

    public VideoConfig getVideoConfig() {
        return mVideoConfig;
    }

    public void setVideoConfig(VideoConfig videoConfig) {
        mVideoConfig = videoConfig;
    }

    public void setQosConfig(QosConfig qosConfig) {
        mQosConfig = qosConfig;
    }

    public QosConfig getQosConfig() {
        return mQosConfig;
    }

    public int getCodecCPULevel() {
        return mCodecCpuLevel;
    }

    /**
     * Depends only on the running SDK and returns true from API 11 upward.
     */
    public boolean isUseDummyPreview() {
        return Build.VERSION.SDK_INT > 10;
    }

    /**
     * Starts at 10, and only setOriention changes it.
     */
    @Deprecated
    protected int orientation = 10;

    /**
     * A null argument leaves the stored orientation unchanged.
     */
    @Deprecated
    public void setOriention(Integer ornt) {
        if (ornt != null)
            orientation = ornt.intValue();
    }

    @Deprecated
    public int getOrientation() {
        return orientation;
    }

    public void setDisplayMetrix(DisplayMetrics displayMetrics) {
        mDisplayMetrics = displayMetrics;
    }

    /**
     * This getter and the four that follow return -1 (or -1.0f) until setDisplayMetrix supplies
     * metrics, so callers can tell missing metrics from real ones.
     */
    public float getDisplayDpiByX() {
        return (mDisplayMetrics != null) ? mDisplayMetrics.xdpi : -1.0f;
    }

    public float getDisplayDpiByY() {
        return (mDisplayMetrics != null) ? mDisplayMetrics.ydpi : -1.0f;
    }

    public float getDisplayDensity() {
        return (mDisplayMetrics != null) ? mDisplayMetrics.density : -1.0f;
    }

    public int getDisplayWidth() {
        return (mDisplayMetrics != null) ? mDisplayMetrics.widthPixels : -1;
    }

    public int getDisplayHeight() {
        return (mDisplayMetrics != null) ? mDisplayMetrics.heightPixels : -1;
    }

    /**
     * Values outside 0..3 are ignored without error, and the previous corner is kept.
     */
    public void setPreviewPosition(int position) {
        if (position >= PreviewTopLeftCorner && position <= PreviewBottomRighrCorner) {
            mPreviewPosition = position;
        }
    }

    public int getPreviewPosition() {
        return mPreviewPosition;
    }

    /**
     * The float is truncated toward zero before the check. For example, 12.9 becomes 12, while 0.5
     * truncates to 0 and is reset to 12, as is any negative input.
     */
    public void setOffset(float offset) {
        mOffset = (int) offset;
        if (mOffset <= 0)
            mOffset = 12;
    }

    public int getOffset() {
        return mOffset;
    }

    /**
     * Always false here; subclasses can override it.
     */
    public boolean enableAECWhenAudioOnlySpeackerOffOn() {
        return false;
    }

    @Deprecated
    public boolean isDeviceSupportedByDevelopmentTeam() {
        return mDeviceSupported;
    }

    @Deprecated
    public void setDeviceSupportedByDevelopmentTeam(boolean supported) {
        mDeviceSupported = supported;
    }

    public boolean isDeviceSupported() {
        return mDeviceSupported;
    }

    public void setDeviceSupported(boolean supported) {
        mDeviceSupported = supported;
    }

    /**
     * Uses the same field order as equals. DisplayMetrics and the nested configs contribute their
     * own hash, and a null field contributes 0.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // @formatter:off
        result = prime * result + ((TAG == null) ? 0 : TAG.hashCode());
        result = prime * result + ((mAudioConfig == null) ? 0 : mAudioConfig.hashCode());
        result = prime * result + mCodecCpuLevel;
        result = prime * result + (mDeviceSupported ? 1231 : 1237);
        result = prime * result + ((mDisplayMetrics == null) ? 0 : mDisplayMetrics.hashCode());
        result = prime * result + ((mGeneralConfig == null) ? 0 : mGeneralConfig.hashCode());
        result = prime * result + ((mManufacturer == null) ? 0 : mManufacturer.hashCode());
        result = prime * result + ((mModel == null) ? 0 : mModel.hashCode());
        result = prime * result + ((mName == null) ? 0 : mName.hashCode());
        result = prime * result + mOffset;
        result = prime * result + mOsMax;
        result = prime * result + mOsMin;
        result = prime * result + mPreviewPosition;
        result = prime * result + ((mQosConfig == null) ? 0 : mQosConfig.hashCode());
        result = prime * result + mRevision;
        result = prime * result + (mUseDummyPreview ? 1231 : 1237);
        result = prime * result + ((mVideoConfig == null) ? 0 : mVideoConfig.hashCode());
        // @formatter:on
        return result;
    }

    /**
     * instanceof admits subclasses, but the TAG comparison that follows still separates different
     * concrete classes, since TAG holds each one's simple name.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof DeviceConfig)) {
            return false;
        }
        DeviceConfig other = (DeviceConfig) obj;
        if (TAG == null) {
            if (other.TAG != null) {
                return false;
            }
        } else if (!TAG.equals(other.TAG)) {
            return false;
        }
        if (mAudioConfig == null) {
            if (other.mAudioConfig != null) {
                return false;
            }
        } else if (!mAudioConfig.equals(other.mAudioConfig)) {
            return false;
        }
        if (mCodecCpuLevel != other.mCodecCpuLevel) {
            return false;
        }
        if (mDeviceSupported != other.mDeviceSupported) {
            return false;
        }
        if (mDisplayMetrics == null) {
            if (other.mDisplayMetrics != null) {
                return false;
            }
        } else if (!mDisplayMetrics.equals(other.mDisplayMetrics)) {
            return false;
        }
        if (mGeneralConfig == null) {
            if (other.mGeneralConfig != null) {
                return false;
            }
        } else if (!mGeneralConfig.equals(other.mGeneralConfig)) {
            return false;
        }
        if (mManufacturer == null) {
            if (other.mManufacturer != null) {
                return false;
            }
        } else if (!mManufacturer.equals(other.mManufacturer)) {
            return false;
        }
        if (mModel == null) {
            if (other.mModel != null) {
                return false;
            }
        } else if (!mModel.equals(other.mModel)) {
            return false;
        }
        if (mName == null) {
            if (other.mName != null) {
                return false;
            }
        } else if (!mName.equals(other.mName)) {
            return false;
        }
        if (mOffset != other.mOffset) {
            return false;
        }
        if (mOsMax != other.mOsMax) {
            return false;
        }
        if (mOsMin != other.mOsMin) {
            return false;
        }
        if (mPreviewPosition != other.mPreviewPosition) {
            return false;
        }
        if (mQosConfig == null) {
            if (other.mQosConfig != null) {
                return false;
            }
        } else if (!mQosConfig.equals(other.mQosConfig)) {
            return false;
        }
        if (mRevision != other.mRevision) {
            return false;
        }
        if (mUseDummyPreview != other.mUseDummyPreview) {
            return false;
        }
        if (mVideoConfig == null) {
            if (other.mVideoConfig != null) {
                return false;
            }
        } else if (!mVideoConfig.equals(other.mVideoConfig)) {
            return false;
        }
        return true;
    }

    /**
     * For the OS line, the defaults print ALL, mOsMin 14 with mOsMax 1000 prints "[ 14.. ]", and 9
     * with 15 prints "[ 9..15 ]". The Extended class line appears only for ExtendedDeviceConfig
     * instances. The video config, display metrics and preview settings are not printed.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // @formatter:off
        sb.append("-------------------- Device Config --------------------\n");
        sb.append("Model : ").append(mModel).append("\n");
        sb.append("Name : ").append(mName).append("\n");
        sb.append("Manufacturer : ").append(mManufacturer).append("\n");
        sb.append("OS : ");
        if(mOsMin == 1 && mOsMax == 1000)
            sb.append("ALL\n");
        else{
            sb.append("[ ");
            if(mOsMin != 1)
                sb.append(mOsMin);
            sb.append("..");
            if(mOsMax != 1000)
                sb.append(mOsMax);
            sb.append(" ]").append("\n");
        }
        if(this instanceof ExtendedDeviceConfig)
            sb.append("Extended class : ").append(getClass().getSimpleName()).append("\n");
        sb.append("Type : ").append(mIsHandset ? "handset" : "tablet").append("\n");
        sb.append("Revision : ");
        sb.append(mRevision).append("\n");
        sb.append("Supported : ");
        sb.append(mDeviceSupported).append("\n");
        
        sb.append("--------------------- Audio Config --------------------\n");
        sb.append("Audio Configuration\n");
        if(mAudioConfig != null)
            sb.append(mAudioConfig);
        else
            sb.append("                       [ EMPTY ] \n");
        sb.append("-------------------- /Audio Config --------------------\n");

        sb.append("-------------------- General Config -------------------\n");
        if(mGeneralConfig != null)
            sb.append(mGeneralConfig);
        else
            sb.append("                       [ EMPTY ] \n");
        sb.append("------------------- /General Config -------------------\n");

        sb.append("---------------------- QoS Config ---------------------\n");
        if(mQosConfig != null)
            sb.append(mQosConfig);
        else
            sb.append("                       [ EMPTY ] \n");
        sb.append("--------------------- /QoS Config ---------------------\n");
        
        sb.append("-------------------- /Device Config -------------------\n");
        // @formatter:on
        return sb.toString();
    }
}
