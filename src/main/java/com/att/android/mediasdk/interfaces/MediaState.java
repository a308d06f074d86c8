/*
 * Holds a flat set of public flags for mute, hide, hold, camera, audio route, connection and
 * foreground status, plus one restart counter, so callers can snapshot and compare media status.
 * clone returns a new copy and create overwrites an existing instance, and both skip the same four
 * fields, while equals and hashCode cover every field. Fields are public and the setters only
 * assign, with no checks or locking.
 */
package com.att.android.mediasdk.interfaces;

/**
 * Stores states of different modules in program.
 */
public class MediaState {

	/**
	 * Callers read and write these flags directly; the constructor gives each one a value and
	 * equals and hashCode cover all of them.
	 */
	public boolean videoHidden;
	public boolean micrphoneMuted;
	public boolean speackerMuted;
	public boolean sessionHold;
	public boolean isBackCameraUsed;
	public boolean isSpeackerOn;
	public boolean isBluetoothOn;
	public boolean isRemoteAudioConnected;
	public boolean isRemoteVideoConnected;
	public boolean isVideoDisabledDueToPoorNetwork;
	public boolean isPreviewWindowClosed;
	public boolean isMediaConnected;
	public boolean isCameraFailed;
	/**
	 * The recorder and player flags, audioRestartCount and isDowngraded are skipped by clone and
	 * create but still count in equals and hashCode.
	 */
	public boolean isAudioRecorderStarted;
	public boolean isAudioPlayerStarted;
	public boolean isInForeground;
	/**
	 * The only numeric field; hashCode adds its value directly into the first mixing step.
	 */
	public int audioRestartCount;
	public boolean renderDisabled;
	public boolean isDowngraded;

	/**
	 * Starts every flag false and the counter at zero, with isInForeground as the one exception.
	 */
	public MediaState() {
		videoHidden = false;
		micrphoneMuted = false;
		speackerMuted = false;
		sessionHold = false;

		isBackCameraUsed = false;
		isSpeackerOn = false;
		isBluetoothOn = false;
		isRemoteAudioConnected = false;
		isRemoteVideoConnected = false;
		isVideoDisabledDueToPoorNetwork = false;
		isPreviewWindowClosed = false;
		isMediaConnected = false;
		isCameraFailed = false;

		isAudioRecorderStarted = false;
		isAudioPlayerStarted = false;

		// isInForeground is the one flag that starts true, so a fresh state assumes the app is
		// visible until setIsInForeground(false) is called.
		isInForeground = true;
		audioRestartCount = 0;
		renderDisabled = false;
		isDowngraded = false;
	}

	public void setVideoDisabledDueToPoorNetwork(boolean value) {
		isVideoDisabledDueToPoorNetwork = value;
	}

	/**
	 * Sets only the microphone flag; speackerMuted has no setter here and is written directly.
	 */
	public void setMute(boolean value) {
		micrphoneMuted = value;
	}

	public void setHide(boolean value) {
		videoHidden = value;
	}

	public void setMediaConnected(boolean value) {
		isMediaConnected = value;
	}

	public void setIsInForeground(boolean value) {
		isInForeground = value;
	}

	/**
	 * Does not copy audioRestartCount, isAudioRecorderStarted, isAudioPlayerStarted or isDowngraded.
	 *
	 * @return new MediaState object with the remaining properties copied from the current one
	 */
	@Override
	public Object clone() {
		// Builds the copy through the constructor rather than Object.clone, so the skipped fields
		// take the constructor defaults, false and 0. Because equals compares those fields, the
		// copy equals its source only while the source still holds those defaults.
		MediaState ms = new MediaState();

		ms.videoHidden = videoHidden;
		ms.micrphoneMuted = micrphoneMuted;
		ms.speackerMuted = speackerMuted;
		ms.sessionHold = sessionHold;

		ms.isBackCameraUsed = isBackCameraUsed;
		ms.isSpeackerOn = isSpeackerOn;
		ms.isBluetoothOn = isBluetoothOn;
		ms.isRemoteAudioConnected = isRemoteAudioConnected;
		ms.isRemoteVideoConnected = isRemoteVideoConnected;

        ms.isPreviewWindowClosed = isPreviewWindowClosed;
		ms.isVideoDisabledDueToPoorNetwork = isVideoDisabledDueToPoorNetwork;
		ms.isMediaConnected = isMediaConnected;
		ms.isInForeground = isInForeground;
		ms.renderDisabled = renderDisabled;

		ms.isCameraFailed = isCameraFailed;
		return ms;
	}

