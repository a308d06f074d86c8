/*
 * Holds one set of AEC settings as plain fields: a mode from the four AEC_MODE constants, an audio
 * delay, speaker and microphone gain, a band limit mode and ten on/off switches. The constructors
 * chain, so each sets its own fields on top of the defaults from the field initializers. clone,
 * equals and hashCode each cover all fifteen fields, so a copy equals its source and has the same
 * hash. toString renders one indented line per field.
 */
package com.att.android.utils.deviceconfig.configs;

public class AecConfig implements Cloneable{

	public static final int AEC_MODE_DISABLED = 0;
	public static final int AEC_MODE_FULL_DUPLEX = 1;
	public static final int AEC_MODE_HALF_DUPLEX = 2;
	public static final int AEC_MODE_AUTO = 3;

	/**
	 * Returns true only for 0 through 3, the four AEC_MODE constants. setMode and the constructors
	 * store any int without this check, so values from outside input should be checked here first.
	 */
	public static boolean isValidMode(int mode) {
		boolean result;
		switch(mode) {
		case AEC_MODE_DISABLED:
		case AEC_MODE_FULL_DUPLEX:
		case AEC_MODE_HALF_DUPLEX:
		case AEC_MODE_AUTO:
			result = true;
			break;
		default:
			result = false;
		}
		return result;
	}

	/**
	 * Defaults: mode disabled, delay -1, both gains 0 and band limit mode 2. Of the ten switches,
	 * only post filter, noise reduction and RX loss start enabled.
	 */
	private int mMode = AEC_MODE_DISABLED;
	private int mAudioDelay = -1;
	private int mSpkGain = 0;
	private int mMicGain = 0;
	private int mBandLimitMode = 2;
	private boolean mRxLimiterEnabled = false;
	private boolean mSpeechDetectionEnabled = false;
	private boolean mPostFilterEnabled = true;
	private boolean mNoiseReductionEnabled = true;
	private boolean mTxAgcEnabled = false;
	private boolean mHalfDuplexEnabled = false;
	private boolean mResqueEnabled = false;
	private boolean mTxEqEnabled = false;
	private boolean mRxLossEnabled = true;
	private boolean mLogEnabled = false;

	
	public AecConfig() {	
	}
	
	/**
	 * this() runs first, so every field keeps its initializer default and only the mode is
	 * overwritten.
	 */
	public AecConfig(int mode) {
		this();
		mMode = mode;
	}
	
	public AecConfig(int mode, int audioDelay) {
		this(mode);
		mAudioDelay = audioDelay;
	}
	
	/**
	 * Builds on the two-argument form, then sets only the RX loss switch.
	 */
	public AecConfig(int mode, int audioDelay, boolean rxLossEnabled) {
		this(mode, audioDelay);
		mRxLossEnabled = rxLossEnabled;
	}
	
	/**
	 * Builds on the two-argument form, so every switch keeps its default and only the two gains
	 * change.
	 */
	public AecConfig(int mode, int audioDelay, int spkGain, int micGain) {
		this(mode, audioDelay);
		mSpkGain = spkGain;
		mMicGain = micGain;
	}
	
	public int getMode() {
		return mMode;
	}

	/**
	 * Stores the value as given; callers that need a known mode check it with isValidMode.
	 */
	public void setMode(int mode) {
		this.mMode = mode;
	}

	public int getBandLimitMode() {
		return mBandLimitMode;
	}

	public void setBandLimitMode(int bandLimitMode) {
		this.mBandLimitMode = bandLimitMode;
	}

	public boolean isRxLimiterEnabled() {
		return mRxLimiterEnabled;
	}

	public void setRxLimiterEnabled(boolean rxLimiterEnabled) {
		this.mRxLimiterEnabled = rxLimiterEnabled;
	}

	public boolean isSpeechDetectionEnabled() {
		return mSpeechDetectionEnabled;
	}

	public void setSpeechDetectionEnabled(boolean speechDetectionEnabled) {
		this.mSpeechDetectionEnabled = speechDetectionEnabled;
	}

	public boolean isPostFilterEnabled() {
		return mPostFilterEnabled;
	}

