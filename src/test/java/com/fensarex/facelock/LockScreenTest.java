/*
 * End-to-end Robolectric tests of the lock screen. Each test starts with PIN 1234 and a trained
 * owner, enables face lock through the settings when it needs to, and then plays the system's part
 * by hand: screen broadcasts, surface creation, camera frames, service starts and looper time.
 * They check that screen off shows the lock with a running clock, and that only the owner's face
 * or the right PIN unlocks. They also check that the model is read back, that the level changes
 * strictness, that disabling restores the keyguard, that the control service registers its
 * receiver once, and that boot and alarm relock only when face lock is enabled.
 */
package com.fensarex.facelock;

import static com.fensarex.facelock.FaceLockTesting.click;
import static com.fensarex.facelock.FaceLockTesting.createSurface;
import static com.fensarex.facelock.FaceLockTesting.frame;
import static com.fensarex.facelock.FaceLockTesting.ownerFrame;
import static com.fensarex.facelock.FaceLockTesting.showFrame;
import static com.fensarex.facelock.FaceLockTesting.trainOwner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.view.View;
import android.widget.TextView;

import com.fensarex.facelock.activities.SettingActivity;
import com.fensarex.facelock.apps.FaceLockApplication;
import com.fensarex.facelock.apps.TestFaceLockApplication;
import com.fensarex.facelock.custom.LockScreenView;
import com.fensarex.facelock.detect.Detect;
import com.fensarex.facelock.detect.DetectSetting;
import com.fensarex.facelock.service.ControlLockScreenService;
import com.fensarex.opencv.facelock.AlarmReceiver;
import com.fensarex.opencv.facelock.BootReceiver;
import com.fensarex.opencv.facelock.LockScreenReceiver;
import com.fensarex.opencv.facelock.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
	private Application app;

	@Before
	public void ownerIsSetUp() {
		app = RuntimeEnvironment.getApplication();
		// commit rather than apply, so the PIN is stored before the settings or the lock screen
		// read it.
		FaceLockApplication.getSetting().edit().putString("prefSetPassword", "1234").commit();
		// Trains through the shared Detect, which leaves the model both in memory and on file for
		// the tests that restart Detect.
		trainOwner();
	}

	/**
	 * The lock screen is looked for among the views added through the window manager; null means
	 * none is shown.
	 */
	private LockScreenView lockScreen() {
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
			if (view instanceof LockScreenView) {
				return (LockScreenView) view;
			}
		}
		return null;
	}

	/**
	 * Moves Robolectric's paused main looper forward by that much virtual time and runs the tasks
	 * that fall due; 0 runs only what is already due.
	 */
	private static void wait(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private boolean isKeyguardEnabled() {
		KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
		return shadowOf(keyguard.newKeyguardLock("test")).isEnabled();
	}

	/** Enables face lock in the settings, and lets the host start the control service. */
	private SettingActivity enable() {
		Intent open = new Intent(app, SettingActivity.class).putExtra("NoSercurity", true);
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, open).setup().get();
		click(settings, "prefEnableFaceLock");
		// Enabling must have asked for ControlLockScreenService. Robolectric only records the
		// start, so the test builds and starts the service itself.
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(ControlLockScreenService.class.getName(), start.getComponent().getClassName());
		Robolectric.buildService(ControlLockScreenService.class, start).create().startCommand(0, 1);
		return settings;
	}

	/** The timer threads running now, such as the lock screen's clock. */
	private static Set<Thread> timers() {
		// java.util.Timer names its threads Timer-N by default, which is how the clock's thread is
		// picked out.
		Set<Thread> timers = new HashSet<>();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().startsWith("Timer-")) {
				timers.add(thread);
			}
		}
		return timers;
	}

	@Test
	public void screenOffLocksWithTimeAndOwnerFaceUnlocks() throws Exception {
		enable();
		assertFalse(isKeyguardEnabled());
		// Timer threads from earlier work are set aside so that exactly one new thread can be
		// traced to this lock screen.
		Set<Thread> earlier = timers();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// Lets the broadcast reach LockScreenReceiver, which adds the lock screen window.
		wait(0);
		LockScreenView lock = lockScreen();
		assertNotNull(lock);
		Set<Thread> clock = timers();
		clock.removeAll(earlier);
		assertEquals(1, clock.size());
		Thread.sleep(200); // the clock's timer thread
		// Runs the time update that the timer thread posted to the main looper.
		wait(0);
		// Time as two-digit hours and minutes. The date must begin with an English weekday name,
		// because the pattern expects a word ending in day.
		assertTrue(((TextView) lock.findViewById(R.id.tvTime)).getText().toString().matches("\\d\\d:\\d\\d"));
		assertTrue(((TextView) lock.findViewById(R.id.tvDate)).getText().toString().matches("\\w+day, \\d\\d/\\d\\d/\\d{4}"));

		// Once the surface exists the camera preview starts and frames can flow.
		createSurface(lock.getCameraView());
		// First an empty gray frame, then a stranger at the owner frame's scale and position;
		// neither may unlock.
		showFrame(frame(null, 1, 0, 0, false, 0));
		showFrame(frame("stranger", 1.25, 200, 100, false, 0));
		assertNotNull(lockScreen());
		showFrame(ownerFrame());
		// The owner's frame removes the window at once, inside onPreviewFrame.
		assertNull(lockScreen());
		wait(0);
		Thread thread = clock.iterator().next();
		// Gives the clock's thread up to 2 seconds to end after the lock screen has gone.
		thread.join(2000);
		assertFalse(thread.isAlive()); // the clock stops with its lock screen
	}

	@Test
	public void modelIsReadBackAndStricterLevelKeepsOwnerOut() throws Exception {
		// Dropping the Detect singleton forces isOwner to read the model from the file.
		TestFaceLockApplication.clear(Detect.class, "mInstance"); // a restart: the model is read back
		SettingActivity settings = enable();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		wait(0);
		createSurface(lockScreen().getCameraView());
		ListPreference level = (ListPreference) settings.findPreference("prefLevel");
		// The level listener is called directly, as a choice in the settings would call it. At
		// level 50 the owner's frame must not unlock; at 100 it must.
		level.getOnPreferenceChangeListener().onPreferenceChange(level, "50");
		showFrame(ownerFrame());
		assertNotNull(lockScreen());
		level.getOnPreferenceChangeListener().onPreferenceChange(level, "100");
		showFrame(ownerFrame());
		assertNull(lockScreen());
	}

	@Test
	public void rightPinUnlocksAndWrongPinDoesNot() {
		enable();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		wait(0);
		LockScreenView lock = lockScreen();
		// Switches to the PIN pad; wait(500) lets any delayed view change run before the pad is
		// checked.
		lock.findViewById(R.id.btnFace_Pass).performClick();
		wait(500);
		assertEquals(View.VISIBLE, lock.findViewById(R.id.areaPassword).getVisibility());
		TextView pin = (TextView) lock.findViewById(R.id.idPassword);
		pin.setText("9999");
		// A wrong PIN keeps the lock up, and the stored 1234 takes it down.
		lock.findViewById(R.id.btnUnlock).performClick();
		assertNotNull(lockScreen());
		pin.setText("1234");
		lock.findViewById(R.id.btnUnlock).performClick();
		assertNull(lockScreen());
	}

	@Test
	public void disablingStopsTheServiceAndGivesBackTheKeyguard() {
		SettingActivity settings = enable();
		// Reports the control service as running, the state in which disabling is expected to send
		// the stop action checked below.
		ShadowActivityManager activityManager = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, ControlLockScreenService.class);
		activityManager.setServices(Collections.singletonList(running));
		click(settings, "prefEnableFaceLock");
		// Disabling must send the stop action and turn the system keyguard back on.
		assertEquals("com.vnc.facelock.intent.action.LOCK_SCREEN_STOP", shadowOf(app).getNextStartedService().getAction());
		assertTrue(isKeyguardEnabled());
	}

	private int screenReceivers() {
		int count = 0;
		// Counts the registered LockScreenReceivers, to show that a second start registers no
		// second receiver and that the stops leave none.
		for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
			if (wrapper.getBroadcastReceiver() instanceof LockScreenReceiver) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void controlServiceWatchesTheScreenOnceAndStopsSafely() {
		Intent start = new Intent(app, ControlLockScreenService.class).setAction("com.vnc.facelock.intent.action.LOCK_SCREEN_START");
		Intent stop = new Intent(app, ControlLockScreenService.class).setAction("com.vnc.facelock.intent.action.LOCK_SCREEN_STOP");
		// A stop that arrives first, in a fresh service that never started, must not fail.
		Robolectric.buildService(ControlLockScreenService.class, stop).create().startCommand(0, 1); // a new process
		ServiceController<ControlLockScreenService> service =
				Robolectric.buildService(ControlLockScreenService.class, start).create().startCommand(0, 1);
		// A second start, as a repeating alarm would send, must not add a second receiver.
		service.withIntent(start).startCommand(0, 2); // the next alarm
		assertEquals(1, screenReceivers());
		service.withIntent(stop).startCommand(0, 3);
		// The second stop finds nothing to unregister and must still not throw.
		service.withIntent(stop).startCommand(0, 4);
		assertEquals(0, screenReceivers());
	}

	@Test
	public void settingsOpenBehindTheLock() {
		// Opening the settings without the NoSercurity extra must bring the lock screen up over
		// them within 300 ms of looper time.
		Robolectric.buildActivity(SettingActivity.class).setup();
		wait(300);
		assertNotNull(lockScreen());
	}

	@Test
	public void bootAndAlarmBringTheLockBackOnlyWhenEnabled() {
		// Face lock is still off, so neither an alarm nor boot may show the lock or start a
		// service.
		new AlarmReceiver().onReceive(app, new Intent());
		new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		wait(300);
		assertNull(lockScreen());
		assertNull(shadowOf(app).getNextStartedService());

		FaceLockApplication.getSetting().edit().putBoolean("prefEnableFaceLock", true).commit();
		// Clearing these statics imitates the fresh process a boot starts, in which they are still
		// unset.
		TestFaceLockApplication.clear(FaceLockApplication.class, "isOkValue"); // the boot's new process
		TestFaceLockApplication.clear(DetectSetting.class, "PATH_DATA_FACE");
		new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Once face lock is enabled, boot must start the control service, and the alarm must bring
		// the lock screen back.
		assertEquals(ControlLockScreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		new AlarmReceiver().onReceive(app, new Intent());
		wait(300);
		assertNotNull(lockScreen());
	}
}
