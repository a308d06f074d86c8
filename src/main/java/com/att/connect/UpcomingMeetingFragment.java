/*
 * Shows one upcoming meeting. onCreate copies the subject, time and title from the arguments
 * bundle, and onCreateView, which the fragment lifecycle calls later, writes them into the
 * inflated layout's text views.
 */
package com.att.connect;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public final class UpcomingMeetingFragment extends Fragment
{
	private String subject;
	private String time;
	private String title;

	public UpcomingMeetingFragment()
	{}

	@Override
	public final void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		// Arguments must be set before the fragment is created; without them getArguments()
		// returns null and the reads below throw.
		Bundle bundle1 = getArguments();
		subject = bundle1.getString("Subject");
		time = bundle1.getString("Time");
		title = bundle1.getString("Title");
	}

	@Override
	public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
	{
		View view = layoutinflater.inflate(R.layout.upcoming_meeting, viewgroup, false);
		((TextView)view.findViewById(R.id.subject)).setText(subject);
		((TextView)view.findViewById(R.id.meeting_time)).setText(time);
		((TextView)view.findViewById(R.id.upcoming_meeting_title)).setText(title);
		return view;
	}
}