	public void setPostFilterEnabled(boolean postFilterEnabled) {
		this.mPostFilterEnabled = postFilterEnabled;
	}

	public boolean isNoiseReductionEnabled() {
		return mNoiseReductionEnabled;
	}

	public void setNoiseReductionEnabled(boolean noiseReductionEnabled) {
		this.mNoiseReductionEnabled = noiseReductionEnabled;
	}

	public boolean isTxAgcEnabled() {
		return mTxAgcEnabled;
	}

	public void setTxAgcEnabled(boolean txAgcEnabled) {
		this.mTxAgcEnabled = txAgcEnabled;
	}

	public boolean isHalfDuplexEnabled() {
		return mHalfDuplexEnabled;
	}

	public void setHalfDuplexEnabled(boolean halfDuplexEnabled) {
		this.mHalfDuplexEnabled = halfDuplexEnabled;
	}

	public boolean isResqueEnabled() {
		return mResqueEnabled;
	}

	public void setResqueEnabled(boolean resqueEnabled) {
		this.mResqueEnabled = resqueEnabled;
	}

	public boolean isTxEqEnabled() {
		return mTxEqEnabled;
	}

	public void setTxEqEnabled(boolean txEqEnabled) {
		this.mTxEqEnabled = txEqEnabled;
	}

	public boolean isRxLossEnabled() {
		return mRxLossEnabled;
	}

	public void setRxLossEnabled(boolean rxLossEnabled) {
		this.mRxLossEnabled = rxLossEnabled;
	}

	public boolean isLogEnabled() {
		return mLogEnabled;
	}

	public void setLogEnabled(boolean logEnabled) {
		this.mLogEnabled = logEnabled;
	}

	/**
	 * -1 unless a constructor with a delay argument or setAudioDelay set it.
	 */
	public int getAudioDelay() {
		return mAudioDelay;
	}

	public void setAudioDelay(int audioDelay) {
		this.mAudioDelay = audioDelay;
	}

	public int getSpkGain() {
		return mSpkGain;
	}

	public void setSpkGain(int spkGain) {
		this.mSpkGain = spkGain;
	}

	public int getMicGain() {
		return mMicGain;
	}

	public void setMicGain(int micGain) {
		this.mMicGain = micGain;
	}
	
	@Override
	public AecConfig clone() {
		// Copies field by field into a new instance from the default constructor, without calling
		// super.clone. A field added to the class has to be copied here as well; otherwise the
		// copy gets the initializer default and no longer equals its source.
		AecConfig aecConfig = new AecConfig();
		aecConfig.mMode = this.mMode;
		aecConfig.mBandLimitMode = this.mBandLimitMode;
		aecConfig.mRxLimiterEnabled = this.mRxLimiterEnabled;
		aecConfig.mSpeechDetectionEnabled = this.mSpeechDetectionEnabled;
		aecConfig.mPostFilterEnabled = this.mPostFilterEnabled;
		aecConfig.mNoiseReductionEnabled = this.mNoiseReductionEnabled;
		aecConfig.mTxAgcEnabled = this.mTxAgcEnabled;
		aecConfig.mHalfDuplexEnabled = this.mHalfDuplexEnabled;
		aecConfig.mResqueEnabled = this.mResqueEnabled;
		aecConfig.mTxEqEnabled = this.mTxEqEnabled;
		aecConfig.mRxLossEnabled = this.mRxLossEnabled;
		aecConfig.mLogEnabled = this.mLogEnabled;
		aecConfig.mAudioDelay = this.mAudioDelay;
		aecConfig.mSpkGain = this.mSpkGain;
		aecConfig.mMicGain = this.mMicGain;
		return aecConfig;
	}

