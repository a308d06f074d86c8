/*
 * Times named code sections. start(tag) puts a Sample stamped with System.nanoTime() into a map
 * keyed by tag, and stop(tag) stamps that same Sample's end time. printSampleResults sorts the
 * samples by start time and formats each as its name and a scaled elapsed time. A tag is measured
 * once until reset() clears the map: a second start with the same tag only logs a warning.
 * getSample reads a Sample at any point, including before it is stopped.
 */
package com.att.android.utils.debug;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class Profiler {
	private static final String DEFAULT_LOG_TAG = "Stopwatch";
	/**
	 * Keyed by tag; HashMap keeps no order, so printing sorts a copy of the values.
	 */
	private Map<String, Sample> mSamples;
	private String mLogTag = DEFAULT_LOG_TAG;
	private String mProfilerName;
	
	public Profiler(String logTag, String name) {
		mSamples = new HashMap<String, Profiler.Sample>();
		mLogTag = logTag;
		mProfilerName = name;
	}
	
	public Profiler() {
		this(DEFAULT_LOG_TAG, "Default");
	}
	
	public Profiler(String name) {
		this(DEFAULT_LOG_TAG, name);
	}
	
	public void start(String tag) {
		if ( tag == null ) {
			throw new IllegalArgumentException("Tag is null!");
		}
		// An existing tag keeps its first Sample, so starting a running or finished tag again does
		// not move its start time.
		if ( mSamples.containsKey(tag) == false ) {
			Sample sample = new Sample(tag);
			mSamples.put(tag, sample);
		} else {
			Log.w(mLogTag, "Failed starting measurement! Already contains tag " + tag);
		}
	}
	
	public void stop(String tag) {
		if ( tag == null ) {
			throw new IllegalArgumentException("Tag is null!");
		}
		if ( mSamples.containsKey(tag) ) {
			Sample sample = mSamples.get(tag);
			// Stopping the same tag again overwrites the end time, so the last stop wins.
			sample.setEndTime(System.nanoTime());
		} else {
			Log.w(mLogTag, "Failed stopping measurement! Already contains tag " + tag);
		}
	}
	
	/**
	 * Returns null for a tag that was never started or was cleared by reset.
	 */
	public Sample getSample(String tag) {
		return mSamples.get(tag);
	}
	
	public void printSampleResults() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("============= Profiling ").append(mProfilerName).append(" results =============");
		List<Sample> samples = new ArrayList<Profiler.Sample>(mSamples.values());
		// Sample.compareTo orders by start time, so sections are listed in the order they began.
		Collections.sort(samples);
		for ( Sample sample : samples ) {
			stringBuilder.append("\n").append(sample.toString());
		}
		stringBuilder.append("\n============/ Profiling ").append(mProfilerName).append(" results =============");
	}
	
	static class Sample implements Comparable<Sample> {
		private String 	mName;
		private long	mStartTime = 0;
		private long	mEndTime = 0;
		
		public Sample(String name) {
			this(name, System.nanoTime());
		}
		
		public Sample(String name, long startTime) {
			if ( name == null ) {
				throw new IllegalArgumentException("Name is null!");
			}
			mName = name;
			mStartTime = startTime;
		}
		
		public String getName() {
			return mName;
		}
		
		public long getStartTime() {
			return mStartTime;
		}
		
		public void setStartTime(long mStartTime) {
			this.mStartTime = mStartTime;
		}
		
		public long getEndTime() {
			return mEndTime;
		}
		
		public void setEndTime(long mEndTime) {
			this.mEndTime = mEndTime;
		}
		
		public long getElapsedTime() {
			// An end or start time still at 0 counts as unset and gives -1; a Sample never stopped
			// therefore prints as "-1 NANOSECONDS".
			return ((mStartTime == 0) || (mEndTime == 0)) ? -1 : mEndTime - mStartTime;
		}
		
		@Override
		public String toString() {
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append(mName).append(" : \t").append(getTimeStr(getElapsedTime()));
			return stringBuilder.toString();
		}

		@Override
		public int compareTo(Sample another) {
			if ( another != null ) {
				if ( another.mStartTime < mStartTime ) {
					return 1;
				} else if ( another.mStartTime == mStartTime ) {
					return 0;
				}
			}
			return -1;
		}
	}
	
	private static String getTimeStr(long ns) {
		long resultTime = ns;
		TimeUnit timeUnit = TimeUnit.NANOSECONDS;
		// Picks the largest unit whose value is above 5 and truncates toward zero: 7,000,000 ns
		// fails the seconds test, passes 5e6 and becomes "7 MILLISECONDS", while 3,000,000 ns
		// falls through to "3000 MICROSECONDS".
		if ( ns > 5*1e9 ) {
			resultTime = (long) (ns / 1e9);
			timeUnit = TimeUnit.SECONDS;
		} else if ( ns > 5*1e6 ) {
			resultTime = (long) (ns / 1e6);
			timeUnit = TimeUnit.MILLISECONDS;
		} else if ( ns > 5*1e3 ) {
			resultTime = (long) (ns / 1e3);
			timeUnit = TimeUnit.MICROSECONDS;
		} 
		return String.valueOf(resultTime + " " + timeUnit);
	}
	
	public void reset() {
		mSamples.clear();
	}
}
