/*
 * The start command's runner, not a test (README): starts the tone server stand-in, opens the
 * launcher in Robolectric, the app's host here, and prints what the first screen shows. It starts
 * the app as the tests do, through their Host.
 */
package host;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evnelia.s.b.o.b.Host;
import com.evnelia.s.b.o.b.R;
import com.evnelia.s.b.o.b.SearchListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartApp extends Host
{
	@Test
	public void start() throws Exception
	{
		SearchListActivity list = startApp();
		System.out.println("== " + pageTitle() + "  (page " + ((TextView) list.findViewById(R.id.PageNo)).getText() + ")");
		ListAdapter rows = list.getListAdapter();
		for (int i = 0; i < rows.getCount(); i++)
		{
			View row = rows.getView(i, null, list.getListView());
			System.out.println(String.format("%2d. %-14s %-12s %.1f stars", i + 1, ((TextView) row.findViewById(R.id.Title)).getText(),
				((TextView) row.findViewById(R.id.Artist)).getText(), ((RatingBar) row.findViewById(R.id.Rating)).getRating()));
		}
	}
}
