/*
 * Handles screen broadcasts. Screen off records the state in FaceLockApplication and puts the lock
 * screen up at once, so it is already in place when the screen comes back on. Screen on only
 * records the state, and other actions are ignored.
 */
package com.fensarex.opencv.facelock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fensarex.facelock.apps.FaceLockApplication;
import com.fensarex.facelock.service.LockScreenService;

/**
 * Locks when the screen goes off, and notes when it comes back on.
 */
public class LockScreenReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			FaceLockApplication.setScreenOn(false);
			LockScreenService.showLockScreen(true);
		} else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
			FaceLockApplication.setScreenOn(true);
		}
	}
}
