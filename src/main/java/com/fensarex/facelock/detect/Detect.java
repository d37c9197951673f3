/*
 * Face detection and recognition on OpenCV, kept in one singleton that the camera view and the
 * training screen share. findFace turns the luminance plane of an NV21 frame into an upright gray
 * image, finds the largest face with a lazily loaded cascade, and returns an equalised 100x100
 * crop. addFace collects crops, and train fits an LBPH model on them and writes it to
 * DetectSetting.PATH_DATA_FACE. isOwner predicts on a crop and reads the model back from that file
 * when none is in memory. DetectSetting.init must have set both paths before the first use.
 */
package com.fensarex.facelock.detect;

import android.content.Context;

import com.fensarex.facelock.apps.FaceLockApplication;
import com.fensarex.facelock.utils.LogUtils;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.opencv.opencv_java;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfInt;
import org.opencv.core.MatOfRect;
import org.opencv.core.Rect;
import org.opencv.core.Size;
import org.opencv.face.LBPHFaceRecognizer;
import org.opencv.imgproc.Imgproc;
import org.opencv.objdetect.CascadeClassifier;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Finds a face in a camera frame, learns the owner's face (LBPH) and tells whether a face is the
 * owner's: its predicted distance lies below the threshold.
 */
public class Detect {
	/**
	 * Side of the square crop; training and prediction both see this size, because every crop
	 * comes from findFace.
	 */
	private static final int FACE_SIZE = 100;
	/**
	 * Every training face gets this label, so the model knows one person and has no negative
	 * examples; isOwner also requires this label.
	 */
	private static final int OWNER = 1;
	private static Detect mInstance = null;

	/**
	 * Largest LBPH distance still accepted as the owner; setThreshold replaces it, and a lower
	 * value is stricter because isOwner needs the distance to be below it.
	 */
	private int threshold = 100;
	private CascadeClassifier cascade = null;
	private LBPHFaceRecognizer recognizer = null;
	private final List<Mat> faces = new ArrayList<Mat>();

	//-------------------------------------------
	private Detect() {
		// Loads the native OpenCV library before any Mat or classifier is created; every OpenCV
		// call in this class relies on it.
		Loader.load(opencv_java.class);
	}
	//-------------------------------------------
	public static Detect getInstance(Context context) {
		// The context is not used, and the tests pass null.
		if (mInstance == null) {
			mInstance = new Detect();
		}
		return mInstance;
	}
	//-------------------------------------------
	public void setThreshold(int threshold) {
		this.threshold = threshold;
	}
	//-------------------------------------------
	/**
	 * The face in an NV21 frame, turned upright by the camera's orientation, cropped to a square and
	 * normalised; null when the frame holds none.
	 */
	public Mat findFace(byte[] nv21, int width, int height, int orientation) {
		// The cascade loads on first use. A failed load is reset to null so that the next frame
		// tries again, and every frame returns null meanwhile.
		if (cascade == null) {
			cascade = new CascadeClassifier(DetectSetting.PATH_CASCADE);
			if (cascade.empty()) {
				cascade = null;
				LogUtils.d("face cascade not loaded: " + DetectSetting.PATH_CASCADE);
				return null;
			}
		}
		// An NV21 frame starts with width*height luminance bytes, one per pixel, so copying only
		// those gives a gray image with no colour conversion; for 640x480 that is 307200 bytes.
		Mat gray = new Mat(height, width, CvType.CV_8UC1);
		gray.put(0, 0, nv21, 0, width * height);
		// Turning the image by the sensor orientation makes faces upright for the cascade; any
		// value other than 90, 180 or 270 leaves the image as is. A 90 or 270 turn swaps the
		// sides, so 640x480 becomes 480x640.
		if (orientation == 90) {
			Core.rotate(gray, gray, Core.ROTATE_90_CLOCKWISE);
		} else if (orientation == 180) {
			Core.rotate(gray, gray, Core.ROTATE_180);
		} else if (orientation == 270) {
			Core.rotate(gray, gray, Core.ROTATE_90_COUNTERCLOCKWISE);
		}

		MatOfRect found = new MatOfRect();
		// Scale step 1.1, at least 3 neighbouring hits per face, and faces smaller than 30x30
		// pixels ignored; the empty maximum size sets no upper bound.
		cascade.detectMultiScale(gray, found, 1.1, 3, 0, new Size(30, 30), new Size());
		// Only the largest face by area is used; because the comparison is strict, the first one
		// found wins a tie.
		Rect biggest = null;
		for (Rect rect : found.toArray()) {
			if (biggest == null || rect.area() > biggest.area()) {
				biggest = rect;
			}
		}
		if (biggest == null) {
			return null;
		}
		Mat face = new Mat();
		// new Mat(gray, biggest) is a view of the region, and resize writes the 100x100 result
		// into a new Mat.
		Imgproc.resize(new Mat(gray, biggest), face, new Size(FACE_SIZE, FACE_SIZE));
		// Histogram equalisation evens out the lighting, so training and prediction crops are
		// compared under the same contrast.
		Imgproc.equalizeHist(face, face);
		return face;
	}
	//-------------------------------------------
	/** Keeps a training face, up to FaceLockApplication.MAX_FACE_DATA; returns how many are kept. */
	public int addFace(Mat face) {
		// Faces beyond MAX_FACE_DATA are dropped, so the returned count never goes above it.
		if (faces.size() < FaceLockApplication.MAX_FACE_DATA) {
			faces.add(face);
		}
		return faces.size();
	}
	//-------------------------------------------
	public int getFaceCount() {
		return faces.size();
	}
	//-------------------------------------------
	/** Trains the model on the kept faces and saves it at DetectSetting.PATH_DATA_FACE. */
	public boolean train() {
		try {
			int[] labels = new int[faces.size()];
			Arrays.fill(labels, OWNER);
			LBPHFaceRecognizer model = LBPHFaceRecognizer.create();
			model.train(faces, new MatOfInt(labels));
			// The model is written before it replaces the in-memory one, so a failed write leaves
			// the old recognizer and the collected faces as they were, and train returns false.
			model.write(DetectSetting.PATH_DATA_FACE);
			recognizer = model;
			// Clearing only after success lets a failed train be retried on the same faces.
			faces.clear();
			return true;
		} catch (Exception e) {
			LogUtils.exception(e);
			return false;
		}
	}
	//-------------------------------------------
	/** Forgets the kept faces and deletes the saved model. */
	public boolean clear() {
		faces.clear();
		recognizer = null;
		File model = new File(DetectSetting.PATH_DATA_FACE);
		// True when there was no model file or it was deleted; false only when the deletion fails.
		return !model.exists() || model.delete();
	}
	//-------------------------------------------
	public boolean isOwner(Mat face) {
		if (recognizer == null) {
			// With no trained model every face is refused; otherwise the model is read from the
			// file once and kept for later frames.
			if (!FaceLockApplication.isTrained()) {
				return false;
			}
			recognizer = LBPHFaceRecognizer.create();
			recognizer.read(DetectSetting.PATH_DATA_FACE);
		}
		int[] label = new int[1];
		double[] distance = new double[1];
		recognizer.predict(face, label, distance);
		LogUtils.d("face distance: " + distance[0] + ", threshold: " + threshold);
		// Both tests must pass: label OWNER and a distance strictly below the threshold. For
		// example, a distance of 65 passes at threshold 100 and fails at 50.
		return label[0] == OWNER && distance[0] < threshold;
	}
}
