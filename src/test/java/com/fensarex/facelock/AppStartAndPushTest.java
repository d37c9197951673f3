/*
 * Robolectric tests of what application start-up leaves behind and of the push receiver. Start-up
 * must copy the cascade, leave no trained model and schedule a wake-up alarm to AlarmReceiver. A
 * push with package, title and message must post one notification with those texts that opens the
 * store page of that package, with a matching icon for a known package and the launcher icon
 * otherwise. A payload missing keys must only be logged. A separate application class makes the
 * device look camera-less, and there start-up must kill the process.
 */
package com.fensarex.facelock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import com.fensarex.facelock.apps.FaceLockApplication;
import com.fensarex.facelock.apps.TestFaceLockApplication;
import com.fensarex.facelock.detect.DetectSetting;
import com.fensarex.opencv.facelock.AlarmReceiver;
import com.fensarex.opencv.facelock.CustomizePushReceiver;
import com.fensarex.opencv.facelock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartAndPushTest {
	/**
	 * Robolectric creates the application, running its start-up, before each test; this field
	 * holds that instance.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void startRunsToItsEnd() {
		// A non-empty file shows that DetectSetting.init ran and the asset copy finished.
		assertTrue(new File(DetectSetting.PATH_CASCADE).length() > 0);
		assertFalse(FaceLockApplication.isTrained());
		// The next scheduled alarm is the one start-up set, and its PendingIntent must point at
		// AlarmReceiver.
		ShadowAlarmManager.ScheduledAlarm alarm =
				shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertEquals(AlarmReceiver.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}

	/**
	 * Sends the push action to this package only, runs the main looper so that the receiver
	 * finishes, and returns every notification posted so far.
	 */
	private List<Notification> push(String json) {
		app.sendBroadcast(new Intent("com.parse.push.intent.RECEIVE").setPackage(app.getPackageName())
				.putExtra(CustomizePushReceiver.DATA_PUSH, json));
		// Robolectric delivers broadcasts on the main looper, which stays paused until it is
		// idled.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void pushShowsItsNotificationThatOpensTheStore() {
		List<Notification> shown = push("{\"package\":\"com.fensarex.diary\",\"title\":\"Diary\",\"message\":\"Try it\"}");
		assertEquals(1, shown.size());
		Notification notification = shown.get(0);
		assertEquals("Diary", shadowOf(notification).getContentTitle());
		assertEquals("Try it", shadowOf(notification).getContentText());
		assertEquals(R.drawable.ic_diary, notification.icon);
		Intent store = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals("market://details?id=com.fensarex.diary", store.getDataString());

		// After a second push there is still only one notification, so the new one replaces the
		// first instead of adding to it.
		shown = push("{\"package\":\"com.example\",\"title\":\"Other\",\"message\":\"More\"}");
		assertEquals(1, shown.size());
		assertEquals("Other", shadowOf(shown.get(0)).getContentTitle());
		// A package with no icon of its own falls back to the launcher icon.
		assertEquals(R.drawable.ic_launcher, shown.get(0).icon);
	}

	@Test
	public void payloadWithoutAKeyIsLoggedAndNotShown() {
		// The title and message are missing, so the receiver must log under its TAG and post
		// nothing.
		List<Notification> shown = push("{\"package\":\"com.fensarex.diary\"}");
		assertFalse(ShadowLog.getLogsForTag(CustomizePushReceiver.TAG).isEmpty());
		assertTrue(shown.isEmpty());
	}

	@Test
	@Config(application = TestFaceLockApplication.WithoutCamera.class)
	public void startEndsTheAppOnADeviceWithoutCamera() {
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
