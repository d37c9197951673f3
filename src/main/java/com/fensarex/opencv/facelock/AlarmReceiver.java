/*
 * Handles a broadcast that start() schedules one second ahead with an RTC_WAKEUP alarm. It
 * disables Keyguard and initialises the application if ControlLockScreenService is not reported
 * running. It then clears isOkValue and, if the lock is enabled, enables the lock screen services
 * and calls showLockScreen with false and then true.
 */
package com.fensarex.opencv.facelock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.fensarex.facelock.apps.FaceLockApplication;
import com.fensarex.facelock.service.ControlLockScreenService;
import com.fensarex.facelock.service.LockScreenService;
import com.fensarex.facelock.utils.Keyguard;

/*
 * Alarm Receiver will allow to wake up device from sleep mode and show Lock Screen.
 */
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context c, Intent i) {
        Keyguard.getInstance().disable();
        if (!FaceLockApplication.isMyServiceRunning(ControlLockScreenService.class)) {
            FaceLockApplication.init(c);
        }
        FaceLockApplication.isOkValue = null;
        if (FaceLockApplication.isEnable()) {
            ControlLockScreenService.setLockScreenServicesEnabled(c, true);
            // The handler binds to the thread running onReceive, and its runnables run after
            // onReceive returns.
            Handler mHandler = new Handler();
            // The first call runs after 100 ms and the nested one 100 ms after that, so about 200
            // ms after the broadcast.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LockScreenService.showLockScreen(false);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LockScreenService.showLockScreen(true);
                        }
                    }, 100);
                }
            }, 100);
        }
    }

    public static void start() {
        Context c = FaceLockApplication.getAppContext();
        AlarmManager mgr = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(c, AlarmReceiver.class);
        // Request code 0 with the same target gives the same PendingIntent each time, so a second
        // start() replaces the pending alarm instead of adding another.
        PendingIntent pi = PendingIntent.getBroadcast(c, 0, i, 0);
        mgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000, pi);
    }

}
