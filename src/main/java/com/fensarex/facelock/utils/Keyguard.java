/*
 * Holds one KeyguardLock, created lazily from the application's KeyguardManager, through which the
 * face lock switches the system keyguard off and on again. Every call must go through getInstance
 * so that disable and enable act on the same lock object, since reenableKeyguard undoes only that
 * lock's disable.
 */
package com.fensarex.facelock.utils;

import android.app.KeyguardManager;

import com.fensarex.facelock.apps.FaceLockApplication;

/**
 * The system keyguard: disable() turns it off while the face lock stands in for it, enable() turns
 * it back on.
 */
public class Keyguard {
	private static Keyguard mInstance = null;
	private final KeyguardManager.KeyguardLock mLock;

	//-------------------------------------------
	private Keyguard() {
		mLock = FaceLockApplication.getKeyguardManager().newKeyguardLock("FaceLock");
	}
	//-------------------------------------------
	public static Keyguard getInstance() {
		if (mInstance == null) {
			mInstance = new Keyguard();
		}
		return mInstance;
	}
	//-------------------------------------------
	public void disable() {
		mLock.disableKeyguard();
	}
	//-------------------------------------------
	public void enable() {
		mLock.reenableKeyguard();
	}
}
