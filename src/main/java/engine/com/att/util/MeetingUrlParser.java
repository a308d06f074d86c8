package engine.com.att.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses meeting urls of the form "scheme://host/path/meet/?...ExEventID=id".
 */
public final class MeetingUrlParser
{
	/**
	 * @param meetingUrl
	 * @return the whole matched url, the host and the event id; all null if the url does not match
	 */
    public static ParsedMeetingUrl parse(String meetingUrl)
    {
    	final String PATTERN = "(https*)://(([^/]*)(.*)/meet/)\\?.*(ExEventID)=([^\\&\\s]*)([\\S]*)";
    	
    	Pattern pattern = Pattern.compile(PATTERN);
        // A null meetingUrl makes matcher throw NullPointerException.
        Matcher matcher = pattern.matcher(meetingUrl);

        String schemaHostnameAndPath = null, hostname = null, eventId = null;
        if (matcher.find())
        {
        	if (matcher.groupCount() >= 6) {
        		String sh = matcher.group(0);
        		if (sh == null) sh = "";
        		schemaHostnameAndPath = sh;
        		hostname = matcher.group(3);
        		// The event id stops at '&' or whitespace, and is empty when "ExEventID=" has no
        		// value.
        		eventId = matcher.group(6);
        	}
        }

        return new ParsedMeetingUrl(schemaHostnameAndPath, hostname, eventId);
    }

    public static final class ParsedMeetingUrl
    {
		public String url;
		public String host;
		public String eventId;
		
		public ParsedMeetingUrl(String url, String host, String eventId)
		{
			this.url = url;
			this.host = host;
			this.eventId = eventId;
		}
    }
}
