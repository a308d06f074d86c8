/*
 * Parameter type with no fields or methods.
 */
package com.att.android.mediasdk.params;

public class StartParams {

}
