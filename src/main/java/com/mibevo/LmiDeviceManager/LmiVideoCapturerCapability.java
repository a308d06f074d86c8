package com.mibevo.LmiDeviceManager;

/**
 * One capture mode of a camera: pixel format name, frame size and frame rate range (frames per
 * second). The fields are also read by the native capturer.
 */
public class LmiVideoCapturerCapability {
	public String format;
	public int width;
	public int height;
	public int minFrameRate;
	public int maxFrameRate;

	public LmiVideoCapturerCapability(String format, int width, int height, int minFrameRate, int maxFrameRate) {
		this.format = format;
		this.width = width;
		this.height = height;
		this.minFrameRate = minFrameRate;
		this.maxFrameRate = maxFrameRate;
	}

	public String getFormat() {
		return format;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
