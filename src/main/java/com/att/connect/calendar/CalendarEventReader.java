/*
 * Reads every occurrence of calendar events in a time range from the Android calendar provider's
 * instances table and turns each row into an EventInstance. Subclasses call queryInstances with
 * their own projection and sort order. Columns missing from the projection fall back to defaults
 * instead of failing.
 */
package com.att.connect.calendar;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class CalendarEventReader {
    private Context context;

    public CalendarEventReader(Context context) {
        this.context = context;
    }

    /**
     * begin and end are appended as path segments, which is how the calendar provider's instances
     * URI takes its range in milliseconds. A null cursor yields an empty list.
     */
    protected final List<EventInstance> queryInstances(long begin, long end, String[] projection, String sortOrder) {
        List<EventInstance> list = new ArrayList<>();
        Uri.Builder builder = Uri.parse("content://com.android.calendar/instances/when").buildUpon();
        ContentUris.appendId(builder, begin);
        ContentUris.appendId(builder, end);
        Cursor cursor = this.context.getContentResolver().query(builder.build(), projection, null, null, sortOrder);
        if (cursor != null) {
            // On an empty cursor moveToFirst leaves it after the last row, so the loop body never
            // runs.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                long begin2;
                long end2;
                // When its column is absent, each field keeps its default: title and description
                // null, begin and end 0, organizer an empty string.
                String description = null;
                String title = null;
                begin2 = 0L;
                end2 = 0L;
                String organizer = "";
                int index = cursor.getColumnIndex("description");
                if (index != -1) {
                    description = cursor.getString(index);
                }

                index = cursor.getColumnIndex("title");
                if (index != -1) {
                    title = cursor.getString(index);
                }

                index = cursor.getColumnIndex("begin");
                if (index != -1) {
                    begin2 = cursor.getLong(index);
                }

                index = cursor.getColumnIndex("end");
                if (index != -1) {
                    end2 = cursor.getLong(index);
                }

                index = cursor.getColumnIndex("organizer");
                if (index != -1) {
                    organizer = cursor.getString(index);
                }

                // Each row becomes exactly one EventInstance, in cursor order, so the sort order
                // passed in is kept.
                EventInstance eventInstance = new EventInstance(title, description, begin2, end2, organizer);
                list.add(eventInstance);
                cursor.moveToNext();
            }

            cursor.close();
        }

        return list;
    }
}
