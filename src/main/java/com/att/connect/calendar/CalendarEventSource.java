/*
 * Contract for fetching calendar events in a time window as ParsedEvent values.
 */
package com.att.connect.calendar;

import java.util.List;

public interface CalendarEventSource {
    List<ParsedEvent> getEvents(long window, long defaultRange);
}
