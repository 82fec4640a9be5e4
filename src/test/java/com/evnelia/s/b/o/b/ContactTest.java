/*
 * Checks the contact picker end to end. A ringtone already on the device is opened, and the second
 * item of its Set menu starts the picker. The test then checks row order and marks, the name
 * filter, and that a tap stores the ringtone URI on the contact and closes the picker.
 */
package com.evnelia.s.b.o.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evnelia.s.b.o.b.auxs.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactTest extends Host
{
	/**
	 * Inserts through the contacts provider that Host registers before each test.
	 */
	private void addContact(String name, int starred, String ringtone)
	{
		ContentValues values = new ContentValues();
		values.put(Contacts.DISPLAY_NAME, name);
		values.put(Contacts.STARRED, starred);
		values.put(Contacts.CUSTOM_RINGTONE, ringtone);
		main.getContentResolver().insert(Contacts.CONTENT_URI, values);
	}

	private static String row(ListView list, int i)
	{
		View v = list.getAdapter().getView(i, null, list);
		// Encodes a row as name/star visibility/ringtone-mark visibility, so one string checks all
		// three views.
		return ((TextView) v.findViewById(R.id.row_display_name)).getText() + "/" + v.findViewById(R.id.row_starred).getVisibility()
			+ "/" + v.findViewById(R.id.row_ringtone).getVisibility();
	}

	@Test
	public void chosenContactGetsTheRingtone() throws Exception
	{
		SearchListActivity list = startApp();
		addContact("Dana Reed", 1, null);
		addContact("Alan Shaw", 0, "content://media/internal/audio/media/9");
		addContact("Mona Diaz", 0, null);
		Constants.getDestFile("r01").createNewFile();
		DetailActivity detail = openDetail(list);
		detail.findViewById(R.id.SetBtn).performClick();
		// Item 1 of the Set menu starts the picker. The test captures that intent, whose data is
		// the ringtone URI, and builds the picker from it.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		Intent intent = shadowOf(main).getNextStartedActivity();

		ChooseContactActivity picker = Robolectric.buildActivity(ChooseContactActivity.class, intent).setup().get();
		ListView contacts = picker.getListView();
		assertEquals(3, contacts.getAdapter().getCount());
		// Rows come sorted by name, so the contact with a custom ringtone and no star comes first.
		assertEquals("Alan Shaw/" + View.GONE + "/" + View.VISIBLE, row(contacts, 0));
		assertEquals("Dana Reed/" + View.VISIBLE + "/" + View.GONE, row(contacts, 1));
		((EditText) picker.findViewById(R.id.search_filter)).setText("D");
		assertEquals(2, contacts.getAdapter().getCount());
		((EditText) picker.findViewById(R.id.search_filter)).setText("dan");
		assertEquals(1, contacts.getAdapter().getCount());

		// The adapter's item id is the contact's _ID, which onListItemClick uses as the row to
		// update.
		contacts.performItemClick(null, 0, contacts.getAdapter().getItemId(0));
		assertEquals("Ringtone set for Dana Reed", ShadowToast.getTextOfLatestToast());
		assertTrue(picker.isFinishing());
		Cursor c = picker.getContentResolver().query(Contacts.CONTENT_URI, new String[] { Contacts.CUSTOM_RINGTONE },
			Contacts.DISPLAY_NAME + "=?", new String[] { "Dana Reed" }, null);
		c.moveToFirst();
		assertEquals(intent.getData().toString(), c.getString(0));
		c.close();
	}
}
