/*
 * Runs the owner's face training in two taps. The first tap arms capturing; after that, each face
 * that CameraView passes to onFace is stored in the shared Detect singleton and counted against
 * FaceLockApplication.MAX_FACE_DATA. Reaching that count, or a second tap, calls train, which
 * refuses to run on less than a full set and, on success, disarms capturing and goes back to the
 * settings. The only menu item wipes the stored faces and the saved model. State lives in
 * isCapturing and in Detect, which outlives this activity.
 */
package com.fensarex.facelock.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.fensarex.facelock.apps.FaceLockApplication;
import com.fensarex.facelock.detect.Detect;
import com.fensarex.opencv.facelock.R;

import org.opencv.core.Mat;

/**
 * Learns the owner's face: once started, the camera's faces are collected up to
 * FaceLockApplication.MAX_FACE_DATA, then the model is trained and saved.
 */
public class TraningActivity extends Activity implements View.OnClickListener {
	private TextView txtStatus;
	private Button btnStartTraining;
	private Detect detect;
	/**
	 * Gate for onFace: false until the first tap, and reset after a successful train or a clear,
	 * so faces seen before starting are ignored.
	 */
	private boolean isCapturing = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_train);
		FaceLockApplication.setActivity(this);
		detect = Detect.getInstance(this);
		txtStatus = (TextView) findViewById(R.id.idText);
		btnStartTraining = (Button) findViewById(R.id.btnStartTraining);
		btnStartTraining.setOnClickListener(this);
	}

	//-------------------------------------------
	@Override
	public void onClick(View v) {
		// The first tap only arms capturing and shows 0 / MAX; any later tap tries to train on
		// what has been collected.
		if (!isCapturing) {
			isCapturing = true;
			btnStartTraining.setText(R.string.btn_training);
			showProgress(0);
		} else {
			train();
		}
	}
	//-------------------------------------------
	/** A face that the camera found: kept while capturing; the last one needed starts the training. */
	public void onFace(Mat face) {
		if (!isCapturing) {
			return;
		}
		// addFace stops growing at MAX_FACE_DATA, so frames that arrive after the set is full
		// return the same count.
		int count = detect.addFace(face);
		showProgress(count);
		// After a failed train the set stays full, so every later frame meets this equality and
		// retries; after a successful train isCapturing is false and frames are dropped above.
		if (count == FaceLockApplication.MAX_FACE_DATA) {
			train();
		}
	}
	//-------------------------------------------
	private void showProgress(int count) {
		txtStatus.setText(count + " / " + FaceLockApplication.MAX_FACE_DATA);
	}
	//-------------------------------------------
	private void train() {
		// Guards the second-tap path: an incomplete set only shows a message, and capturing goes
		// on.
		if (detect.getFaceCount() < FaceLockApplication.MAX_FACE_DATA) {
			txtStatus.setText(R.string.training_not_complete);
			return;
		}
		txtStatus.setText(R.string.training);
		// On success Detect has already cleared its collected faces and holds the new model.
		if (detect.train()) {
			isCapturing = false;
			Toast.makeText(this, R.string.training_success, Toast.LENGTH_LONG).show();
			FaceLockApplication.backToSettingWithoutSercurity();
		} else {
			txtStatus.setText(R.string.training_faild);
		}
	}

	//-------------------------------------------
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The single item gets a default id, and onOptionsItemSelected treats any selection as
		// clear.
		menu.add(R.string.btn_clear_faces);
		return true;
	}
	//-------------------------------------------
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		txtStatus.setText(R.string.clearing);
		// clear empties the collected faces and deletes the saved model file; it returns false
		// only when that file exists and can't be deleted.
		boolean isCleared = detect.clear();
		isCapturing = false;
		btnStartTraining.setText(R.string.btn_add_face);
		txtStatus.setText(isCleared ? R.string.clear_success : R.string.clear_faild);
		return true;
	}
	//-------------------------------------------
	@Override
	public void onBackPressed() {
		FaceLockApplication.backToSettingWithoutSercurity();
	}
}
