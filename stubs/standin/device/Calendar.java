/*
 * Stand-in (test code, not part of the app): the device's calendar, which Robolectric lacks. A
 * ContentProvider under the calendar authority (CalendarContract.AUTHORITY, "com.android.calendar")
 * that keeps the events inserted into it (insert on Events.CONTENT_URI, or addEvent) and answers
 * from them:
 * - query instances/when/<begin>/<end> (CalendarEventReader's query): one instance per event that
 *   overlaps the range (event begin <= range end and event end >= range begin), as the device does;
 *   the columns asked for (event_id, begin, end, dtstart, dtend, title, description, organizer, or
 *   any event column; null gives all), sorted by "<column> [ASC|DESC]". Events do not repeat.
 * - query events and events/<id>: the kept events themselves.
 * - delete events/<id>: removes that event (ids start at 1, as on a device).
 * Selections (the app passes none) and update are refused rather than ignored.
 * Register it, with today's event, as:
 *   Calendar.register().addEvent(title, beginMillis, endMillis, description);
 * The app reads it only with READ_CALENDAR granted.
 */
package standin.device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.robolectric.Robolectric;

public final class Calendar extends ContentProvider {
    private final List<ContentValues> events = new ArrayList<>();
    private long nextId = 1;

    /** Registers a new, empty calendar under CalendarContract.AUTHORITY and returns it. */
    public static Calendar register() {
        return Robolectric.setupContentProvider(Calendar.class, CalendarContract.AUTHORITY);
    }

    /** Keeps one event (times in epoch milliseconds), as inserting it into Events.CONTENT_URI does. */
    public Calendar addEvent(String title, long begin, long end, String description) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.TITLE, title);
        values.put(CalendarContract.Events.DTSTART, begin);
        values.put(CalendarContract.Events.DTEND, end);
        values.put(CalendarContract.Events.DESCRIPTION, description);
        insert(CalendarContract.Events.CONTENT_URI, values);
        return this;
    }

    @Override public boolean onCreate() { return true; }
    @Override public String getType(Uri uri) { return null; }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        if (!isEvents(uri) || uri.getPathSegments().size() != 1) {
            throw new UnsupportedOperationException("insert " + uri);
        }
        if (values.getAsLong(CalendarContract.Events.DTSTART) == null || values.getAsLong(CalendarContract.Events.DTEND) == null) {
            throw new IllegalArgumentException("an event needs dtstart and dtend");
        }
        ContentValues event = new ContentValues(values);
        event.put(CalendarContract.Events._ID, nextId++);
        events.add(event);
        return ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, event.getAsLong(CalendarContract.Events._ID));
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        if (selection != null) {
            throw new UnsupportedOperationException("selection " + selection);
        }
        List<String> path = uri.getPathSegments();
        List<ContentValues> rows = new ArrayList<>();
        if (path.size() == 4 && path.get(0).equals("instances") && path.get(1).equals("when")) {
            long from = Long.parseLong(path.get(2));
            long to = Long.parseLong(path.get(3));
            for (ContentValues event : events) {
                long begin = event.getAsLong(CalendarContract.Events.DTSTART);
                long end = event.getAsLong(CalendarContract.Events.DTEND);
                if (begin <= to && end >= from) {
                    ContentValues instance = new ContentValues(event);
                    instance.put(CalendarContract.Instances.EVENT_ID, event.getAsLong(CalendarContract.Events._ID));
                    instance.put(CalendarContract.Instances.BEGIN, begin);
                    instance.put(CalendarContract.Instances.END, end);
                    rows.add(instance);
                }
            }
        } else if (isEvents(uri) && path.size() <= 2) {
            for (ContentValues event : events) {
                if (path.size() == 1 || event.getAsLong(CalendarContract.Events._ID) == Long.parseLong(path.get(1))) {
                    rows.add(event);
                }
            }
        } else {
            throw new UnsupportedOperationException("query " + uri);
        }
        return answer(rows, projection, sortOrder);
    }

    /** The rows as a cursor of the columns asked for (null gives all), sorted by "<column> [ASC|DESC]". */
    static Cursor answer(List<ContentValues> rows, String[] projection, String sortOrder) {
        if (sortOrder != null) {
            String[] order = sortOrder.trim().split("\\s+");
            Comparator<ContentValues> byColumn = Comparator.comparing(
                    row -> (Comparable) row.get(order[0]), Comparator.nullsFirst(Comparator.naturalOrder()));
            rows.sort(order.length > 1 && order[1].equalsIgnoreCase("DESC") ? byColumn.reversed() : byColumn);
        }
        if (projection == null) {
            Set<String> columns = new LinkedHashSet<>();
            for (ContentValues row : rows) {
                columns.addAll(row.keySet());
            }
            projection = columns.toArray(new String[0]);
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : rows) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] args) {
        if (!isEvents(uri) || uri.getPathSegments().size() != 2 || selection != null) {
            throw new UnsupportedOperationException("delete " + uri);
        }
        long id = ContentUris.parseId(uri);
        return events.removeIf(event -> event.getAsLong(CalendarContract.Events._ID) == id) ? 1 : 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        throw new UnsupportedOperationException("update " + uri);
    }

    private static boolean isEvents(Uri uri) {
        return CalendarContract.AUTHORITY.equals(uri.getAuthority()) && !uri.getPathSegments().isEmpty()
                && uri.getPathSegments().get(0).equals("events");
    }
}
