/*
 * Calls Parse.destroy so each new application sets Parse up afresh.
 */
package com.parse;

/** Parse keeps static state across the applications that Robolectric makes, one a test. */
public final class ParseReset {
	public static void reset() {
		Parse.destroy();
	}
}
