// Stand-in for the phone's SMS inbox: a content provider for content://sms/inbox with the columns _id, address,
// body, date and read, kept in an in-memory SQLite database.
package phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class SmsInbox extends ContentProvider
{
	private SQLiteDatabase Inbox;

	@Override
	public boolean onCreate()
	{
		Inbox = SQLiteDatabase.create(null);
		Inbox.execSQL("CREATE TABLE inbox (_id INTEGER PRIMARY KEY, address TEXT, body TEXT, date INTEGER, read INTEGER DEFAULT 0)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		// The uri is ignored, so every uri reads the inbox table, whereas Android's SMS provider
		// chooses the table by uri.
		return Inbox.query("inbox", projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		return ContentUris.withAppendedId(uri, Inbox.insert("inbox", null, values));
	}

	@Override
	public String getType(Uri uri)
	{
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		throw new UnsupportedOperationException();
	}
}
