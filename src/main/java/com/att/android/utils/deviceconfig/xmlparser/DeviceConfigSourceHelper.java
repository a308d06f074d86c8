/*
 * Supplies input streams for the config XML, each looked up by a shared static file name. The
 * sources are a classpath resource beside this class, an app asset, a file on external storage,
 * and a remote source that returns null. Every getter returns null rather than throwing when
 * nothing can be opened, so callers must null-check before passing a stream to DeviceConfigParser,
 * which rejects null.
 */
package com.att.android.utils.deviceconfig.xmlparser;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DeviceConfigSourceHelper {

	public static final String LOCAL_FILE_NAME_DEFAULT = "config.xml";

	private static final String TAG = "DeviceConfigSourceHelper";

	/**
	 * Shared by the local, asset and debug lookups; setLocalFileName changes it for every later
	 * call.
	 */
	private static String sLocalFileName = LOCAL_FILE_NAME_DEFAULT;
	
	public static InputStream getLocalConfigStream() {

		// A relative name resolves against this class's package, so "config.xml" is looked for
		// beside DeviceConfigSourceHelper, and null is returned if it is absent.
		return DeviceConfigSourceHelper.class.getResourceAsStream(sLocalFileName);
	}

	/**
	 * An IOException from opening the asset is swallowed, so a missing asset gives null.
	 */
	public static InputStream getAssetsConfigStream(Context context) {

		InputStream is = null;
		try {
			is = context.getAssets().open(sLocalFileName);
		} catch (IOException e) {
		}
		return is;
	}

	public static InputStream getRemoteConfigStream() {
		// returning null means that no remote XML is available
		return null;
	}

	public static InputStream getDebugConfigStream() {

		InputStream is = null;

		// Check if external storage is available and readable
		String state = Environment.getExternalStorageState();
		boolean mExternalStorageAvailable = false;

		// Both read-only and read-write mounted states count as readable; any other state leaves
		// is null.
		if (Environment.MEDIA_MOUNTED_READ_ONLY.equalsIgnoreCase(state)) {
			// We can only read the media
			mExternalStorageAvailable = true;
		} else if (Environment.MEDIA_MOUNTED.equalsIgnoreCase(state)) {
			// We can read and write the media
			mExternalStorageAvailable = true;
		} 

		if (mExternalStorageAvailable) {
	        File extDir = Environment.getExternalStorageDirectory();

	        File f = new File(extDir, sLocalFileName);
	        // The file is opened only if it exists and is readable; an open error also yields
	        // null.
	        if( f.exists() && f.canRead()) {
	        	try {
					is = new FileInputStream(f);
				} catch (IOException e) {
				}
	        }
		}
		
		return is;
	}
	
	public static void setLocalFileName(String fileName) {
		sLocalFileName = fileName;
	}
	
	public static String getLocalFileName() {
		return sLocalFileName;
	}

}
