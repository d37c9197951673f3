/*
 * Stand-in for Parse's crash-reporting service, which no served Parse jar holds: enabling it
 * reports nothing anywhere.
 */
package com.parse;

import android.content.Context;

public final class ParseCrashReporting {
	private ParseCrashReporting() {
	}

	public static void enable(Context context) {
	}
}
