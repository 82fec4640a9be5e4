/*
 * Host shim, not app code: Robolectric's own activity shadow answers getParent() from a field
 * that only its tests set, so a page that LocalActivityManager starts inside an ActivityGroup
 * could not find its group as it does on a device. This one answers with the parent that Android
 * attached. Listed under shadows= in robolectric.properties.
 */
package host;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@Implements(Activity.class)
public class ShadowEmbeddedActivity extends ShadowActivity
{
	@RealObject
	private Activity mActivity;

	@Override
	@Implementation
	protected Activity getParent()
	{
		return ReflectionHelpers.getField(mActivity, "mParent");
	}
}
