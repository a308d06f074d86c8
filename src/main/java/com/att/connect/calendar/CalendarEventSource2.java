/*
 * Turns calendar instances into meeting events. The inherited reader queries the instances for a
 * range sorted by start time. Each non-empty description is parsed with MeetingUrlParser, and only
 * events where a meeting URL was found are kept, wrapped with the parsed host and event id.
 */
package com.att.connect.calendar;

import android.content.Context;
import android.text.TextUtils;

import engine.com.att.util.MeetingUrlParser;
import engine.com.att.util.MeetingUrlParser.ParsedMeetingUrl;

import java.util.ArrayList;
import java.util.List;

public final class CalendarEventSource2 extends CalendarEventReader implements CalendarEventSource {
    private static final String[] PROJECTION = new String[]{"event_id", "begin", "end", "title", "description", "dtstart", "dtend", "organizer"};

    public CalendarEventSource2(Context context) {
        super(context);
    }

    @Override
    public final List<ParsedEvent> getEvents(long begin, long defTimeInterval) {
        // defTimeInterval goes in as the end of the queried range, beside begin as its start.
        List<EventInstance> events = queryInstances(begin, defTimeInterval, PROJECTION, "begin ASC");
        List<ParsedEvent> parsedResult = new ArrayList<>();
        for (EventInstance event : events) {
            // Events with a null or empty description are skipped without parsing.
            if (!TextUtils.isEmpty(event.description)) {
                ParsedMeetingUrl meeting = MeetingUrlParser.parse(event.description);
                String meetingUrl = meeting.url;
                // A description without a meeting URL drops the event.
                if (meetingUrl == null || meetingUrl.isEmpty()) {
                    continue;
                }
                String host = meeting.host;
                String eventId = meeting.eventId;
                ParsedEvent parsedEvent = new ParsedEvent(event, meetingUrl, host, eventId);
                parsedResult.add(parsedEvent);
            }
        }

        return parsedResult;
    }
}
