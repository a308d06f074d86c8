/*
 * Exposes the single accounts SQLite table through a ContentProvider under the authority
 * com.att.connect.provider. URI code 1, covering the table or a row id, supports query, insert,
 * update and delete; codes 2 to 4 are read-only and return the link, videoLink or emailBody column
 * of rows flagged defaultAccount = 1. Each operation first calls ensureDatabase, which opens one
 * writable database lazily and reuses it. The nested DatabaseHelper creates the schema at version
 * 5 and upgrades older databases step by step, moving some settings between the table and
 * PrefsStore.
 */
package engine.com.att.connect.accounts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;

import com.att.log.Logger2;

import engine.com.att.connect.MyProfile;
import engine.com.att.util.PrefsStore;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class AccountsSqliteProvider extends ContentProvider {

	/**
	 * With NO_MATCH, any URI that is not registered matches as -1 and falls to the default branch
	 * of every switch.
	 */
	private static final UriMatcher		URI_MATCHER	= new UriMatcher(UriMatcher.NO_MATCH);

	static {
		URI_MATCHER.addURI("com.att.connect.provider", "accounts", 1);
		// "#" matches a numeric segment, and both patterns map to 1; the methods below do not turn
		// the id into a filter, so callers supply their own selection.
		URI_MATCHER.addURI("com.att.connect.provider", "accounts/#", 1);

		URI_MATCHER.addURI("com.att.connect.provider", "default_account", 2);
		URI_MATCHER.addURI("com.att.connect.provider", "default_account/video", 3);
		URI_MATCHER.addURI("com.att.connect.provider", "default_account/email_body", 4);
	}

	private DatabaseHelper				dbHelper;
	private Lock						lock;
	private SQLiteDatabase				database;

	@Override
	public boolean onCreate() {
		// The database is not opened here; opening waits until the first ensureDatabase call.
		dbHelper = new DatabaseHelper(getContext());
		this.lock = new ReentrantLock();
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

		// match incoming URI
		switch (URI_MATCHER.match(uri)) {

		// query all rows
		case 1:
			builder.setTables("accounts");
			break;

		// default account link
		case 2:
			builder.setTables("accounts");
			// The caller's projection and selection are replaced for the default-account views,
			// while selectionArgs and sortOrder are still passed through.
			projection = new String[] { "link" };
			selection = "defaultAccount == 1";
			break;

		// default account video
		case 3:
			builder.setTables("accounts");
			projection = new String[] { "videoLink" };
			selection = "defaultAccount == 1";
			break;

		// default account email body
		case 4:
			builder.setTables("accounts");
			projection = new String[] { "emailBody" };
			selection = "defaultAccount == 1";
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		SQLiteDatabase db = null;
		ensureDatabase();
		db = database;
		Cursor cursor = builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
		if (cursor == null) {
			// create empty cursor if something happened to avoid NPE
			cursor = new MatrixCursor(projection);
		}
		// Registers the URI so that observers of this cursor are told to reload when notifyChange
		// fires for it.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		String type = null;

		// match incoming URI
		switch (URI_MATCHER.match(uri)) {

		// query all rows
		case 1:
			// For example, a path ending in "accounts" gets the dir type, "42" gets the item type,
			// and anything else leaves the type null.
			String s = uri.getLastPathSegment();
			if ("accounts".equals(s)) {
				type = "vnd.android.cursor.dir/vnd.com.att.connect.accounts";
			} else if ((null != s) && (s.matches("\\d+"))) {
				type = "vnd.android.cursor.item/vnd.com.att.connect.accounts";
			}
			new StringBuilder("for=").append(uri).append("; type=").append(type);
			break;

		// default account URIs have no declared type
		case 2:
		case 3:
		case 4:
			break;

		// throw exception for unrecognized URI
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return type;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri result = null;
		// match incoming URI
		switch (URI_MATCHER.match(uri)) {

		// insert data
		case 1:
			SQLiteDatabase db = null;
			ensureDatabase();
			db = database;
			// The table has UNIQUE(externalUrl) ON CONFLICT REPLACE, so inserting an existing
			// externalUrl deletes the old row and inserts a new one with a new _id; insert returns
			// -1 on error.
			long id = db.insert("accounts", null, values);
			if (-1 != id) {
				new StringBuilder("inserted [ id [").append(id).append("]; values [").append(values)
						.append("]; uri [").append(uri).append("]]");
				// The returned URI is built from AccountsContract.Accounts.contentUri and the new
				// row id, not from the incoming URI.
				result = ContentUris.withAppendedId(AccountsContract.Accounts.contentUri, id);
				getContext().getContentResolver().notifyChange(result, null);
			} else {
				Logger2.warn("insert: an error occurred");
			}
			break;

		// throw exception for unrecognized URI
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return result;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int result = 0;
		switch (URI_MATCHER.match(uri)) {

		// delete data
		case 1:
			SQLiteDatabase db = null;
			ensureDatabase();
			db = database;
			// A null selection deletes every row in the table.
			result = db.delete("accounts", selection, selectionArgs);
			if (0 == result) {
				Logger2.warn("delete: none records were deleted");
			}
			// Observers are notified even when no rows were deleted.
			getContext().getContentResolver().notifyChange(uri, null);
			break;

		// throw exception for unrecognized URI
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return result;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int result = 0;
		SQLiteDatabase db = null;
		// Unlike insert and delete, this opens the database before matching, so an unknown URI
		// still opens it before throwing.
		ensureDatabase();
		db = database;

		switch (URI_MATCHER.match(uri)) {

		// query all rows
		case 1:
			// update rows
			result = db.update("accounts", values, selection,
					selectionArgs);
			if (0 == result) {
				Logger2.warn("update: none records were updated");
			}
			getContext().getContentResolver().notifyChange(uri, null);
			break;

		// throw exception for unrecognized URI
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return result;
	}

	/**
	 * Check database HANDLE variable, if it's null in these method create the handle from
	 * {@link #dbHelper}. Use thread-safe
	 */
	private void ensureDatabase() {
		// Holding the lock makes the null check and the open one step, so concurrent callers
		// cannot both open a database; if getWritableDatabase throws, database stays null and the
		// next call tries again.
		this.lock.lock();
		try {
			if (database == null) {
				database = dbHelper.getWritableDatabase();
			}
		} finally {
			this.lock.unlock();
		}
	}

	private static final class DatabaseHelper extends SQLiteOpenHelper {
		public static final String	DB_NAME				= "connectdb";
		/**
		 * Raising this number makes SQLiteOpenHelper call onUpgrade with the old number, so a
		 * matching step is needed there as well as a change to onCreate.
		 */
		public static final int		CURRENT_VERSION		= 5;

		public DatabaseHelper(Context context) {
			super(context, DB_NAME, null, CURRENT_VERSION);
		}

		@Override
		public final void onCreate(SQLiteDatabase db) {
			// Builds the full current schema in one statement; its columns must equal the sum of
			// all the upgrade steps, because new installs skip onUpgrade.
			StringBuilder builder = new StringBuilder(1024);
			builder.append("CREATE TABLE ").append("accounts")
					.append(" (");
			builder.append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
			builder.append("userName VARCHAR, ");
			builder.append("password VARCHAR, ");
			builder.append("encodingType INTEGER, ");
			builder.append("meetingId VARCHAR, ");
			builder.append("externalUrl VARCHAR, ");
			builder.append("name VARCHAR, ");
			builder.append("vaccId VARCHAR,");
			builder.append("defaultAccount INTEGER,");
			builder.append("link VARCHAR,");
			builder.append("videoLink VARCHAR,");
			builder.append("emailBody VARCHAR,");
			builder.append("hostOrigin INTEGER NOT NULL DEFAULT  ")
					.append(Account.HostOrigin.Undefined.code).append(',');
			builder.append("status INTEGER NOT NULL DEFAULT  ")
					.append(Account.AccountStatus.None.code).append(',');
			builder.append("activeDaysLeft INTEGER NOT NULL DEFAULT -1,");
			builder.append("totalRegDaysLeft INTEGER NOT NULL DEFAULT  -1,");
			builder.append("emailAddress VARCHAR,");
			// Allows only one row per server URL; a later insert with the same externalUrl
			// replaces the earlier row.
			builder.append("UNIQUE(externalUrl) ON CONFLICT REPLACE");
			builder.append(");");
			String sql = builder.toString();
			db.execSQL(sql);
		}

		@Override
		public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// A version of zero or below has no usable schema, so the table is dropped and rebuilt
			// from scratch.
			if (oldVersion <= 0) {
				db.execSQL("DROP TABLE IF EXISTS accounts");
				onCreate(db);
			} else {
				// The steps are separate ifs rather than else-ifs, so a version 1 database runs
				// the steps for versions 2, 3, 4 and 5 in order.
				if (oldVersion < 2) {
					String type;
					type = "INTEGER";
					addColumn(db, "defaultAccount", type);
					type = "VARCHAR";
					addColumn(db, "link", type);
					type = "VARCHAR";
					addColumn(db, "videoLink", type);
					type = "VARCHAR";
					addColumn(db, "emailBody", type);

					// The default account comes from the externalUrl preference; if that is empty,
					// the row returned first by an unordered LIMIT 1 subquery gets the flag, and
					// any failure there is only logged.
					String accUrl = PrefsStore.getInstance().getString("externalUrl", "");
					String sql;
					if (!TextUtils.isEmpty(accUrl)) {
						sql = "UPDATE accounts SET defaultAccount = 1 where externalUrl = ?";
						db.execSQL(sql, new Object[] { accUrl });
					} else {
						try {
							sql = "UPDATE accounts SET defaultAccount = 1 where externalUrl = "
									+ "(SELECT externalUrl FROM accounts limit 1)";
							db.execSQL(sql);
						} catch (Exception e) {
							Logger2.error(e, "error in making first account default.");
						}
					}
				}

				if (oldVersion < 3) {
					// addColumn joins its parts with spaces, giving for example "ALTER TABLE
					// accounts ADD COLUMN hostOrigin INTEGER NOT NULL DEFAULT 0".
					addColumn(db, "hostOrigin", "INTEGER NOT NULL DEFAULT",
							Account.HostOrigin.Undefined.code);
					addColumn(db, "status", "INTEGER NOT NULL DEFAULT",
							Account.AccountStatus.None.code);
					addColumn(db, "activeDaysLeft", "INTEGER NOT NULL DEFAULT", -1);
					addColumn(db, "totalRegDaysLeft", "INTEGER NOT NULL DEFAULT", -1);
					String sql;
					// Existing rows are set to Connect and Active, which overrides the Undefined
					// and None defaults that the new columns just gave them.
					sql = "UPDATE accounts SET hostOrigin = " + Account.HostOrigin.Connect.code;
					db.execSQL(sql);
					sql = "UPDATE accounts SET status = " + Account.AccountStatus.Active.code;
					db.execSQL(sql);

					// Records in preferences that this upgrade step has run.
					PrefsStore.getInstance().setBoolean("APPLICATION_ACCOUNTS_UPGRADED", true);
				}

				if (oldVersion < 4) {
					String type = "VARCHAR";
					addColumn(db, "emailAddress", type);
					// emailAddress is first copied from userName, and replaceInvalidEmails then
					// overwrites the entries that are not valid email addresses.
					String sql = "UPDATE accounts SET emailAddress = userName";
					db.execSQL(sql);
					replaceInvalidEmails(db);
				}

				if (oldVersion < 5) {
					// Clear removed event prefs
					PrefsStore.getInstance().remove(
							"eventEntryCanceledByUser",
							"EventEntryStartTime",
							"MAX_PA_NUM",
							"SHARE_DIALOG_OPENED",
							"USER_SHARED_CONTENT",
							"USER_PRESENTED",
							"USER_SHARE_TYPE",
							"USER_USED_VOC",
							"USER_USED_CALL_ME",
							"USER_USED_DIAL_IN",
							"USER_USED_VIDEO"
					);
				}
			}
		}

		/**
		 * Overwrites emailAddress with the profile email on every row whose emailAddress is not
		 * a valid email address. Does nothing when the profile email is null or empty.
		 */
		private static void replaceInvalidEmails(SQLiteDatabase db) {
			MyProfile profile = new MyProfile();
			profile.load();
			String profEmail = profile.email;
			if (profEmail != null && profEmail.length() != 0) {
				// Scans every row; the externalUrl values are collected because the UNIQUE
				// constraint lets each one identify a single row.
				Cursor cursor = db.query("accounts", new String[] { "emailAddress", "externalUrl" },
						null, null, null, null, null);
				List<String> hostsWithInvalidEmail = new ArrayList<String>();
				try {
					while (cursor.moveToNext()) {
						String mail = cursor.getString(cursor.getColumnIndex("emailAddress"));
						if (StringUtils.isBlank(mail) || !Patterns.EMAIL_ADDRESS.matcher(mail).matches()) {
							hostsWithInvalidEmail.add(cursor.getString(cursor.getColumnIndex("externalUrl")));
						}
					}
				} finally {
					cursor.close();
				}
				if (!hostsWithInvalidEmail.isEmpty()) {
					ContentValues cValues = new ContentValues();
					cValues.put("emailAddress", profEmail);
					String hosts = joinQuoted(hostsWithInvalidEmail, ",");
					// bind the hosts as arguments instead of quoting them into the statement
					StringBuilder placeholders = new StringBuilder();
					// For example, three hosts produce "?,?,?", one placeholder for each bound
					// argument.
					for (int i = 0; i < hostsWithInvalidEmail.size(); i++) {
						placeholders.append(i == 0 ? "?" : ",?");
					}
					db.update("accounts", cValues, "externalUrl IN (" + placeholders + ")",
							hostsWithInvalidEmail.toArray(new String[0]));
					new StringBuilder("DatabaseHelper.replaceInvalidEmailWithProfileEmail: update accounts SET emailAddress = ")
							.append(profEmail).append(" where externalUrl IN (").append(hosts).append(")");
				}
			}
		}

		/**
		 * Wraps each item in single quotes and joins them; ["a","b"] with "," gives "'a','b'", and
		 * an empty list gives "".
		 */
		private static String joinQuoted(List<String> items, String separator) {
			StringBuilder sb = new StringBuilder();
			for (String item : items) {
				sb.append("'");
				sb.append(item);
				sb.append("'");
				sb.append(separator);
			}
			// Trims the trailing separator; the length check leaves the empty builder of an empty
			// list unchanged.
			if (sb.length() > separator.length()) {
				sb.delete(sb.length() - separator.length(), sb.length());
			}
			return sb.toString();
		}

		/**
		 * Each part is appended after a single space, so callers pass the column name, its type
		 * and an optional default as separate parts.
		 */
		private static void addColumn(SQLiteDatabase db, Object... parts) {
			StringBuilder builder = new StringBuilder(1024);
			builder.append("ALTER TABLE ").append("accounts").append(
					" ADD COLUMN");
			for (Object part : parts) {
				builder.append(' ').append(part);
			}
			String sql = builder.toString();
			db.execSQL(sql);
		}
	}
}
