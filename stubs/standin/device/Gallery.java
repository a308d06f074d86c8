/*
 * Stand-in (test code, not part of the app): the device's gallery, that is its media store of
 * pictures, which Robolectric lacks (its own media store refuses the _data column the app reads). A
 * ContentProvider under MediaStore.AUTHORITY ("media") that keeps the pictures inserted into it and
 * answers from them:
 * - insert on Images.Media.EXTERNAL_CONTENT_URI (UiHelper.saveSnapshot's insert): a row with _data
 *   (the file's path, required), title and mime_type; the store adds _id (from 1), date_added
 *   (seconds), bucket_id and bucket_display_name (the file's folder), as the device does. A
 *   mime_type the device does not know, e.g. "image/jpg", is refused with the device's
 *   IllegalArgumentException("Unsupported MIME type ..."); without one it follows the file's extension.
 * - query on that collection (the Images tab's queries): the columns asked for (null gives all),
 *   every row or those where "<column>= ?" equals the argument, sorted by "<column> [ASC|DESC]".
 * Other URIs (a single row too), other selections, update and delete are refused rather than ignored. Permissions are
 * not checked (the app asks for them before it comes here).
 * Register it, holding a picture, as:
 *   Gallery.register(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "photo.png"));
 * A picture file that does not exist yet is written first as a plain grey 640x480 PNG.
 */
package standin.device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;

public final class Gallery extends ContentProvider {
    /** The picture types the device knows, by file extension. */
    private static final Map<String, String> TYPES = Map.of("jpg", "image/jpeg", "jpeg", "image/jpeg",
            "png", "image/png", "gif", "image/gif", "bmp", "image/bmp", "webp", "image/webp", "heic", "image/heic");
    private static final Pattern EQUALS = Pattern.compile("\\s*(\\w+)\\s*=\\s*\\?\\s*");

    private final List<ContentValues> pictures = new ArrayList<>();
    private long nextId = 1;

    /** Registers a new gallery under MediaStore.AUTHORITY holding the given pictures, and returns it. */
    public static Gallery register(File... pictures) throws IOException {
        Gallery gallery = Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        for (File picture : pictures) {
            if (!picture.exists()) {
                picture.getParentFile().mkdirs();
                Bitmap plain = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
                plain.eraseColor(Color.GRAY);
                try (OutputStream out = new FileOutputStream(picture)) {
                    plain.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            }
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, picture.getAbsolutePath());
            gallery.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        return gallery;
    }

    /** The rows kept, oldest first. */
    public synchronized List<ContentValues> pictures() {
        return new ArrayList<>(pictures);
    }

    @Override public boolean onCreate() { return true; }
    @Override public String getType(Uri uri) { return null; }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        if (!isImages(uri)) {
            throw new UnsupportedOperationException("insert " + uri);
        }
        String path = values.getAsString(MediaStore.MediaColumns.DATA);
        if (path == null) {
            throw new UnsupportedOperationException("a picture without _data");
        }
        File file = new File(path);
        String type = values.getAsString(MediaStore.MediaColumns.MIME_TYPE);
        if (type == null) {
            type = TYPES.get(path.substring(path.lastIndexOf('.') + 1).toLowerCase());
        }
        if (!TYPES.containsValue(type)) {
            throw new IllegalArgumentException("Unsupported MIME type " + type);
        }
        ContentValues row = new ContentValues(values);
        row.put(MediaStore.MediaColumns._ID, nextId++);
        row.put(MediaStore.MediaColumns.MIME_TYPE, type);
        row.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        row.put(MediaStore.Images.Media.BUCKET_ID, file.getParent().toLowerCase().hashCode());
        row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
        pictures.add(row);
        return ContentUris.withAppendedId(uri, row.getAsLong(MediaStore.MediaColumns._ID));
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        if (!isImages(uri)) {
            throw new UnsupportedOperationException("query " + uri);
        }
        List<ContentValues> rows = new ArrayList<>();
        if (selection == null || selection.isEmpty()) {
            rows.addAll(pictures);
        } else {
            Matcher equals = EQUALS.matcher(selection);
            if (!equals.matches() || args == null || args.length != 1) {
                throw new UnsupportedOperationException("selection " + selection);
            }
            for (ContentValues row : pictures) {
                if (args[0].equals(row.getAsString(equals.group(1)))) {
                    rows.add(row);
                }
            }
        }
        return Calendar.answer(rows, projection, sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        throw new UnsupportedOperationException("delete " + uri);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        throw new UnsupportedOperationException("update " + uri);
    }

    /** Images.Media's collection on any volume: <volume>/images/media. */
    private static boolean isImages(Uri uri) {
        List<String> path = uri.getPathSegments();
        return MediaStore.AUTHORITY.equals(uri.getAuthority()) && path.size() == 3
                && path.get(1).equals("images") && path.get(2).equals("media");
    }
}
