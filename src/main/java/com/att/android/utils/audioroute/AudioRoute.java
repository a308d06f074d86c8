/*
 * Integer constants for audio output routes, with a lookup that turns a route value into its name.
 */
package com.att.android.utils.audioroute;

public class AudioRoute {
	
	public static final int UNKNOWN = -1;
	public static final int BLUETOOTH = 0;
	public static final int HEADSET = 1;
	public static final int EARPIECE = 2;
	public static final int SPEAKERPHONE = 3;

	private AudioRoute() {
	}

	/**
	 * Values outside the listed constants fall to default and, like UNKNOWN (-1), map to
	 * "UNKNOWN".
	 */
	public static String getName(int route) {
		String name = "";
		switch (route) {
		default:
			name = "UNKNOWN";
			break;

		case BLUETOOTH:
			name = "BLUETOOTH";
			break;

		case HEADSET:
			name = "HEADSET";
			break;

		case EARPIECE:
			name = "EARPIECE";
			break;

		case SPEAKERPHONE:
			name = "SPEAKERPHONE";
			break;
		}

		return name;
	}
}
