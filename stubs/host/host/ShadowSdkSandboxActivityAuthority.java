/*
 * Host shim, not app code: on SDK 35 ActivityThread asks this class about every activity that
 * LocalActivityManager starts, with a system context that Robolectric leaves null. No activity
 * of this app is an SDK sandbox activity, so the answer is always false. Listed under shadows= in
 * robolectric.properties.
 */
package host;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority
{
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent)
	{
		return false;
	}
}
