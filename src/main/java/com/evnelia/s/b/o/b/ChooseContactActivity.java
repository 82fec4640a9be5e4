/*
 * Shows a searchable, name-sorted list of the device's contacts and writes the ringtone URI
 * carried in the launching intent's data into the tapped contact's custom ringtone, then closes.
 * onCreate binds a cursor from queryContacts to the list, and the filter box swaps in a fresh
 * cursor on every edit. A tap updates the contact row by its id and toasts the contact's name.
 * startActivity is the way in, since the tap step reads the intent data it sets.
 */
package com.evnelia.s.b.o.b;

import android.app.Activity;
import android.app.ListActivity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.Contacts;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Lists the device's contacts and gives the chosen one the ringtone in the intent's data.
 */
public class ChooseContactActivity extends ListActivity
{
	/**
	 * Column order matters: the view binder tests index 2 for STARRED, and the tap toast reads
	 * index 1 for the display name.
	 */
	private static final String[] PROJECTION = new String[] {
		Contacts._ID, Contacts.DISPLAY_NAME, Contacts.STARRED, Contacts.CUSTOM_RINGTONE };

	private SimpleCursorAdapter mAdapter = null;

	public static void startActivity(Activity ctx, Uri ringtoneUri)
	{
		Intent i = new Intent(ctx, ChooseContactActivity.class);
		i.setData(ringtoneUri);
		ctx.startActivity(i);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_contact);

		// An empty filter becomes the pattern %%, so the first list holds every contact that has a
		// name. Flags 0 means the list changes only when the filter swaps the cursor.
		mAdapter = new SimpleCursorAdapter(this, R.layout.contact_row, queryContacts(""),
			new String[] { Contacts.DISPLAY_NAME, Contacts.STARRED, Contacts.CUSTOM_RINGTONE },
			new int[] { R.id.row_display_name, R.id.row_starred, R.id.row_ringtone }, 0);
		mAdapter.setViewBinder(new SimpleCursorAdapter.ViewBinder()
		{
			@Override
			public boolean setViewValue(View view, Cursor cursor, int column)
			{
				// Returning false lets the adapter fill the name text itself, so only the two mark
				// views are handled here.
				if(view instanceof TextView)
					return false;
				// The star marks a starred contact, the other mark one that has its own ringtone.
				boolean bShown = (column == 2) ? cursor.getInt(column) != 0 : !cursor.isNull(column);
				view.setVisibility(bShown ? View.VISIBLE : View.GONE);
				return true;
			}
		});
		setListAdapter(mAdapter);

		EditText filter = (EditText) findViewById(R.id.search_filter);
		filter.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void afterTextChanged(Editable s)
			{
				// changeCursor closes the cursor it replaces, so each keystroke leaves only one
				// query open.
				mAdapter.changeCursor(queryContacts(s.toString()));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}
		});
	}

	@Override
	protected void onDestroy()
	{
		// Closes the last cursor when the page goes away.
		mAdapter.changeCursor(null);
		super.onDestroy();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		Cursor c = (Cursor) mAdapter.getItem(position);
		ContentValues values = new ContentValues();
		values.put(Contacts.CUSTOM_RINGTONE, getIntent().getData().toString());
		// The id comes from the cursor's _ID column, so the update reaches exactly the tapped
		// contact.
		getContentResolver().update(ContentUris.withAppendedId(Contacts.CONTENT_URI, id), values, null, null);
		Toast.makeText(this, getString(R.string.success_contact_ringtone, c.getString(1)), Toast.LENGTH_SHORT).show();
		finish();
	}

	private Cursor queryContacts(String name)
	{
		// The typed text is bound as an argument and wrapped in %, so it matches anywhere in the
		// name, and % or _ in it act as wildcards; results sort by name.
		return getContentResolver().query(Contacts.CONTENT_URI, PROJECTION,
			Contacts.DISPLAY_NAME + " LIKE ?", new String[] { "%" + name + "%" }, Contacts.DISPLAY_NAME);
	}
}
