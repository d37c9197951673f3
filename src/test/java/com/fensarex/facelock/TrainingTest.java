/*
 * Tests the face-training screen reached the way a user reaches it, from settings.
 * openFromSettings clicks the training preference, builds TraningActivity from the intent settings
 * started and gives its camera view a surface; the tests then press the start button, push frames
 * with showFrame, and read the result from the status text and FaceLockApplication.isTrained().
 */
package com.fensarex.facelock;

import static com.fensarex.facelock.FaceLockTesting.click;
import static com.fensarex.facelock.FaceLockTesting.createSurface;
import static com.fensarex.facelock.FaceLockTesting.frame;
import static com.fensarex.facelock.FaceLockTesting.showFrame;
import static com.fensarex.facelock.FaceLockTesting.trainingFrame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.fensarex.facelock.activities.SettingActivity;
import com.fensarex.facelock.activities.TraningActivity;
import com.fensarex.facelock.apps.FaceLockApplication;
import com.fensarex.facelock.custom.CameraView;
import com.fensarex.opencv.facelock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrainingTest {
	private TraningActivity openFromSettings() {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		click(settings, "prefTraining");
		// Settings finishes when it hands over to training.
		assertTrue(settings.isFinishing());
		Intent training = shadowOf(settings).getNextStartedActivity();
		TraningActivity activity = Robolectric.buildActivity(TraningActivity.class, training).setup().get();
		// The camera view gets its surface here, before any test shows a frame.
		createSurface((CameraView) activity.findViewById(R.id.surface));
		return activity;
	}

	@Test
	public void faceFramesTrainTheOwnerAndClearingForgetsIt() {
		TraningActivity activity = openFromSettings();
		TextView status = (TextView) activity.findViewById(R.id.idText);
		activity.findViewById(R.id.btnStartTraining).performClick();
		// After this first frame the status reads 0 of 20, so nothing has been collected yet.
		showFrame(frame(null, 1, 0, 0, false, 0));
		assertEquals("0 / 20", status.getText().toString());
		// MAX_FACE_DATA frames, 20 going by the status text, finish training with no second button
		// press, and the activity then starts settings with NoSercurity set.
		for (int i = 0; i < FaceLockApplication.MAX_FACE_DATA; i++) {
			showFrame(trainingFrame(i));
		}
		assertTrue(FaceLockApplication.isTrained());
		Intent back = shadowOf(activity).getNextStartedActivity();
		assertTrue(back.getBooleanExtra("NoSercurity", false));

		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, back).setup().get();
		assertEquals("Completed!", settings.findPreference("prefTraining").getSummary().toString());

		activity = openFromSettings();
		// Menu item 0 clears the training data, so isTrained turns false and the status shows the
		// clear message.
		shadowOf(activity).clickMenuItem(0);
		assertFalse(FaceLockApplication.isTrained());
		assertEquals(activity.getString(R.string.clear_success), ((TextView) activity.findViewById(R.id.idText)).getText().toString());
	}

	@Test
	public void tooFewFacesDoNotTrain() {
		TraningActivity activity = openFromSettings();
		activity.findViewById(R.id.btnStartTraining).performClick();
		showFrame(trainingFrame(0));
		// Pressing start again after a single face stops with the not-complete message instead of
		// training.
		activity.findViewById(R.id.btnStartTraining).performClick();
		assertEquals(activity.getString(R.string.training_not_complete),
				((TextView) activity.findViewById(R.id.idText)).getText().toString());
		assertFalse(FaceLockApplication.isTrained());
	}
}
