/*
 * Adapts a list of DialInNumber entries to list rows showing the location name, a country flag and
 * the effective dial-in number. Each row is inflated once and then reused, with a ViewHolder kept
 * in the row's tag. getItem and getCount read the same list that is passed to the superclass.
 */
package com.att.connect;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.att.util.CallUiUtils;
import engine.com.att.connect.callcontrol.DialInNumber;

import java.util.List;

public final class LocationsListAdapter extends ArrayAdapter
{
    /**
     * Caches a row's three child views, so a reused row skips the findViewById lookups.
     */
    private static final class ViewHolder
    {
        TextView nameView;
        ImageView flagView;
        TextView dialInView;

        private ViewHolder()
        {
        }

    }


    private LayoutInflater inflater;
    private List<DialInNumber> locations;

    @Override
    public final Object getItem(int position)
    {
        return getLocation(position);
    }

    /**
     * The context must be an Activity because the inflater is taken from it; any other Context
     * fails the cast with a ClassCastException.
     */
    public LocationsListAdapter(Context context, List<DialInNumber> list)
    {
        super(context, R.layout.locations_list_item, list);
        locations = list;
        inflater = ((Activity)context).getLayoutInflater();
    }

    @Override
    public final int getCount()
    {
        // Reads the held list reference directly rather than the superclass's count.
        return locations.size();
    }

    private DialInNumber getLocation(int i)
    {
        return locations.get(i);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // A null convertView means there is no row to recycle: inflate one, look up its three
        // children once, and store the holder in the row's tag.
        if(convertView == null)
        {
            holder = new ViewHolder();
            // With a null parent, the layout params on the item XML's root are not applied against
            // the list.
            convertView = inflater.inflate(R.layout.locations_list_item, null);
            holder.nameView = (TextView)convertView.findViewById(R.id.location_name);
            holder.dialInView = (TextView)convertView.findViewById(R.id.dial_in_number);
            holder.flagView = (ImageView)convertView.findViewById(R.id.flag);
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder)convertView.getTag();
        }
        DialInNumber dialinnumber = getLocation(position);
        holder.nameView.setText(dialinnumber.location);
        // The name field is the key for the flag. An empty or null name, or a flag that fails to
        // load, clears the image, so a recycled row never keeps the previous row's flag.
        if(!TextUtils.isEmpty(dialinnumber.name))
        {
            Drawable flagDrawable = CallUiUtils.loadCountryFlag(dialinnumber.name);
            if(flagDrawable != null)
                holder.flagView.setImageDrawable(flagDrawable);
            else
                holder.flagView.setImageDrawable(null);
        } else
        {
            holder.flagView.setImageDrawable(null);
        }
        holder.dialInView.setText(dialinnumber.getEffectiveNumber());
        return convertView;
    }
}
