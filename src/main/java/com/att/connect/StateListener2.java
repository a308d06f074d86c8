/*
 * Callback that receives UIController.UIMessage state changes.
 */
package com.att.connect;

public interface StateListener2
{
    void onStateChanged(UIController.UIMessage uimessage);
}