	/**
	 * Copies properties from updateFrom into this state, except audioRestartCount,
	 * isAudioRecorderStarted, isAudioPlayerStarted and isDowngraded.
	 *
	 * @param updateFrom state to update properties from
	 */
	public void create(MediaState updateFrom) {
		// Writes into this object, so the skipped fields keep whatever this instance already held
		// rather than being reset.
		videoHidden = updateFrom.videoHidden;
		micrphoneMuted = updateFrom.micrphoneMuted;
		speackerMuted = updateFrom.speackerMuted;
		sessionHold = updateFrom.sessionHold;

		isBackCameraUsed = updateFrom.isBackCameraUsed;
		isSpeackerOn = updateFrom.isSpeackerOn;
		isBluetoothOn = updateFrom.isBluetoothOn;
		isRemoteAudioConnected = updateFrom.isRemoteAudioConnected;
		isRemoteVideoConnected = updateFrom.isRemoteVideoConnected;
		isCameraFailed = updateFrom.isCameraFailed;

		isPreviewWindowClosed = updateFrom.isPreviewWindowClosed;
		isVideoDisabledDueToPoorNetwork = updateFrom.isVideoDisabledDueToPoorNetwork;
		isMediaConnected = updateFrom.isMediaConnected;
		isInForeground = updateFrom.isInForeground;
		renderDisabled = updateFrom.renderDisabled;
	}

	@Override
	public int hashCode() {
		// Mixes each field with the usual 31 multiplier in the same order equals checks them;
		// booleans map to 1231 for true and 1237 for false, the values Boolean.hashCode uses.
		final int prime = 31;
		int result = 1;
		// Both branches yield the count itself, since an Integer hashes to its value; for example
		// a count of 3 makes result 31 * 1 + 3 = 34.
		result = prime
				* result
				+ ((audioRestartCount == 0) ? 0 : Integer
						.valueOf(audioRestartCount).hashCode());
		result = prime * result + ((isAudioPlayerStarted == true) ? 1231 : 1237);
		result = prime * result + ((isAudioRecorderStarted == true) ? 1231 : 1237);
		result = prime * result + ((isBackCameraUsed == true) ? 1231 : 1237);
		result = prime * result + ((isBluetoothOn == true) ? 1231 : 1237);
		result = prime * result + ((isCameraFailed == true) ? 1231 : 1237);
		result = prime * result + ((isDowngraded == true)? 1231 : 1237);
		result = prime * result + ((isInForeground == true) ? 1231 : 1237);
		result = prime * result + ((isMediaConnected == true) ? 1231 : 1237);
		result = prime * result + ((isPreviewWindowClosed == true) ? 1231 : 1237);
		result = prime * result + ((isRemoteAudioConnected == true)? 1231 : 1237);
		result = prime * result + ((isRemoteVideoConnected == true) ? 1231 : 1237);
		result = prime * result + ((isSpeackerOn == true) ? 1231 : 1237);
		result = prime * result + ((isVideoDisabledDueToPoorNetwork == true) ? 1231 : 1237);
		result = prime * result + ((micrphoneMuted == true) ? 1231 : 1237);
		result = prime * result + ((renderDisabled == true) ? 1231 : 1237);
		result = prime * result + ((sessionHold == true) ? 1231 : 1237);
		result = prime * result + ((speackerMuted == true) ? 1231 : 1237);
		result = prime * result + ((videoHidden == true) ? 1231 : 1237);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires an exact class match, so a subclass instance never equals a plain MediaState.
		if (getClass() != obj.getClass())
			return false;
		MediaState other = (MediaState) obj;
		// Compares every field, including the four that clone and create skip, so it agrees with
		// hashCode.
		if (audioRestartCount != other.audioRestartCount)
            return false;
		if (isAudioPlayerStarted != other.isAudioPlayerStarted)
            return false;
		if (isAudioRecorderStarted != other.isAudioRecorderStarted)
            return false;
		if (isBackCameraUsed != other.isBackCameraUsed)
            return false;
		if (isBluetoothOn != other.isBluetoothOn)
            return false;
		if (isCameraFailed != other.isCameraFailed)
            return false;
		if (isDowngraded != other.isDowngraded)
			return false;
		if (isInForeground != other.isInForeground)
            return false;
		if (isMediaConnected != other.isMediaConnected)
            return false;
		if (isPreviewWindowClosed != other.isPreviewWindowClosed)
            return false;
		if (isRemoteAudioConnected != other.isRemoteAudioConnected)
            return false;
		if (isRemoteVideoConnected != other.isRemoteVideoConnected)
            return false;
		if (isSpeackerOn != other.isSpeackerOn)
            return false;
		if (isVideoDisabledDueToPoorNetwork != other.isVideoDisabledDueToPoorNetwork)
            return false;
		if (micrphoneMuted != other.micrphoneMuted)
            return false;
		if (renderDisabled != other.renderDisabled)
            return false;
		if (sessionHold != other.sessionHold)
            return false;
		if (speackerMuted != other.speackerMuted)
            return false;
		if (videoHidden != other.videoHidden)
            return false;
        return true;
	}

	@Override
	public String toString() {
		// Reports only videoHidden and micrphoneMuted, so states that differ in other fields print
		// the same text.
		return String.format(
				"The MediaState is: videoHidden= [%s] micrphoneMuted= [%s]",
				videoHidden, micrphoneMuted);
	}
}
