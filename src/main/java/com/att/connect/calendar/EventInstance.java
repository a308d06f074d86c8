/*
 * Holds one calendar event occurrence: title, description, start and end times, and organizer.
 * toString prints it as title (begin - end).
 */
package com.att.connect.calendar;

public class EventInstance {
    String description;
    long end;
    public long begin;
    public String title;
    String organizer;

    public EventInstance(String title, String description, long begin, long end, String organizer) {
        this.title = title;
        this.description = description;
        this.begin = begin;
        this.end = end;
        this.organizer = organizer;
    }

    @Override
    public String toString() {
        return this.title + " (" + this.begin + " - " + this.end + ")";
    }
}
