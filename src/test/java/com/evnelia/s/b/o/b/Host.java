/*
 * Base class for the Robolectric tests. Before each test it points requests at the local tone
 * server and registers the media and contacts providers. Its helpers start the launcher, find
 * pages by stack id, tap rows and open the first tone's detail. waitFor bridges the real
 * background threads and the paused main looper.
 */
package com.evnelia.s.b.o.b;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ListActivity;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import host.HostProvider;
import host.ToneServer;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** What the tests share: the host's stand-ins, the app's start and a wait for its background jobs. */
public abstract class Host
{
	/**
	 * Static, so the server starts once per test JVM and is shared by every test class.
	 */
	protected static ToneServer server;
	private static String serverPort;
	protected ActivityController<MainActivity> controller;
	protected MainActivity main;

	@Before
	public void setUpHost() throws Exception
	{
		if (server == null)
		{
			server = ToneServer.start();
			// The proxy port found after start is saved so that each test can restore it.
			serverPort = System.getProperty("http.proxyPort");
		}
		System.setProperty("http.proxyPort", serverPort); // a test may have cut the network
		Robolectric.setupContentProvider(HostProvider.class, "media");
		Robolectric.setupContentProvider(HostProvider.class, ContactsContract.AUTHORITY);
	}

	/** Points the app's requests at a closed port until the next test. */
	protected static void cutNetwork()
	{
		System.setProperty("http.proxyPort", "1");
	}

	/** Runs the main looper until the condition holds; AsyncTasks run on their own threads. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException
	{
		// Runs at most 500 rounds of idling with 10 ms sleeps, about five seconds, before the
		// final check fails the test.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// One more idle runs work posted by the last background result before the condition is
		// asserted.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(condition.getAsBoolean());
	}

	/** Starts the launcher and waits for its root page's first list. */
	protected SearchListActivity startApp() throws InterruptedException
	{
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		SearchListActivity list = page(0);
		waitFor(() -> list.findViewById(R.id.LoadingView).getVisibility() == View.GONE);
		return list;
	}

	@SuppressWarnings("unchecked")
	protected <T> T page(int id)
	{
		// Pages are keyed by their stack id as a string, and the root is 0.
		return (T) main.getLocalActivityManager().getActivity("" + id);
	}

	protected String pageTitle()
	{
		return ((TextView) main.findViewById(R.id.PageTitle)).getText().toString();
	}

	/** Taps a row, as the list's click does; the stack takes one push a second. */
	protected void tap(ListActivity page, int position) throws InterruptedException
	{
		Thread.sleep(1000);
		// The position doubles as the row id.
		page.getListView().performItemClick(null, position, position);
	}

	/** Taps row 0 of the root list (most downloads: r01, Morning Bells) and waits for its open drawer. */
	protected DetailActivity openDetail(SearchListActivity list) throws InterruptedException
	{
		tap(list, 0);
		DetailActivity detail = (DetailActivity) main.getLocalActivityManager().getCurrentActivity();
		waitFor(() -> detail.findViewById(R.id.drawer).getVisibility() == View.VISIBLE);
		// Two more looper seconds let delayed main-thread work run, so the drawer is fully open as
		// the detail tests expect.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		return detail;
	}
}
