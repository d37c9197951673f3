/*
 * Stand-in for the ad service's banner (not the real SDK): a view that a layout holds and that stays
 * empty, since the service here never has an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A plain View, unlike the SDK's banner, which is a ViewGroup.
 */
public class AdView extends View {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		// No fill: the banner keeps no content.
	}
}
