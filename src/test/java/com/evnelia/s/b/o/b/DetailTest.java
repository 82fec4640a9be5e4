/*
 * Exercises the ringtone detail page pushed onto the launcher's stack. It checks the fields and
 * the open drawer after a load, and which panel shows depending on whether the tone's file exists.
 * It also covers the rows that open more-by lists, how back walks the drawer and then the stack, a
 * failed detail load, survival across configuration changes, and the file cache's age limit. Each
 * test starts the app through Host, so the root list has already loaded.
 */
package com.evnelia.s.b.o.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.evnelia.s.b.o.b.auxs.Constants;
import com.evnelia.s.b.o.b.auxs.FCacheMan;
import com.evnelia.s.b.o.b.auxs.RingtoneItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DetailTest extends Host
{
	private static String text(View page, int id)
	{
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void tappingARowShowsTheRingtonesDetailsAndDownloadPanel() throws Exception
	{
		DetailActivity detail = openDetail(startApp());
		View v = detail.getWindow().getDecorView();
		assertEquals("Morning Bells", pageTitle());
		assertEquals("Morning Bells", text(v, R.id.Title));
		assertEquals("The Chimes", text(v, R.id.Artist));
		assertEquals(4.5f, ((RatingBar) v.findViewById(R.id.Rating)).getRating(), 0.01);
		assertEquals("Ann Lee", text(v, R.id.Author));
		assertEquals("Classical", text(v, R.id.Category));
		assertEquals("5400", text(v, R.id.Downloads));
		assertEquals("12KB", text(v, R.id.Size));
		assertTrue(text(v, R.id.Date).contains("2010"));
		waitFor(() -> ((ImageView) v.findViewById(R.id.Thumbnail)).getDrawable() instanceof BitmapDrawable);
		assertTrue(((SlidingDrawer) v.findViewById(R.id.drawer)).isOpened());
		assertEquals(View.VISIBLE, v.findViewById(R.id.DownloadPanel).getVisibility());
		// With no file for the tone, the download panel shows and the set panel stays hidden.
		assertEquals(View.GONE, v.findViewById(R.id.SetPanel).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.BtnBack).getVisibility());
	}

	@Test
	public void aRingtoneOnTheDeviceOpensTheSetPanel() throws Exception
	{
		SearchListActivity list = startApp();
		// An empty file at the tone's destination path is enough for the page to treat the tone as
		// on the device.
		Constants.getDestFile("r01").createNewFile();
		View v = openDetail(list).getWindow().getDecorView();
		assertEquals(View.GONE, v.findViewById(R.id.DownloadPanel).getVisibility());
		assertEquals(View.VISIBLE, v.findViewById(R.id.SetPanel).getVisibility());
	}

	@Test
	public void detailRowsListMoreByAuthorArtistAndCategory() throws Exception
	{
		DetailActivity detail = openDetail(startApp());
		String[] titles = { "Ann Lee", "The Chimes", "Classical" };
		String[] lastRows = { "Happy Tune", "Piano Waltz", "Piano Waltz" };
		int[] counts = { 5, 3, 3 };
		// Detail rows 1 to 3 open lists by author, artist and category. Each push takes a new page
		// id, so with the detail on page 1 they land on pages 2, 3 and 4, even though the previous
		// list was popped.
		for (int row = 1; row <= 3; row++)
		{
			tap(detail, row);
			assertEquals(titles[row - 1], pageTitle());
			SearchListActivity more = page(row + 1);
			waitFor(() -> more.findViewById(R.id.LoadingView).getVisibility() == View.GONE);
			assertEquals(counts[row - 1], more.getListAdapter().getCount());
			RingtoneItem last = (RingtoneItem) more.getListAdapter().getItem(counts[row - 1] - 1);
			assertEquals(lastRows[row - 1], last.mTitle);
			// Pops the more-by list so the next tap is made on the detail page again.
			assertTrue(main.stackPopActivity());
		}
		assertTrue(server.mRequests.contains("/api/ringtone.php?c=s&type=author&ord=downloads&q=annlee&limit=10&s=0"));
	}

	@Test
	public void backClosesTheDrawerThenPopsPagesAndLeavesAtTheRoot() throws Exception
	{
		SearchListActivity list = startApp();
		DetailActivity detail = openDetail(list);
		SlidingDrawer drawer = detail.findViewById(R.id.drawer);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back is consumed by closing the drawer and leaves the page on the stack; the
		// two idle seconds let the close finish.
		assertTrue(detail.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertFalse(drawer.isOpened());
		assertEquals("Morning Bells", pageTitle());
		assertTrue(detail.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("Ringtones", pageTitle());
		// At the root, onKeyDown returns false, so the key is left to the system.
		assertFalse(list.onKeyDown(KeyEvent.KEYCODE_BACK, back));

		openDetail(list);
		assertEquals("Morning Bells", pageTitle());
		main.findViewById(R.id.BtnBack).performClick();
		assertEquals("Ringtones", pageTitle());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.BtnBack).getVisibility());
	}

	@Test
	public void failedDetailLoadShowsThePanelOnlyForARingtoneOnTheDevice() throws Exception
	{
		SearchListActivity list = startApp();
		cutNetwork();
		tap(list, 0);
		DetailActivity offline = page(1);
		// With the network cut, the loading view stays up and the drawer and info button remain
		// hidden.
		waitFor(() -> offline.findViewById(R.id.LoadingView).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, offline.findViewById(R.id.drawer).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.BtnInfo).getVisibility());
		main.stackPopActivity();

		Constants.getDestFile("r01").createNewFile();
		tap(list, 0);
		// The first detail page was popped, but this one still gets the next id, 2.
		DetailActivity onDevice = page(2);
		waitFor(() -> onDevice.findViewById(R.id.drawer).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, onDevice.findViewById(R.id.SetPanel).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.BtnInfo).getVisibility());
	}

	@Test
	public void loadedPagesSurviveAConfigurationChangeWithoutLoadingAgain() throws Exception
	{
		SearchListActivity list = startApp();
		DetailActivity detail = openDetail(list);
		int requests = server.mRequests.size();
		Configuration landscape = new Configuration(main.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// An orientation change leaves the same detail instance in place with its loaded fields.
		controller.configurationChange(landscape);
		assertEquals("Morning Bells", pageTitle());
		assertEquals("Ann Lee", ((TextView) detail.findViewById(R.id.Author)).getText().toString());

		// A change the launcher does not handle itself recreates the stack; the root list is kept.
		Configuration dark = new Configuration(landscape);
		dark.uiMode = Configuration.UI_MODE_NIGHT_YES | Configuration.UI_MODE_TYPE_NORMAL;
		controller.configurationChange(dark);
		// The controller now holds the recreated launcher, so main is refreshed before pages are
		// looked up.
		main = controller.get();
		SearchListActivity kept = page(0);
		assertEquals(View.GONE, kept.findViewById(R.id.LoadingView).getVisibility());
		assertEquals(10, kept.getListAdapter().getCount());
		// An unchanged request count proves the kept list was not loaded again.
		assertEquals(requests, server.mRequests.size());
	}

	@Test
	public void cachedAnswersExpire() throws Exception
	{
		FCacheMan.putStringCache("r01", "{}");
		assertEquals("{}", FCacheMan.getStringCache("r01", FCacheMan.ONE_HOUR));
		File cached = new File(Constants.get_CacheDir()).listFiles()[0];
		// Backdates the cache file to one hour and one second old.
		cached.setLastModified(System.currentTimeMillis() - FCacheMan.ONE_HOUR - 1000);
		assertEquals("{}", FCacheMan.getStringCache("r01", FCacheMan.ONE_DAY));
		// The same entry passes a one-day limit but fails a one-hour limit, and the failed read
		// deletes the file.
		assertNull(FCacheMan.getStringCache("r01", FCacheMan.ONE_HOUR));
		assertFalse(cached.exists());
	}
}
