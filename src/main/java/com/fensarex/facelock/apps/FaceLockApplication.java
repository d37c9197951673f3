/*
 * Configures the app process when it starts: Parse crash reporting, local datastore, automatic
 * user, a default ACL and a background push subscription, then the layout and logging helpers. On
 * a device with a camera it loads shared preferences, detection settings and the recognition
 * threshold, and turns on the lock-screen control service if the app is enabled; on a device
 * without one the process kills itself. Static fields hold the application context, preferences,
 * current activity and ActivityManager, so every static helper depends on onCreate and init having
 * run first. isEnable caches its decision in isOkValue, which setOKValue overwrites.
 */
package com.fensarex.facelock.apps;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.parse.Parse;
import com.parse.ParseACL;
import com.parse.ParseCrashReporting;
import com.parse.ParseException;
import com.parse.ParsePush;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.fensarex.facelock.activities.SettingActivity;
import com.fensarex.facelock.custom.CameraManager;
import com.fensarex.facelock.detect.Detect;
import com.fensarex.facelock.detect.DetectSetting;
import com.fensarex.facelock.service.ControlLockScreenService;
import com.fensarex.facelock.service.LockScreenService;
import com.fensarex.facelock.utils.GeneralLayout;
import com.fensarex.facelock.utils.LogUtils;
import com.fensarex.opencv.facelock.AlarmReceiver;

import java.io.File;

public class FaceLockApplication extends Application {
	
//	===========================   PRODUCT VERSION  ===========================
	public static final boolean IS_DEBUG = false;
	public static final int MAX_FACE_DATA = 20;
	public static String TEST_ID = "6C48AD50E7411FB08874F1F6CD6DED18";
	
	/**
	 * Null means the enabled state has not been worked out yet. The first isEnable call fills it
	 * in, and later calls return that cached value until setOKValue replaces it, so preference
	 * changes are not seen without a setOKValue call.
	 */
	public static Boolean isOkValue = null;

//	===========================   END PRODUCT VERSION   ===========================
	
