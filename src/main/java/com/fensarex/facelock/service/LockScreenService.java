/*
 * Static entry points that put the lock screen up and take it down. showLockScreen(true) adds a
 * full-screen LockScreenView window and starts this service, and hideLockScreen removes the window
 * and releases the camera. lockScreenChange flips between face and PIN unlocking and starts or
 * frees the camera to match, and updateTime lets the view's clock thread update it on the main
 * thread. All of them share the one static mLockView, which is null whenever no lock screen is
 * shown. The service offers no binding.
 */
package com.fensarex.facelock.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.WindowManager;

import com.fensarex.facelock.apps.FaceLockApplication;
import com.fensarex.facelock.custom.CameraManager;
import com.fensarex.facelock.custom.LockScreenView;

/**
 * Keeps the lock screen: a LockScreenView laid over everything in a full-screen window, where the
 * face is looked for until the owner's face or the PIN unlocks.
 */
public class LockScreenService extends Service {
	/**
	 * Bound to the main looper, so work posted from other threads runs on the UI thread.
	 */
	private static final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * The one lock screen on show; it is checked before every add or remove, so a second show or a
	 * second hide does nothing.
	 */
	private static LockScreenView mLockView = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	//-------------------------------------------
	private static WindowManager getWindowManager() {
		return (WindowManager) FaceLockApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
	}
	//-------------------------------------------
	/** true lays the lock screen over everything (once); false takes it off. */
	public static void showLockScreen(boolean show) {
		// The application context is used because the window outlives any activity.
		Context context = FaceLockApplication.getAppContext();
		if (show && mLockView == null) {
			mLockView = new LockScreenView(context);
			// A full-screen system-error window with FLAG_SHOW_WHEN_LOCKED, so that it covers
			// other apps and shows even above the keyguard.
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
					WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
					PixelFormat.TRANSLUCENT);
			getWindowManager().addView(mLockView, params);
			// Started after the window is added; calling startService on a service that is already
			// running only delivers another start.
			context.startService(new Intent(context, LockScreenService.class));
		} else if (!show && mLockView != null) {
			// removeView runs only while the view is attached, because mLockView is cleared right
			// after it.
			getWindowManager().removeView(mLockView);
			mLockView = null;
		}
	}
	//-------------------------------------------
	/** Unlocks: takes the lock screen off and frees the camera. */
	public static void hideLockScreen() {
		showLockScreen(false);
		// The camera is freed right after the window goes, so the preview stops even if
		// CameraView's surface callback comes later.
		CameraManager.getInstance().freeCamera();
	}
	//-------------------------------------------
	/** Called from the lock screen's timer thread: shows the time on the main thread. */
	public static void updateTime() {
		// Posted rather than run directly because the caller is a timer thread and views may be
		// touched only on the main thread; the null check covers a lock screen removed before the
		// post runs.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mLockView != null) {
					mLockView.showTime();
				}
			}
		});
	}
	//-------------------------------------------
	/** Switches between face and PIN; the camera rests while the PIN pad shows. */
	public static void lockScreenChange() {
		if (mLockView == null) {
			return;
		}
		// changeView flips the view first, so isUnlockByFace already reports the new mode.
		mLockView.changeView();
		if (mLockView.isUnlockByFace()) {
			// startCamera does nothing if the camera view's surface doesn't exist yet.
			mLockView.getCameraView().startCamera();
		} else {
			CameraManager.getInstance().freeCamera();
		}
	}
	//-------------------------------------------
	public static void stopService() {
		// Takes the lock down and frees the camera before stopping, so no window is left behind
		// after the service ends.
		hideLockScreen();
		Context context = FaceLockApplication.getAppContext();
		context.stopService(new Intent(context, LockScreenService.class));
	}
}
