/*
 * ListItem variant whose content comes from the audio_connection_list_item layout.
 */
package com.att.connect.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.att.connect.R;

public class AudioConnectionListItem extends ListItem {

    public AudioConnectionListItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected final void inflateLayout(Context context) {
        final String inflater = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li;
        li = (LayoutInflater) context.getSystemService(inflater);
        li.inflate(R.layout.audio_connection_list_item, this, true);
    }


}
