/*
 * Accepts one incoming media buffer with its addressing, burst flag and length.
 */
package com.att.connect.media;

public interface MediaSink {
	public void deliver(int destUserId, int destRoleCode, int connectionGUID, int serialNumber, boolean isLastInBurst, byte[] dataBitPipe, int dataBitPipeSz);
}
