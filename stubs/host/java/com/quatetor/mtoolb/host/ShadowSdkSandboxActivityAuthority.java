package com.quatetor.mtoolb.host;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric shadow, part of the device stand-in: an app is never an SDK-sandbox activity, which
 * lets LocalActivityManager start the tab pages (Robolectric never sets the system context).
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
		isInAndroidSdk = false, minSdk = 34)
public class ShadowSdkSandboxActivityAuthority {
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		// False for every intent and context, without looking at either.
		return false;
	}
}
