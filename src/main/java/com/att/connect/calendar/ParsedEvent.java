package com.att.connect.calendar;

/**
 * An EventInstance copied field by field, plus the meeting fields found in its description.
 */
public final class ParsedEvent extends EventInstance {
    public String summary;
    private String category;
    private String tags;


    public ParsedEvent(EventInstance event, String summary, String category, String tags) {
        super(event.title, event.description, event.begin, event.end, event.organizer);
        this.summary = summary;
        this.category = category;
        this.tags = tags;
    }
}
