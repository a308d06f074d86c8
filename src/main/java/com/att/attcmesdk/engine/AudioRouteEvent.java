/*
 * Describes one audio route change: the new route, the previous route, and whether the change
 * worked. toString turns both routes into names through AudioRoute.getName for logging.
 */
package com.att.attcmesdk.engine;

import com.att.android.utils.audioroute.AudioRoute;

public class AudioRouteEvent {
    /**
     * With the one-argument constructor, the previous route stays -1 and the result stays false.
     */
    private int mNewAudioRoute = -1;
    private int mPrevAudioRoute = -1;
    private boolean mResult;

    public AudioRouteEvent(int aAudioRoute) {
        mNewAudioRoute = aAudioRoute;
    }
    
    public AudioRouteEvent(int aNewAudioRoute, int aPrevAudioRoute, boolean aResult) {
        mNewAudioRoute = aNewAudioRoute;
        mPrevAudioRoute = aPrevAudioRoute;
        mResult = aResult;
    }

    public String toString() {
        StringBuilder strbuilder = new StringBuilder();
        // Reads as previous route, then new route, then the outcome.
        strbuilder.append("Routing audio ").
        append(AudioRoute.getName(mPrevAudioRoute)).append(" => ").
        append(AudioRoute.getName(mNewAudioRoute)).append(" ").
        append(mResult ? "succeeded" : "failed");
        return strbuilder.toString();
    }

    public int getAudioRoute(){
        return mNewAudioRoute;
    }
    
    public int getPreviousAudioRoute(){
        return mPrevAudioRoute;
    }

    public boolean getResult(){
        return mResult;
    }

}
