package com.att.connect.widgets;

/**
 * Implemented by views that indicate whether local video is being sent.
 */
public interface VideoSendIndicator {
	/** Called when sending of video starts */
	void showVideoSendIndication();

	/** Called after sending of video stops */
	void hideVideoSendIndication();
}
