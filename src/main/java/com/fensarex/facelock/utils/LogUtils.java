/*
 * Static logging helpers under a tag that can be changed. d writes debug lines, and exception or
 * throwable writes errors with their stack traces. Nothing is logged until setEnable(true) is
 * called.
 */
package com.fensarex.facelock.utils;

import android.util.Log;

/**
 * android.util.Log behind a switch and a tag.
 */
public class LogUtils {
	private static boolean isEnable = false;
	private static String mTag = "FaceLock";

	//-------------------------------------------
	public static void setEnable(boolean enable) {
		isEnable = enable;
	}
	//-------------------------------------------
	public static void setTag(String tag) {
		mTag = tag;
	}
	//-------------------------------------------
	public static void d(String message) {
		if (isEnable) {
			Log.d(mTag, message);
		}
	}
	//-------------------------------------------
	public static void exception(Exception e) {
		throwable(e);
	}
	//-------------------------------------------
	public static void throwable(Throwable t) {
		if (isEnable) {
			// String.valueOf gives the text null when the throwable has no message.
			Log.e(mTag, String.valueOf(t.getMessage()), t);
		}
	}
}
