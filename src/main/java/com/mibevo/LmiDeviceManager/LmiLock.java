/*
 * Declares an empty public class with no fields or methods.
 */
package com.mibevo.LmiDeviceManager;

public class LmiLock {
}
