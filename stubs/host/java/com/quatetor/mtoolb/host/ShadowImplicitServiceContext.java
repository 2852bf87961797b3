package com.quatetor.mtoolb.host;

import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Robolectric shadow, part of the device stand-in: accepts an implicit service intent as a device
 * does for an app targeting SDK 20 or lower.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ShadowImplicitServiceContext extends ShadowContextImpl {
	/**
	 * Empty body: no intent is rejected, where Android throws IllegalArgumentException for an
	 * implicit service intent from newer targets.
	 */
	@Implementation
	protected void validateServiceIntent(Intent service) {
	}
}
