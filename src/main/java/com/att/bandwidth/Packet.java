/*
 * Item stored in a channel buffer: header bytes, payload bytes and a size.
 */
package com.att.bandwidth;

public abstract interface Packet {
	public abstract byte[] getHeader2();

	public abstract byte[] getPayload();

	public abstract int getSize();
}
