/*
 * The start command's runner, not a test (README): starts the tone server stand-in, opens the
 * launcher in Robolectric, the app's host here, and prints what the first screen shows.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.ListActivity;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evnelia.s.b.o.b.MainActivity;
import com.evnelia.s.b.o.b.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartApp
{
	@Test
	public void start() throws Exception
	{
		ToneServer.start();
		Robolectric.setupContentProvider(HostProvider.class, "media");
		Robolectric.setupContentProvider(HostProvider.class, ContactsContract.AUTHORITY);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListActivity list = (ListActivity) main.getLocalActivityManager().getActivity("0");
		for (int i = 0; i < 1000 && list.findViewById(R.id.LoadingView).getVisibility() == View.VISIBLE; i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		System.out.println("== " + ((TextView) main.findViewById(R.id.PageTitle)).getText()
			+ "  (page " + ((TextView) list.findViewById(R.id.PageNo)).getText() + ")");
		ListAdapter rows = list.getListAdapter();
		for (int i = 0; i < rows.getCount(); i++)
		{
			View row = rows.getView(i, null, list.getListView());
			System.out.println(String.format("%2d. %-14s %-12s %.1f stars", i + 1, ((TextView) row.findViewById(R.id.Title)).getText(),
				((TextView) row.findViewById(R.id.Artist)).getText(), ((RatingBar) row.findViewById(R.id.Rating)).getRating()));
		}
	}
}
