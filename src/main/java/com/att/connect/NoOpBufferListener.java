/*
 * Status callback that ignores every buffer size change; VideoBufferPolicy uses it until
 * setListener replaces it.
 */
package com.att.connect;

final class NoOpBufferListener
    implements StatusCallback
{
    final VideoBufferPolicy owner;

    NoOpBufferListener(VideoBufferPolicy videobufferpolicy)
    {
        owner = videobufferpolicy;
    }

    @Override
    public final void onStatusChanged(int i)
    {
    }
}
