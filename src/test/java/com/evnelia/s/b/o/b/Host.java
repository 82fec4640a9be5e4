package com.evnelia.s.b.o.b;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.ContactsContract;

import host.HostProvider;
import host.ToneServer;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

/** What the tests share: the host's stand-ins and a wait for background jobs. */
public abstract class Host
{
	protected static ToneServer server;

	@Before
	public void setUpHost() throws Exception
	{
		if (server == null)
			server = ToneServer.start();
		Robolectric.setupContentProvider(HostProvider.class, "media");
		Robolectric.setupContentProvider(HostProvider.class, ContactsContract.AUTHORITY);
	}

	/** Runs the main looper until the condition holds; AsyncTasks run on their own threads. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException
	{
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(condition.getAsBoolean());
	}
}
