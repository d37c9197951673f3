/*
 * A started service that registers a receiver for screen-on and screen-off broadcasts when it gets
 * the start action. On the stop action it cancels an alarm aimed at LockScreenService, stops
 * itself and unregisters that receiver. The static setLockScreenServicesEnabled changes this
 * service's component state through the package manager, sends the matching action with
 * startService, and then toggles Keyguard. The isRegistered flag is shared by resStart, cancel and
 * onDestroy, so the receiver is registered at most once and unregistered only while registered.
 */
package com.fensarex.facelock.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.IBinder;

import com.fensarex.facelock.utils.Keyguard;
import com.fensarex.opencv.facelock.LockScreenReceiver;

public class ControlLockScreenService extends Service {

	/**
	 * Both actions are handled in onStart; cancel also uses the start action to rebuild the alarm
	 * PendingIntent it cancels.
	 */
	private static final String LOCK_SCREEN_START = "com.vnc.facelock.intent.action.LOCK_SCREEN_START";
	private static final String LOCK_SCREEN_STOP = "com.vnc.facelock.intent.action.LOCK_SCREEN_STOP";
	/**
	 * Start id of the latest intent that had an action; stopSelf(int) stops the service only if no
	 * newer start request has arrived since.
	 */
	private int s_id;
	private BroadcastReceiver mReceiver;
	private boolean isRegistered = false;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		// Created once per service instance, so resStart always has a receiver to register.
		mReceiver = new LockScreenReceiver();	
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// The default onStartCommand forwards to onStart, where actions are handled;
		// START_NOT_STICKY means a killed process is not restarted until startService is called
		// again.
		return Service.START_NOT_STICKY;
	}

	private void cancel() {
		AlarmManager alarmMgr = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent();
		i.setClassName(getApplication().getPackageName(), "com.fensarex.facelock.service.LockScreenService");
		i.setAction(LOCK_SCREEN_START);
		// cancel only matches an alarm set with an equal intent, meaning the same component and
		// action with request code 0.
		PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
		alarmMgr.cancel(pi);
		stopSelf(s_id);

		// Clearing the flag keeps onDestroy from unregistering a second time, which would throw.
		if (mReceiver != null && isRegistered) {
			unregisterReceiver(mReceiver);
			isRegistered = false;
		}
	}

	private void resStart() {		
		if (isRegistered)
			return;
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		// The later setPriority call overrides this one, so the filter ends with
		// SYSTEM_HIGH_PRIORITY.
		filter.setPriority(0);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		registerReceiver(mReceiver, filter);
		isRegistered = true;
	}

	@Override
	@SuppressWarnings("deprecation")
	public void onStart(Intent intent, int startId) {								
		// Register or unregister the screen receiver
		if (intent != null && intent.getAction() != null) {
			// Intents that are null or have no action are ignored and leave s_id unchanged.
			s_id = startId;
			if (LOCK_SCREEN_START.equals(intent.getAction())) {
				resStart();
			} else if (LOCK_SCREEN_STOP.equals(intent.getAction())) {
				cancel();
			}
			super.onStart(intent, startId);
		}
	}

	@Override
	public void onDestroy() {		
		if (isRegistered)
			unregisterReceiver(mReceiver);
		stopForeground(true);
		super.onDestroy();
	}

	private static void actionStart(Context c) {
		Intent i = new Intent();
		i.setClass(c, ControlLockScreenService.class);
		i.setAction(LOCK_SCREEN_START);
		c.startService(i);
	}

	private static void actionCancel(Context c) {
		Intent i = new Intent();
		i.setClass(c, ControlLockScreenService.class);
		i.setAction(LOCK_SCREEN_STOP);
		c.startService(i);
	}

	/**
	 * When disabling, the stop action is sent while the component is still enabled, because a
	 * disabled service cannot be started. When enabling, the state is set first and then the start
	 * action is sent. Keyguard is toggled the opposite way: false re-enables it and true disables
	 * it.
	 */
	public static void setLockScreenServicesEnabled(Context c, boolean enable) {		

		PackageManager pm = c.getPackageManager();
		if (!enable) {
			if (pm.getComponentEnabledSetting(new ComponentName(c, ControlLockScreenService.class)) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
				actionCancel(c);
			}
		}
		pm.setComponentEnabledSetting(new ComponentName(c, ControlLockScreenService.class), enable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
		if (enable) {
			// The setting is read again, so the start action is sent only if enabling took effect.
			if (pm.getComponentEnabledSetting(new ComponentName(c, ControlLockScreenService.class)) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
				actionStart(c);
			}
		}
		
		if (!enable) {
			Keyguard.getInstance().enable();
		} else {
			Keyguard.getInstance().disable();
		}
	}
}
