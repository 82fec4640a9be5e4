/*
 * Checks the launcher's root list: the first page of tones by downloads, and paging with next and
 * previous. It also checks how row thumbnails load and are cached, that leaving a page cancels its
 * thumbnail jobs, and the error toast when the search cannot reach the server.
 */
package com.evnelia.s.b.o.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evnelia.s.b.o.b.auxs.Constants;
import com.evnelia.s.b.o.b.auxs.RingtoneItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends Host
{
	private static String row(ListAdapter adapter, int i)
	{
		View v = adapter.getView(i, null, null);
		// Encodes a row as title/artist/rating for one-line comparisons.
		return ((TextView) v.findViewById(R.id.Title)).getText() + "/" + ((TextView) v.findViewById(R.id.Artist)).getText()
			+ "/" + ((RatingBar) v.findViewById(R.id.Rating)).getRating();
	}

	@Test
	public void startListsAllRingtonesByDownloads() throws Exception
	{
		SearchListActivity list = startApp();
		assertEquals("Ringtones", pageTitle());
		assertEquals("1", ((TextView) list.findViewById(R.id.PageNo)).getText().toString());
		assertEquals(View.VISIBLE, list.getListView().getVisibility());
		assertEquals(10, list.getListAdapter().getCount());
		assertEquals("Morning Bells/The Chimes/4.5", row(list.getListAdapter(), 0));
		assertEquals("Night Drive/Iron Gate/3.0", row(list.getListAdapter(), 9));
		// With only the root on the stack, the back button is hidden.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.BtnBack).getVisibility());
	}

	@Test
	public void nextAndPrevPageThroughTheList() throws Exception
	{
		SearchListActivity list = startApp();
		TextView pageNo = list.findViewById(R.id.PageNo);
		View next = list.findViewById(R.id.NextPage), prev = list.findViewById(R.id.PrePage);
		next.performClick();
		// Page 2 holds three rows, fewer than the ten of a full page.
		waitFor(() -> list.getListAdapter().getCount() == 3);
		assertEquals("2", pageNo.getText().toString());
		assertEquals("Happy Tune/Neon Road/2.5", row(list.getListAdapter(), 2));
		int requests = server.mRequests.size();
		next.performClick(); // a short page is the last
		waitFor(() -> "2".equals(pageNo.getText().toString()));
		// The unchanged request count shows that next did nothing on the last page.
		assertEquals(requests, server.mRequests.size());
		prev.performClick();
		waitFor(() -> list.getListAdapter().getCount() == 10);
		assertEquals("1", pageNo.getText().toString());
		prev.performClick(); // page 1 is the first
		// Prev on page 1 leaves the page number and rows as they were.
		assertEquals("1", pageNo.getText().toString());
		assertEquals(10, list.getListAdapter().getCount());
		assertEquals(requests, server.mRequests.size()); // page 1 came from the day's cache

		// Touching the list hides the page buttons, and lifting the finger shows them again.
		list.getListView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertEquals(View.INVISIBLE, next.getVisibility());
		list.getListView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		assertEquals(View.VISIBLE, next.getVisibility());
	}

	@Test
	public void rowThumbnailsArriveAndAreCached() throws Exception
	{
		SearchListActivity list = startApp();
		RingtoneItem first = (RingtoneItem) list.getListAdapter().getItem(0);
		// Thumbnails load in the background and land on the row's item as mBmp.
		waitFor(() -> first.mBmp != null);
		ImageView iv = list.getListView().getChildAt(0).findViewById(R.id.Thumbnail);
		assertEquals(32, ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth());
		// A file in the image cache directory shows the download was cached.
		assertTrue(new File(Constants.get_ImageCacheDir()).list().length > 0);
	}

	@Test
	public void pagingCancelsEveryThumbnailJobOfThePageLeft() throws Exception
	{
		PausedExecutorService jobs = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(jobs); // jobs run when the test says
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		SearchListActivity list = page(0);
		// Runs the first page's search.
		jobs.runAll();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the rows are bound and their jobs wait
		ListView rows = list.getListView();
		// Rebinding row 0 while its job waits covers the case where a row's job is replaced.
		rows.getAdapter().getView(0, rows.getChildAt(0), rows); // row 0 bound again before its job ran
		// Moving to page 2 must cancel every waiting thumbnail job, including the one for the
		// rebound row.
		list.findViewById(R.id.NextPage).performClick();
		int requests = server.mRequests.size();
		jobs.runAll();
		assertEquals(requests + 1, server.mRequests.size()); // page 2's search alone
	}

	@Test
	public void failedSearchToastsNetworkError() throws Exception
	{
		// Cutting the network before start makes the first search fail.
		cutNetwork();
		SearchListActivity list = startApp();
		assertEquals("Network error, please try again later.", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, list.getListView().getVisibility());
	}
}
