/*
 * Runs each test application's start-up in a fixed order: Parse is reset, the listed static fields
 * are nulled, the camera feature and a front camera at index 0 are set up, and only then does
 * super.onCreate run, so the app's own start-up sees that device.
 */
package com.fensarex.facelock.apps;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.hardware.Camera;

import com.fensarex.facelock.custom.CameraManager;
import com.fensarex.facelock.detect.Detect;
import com.fensarex.facelock.detect.DetectSetting;
import com.fensarex.facelock.service.LockScreenService;
import com.fensarex.facelock.utils.Keyguard;
import com.parse.ParseReset;

import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;

/**
 * The host's part before the app starts: a device with a front camera, and the static state that one
 * process would keep cleared, as Robolectric makes a new application for each test.
 */
public class TestFaceLockApplication extends FaceLockApplication {
	@Override
	public void onCreate() {
		ParseReset.reset();
		// The names must match the declared fields exactly; a renamed field makes getDeclaredField
		// throw, and clear turns that into an IllegalStateException.
		clear(FaceLockApplication.class, "setting", "mActivityManager", "isOkValue");
		clear(Detect.class, "mInstance");
		clear(DetectSetting.class, "PATH_DATA_FACE", "PATH_CASCADE");
		clear(CameraManager.class, "mInstance");
		clear(Keyguard.class, "mInstance");
		clear(LockScreenService.class, "mLockView");
		// Camera support is off only for the WithoutCamera subclass; the front camera info below
		// is added either way.
		shadowOf(getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, !(this instanceof WithoutCamera));
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(0, info);
		super.onCreate();
	}

	/** A device without a camera. */
	public static class WithoutCamera extends TestFaceLockApplication {
	}

	/** Clears static fields, as a new process would have them. */
	public static void clear(Class<?> owner, String... names) {
		try {
			for (String name : names) {
				Field field = owner.getDeclaredField(name);
				field.setAccessible(true);
				// A null target works only for a static field, and a primitive field would reject
				// null with IllegalArgumentException, which the catch below does not wrap.
				field.set(null, null);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
