/*
 * Pages through a list of calendar events, building one upcoming-meeting fragment per position.
 * Each fragment's arguments carry the subject, a time text, an ongoing or upcoming title and a
 * join flag. getItem takes one clock reading per call and derives the time text, title and join
 * flag from it. The time text counts up after the start, counts down in the last 15 minutes before
 * it, and otherwise shows the start clock time. isJoinable holds the join rule as a static method
 * over two epoch-millisecond times.
 */
package com.att.connect;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.att.log.Logger2;
import com.att.connect.calendar.EventInstance;
import com.att.connect.calendar.ParsedEvent;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public final class ConferenceListPagerAdapter extends FragmentSwitcherAdapter
{
    private Activity activity;
    /**
     * Backs both getCount and getItem; the reference is kept as passed, so later changes to the
     * list show up in later calls.
     */
    List<ParsedEvent> conferences;

    public ConferenceListPagerAdapter(Activity activeActivity, FragmentManager fragmentManager, List<ParsedEvent> calibratedEvents)
    {
        super(fragmentManager);
        activity = activeActivity;
        conferences = calibratedEvents;
    }

    public final Fragment getItem(int position)
    {
        UpcomingMeetingFragment upcoming;
        long conferenceTime;
        String[] unitText;
        // Positions past the end are logged with the list size and return null instead of
        // throwing.
        if(position >= conferences.size())
        {
            Logger2.error((new StringBuilder("position out of bound: ")).append(position).append(", actual items: ").append(conferences.size()).toString());
            upcoming = null;
        } else {
            EventInstance eventInstance = conferences.get(position);
            (new StringBuilder("position: ")).append(position).append("; item: ").append(eventInstance);
            upcoming = new UpcomingMeetingFragment();
            conferenceTime = System.currentTimeMillis();
            Bundle bundle = new Bundle();
            bundle.putString("Subject", eventInstance.title);
            long startTime = eventInstance.begin;
            // Both times are cut to whole epoch minutes before comparing, so seconds are ignored:
            // with now and start both in minute 1000, the text says started 0 minutes ago even if
            // the start is later in that minute.
            long currentMinutes = conferenceTime / 60000L;
            long startMinutes = startTime / 60000L;
            String timeText;
            if(currentMinutes >= startMinutes)
            {
                long elapsed = currentMinutes - startMinutes;
                // An hour or more is split into hours and leftover minutes: 135 elapsed minutes
                // gives 2 hours and 15 minutes.
                if(elapsed >= 60L)
                {
                    long hours = elapsed / 60L;
                    long minutes = elapsed % 60L;
                    String hasA = activity.getString(R.string.started_hours_ago);
                    Object[] args = new Object[4];
                    args[0] = Long.valueOf(hours);
                    // Plural suffix slot: empty for exactly 1, s for any other count including 0.
                    args[1] = hours != 1L ? "s" : "";
                    args[2] = Long.valueOf(minutes);
                    args[3] = minutes != 1L ? "s" : "";
                    timeText = String.format(hasA, args);
                } else
                {
                    timeText = String.format(activity.getString(R.string.started_minutes_ago), new Object[] {
                        Long.valueOf(elapsed), elapsed != 1L ? "s" : ""
                    });
                }
            } else
            {
                long gap = startMinutes - currentMinutes;
                // A gap of up to 15 minutes, 15 included, counts down; 16 or more shows the start
                // as hour of day and minute from the default calendar.
                if(gap <= 15L)
                    timeText = String.format(activity.getString(R.string.starting_in_minutes), new Object[] {
                        Long.valueOf(gap), gap != 1L ? "s" : ""
                    });
                else
                {
                    Date date = new Date(startTime);
                    String str = activity.getString(R.string.start_end_time);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    timeText = String.format(str, new Object[] {
                        Integer.valueOf(calendar.get(Calendar.HOUR_OF_DAY)), Integer.valueOf(calendar.get(Calendar.MINUTE))
                    });
                }
            }
            bundle.putString("Time", timeText);
            boolean isUnit;
            // Compares exact milliseconds, not minutes, so an event later in the current minute is
            // titled upcoming while its time text says it started 0 minutes ago.
            if(conferenceTime > eventInstance.begin)
                isUnit = true;
            else
                isUnit = false;
            if(isUnit)
                unitText = new String[] {
                    activity.getString(R.string.ongoing_conference)
                };
            else
                unitText = new String[] {
                    activity.getString(R.string.upcoming_conference)
                };
            bundle.putString("Title", unitText[0]);

            boolean canJoin = ConferenceListPagerAdapter.isJoinable(conferenceTime, eventInstance.begin);
            bundle.putBoolean("JoinEnabled", canJoin);
            upcoming.setArguments(bundle);
        }
        return upcoming;
    }

    public final int getCount()
    {
        int count;
        if(conferences != null)
            count = conferences.size();
        else
            count = 0;
        return count;
    }

    /**
     * Joinable when the start is at most 15 whole minutes away or already reached, with no limit
     * for past starts: begin 20 minutes ahead gives false, 15 ahead gives true, 90 minutes ago
     * gives true.
     */
    static boolean isJoinable(long currentTime, long beginTime)
    {
        boolean canJoin;
        long beginInMinutes;
        long currentInMinutes;
        currentInMinutes = currentTime / 60000L;
        beginInMinutes = beginTime / 60000L;
        if(beginInMinutes > currentInMinutes)
        {
            if(beginInMinutes - currentInMinutes > 15L)
                canJoin = false;
            else
                canJoin = true;
        } else
            {
                canJoin = true;
            }
        return canJoin;
    }
}
