/*
 * Touch filter that hit-tests against the view's rendered pixels: it copies the drawing cache,
 * reads the pixel under the touch point, and consumes the event only when that pixel value is
 * nonzero.
 */
package com.att.connect.widgets;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

final class HandsetTouchListener implements View.OnTouchListener
{
    final HandsetOnlineLayout layout;

    HandsetTouchListener(final HandsetOnlineLayout layout){
        this.layout = layout;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event)
    {
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        int pixel = 0;
        try{
            // Coordinates outside the bitmap make getPixel throw; the catch leaves pixel at 0, so
            // such touches are not consumed.
            pixel = bitmap.getPixel((int)event.getX(), (int) event.getY());
        }catch(Exception e){}
        boolean result = false;
        // only touches on non-transparent pixels are consumed
        if (pixel != 0){
            // Only ACTION_UP fires the audio action, but other actions on a nonzero pixel still
            // return true, so the view keeps getting the gesture.
            switch(event.getAction()){
                case MotionEvent.ACTION_UP:
                    if(layout.audioActionListener != null){
                        layout.audioActionListener.onAudioAction();
                    }
            }
            result = true;
        }
        return result;
    }
}