	@Override
	public int hashCode() {
		// Covers the same fifteen fields as equals, so equal configs hash alike. Booleans add 1231
		// or 1237, the values Boolean.hashCode uses. With the default delay of -1, the first step
		// gives 31 * 1 + (-1) = 30.
		int prime = 31;
		int result = 1;
		result = prime * result + mAudioDelay;
		result = prime * result + mBandLimitMode;
		result = prime * result + (mHalfDuplexEnabled ? 1231 : 1237);
		result = prime * result + (mLogEnabled ? 1231 : 1237);
		result = prime * result + mMicGain;
		result = prime * result + mMode;
		result = prime * result + (mNoiseReductionEnabled ? 1231 : 1237);
		result = prime * result + (mPostFilterEnabled ? 1231 : 1237);
		result = prime * result + (mResqueEnabled ? 1231 : 1237);
		result = prime * result + (mRxLimiterEnabled ? 1231 : 1237);
		result = prime * result + (mRxLossEnabled ? 1231 : 1237);
		result = prime * result + (mSpeechDetectionEnabled ? 1231 : 1237);
		result = prime * result + mSpkGain;
		result = prime * result + (mTxAgcEnabled ? 1231 : 1237);
		result = prime * result + (mTxEqEnabled ? 1231 : 1237);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires an exact class match, so an instance of a subclass never equals an AecConfig.
		if (getClass() != obj.getClass())
			return false;
		AecConfig other = (AecConfig) obj;
		// All fields must match; the first difference returns false.
		if (mAudioDelay != other.mAudioDelay)
			return false;
		if (mBandLimitMode != other.mBandLimitMode)
			return false;
		if (mHalfDuplexEnabled != other.mHalfDuplexEnabled)
			return false;
		if (mLogEnabled != other.mLogEnabled)
			return false;
		if (mMicGain != other.mMicGain)
			return false;
		if (mMode != other.mMode)
			return false;
		if (mNoiseReductionEnabled != other.mNoiseReductionEnabled)
			return false;
		if (mPostFilterEnabled != other.mPostFilterEnabled)
			return false;
		if (mResqueEnabled != other.mResqueEnabled)
			return false;
		if (mRxLimiterEnabled != other.mRxLimiterEnabled)
			return false;
		if (mRxLossEnabled != other.mRxLossEnabled)
			return false;
		if (mSpeechDetectionEnabled != other.mSpeechDetectionEnabled)
			return false;
		if (mSpkGain != other.mSpkGain)
			return false;
		if (mTxAgcEnabled != other.mTxAgcEnabled)
			return false;
		if (mTxEqEnabled != other.mTxEqEnabled)
			return false;
		return true;
	}

	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();
		// Each line is indented two spaces and ends in a newline, and switches show as enabled or
		// disabled. A default config starts with "  Mode : 0" and "  Audio Delay : -1".
		stringBuilder.append("  Mode : ").append(mMode).append("\n");
		stringBuilder.append("  Audio Delay : ").append(mAudioDelay).append("\n");
		stringBuilder.append("  BandLimitMode : ").append(mBandLimitMode).append("\n");
		stringBuilder.append("  Speaker Gain : ").append(mSpkGain).append("\n");
		stringBuilder.append("  Mic Gain : ").append(mMicGain).append("\n");
		stringBuilder.append("  RxLimiter : ").append(mRxLimiterEnabled ? "enabled" : "disabled").append("\n");
		stringBuilder.append("  SpeechDetection : ").append(mSpeechDetectionEnabled ? "enabled" : "disabled").append("\n");
		stringBuilder.append("  PostFilter : ").append(mPostFilterEnabled ? "enabled" : "disabled").append("\n");
		stringBuilder.append("  NoiseReduction : ").append(mNoiseReductionEnabled ? "enabled" : "disabled").append("\n");
		stringBuilder.append("  TxAgc : ").append(mTxAgcEnabled ? "enabled" : "disabled").append("\n");
		stringBuilder.append("  HalfDuplex : ").append(mHalfDuplexEnabled ? "enabled" : "disabled").append("\n");
		stringBuilder.append("  Resque : ").append(mResqueEnabled ? "enabled" : "disabled").append("\n");
		stringBuilder.append("  TxEq : ").append(mTxEqEnabled ? "enabled" : "disabled").append("\n");
		stringBuilder.append("  RxLoss : ").append(mRxLossEnabled ? "enabled" : "disabled").append("\n");
		stringBuilder.append("  Log : ").append(mLogEnabled ? "enabled" : "disabled").append("\n");
		return stringBuilder.toString();
	}
}
