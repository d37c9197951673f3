/*
 * Helpers that the tests share. frame draws a face photo from the test resources onto a mid-gray
 * 640x480 canvas and packs it as an NV21 preview frame, and trainingFrame and ownerFrame derive
 * the owner's frames from it. trainOwner feeds MAX_FACE_DATA training frames through Detect and
 * trains. createSurface and showFrame fire the surface callbacks and hand a frame to the camera's
 * preview callback, and click taps a preference in the settings list.
 */
package com.fensarex.facelock;

import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceActivity;
import android.view.SurfaceHolder;
import android.widget.ListView;

import com.fensarex.facelock.apps.FaceLockApplication;
import com.fensarex.facelock.custom.CameraManager;
import com.fensarex.facelock.custom.CameraView;
import com.fensarex.facelock.detect.Detect;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.Arrays;

/** What the tests share: camera frames made from face photos, the camera's surface, a user's taps. */
public final class FaceLockTesting {
	public static final int WIDTH = 640;
	public static final int HEIGHT = 480;

	/** An NV21 preview frame holding the photo (owner or stranger) at that scale, place and blur. */
	public static byte[] frame(String photo, double scale, int x, int y, boolean mirror, int blur) {
		Detect.getInstance(null); // loads OpenCV
		// A mid-gray background of 128, so a frame without a photo gives the cascade nothing to
		// find.
		Mat canvas = new Mat(HEIGHT, WIDTH, CvType.CV_8UC1, new Scalar(128));
		if (photo != null) {
			String path = FaceLockTesting.class.getResource("/faces/" + photo + ".png").getPath();
			Mat face = new Mat();
			// An empty target Size makes resize apply the scale factor to both axes.
			Imgproc.resize(Imgcodecs.imread(path, Imgcodecs.IMREAD_GRAYSCALE), face, new Size(), scale, scale);
			// GaussianBlur needs an odd kernel size; 0 or 1 means no blur.
			if (blur > 1) {
				Imgproc.GaussianBlur(face, face, new Size(blur, blur), 0);
			}
			if (mirror) {
				// Flip code 1 mirrors the photo left to right.
				Core.flip(face, face, 1);
			}
			// The scaled photo must fit inside the canvas at (x, y), or submat throws.
			face.copyTo(canvas.submat(new Rect(x, y, face.cols(), face.rows())));
		}
		// NV21 holds width*height luminance bytes followed by half as many chroma bytes, 460800 in
		// all for 640x480; a chroma value of 128 means no colour.
		byte[] nv21 = new byte[WIDTH * HEIGHT * 3 / 2];
		Arrays.fill(nv21, (byte) 128);
		// get fills only the first 307200 bytes, the luminance plane, which is all that
		// Detect.findFace reads.
		canvas.get(0, 0, nv21);
		return nv21;
	}

	/** The i-th of the frames that the owner's training takes. */
	public static byte[] trainingFrame(int i) {
		// Scale cycles from 1.0 to 1.4 in steps of five frames, the position moves with i, and odd
		// frames are mirrored. For i = 9 this gives scale 1.4 at (193, 74), mirrored.
		return frame("owner", 1.0 + 0.1 * (i % 5), 40 + 17 * i, 20 + 6 * i, i % 2 == 1, 0);
	}

	/** A later, softer frame of the owner, none of the training ones: its distance is about 65. */
	public static byte[] ownerFrame() {
		// Scale 1.25 and position (200, 100) match no training frame, and a blur of 11 softens the
		// photo.
		return frame("owner", 1.25, 200, 100, false, 11);
	}

	/** Trains the owner's face straight through Detect, as the training screen does. */
	public static void trainOwner() {
		Detect detect = Detect.getInstance(null);
		for (int i = 0; i < FaceLockApplication.MAX_FACE_DATA; i++) {
			// Orientation 0, because the frames are drawn upright.
			detect.addFace(detect.findFace(trainingFrame(i), WIDTH, HEIGHT, 0));
		}
		// Once train succeeds it clears the collected faces and keeps the model both in memory and
		// on file.
		detect.train();
	}

	/** The host's part: the view's surface appears. */
	public static void createSurface(CameraView view) {
		// Robolectric's fake holder keeps the callbacks the view registered; calling
		// surfaceCreated on each makes CameraView start the preview.
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
	}

	/** The host's part: the open camera hands its preview callback a frame. */
	public static void showFrame(byte[] nv21) {
		// The shared camera is the one on which CameraView set its preview callback, so this
		// drives CameraView.onPreviewFrame.
		shadowOf(CameraManager.getInstance().getCamera()).invokePreviewCallback(nv21);
	}

	/** Taps the preference with that key in the settings' list. */
	public static void click(PreferenceActivity activity, String key) {
		ListView list = activity.getListView();
		// Matched by identity against the adapter's items, because performItemClick needs the
		// item's position.
		Object preference = activity.findPreference(key);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) == preference) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		// If the key has no row, the test fails.
		throw new AssertionError("no preference " + key);
	}
}
