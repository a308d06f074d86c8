/*
 * Checked exception that carries only the message passed to its constructor.
 */
package com.att.android.mediasdk.errors;

public class MEInitException extends Exception {
	public MEInitException(final String errorMsg) {
		super(errorMsg);
	}
	
}
