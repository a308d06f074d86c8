/*
 * Lists the dial-in numbers from DialInManager and reports choices to the hosting activity through
 * LocationCallback. When the view is built it preselects the best number, and each row tap reports
 * the tapped number as a change.
 */
package com.att.connect;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.List;

import engine.com.att.connect.callcontrol.DialInManager;
import engine.com.att.connect.callcontrol.DialInNumber;

/**
 * Shows list locations.
 * 
 * 
 */
public class LocationsListFragment extends ListFragment {

	private LocationsListAdapter adapter;
	private List<DialInNumber> locations;
	/**
	 * Stays null when the activity does not implement LocationCallback; every use below checks for
	 * that.
	 */
	private LocationCallback listener;

    /** {@inheritDoc} */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (LocationCallback) activity;
        } catch (ClassCastException e) {
            StringBuilder sb = new StringBuilder(activity.toString());
            sb.append(" must implement LocationClickListener");
        }
    }

    /** {@inheritDoc} */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list is fetched again each time the view is created and is the one handed to the
        // adapter, so row positions index into it.
        locations = DialInManager.getInstance().getDialInNumbers();
        ListView view  = (ListView) inflater.inflate(R.layout.locations_list_fragment, null, false);
        adapter = new LocationsListAdapter(getActivity(), locations);
        view.setAdapter(adapter);
        if (locations.size() > 0) {
            DialInNumber bestNumber = DialInManager.getInstance().getBestNumber();
            // A best number not found in the list gives -1, which falls back to the first entry;
            // an empty list preselects nothing.
            int bestNumberIndex = locations.indexOf(bestNumber);
            if (bestNumberIndex < 0) {
                bestNumberIndex = 0;
            }
            DialInNumber loc = locations.get(bestNumberIndex);
            if (listener != null) {
                listener.onLocationSelected(loc);
            }
        }
        return view;
    }
    
    /** {@inheritDoc} */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The adapter is refreshed before the callback so the rows redraw on each tap.
        adapter.notifyDataSetChanged();
        if (listener != null) {
            DialInNumber loc = locations.get(position);
            listener.onLocationChanged(loc);
        }
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "LocationsListFragment";
    }

}
