/*
 * Measures time since construction or the last reset with System.nanoTime(). It reports the result
 * in a unit fixed at construction, which defaults to milliseconds. The log tag defaults to
 * "Stopwatch" when none, or an empty one, is given. The static create methods are shorthands for
 * the matching constructors.
 */
package com.att.android.utils.debug;

import android.text.TextUtils;
import android.util.Log;

import java.util.concurrent.TimeUnit;

public class Stopwatch {
	private static final String DEFAULT_LOG_TAG = "Stopwatch";
	private static final TimeUnit DEFAULT_TIME_UNIT = TimeUnit.MILLISECONDS;
	private long mStartTime = 0;
	private TimeUnit mTimeUnit = DEFAULT_TIME_UNIT;
	private String mLogTag = DEFAULT_LOG_TAG;

	public Stopwatch(String logTag, TimeUnit timeUnit) {
		mLogTag = logTag;
		// A null or empty tag falls back to the default tag.
		if ( TextUtils.isEmpty(mLogTag) ) {
			mLogTag = DEFAULT_LOG_TAG;
		}
		mTimeUnit = timeUnit;
		mStartTime = System.nanoTime();
	}
	
	public Stopwatch() {
		this(DEFAULT_LOG_TAG, DEFAULT_TIME_UNIT);
	}
	
	public Stopwatch(String logTag) {
		this(logTag, DEFAULT_TIME_UNIT);
	}
	
	public Stopwatch(TimeUnit timeUnit) {
		this(DEFAULT_LOG_TAG, timeUnit);
	}
	
	public static Stopwatch create(String logTag, TimeUnit timeUnit) {
		return new Stopwatch(logTag, timeUnit);
	}
	
	public static Stopwatch create() {
		return new Stopwatch();
	}
	
	public static Stopwatch create(String logTag) {
		return new Stopwatch(logTag);
	}
	
	public static Stopwatch create(TimeUnit timeUnit) {
		return new Stopwatch(timeUnit);
	}
	
	
	/**
	 * Logs the elapsed time at debug level and then restarts the count; the log has to come first
	 * because getTime reads the old start time.
	 */
	public void reset() {
		String message = "Elapsed " + getTime() + " " + mTimeUnit.name();
		Log.d(mLogTag, message);
		mStartTime = System.nanoTime();
	}
	
	/**
	 * Restarts the count without logging.
	 */
	public void reset(boolean silent) {
		mStartTime = System.nanoTime();
	}
	
	public void print() {
		String message = "Elapsed " + getTime() + " " + mTimeUnit.name();
	}
	
	public void print(String method) {
		String message = method + " : " + getTime() + " " + mTimeUnit.name();
	}
	
	public long getTime() {
		long result = System.nanoTime() - mStartTime;
		if ( mTimeUnit != TimeUnit.NANOSECONDS ) {
			// TimeUnit.convert truncates, so 2,500,000 ns in MILLISECONDS gives 2.
			result = mTimeUnit.convert(result, TimeUnit.NANOSECONDS);
		}
		return result;
	}
	
	public String getTimeStr() {
		StringBuilder stringBuilder = new StringBuilder();
		// The unit prints as its enum name, for example "2 MILLISECONDS".
		stringBuilder.append(getTime()).append(" ").append(mTimeUnit);
		return stringBuilder.toString();
	}
}
