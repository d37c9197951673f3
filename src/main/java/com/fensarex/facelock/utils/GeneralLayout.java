/*
 * Chooses among width-specific layout variants listed in an array resource. init stores the
 * resources and the screen width in pixels, and it must run before getLayout.
 */
package com.fensarex.facelock.utils;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

/**
 * Picks, from an array of layouts named by screen width (activity_about_240 ... _720), the widest
 * one that fits this screen.
 */
public class GeneralLayout {
	private static Resources mResources = null;
	private static int mScreenWidth;

	//-------------------------------------------
	public static void init(Context context) {
		mResources = context.getResources();
		mScreenWidth = mResources.getDisplayMetrics().widthPixels;
	}
	//-------------------------------------------
	public static int getLayout(int arrayId) {
		// Entry 0 is the default and is never checked against the width. Each later entry's name
		// must end in _<width>, in ascending order, so that the last one that fits wins. A
		// 480-pixel screen with _240, _320, _480 and _720 gets _480; a 200-pixel screen keeps
		// entry 0.
		TypedArray layouts = mResources.obtainTypedArray(arrayId);
		int layout = layouts.getResourceId(0, 0);
		for (int i = 1; i < layouts.length(); i++) {
			int id = layouts.getResourceId(i, 0);
			String name = mResources.getResourceEntryName(id);
			// A name with no numeric suffix makes parseInt throw.
			int width = Integer.parseInt(name.substring(name.lastIndexOf('_') + 1));
			if (width <= mScreenWidth) {
				layout = id;
			}
		}
		// TypedArrays are pooled, so this one is recycled once the ids have been read.
		layouts.recycle();
		return layout;
	}
}
