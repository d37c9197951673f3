/*
 * Drives SettingActivity in Robolectric through its preferences and checks the dialogs, stored
 * values and started intents that each click produces. Every test opens a fresh activity with
 * open(), which sets it up and then idles the main looper so that work posted during start-up has
 * run before anything is asserted. Dialogs are read back as the latest one ShadowDialog recorded,
 * and the PIN is read from FaceLockApplication.getSetting(), the settings the activity itself
 * writes.
 */
package com.fensarex.facelock;

import static com.fensarex.facelock.FaceLockTesting.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.EditTextPreference;

import com.fensarex.facelock.activities.LicenseActivity;
import com.fensarex.facelock.activities.SettingActivity;
import com.fensarex.facelock.apps.FaceLockApplication;
import com.fensarex.facelock.custom.AboutDialog;
import com.fensarex.opencv.facelock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	private SettingActivity open() {
		SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// Without this idle, callbacks posted to the main thread, such as the ad stub's no-fill
		// failure, would not yet have run.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void loadingClosesWhenTheAdServiceHasNoAd() {
		open();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading instanceof ProgressDialog);
		// The loading dialog was created during start-up but is already closed, since the ad load
		// failed with no fill.
		assertFalse(loading.isShowing());
	}

	@Test
	public void pinIsStoredAndSummaryTellsItIsSet() {
		SettingActivity activity = open();
		EditTextPreference pin = (EditTextPreference) activity.findPreference("prefSetPassword");
		// Kept so that clearing the PIN later can be checked to bring back the original summary.
		CharSequence firstSummary = pin.getSummary();
		enterPin(activity, pin, "1234");
		assertEquals("1234", FaceLockApplication.getSetting().getString("prefSetPassword", ""));
		assertEquals("Completed!", pin.getSummary().toString());
		// An empty entry turns the summary back to the first one.
		enterPin(activity, pin, "");
		assertEquals(firstSummary, pin.getSummary());
	}

	private static void enterPin(SettingActivity activity, EditTextPreference pin, String value) {
		click(activity, "prefSetPassword");
		pin.getEditText().setText(value);
		((AlertDialog) pin.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button saves the typed text; idling lets anything the change posted run
		// before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void enablingTellsWhatIsMissing() {
		SettingActivity activity = open();
		click(activity, "prefEnableFaceLock");
		assertMessage(activity, R.string.set_pin_and_training_before_enable);
		// commit() writes synchronously, and a new activity is opened so that it reads the stored
		// PIN; now only training is missing.
		FaceLockApplication.getSetting().edit().putString("prefSetPassword", "1234").commit();
		activity = open();
		click(activity, "prefEnableFaceLock");
		assertMessage(activity, R.string.training_before_enable);
	}

	private static void assertMessage(SettingActivity activity, int message) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(message), shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void aboutOpensAndCloses() {
		SettingActivity activity = open();
		click(activity, "prefAbout");
		AboutDialog about = (AboutDialog) ShadowDialog.getLatestDialog();
		assertTrue(about.isShowing());
		about.findViewById(R.id.btnOK).performClick();
		assertFalse(about.isShowing());
	}

	@Test
	public void licencesOpenAndBackReturnsWithoutLockOrAd() {
		SettingActivity activity = open();
		click(activity, "prefLicense");
		Intent license = shadowOf(activity).getNextStartedActivity();
		assertEquals(LicenseActivity.class.getName(), license.getComponent().getClassName());
		// Settings finishes itself when it starts the license screen, so the way back is a new
		// intent, checked below.
		assertTrue(activity.isFinishing());

		LicenseActivity licenseActivity = Robolectric.buildActivity(LicenseActivity.class, license).setup().get();
		licenseActivity.onBackPressed();
		Intent back = shadowOf(licenseActivity).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), back.getComponent().getClassName());
		// Both extras must be true; a missing extra would read as false.
		assertTrue(back.getBooleanExtra("NoSercurity", false));
		assertTrue(back.getBooleanExtra("NoAd", false));
	}

	@Test
	public void rateOpensTheStoreForThisApp() {
		SettingActivity activity = open();
		click(activity, "prefVote");
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The store link uses com.fensarex.opencv.facelock, the package of R, not the package
		// these tests live in.
		assertEquals("market://details?id=com.fensarex.opencv.facelock", store.getDataString());
	}

	@Test
	public void backWarnsOnceThenLeaves() {
		SettingActivity activity = open();
		// The first back press only shows a toast; the second, with no other step in between,
		// finishes the activity.
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
