/*
 * Records whether the device has an earpiece and its native screen orientation as an ActivityInfo
 * constant, defaulting to true and portrait. Orientation can be set as an int or from the words
 * portrait or landscape, and nativeOrientationToString turns it back into that word. As a result,
 * the orientation text in toString can be fed back to the String setter, except when it reads
 * "unknown". Equality, hashing and clone use both fields.
 */
package com.att.android.utils.deviceconfig.configs;

import android.content.pm.ActivityInfo;

public class GeneralConfig implements Cloneable {

    private boolean mHasEarpiece = true;
    
    /**
     * The int setter stores any value. Values other than portrait and landscape print as
     * "unknown".
     */
    private int mNativeOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    public boolean hasEarpiece() {
        return mHasEarpiece;
    }

    public void setHasEarpiece(boolean hasEarpiece) {
        mHasEarpiece = hasEarpiece;
    }

    public int getNativeOrientation() {
        return mNativeOrientation;
    }

    public void setNativeOrientation(int naturalOrientation) {
        mNativeOrientation = naturalOrientation;
    }

    /**
     * @param naturalOrientation either {@code portrait} or {@code landscape}
     * @exception IllegalArgumentException if naturalOrientation is illegal
     */
    public void setNativeOrientation(String naturalOrientation) {
        // Case is ignored, so "Landscape" and "PORTRAIT" both match. A null argument matches
        // neither, because equalsIgnoreCase returns false for null, so it reaches the exception
        // with "null" in the message.
        if ("portrait".equalsIgnoreCase(naturalOrientation)) {
            mNativeOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if ("landscape".equalsIgnoreCase(naturalOrientation)) {
            mNativeOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else {
            throw new IllegalArgumentException("Illegal native sceen orientation " + naturalOrientation);
        }
    }

    /**
     * The earpiece flag contributes 1231 or 1237, then the orientation is added. With the
     * defaults, 31+1231 = 1262, then 1262*31 + SCREEN_ORIENTATION_PORTRAIT (1) = 39123.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // @formatter:off
        result = prime * result + (mHasEarpiece ? 1231 : 1237);
        result = prime * result + mNativeOrientation;
        // @formatter:on
        return result;
    }

    /**
     * Uses instanceof, so a subclass instance with the same two field values equals a plain
     * GeneralConfig.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof GeneralConfig)) {
            return false;
        }
        GeneralConfig other = (GeneralConfig) obj;
        if (mHasEarpiece != other.mHasEarpiece) {
            return false;
        }
        if(mNativeOrientation != other.mNativeOrientation){
            return false;
        }
        return true;
    }

    /**
     * Copies both primitive fields into a new GeneralConfig, so the copy is independent of the
     * original.
     */
    @Override
    public GeneralConfig clone() {
        GeneralConfig clone = new GeneralConfig();
        clone.mHasEarpiece = mHasEarpiece;
        clone.mNativeOrientation = mNativeOrientation;
        return clone;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // @formatter:off
        sb.append("  Has earpiece : ").append(mHasEarpiece).append("\n");
        sb.append("  Native orientation : ").append(nativeOrientationToString(mNativeOrientation)).append("\n");
        // @formatter:on
        return sb.toString();
    }

    /**
     * Any other constant, such as SCREEN_ORIENTATION_SENSOR, maps to "unknown", which the String
     * setter would reject.
     */
    public static String nativeOrientationToString(int naturalOrientation) {
        String strOrientation;
        switch (naturalOrientation) {
        case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            strOrientation = "portrait";
            break;
        case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
            strOrientation = "landscape";
            break;
        default:
            strOrientation = "unknown";
        }
        return strOrientation;
    }
}
