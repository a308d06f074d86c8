/*
 * Extends an event instance with the meeting URL, host and event id parsed for it. The constructor
 * copies every field of the given instance.
 */
package com.att.connect.calendar;

public final class ParsedEvent extends EventInstance {
    public String meetingUrl;
    private String host;
    private String eventId;


    public ParsedEvent(EventInstance event, String meetingUrl, String host, String eventId) {
        super(event.title, event.description, event.begin, event.end, event.organizer);
        this.meetingUrl = meetingUrl;
        this.host = host;
        this.eventId = eventId;
    }
}
