package com.evnelia.s.b.o.b;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends Host
{
	@Test
	public void startListsAllRingtonesByDownloads() throws Exception
	{
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		SearchListActivity list = (SearchListActivity) main.getLocalActivityManager().getActivity("0");
		waitFor(() -> list.getListAdapter().getCount() == 10);
		assertEquals("Ringtones", ((TextView) main.findViewById(R.id.PageTitle)).getText().toString());
		assertEquals("1", ((TextView) list.findViewById(R.id.PageNo)).getText().toString());
		assertEquals(View.VISIBLE, list.getListView().getVisibility());
	}
}
