/*
 * Holds one camera for the whole process. The first getCamera opens the front-facing camera and
 * remembers its sensor orientation, and later calls return the same object. freeCamera stops and
 * releases it, so the next getCamera opens it afresh. CameraView, LockScreenService and the tests
 * all go through this singleton, so whoever frees the camera frees it for everyone.
 */
package com.fensarex.facelock.custom;

import android.hardware.Camera;

/**
 * Opens the front camera once and hands it out until it is freed.
 */
public class CameraManager {
	private static CameraManager mInstance = null;
	private Camera mCamera = null;
	private int mOrientation = 0;

	//-------------------------------------------
	public static CameraManager getInstance() {
		if (mInstance == null) {
			mInstance = new CameraManager();
		}
		return mInstance;
	}
	//-------------------------------------------
	/** The front camera (the first camera where there is none); throws when it can't be opened. */
	public Camera getCamera() {
		if (mCamera == null) {
			// id stays 0 when the loop finds no front camera.
			int id = 0;
			Camera.CameraInfo info = new Camera.CameraInfo();
			for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
				Camera.getCameraInfo(i, info);
				if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					id = i;
					break;
				}
			}
			// Read again because, when the fallback applies, the loop leaves info holding the last
			// camera it inspected, not the chosen one.
			Camera.getCameraInfo(id, info);
			mCamera = Camera.open(id);
			// Set only after open succeeds, so a failed open leaves both fields unchanged.
			mOrientation = info.orientation;
		}
		return mCamera;
	}
	//-------------------------------------------
	/** Degrees that turn the open camera's frames upright. */
	public int getOrientation() {
		return mOrientation;
	}
	//-------------------------------------------
	public void freeCamera() {
		if (mCamera != null) {
			// The preview callback is cleared first so that no frame reaches CameraView after the
			// release.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}
}