	//-------------------------------------
	@Override
	public void onCreate() {
		super .onCreate();
		
		// Must be set before init runs, because startLockScreenService and isMyServiceRunning
		// reach system services through mContext.
		mContext = this;
		
		// Parse Config
		ParseCrashReporting.enable(this);
		Parse.enableLocalDatastore(this);
		Parse.setLogLevel( Parse.LOG_LEVEL_VERBOSE );
		Parse.initialize(this, "YOUR_PARSE_APPLICATION_ID", "YOUR_PARSE_CLIENT_KEY");
		ParseUser.enableAutomaticUser();
		ParseACL defaultACL = new ParseACL();
		defaultACL.setPublicReadAccess(true);
		ParseACL.setDefaultACL(defaultACL, true);
		// The subscription runs in the background and the callback only logs the outcome, so
		// onCreate carries on without waiting for it.
		ParsePush.subscribeInBackground("", new SaveCallback() {
			@Override
			public void done(ParseException e) {
				if (e == null) {
					Log.d("com.parse.push", "successfully subscribed to the broadcast channel.");
				} else {
					Log.e("com.parse.push", "failed to subscribe for push", e);
				}
			}
		});
		
		GeneralLayout.init(mContext);
		LogUtils.setEnable(true);
		
		// Only devices with a camera get the settings and detector set up and the alarm started.
		// Any exception from init is swallowed here, so the alarm still starts when init fails.
		if(getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)){
			try {
				init(this);
			} catch (Exception e) {
				Log.e("null", "null");
			}
			
			AlarmReceiver.start();
		} else {
			onTerminate();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		
		// Installed for every thread. When the crash is on the main thread, the handler frees the
		// camera, stops the lock service and exits with status 0; a crash on any other thread is
		// only logged and that thread ends.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				LogUtils.setTag("UncaughtExceptionHandler");
				LogUtils.throwable(ex);
				if (thread.getId() == FaceLockApplication.this.getMainLooper().getThread().getId()) {
					CameraManager.getInstance().freeCamera();
					LockScreenService.stopService();
					System.gc();
					System.exit(0);
				}
			}
		});
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
	}
	//-------------------------------------------
	public static void init(Context context){	
		// Preferences are fetched once and reused on later init calls.
		if(setting == null) {
			setting = PreferenceManager.getDefaultSharedPreferences(context);
		}
		DetectSetting.init(context);
		startLockScreenService();
		
		// The level is stored as a string. For example "80" gives a threshold of 80, and a missing
		// value falls back to "100". A non-numeric value makes parseInt throw, which the catch in
		// onCreate swallows.
		String level = setting.getString("prefLevel", "100");
		int intLevel = level == null ? 100	: Integer.parseInt(level);
		Detect.getInstance(context).setThreshold(intLevel);
	}
	//-------------------------------------------
	public static void startLockScreenService(){
		// Enables the lock screen only when isEnable is true and the control service is not
		// already running, so a repeated call does not enable it twice.
		boolean isRunning = isMyServiceRunning(ControlLockScreenService.class);
		
		if(isEnable() && !isRunning){
			ControlLockScreenService.setLockScreenServicesEnabled(mContext, true);
		}
	}
	//-------------------------------------------
	public static void stopLockScreenService(){
		boolean isRunning = isMyServiceRunning(ControlLockScreenService.class);
		if(isRunning) {
			ControlLockScreenService.setLockScreenServicesEnabled(mContext, false);
		}
	}
	//-------------------------------------------
	@SuppressLint("UseValueOf")
	public static void setOKValue(boolean value){
		// Both branches store the same value; the null check only changes how it is boxed.
		if(isOkValue == null) {
			isOkValue = new Boolean(value);
		} else {
			isOkValue = value;
		}
	}
	//-------------------------------------------
	@SuppressLint("UseValueOf")
	public static boolean isEnable() {
		boolean isOK;
		// Computed only on the first call: a saved password, an existing face data file and the
		// enable preference must all hold. For example, with a password and data present but the
		// preference false, false is cached. Any exception, such as a null setting before init,
		// also caches false.
		if(isOkValue == null) {
			try {
				boolean isPassOK = isPasswordOk();
				boolean isTrainOK = isTrained();
				boolean isEnableOK = setting.getBoolean("prefEnableFaceLock", false);

				isOK = isPassOK && isTrainOK && isEnableOK;
			} catch (Exception e) {
				LogUtils.exception(e);
				isOK = false;
			}
			isOkValue = new Boolean(isOK);
		} else {
			isOK = isOkValue;
		}
		
		LogUtils.d("isEnable: "+ isOK);
		return isOK;
	}
	//--------------------------------------------
	public static boolean isScreenOn() {
		return isScreenOn;
	}
	//--------------------------------------------
	public static void setScreenOn(boolean isScreenOn) {
		FaceLockApplication.isScreenOn = isScreenOn;
	}
	//--------------------------------------------
	public static SharedPreferences getSetting(){
		return setting;
	}
	//-------------------------------------------
	public static Context getAppContext(){
		return mContext;
	}
	//--------------------------------------------
	@SuppressLint("NewApi")
	public static Point getScreenSize(){
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		// Display.getSize exists from API 13; older releases use the separate width and height
		// getters.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2){
			display.getSize(size);
		} else {
			size.x = display.getWidth();
			size.y = display.getHeight();
		}
		return size;
	}
	//--------------------------------------------
	public static Activity getActivity() {
		return mActivity;
	}
	//--------------------------------------------
	public static void setActivity(Activity activity) {
		FaceLockApplication.mActivity = activity;
	}
	//--------------------------------------------
	public final static ActivityManager getActivityManager() {
		// Fetched once from the application context and then reused.
		if(mActivityManager == null) {
			mActivityManager = (ActivityManager) mContext.getSystemService(ACTIVITY_SERVICE);
		}
		return mActivityManager;
	}
		
	//--------------------------------------------
	public static ComponentName getTopComponent(){
		// Asks for at most one running task and takes its top activity; get(0) throws if the list
		// comes back empty.
		return getActivityManager().getRunningTasks(1).get(0).topActivity;
	}
	//--------------------------------------------
	public static boolean isMyServiceRunning(Class<? extends Service> classname) {
	    // Integer.MAX_VALUE requests every running service, and matching is by fully qualified
	    // class name.
	    for (ActivityManager.RunningServiceInfo service : getActivityManager().getRunningServices(Integer.MAX_VALUE)) {
	        if (classname.getName().equals(service.service.getClassName())) {
	            return true;
	        }
	    }
	    return false;
	}
	//--------------------------------------------
	public final static KeyguardManager getKeyguardManager() {
		return (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
	}
	//-------------------------------------------
	public static boolean isTrained(){
		// "Trained" means only that the face data file exists; its contents are not checked.
		File fileTrained = new File(DetectSetting.PATH_DATA_FACE);
		return fileTrained.exists();
	}

	//-------------------------------------------
	public static boolean isPasswordOk(){
		// Needs init to have loaded the preferences, otherwise getSetting() is null. Any non-empty
		// stored password counts as set.
		String str = FaceLockApplication.getSetting().getString("prefSetPassword", "");
		return !str.equals("");
	}
	
	//-------------------------------------------
	public static AlertDialog getDialogCameraError(final Context context){
		try {
			// The camera is released before the dialog is built; a failure here is only logged, so
			// the dialog is still shown.
			CameraManager.getInstance().freeCamera();
		} catch (Exception e) {
			LogUtils.exception(e);
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Error");
		builder.setMessage("Can't connect to Camera, please restart your device!");
		
		builder.setCancelable(false);		
		builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Pressing OK finishes the activity when the context is one, restarts the alarm
				// and then ends the process.
				if (context instanceof Activity) {
					((Activity) context).finish();
				}
				dialog.dismiss();
				AlarmReceiver.start();
				System.gc();
				System.exit(0);
			}
		});
		
		AlertDialog alert = builder.create();
		// The system-error window type lets the dialog appear over other windows even when the
		// context is not an activity.
		alert.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
		
		return alert;
	}
	
	//-------------------------------------------
	public static void backToSettingWithoutSercurity() {
		// Relies on setActivity having stored the current activity. It passes both flags to
		// SettingActivity and finishes the current activity.
		Intent intent = new Intent(mActivity, SettingActivity.class);
		intent.putExtra("NoSercurity", true);
		intent.putExtra("NoAd", true);
		mActivity.startActivity(intent);
		mActivity.finish();
	}
	
	//-----------------------------------------------
	private static SharedPreferences setting = null;
	private static Context mContext 				= null;
	private static Activity mActivity 				= null;
	private static boolean isScreenOn;
	private static ActivityManager mActivityManager = null;
}
