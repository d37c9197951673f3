/*
 * A SurfaceView that starts the shared camera's preview as soon as its surface exists and releases
 * the camera when the surface goes away. Each preview frame goes to Detect.findFace with its size
 * and the camera's orientation. In MODE_LOCK a found face is checked with Detect.isOwner and
 * unlocks through LockScreenService. In MODE_TRAINING it goes to TraningActivity.onFace when this
 * view sits in that activity. The host sets the mode through setMode, and it defaults to training.
 */
package com.fensarex.facelock.custom;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.fensarex.facelock.activities.TraningActivity;
import com.fensarex.facelock.apps.FaceLockApplication;
import com.fensarex.facelock.detect.Detect;
import com.fensarex.facelock.service.LockScreenService;
import com.fensarex.facelock.utils.LogUtils;

import org.opencv.core.Mat;

/**
 * Shows the front camera's preview and looks for a face in each frame: in the lock-screen mode the
 * owner's face unlocks, in the training mode each face goes to the training screen.
 */
public class CameraView extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {
	public static final int MODE_TRAINING = 0;
	public static final int MODE_LOCK = 1;

	private int mMode = MODE_TRAINING;
	/**
	 * Non-null only between surfaceCreated and surfaceDestroyed; startCamera uses it to tell
	 * whether the preview has a surface to draw on.
	 */
	private SurfaceHolder mHolder = null;

	//-----------------------------------------
	public CameraView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}
	//-----------------------------------------
	public void setMode(int mode) {
		mMode = mode;
	}
	//-----------------------------------------
	/** Starts the preview on the surface, once it exists; shows the camera error when it fails. */
	public void startCamera() {
		// A call that comes early, for example from LockScreenService on switching back to face
		// mode, does nothing; surfaceCreated calls again once the surface exists.
		if (mHolder == null) {
			return;
		}
		try {
			Camera camera = CameraManager.getInstance().getCamera();
			camera.setPreviewDisplay(mHolder);
			// Registering this view as the preview callback is what feeds onPreviewFrame;
			// CameraManager.freeCamera clears it again.
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			LogUtils.exception(e);
			FaceLockApplication.getDialogCameraError(getContext()).show();
		}
	}
	//-----------------------------------------
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mHolder = holder;
		startCamera();
	}
	//-----------------------------------------
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}
	//-----------------------------------------
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mHolder = null;
		// Releases the camera for every user of CameraManager, not just for this view.
		CameraManager.getInstance().freeCamera();
	}
	//-----------------------------------------
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The preview size is read for each frame, so the byte array is read with the camera's
		// current dimensions.
		Camera.Size size = camera.getParameters().getPreviewSize();
		Detect detect = Detect.getInstance(getContext());
		// findFace returns null for a frame with no face, and also for every frame while the face
		// cascade can't be loaded.
		Mat face = detect.findFace(data, size.width, size.height, CameraManager.getInstance().getOrientation());
		if (face == null) {
			return;
		}
		if (mMode == MODE_LOCK) {
			// A stranger's face, or any face before a model exists, leaves the lock in place, and
			// the next frame is tried.
			if (detect.isOwner(face)) {
				LockScreenService.hideLockScreen();
			}
		} else if (getContext() instanceof TraningActivity) {
			((TraningActivity) getContext()).onFace(face);
		}
	}
}
