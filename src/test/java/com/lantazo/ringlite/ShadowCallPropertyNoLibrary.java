package com.lantazo.ringlite;

import com.lantazo.voicesdk.CallProperty;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The notification tests run without the voice SDK's native library: CallProperty's class set-up
 * does not load it, and its native getters answer as with no call (false, 0, null).
 */
@Implements(CallProperty.class)
public class ShadowCallPropertyNoLibrary {

	@Implementation
	protected static void __staticInitializer__() {
	}
}
