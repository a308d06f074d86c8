/*
 * Receives a target bandwidth and a maximum bandwidth limit, both as ints.
 */
package com.att.connect.media;

public interface BitrateListener {

	public abstract void setTarget(int bandwidth);

	public abstract void setLimit(int maxBandwidth);

}
