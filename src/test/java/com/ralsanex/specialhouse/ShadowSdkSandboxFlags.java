/*
 * Shadows the SDK sandbox Flags class so that sandboxActivitySdkBasedContext always reads false
 * for every caller in the test process.
 */
package com.ralsanex.specialhouse;

import com.android.sdksandbox.flags.Flags;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host fix: on SDK 35 LocalActivityManager (MainActivity's ActivityGroup) fails unless this flag
 * reads false under Robolectric.
 */
@Implements(value = Flags.class, isInAndroidSdk = false)
public class ShadowSdkSandboxFlags {

	@Implementation
	protected static boolean sandboxActivitySdkBasedContext() {
		return false;
	}
}
