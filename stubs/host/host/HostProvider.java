/*
 * Stand-in for the device's media store and contacts, which Robolectric's host doesn't have
 * (its own media store refuses the _data column): one in-memory SQLite table per authority, with
 * the columns the app reads and writes. Tests and runs register it in place of the device's,
 * with Robolectric.setupContentProvider(HostProvider.class, "media") and
 * (HostProvider.class, ContactsContract.AUTHORITY).
 */
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HostProvider extends ContentProvider
{
	private SQLiteDatabase mDb;

	@Override
	public boolean onCreate()
	{
		mDb = SQLiteDatabase.create(null);
		mDb.execSQL("CREATE TABLE media (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, mime_type TEXT,"
			+ " is_ringtone INTEGER, is_notification INTEGER, is_alarm INTEGER, is_music INTEGER)");
		mDb.execSQL("CREATE TABLE com_android_contacts (_id INTEGER PRIMARY KEY, display_name TEXT,"
			+ " starred INTEGER DEFAULT 0, custom_ringtone TEXT)");
		return true;
	}

	/** The table is named by the authority, without any user id in front of it. */
	private static String table(Uri uri)
	{
		String authority = uri.getAuthority();
		// Unlike the device's media store, every path under an authority lands in one table, so
		// internal and external volumes share rows and ids.
		return authority.substring(authority.indexOf('@') + 1).replace('.', '_');
	}

	/** A Uri that ends in a row id names that row alone. */
	private static boolean byId(Uri uri)
	{
		String last = uri.getLastPathSegment();
		return last != null && TextUtils.isDigitsOnly(last);
	}

	private static String where(Uri uri, String selection)
	{
		if (!byId(uri))
			return selection;
		return selection == null ? "_id=?" : "_id=? AND (" + selection + ")";
	}

	private static String[] args(Uri uri, String[] selectionArgs)
	{
		if (!byId(uri))
			return selectionArgs;
		List<String> all = new ArrayList<String>();
		all.add(uri.getLastPathSegment());
		if (selectionArgs != null)
			all.addAll(Arrays.asList(selectionArgs));
		return all.toArray(new String[0]);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		return mDb.query(table(uri), projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri)
	{
		// Contacts Uris reach a table with no mime_type column, so getType throws for them, where
		// the device's contacts provider returns its MIME types.
		Cursor c = query(uri, new String[] { "mime_type" }, null, null, null);
		try
		{
			return c.moveToFirst() ? c.getString(0) : null;
		} finally
		{
			c.close();
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		return ContentUris.withAppendedId(uri, mDb.insert(table(uri), null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		return mDb.update(table(uri), values, where(uri, selection), args(uri, selectionArgs));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		return mDb.delete(table(uri), where(uri, selection), args(uri, selectionArgs));
	}
}
