/*
 * Drives the face-lock settings screen. It reads saved values from the application's shared
 * settings and starts or stops the lock screen service depending on whether a PIN is set, training
 * is done and the enable box is checked. onCreate wires the listeners through init and starts the
 * ad flow. onResume and onPause both run initData, which refreshes the summaries and calls start,
 * so the service keeps following the stored settings. The change and click callbacks update the
 * isPassOK, isTrainOK and isCheckOK flags and route to the training, license, about or store
 * screens.
 */
package com.fensarex.facelock.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.fensarex.facelock.apps.FaceLockApplication;
import com.fensarex.facelock.custom.AboutDialog;
import com.fensarex.facelock.detect.Detect;
import com.fensarex.facelock.service.LockScreenService;
import com.fensarex.opencv.facelock.R;

/**
 * Acts as its own listener for every preference, so each callback tells preferences apart by
 * comparing keys.
 */
public class SettingActivity extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

	private PreferenceCategory mCatAddition;
	private EditTextPreference prefPasword, prefEmail;
	private Preference prefTraining, prefLockApps, prefAbout, prefLicense,prefVote;
	private CheckBoxPreference prefEnable, prefTakePhoto;
	private ListPreference prefLevel;
	private SharedPreferences setting;

	private Detect detect;

	private CharSequence prefPasswordSumary, prefEmailSumary;

	private AboutDialog mDialog;

	/**
	 * Fixed at 1 here, so initData always takes the branch that removes the lock-apps, take-photo
	 * and email preferences.
	 */
	private int version = 1;

	/**
	 * These three flags are cached copies of the readiness state; start and the click handler read
	 * them instead of querying the settings again.
	 */
	private boolean isPassOK = false;
	private boolean isTrainOK = false;
	private boolean isCheckOK = false;

	private InterstitialAd interstitialAd;

	private ProgressDialog dialog;

	/**
	 * onResume runs on every return to the screen, but this flag limits showSecurity to one call
	 * per activity instance.
	 */
	private boolean isShowed =false;
	
	/**
	 * Set on the first back press and never cleared in this class, so every later press exits.
	 */
	private boolean isPresedBack=false;
	
	/**
	 * Comes from the NoAd extra and suppresses both the loading dialog and the interstitial; when
	 * set, a banner is loaded in their place.
	 */
	private boolean isNotShoAd=false;

	private Bundle extras;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		addPreferencesFromResource(R.xml.setting);
		detect = Detect.getInstance(this);
		init();
		extras=getIntent().getExtras();
		if(extras != null)
			isNotShoAd=extras.getBoolean("NoAd");
		dialog = new ProgressDialog(this);
		dialog.setMessage(getString(R.string.loading));
		// The dialog is only shown when ads are allowed; the ad listener dismisses it on load or
		// failure, and onDestroy dismisses it too.
		if(!isNotShoAd) dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		// The interstitial is requested even when isNotShoAd is set, because showInterstitial is
		// where that flag is checked.
		loadInterstitial(null);
		isShowed =false;
	}

	@Override
	protected void onResume() {		
		super.onResume();
		initData();
		FaceLockApplication.setActivity(this);
		boolean isNoSercurity=false;
		// The NoSercurity extra skips re-showing the lock screen on resume.
		if(extras != null) isNoSercurity = extras.getBoolean("NoSercurity");
		if(!isNoSercurity){
			if(!isShowed){
				isShowed =true;
				showSecurity();
			}
		}
	}
	
	/**
	 * Runs only when both training and the PIN are done. Both runnables go through the same
	 * Handler, so the hide happens about 100 ms after the call and the show about 100 ms after
	 * that.
	 */
	private void showSecurity() {
		if (FaceLockApplication.isTrained() && FaceLockApplication.isPasswordOk()) {
			 final Handler mHandler = new Handler();
			 // Hide the lock screen, then show it again shortly after
			 Runnable mLaunchTask = new Runnable() {
			     public void run() {
			    	 LockScreenService.showLockScreen(false);
			    	 Runnable mLaunchTask1 = new Runnable() {
			 		     public void run() {
					    	 LockScreenService.showLockScreen(true);
					     }
					 };
			 		mHandler.postDelayed(mLaunchTask1, 100);
			  	 }
			};
			mHandler.postDelayed(mLaunchTask, 100);
		}
	}

	/**
	 * The casts assume the preference types in the setting XML match; a mismatch throws
	 * ClassCastException here during onCreate.
	 */
	private void init() {
		setting = FaceLockApplication.getSetting();
		mCatAddition = (PreferenceCategory) findPreference("catAddition");
		prefPasword = (EditTextPreference) findPreference("prefSetPassword");
		prefTraining = findPreference("prefTraining");
		prefEnable = (CheckBoxPreference) findPreference("prefEnableFaceLock");
		prefLockApps = findPreference("prefLockApps");
		prefTakePhoto = (CheckBoxPreference) findPreference("prefTakePhotoOnFaild");
		prefEmail = (EditTextPreference) findPreference("prefEmail");
		prefAbout = findPreference("prefAbout");
		prefLevel = (ListPreference) findPreference("prefLevel");
		prefLicense = findPreference("prefLicense");
		prefVote= findPreference("prefVote");

		prefPasword.setOnPreferenceChangeListener(this);
		prefPasword.setOnPreferenceClickListener(this);
		prefTraining.setOnPreferenceClickListener(this);
		prefLevel.setOnPreferenceChangeListener(this);
		prefTakePhoto.setOnPreferenceChangeListener(this);
		prefEmail.setOnPreferenceChangeListener(this);
		prefAbout.setOnPreferenceClickListener(this);
		prefEnable.setOnPreferenceClickListener(this);
		prefEnable.setOnPreferenceChangeListener(this);
		prefLicense.setOnPreferenceClickListener(this);
		prefVote.setOnPreferenceClickListener(this);
		
		prefVote.setTitle(Html.fromHtml(getResources().getString(R.string.pref_vote_title)));

		// The default summaries are captured before initData can overwrite them, so clearing a
		// value can restore the original text.
		prefPasswordSumary = prefPasword.getSummary();
		prefEmailSumary = prefEmail.getSummary();

		mDialog = new AboutDialog(this);
	}

	private void initData() {

		// An empty string is the default and counts as no PIN set, so a missing key and a cleared
		// PIN behave the same.
		String password = setting.getString("prefSetPassword", "");

		isTrainOK = FaceLockApplication.isTrained();

		isPassOK = !password.equals("");
		
		isCheckOK = prefEnable.isChecked();

		if (isPassOK) {
			prefPasword.setSummary(Html.fromHtml(getResources().getString(
					R.string.pref_summary_complete)));
		}

		String email = setting.getString("prefEmail", "");
		if (!email.equals("")) {
			prefEmail.setSummary(Html.fromHtml("<font color='#094dfb'>" + email
					+ "</font>"));
		}

		if (isTrainOK) {
			prefTraining.setSummary(Html.fromHtml(getResources().getString(
					R.string.pref_summary_complete)));
		}

		boolean isTakePhoto = setting.getBoolean("prefTakePhotoOnFaild", false);
		// With version 1, the three preferences are detached from the category, and the
		// enabled-state logic in the else branch is not reached.
		if (version == 1) {
			mCatAddition.removePreference(prefLockApps);
			mCatAddition.removePreference(prefTakePhoto);
			mCatAddition.removePreference(prefEmail);
		} else {
			prefLockApps.setEnabled(isCheckOK);
			prefTakePhoto.setEnabled(isCheckOK);
			prefEmail.setEnabled(isCheckOK && isTakePhoto);
		}

		// The level value is parsed as an int; a non-numeric list value would throw
		// NumberFormatException.
		setThreshold(prefLevel.getValue());
		prefEnable.setChecked(FaceLockApplication.getSetting().getBoolean("prefEnable", false));
		start(isPassOK, isTrainOK, isCheckOK);
	}

	/**
	 * Returning true lets the framework persist newValue; returning false rejects it.
	 */
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {

		String key = preference.getKey();

		if (key.equals(prefLevel.getKey())) {
			setThreshold((String) newValue);
		} else if (key.equals(prefTakePhoto.getKey())) {
			prefEmail.setEnabled((Boolean) newValue);
			SharedPreferences.Editor edit=FaceLockApplication.getSetting().edit();
			edit.putBoolean("prefEnable", (Boolean)newValue &&  isPassOK );
			edit.commit();
		} else if (key.equals(prefPasword.getKey())) {
			isPassOK = !((String) newValue).equals("");
			if (isPassOK) {
				prefPasword.setSummary(Html
						.fromHtml("<font color='#094dfb'>Completed!</font>"));
			} else {
				prefPasword.setSummary(prefPasswordSumary);
			}
			setting.edit().commit();
			// start runs with the new PIN state before the framework stores the value, because
			// true is returned only after this.
			start(isPassOK, isTrainOK, isCheckOK);
		} else if (key.equals(prefEmail.getKey())) {
			if (!((String) newValue).equals("")) {
				prefEmail.setSummary(Html.fromHtml("<font color='#094dfb'>"
						+ newValue + "</font>"));
			} else {
				prefEmail.setSummary(prefEmailSumary);
			}
			setting.edit().commit();
		}else if (key.equals(prefEnable.getKey())) {
			// The checkbox is set by hand and false is returned, so the framework stores nothing
			// under its key. The real state goes to prefEnable as newValue && isPassOK; for
			// example, checking the box with no PIN stores false.
			prefEnable.setChecked((Boolean) newValue);
			
			SharedPreferences.Editor edit=FaceLockApplication.getSetting().edit();
			edit.putBoolean("prefEnable", (Boolean)newValue &&  isPassOK);
			edit.commit();
			return false;
		} else {
			return false;
		}

		return true;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {

		String key = preference.getKey();

		if (key.equals(prefPasword.getKey())) {
			return false;
		} else if (key.equals(prefTraining.getKey())) {
			Intent i = new Intent(this, TraningActivity.class);
			startActivity(i);
			// Training and license finish this activity, so coming back goes through a new
			// onCreate and ad load.
			finish();
			return true;
		} else if (key.equals(prefAbout.getKey())) {
			mDialog.show();
		}  else if (key.equals(prefEnable.getKey())) {
				// The message covers whichever prerequisites are missing, but the click is not
				// blocked; start below clears the box when either one is absent.
				if (!isPassOK && !isTrainOK) {
					showDialog(this,
							getString(R.string.set_pin_and_training_before_enable));
				} else if (!isPassOK) {
					showDialog(this,
							getString(R.string.set_pin_before_enable));
				} else if(!isTrainOK) {
					showDialog(this,
							getString(R.string.training_before_enable));
				}
				// The platform's Preference.performClick runs the checkbox's own toggle, including
				// onPreferenceChange, before this click listener, so isChecked already reflects
				// the new state.
				isCheckOK=prefEnable.isChecked();
				start(isPassOK, isTrainOK, isCheckOK);		
		}  else if (key.equals(prefLicense.getKey())) {
			Intent license = new Intent(this, LicenseActivity.class);
			startActivity(license);
			finish();
		}else if(key.equals(prefVote.getKey())){
			final Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id="+getApplicationContext().getPackageName()));
			
			startActivity(intent);
		}
		return false;
	}

	/**
	 * Worked case: isPassOK true and isTrainOK false unchecks the box, passes false to setOKValue
	 * and stops the service. All three flags true starts it.
	 */
	private void start(boolean isPassOK, boolean isTrainOK, boolean isCheckOK) {

		boolean isOK = isPassOK && isTrainOK;
		
		isOK = isOK && isCheckOK;
		
		if(!(isPassOK && isTrainOK)) {
			prefEnable.setChecked(false);
		}		
		FaceLockApplication.setOKValue(isOK);
		if (isOK) {
			FaceLockApplication.startLockScreenService();
		} else {
			FaceLockApplication.stopLockScreenService();
		}
	}

	private void setThreshold(String val) {
		int threshold = Integer.parseInt(val);
		detect.setThreshold(threshold);
	}

	/**
	 * Any exception from initData is logged and swallowed, so super.onPause always runs.
	 */
	@Override
	protected void onPause() {
		try {
			initData();
		} catch (Exception e) {
			Log.e("Setting ", "error reinit data");
		}
		
		super.onPause();
	}

	/**
	 * Load success dismisses the progress dialog and tries to show the ad. Failure loads the
	 * banner, and closing the ad also loads it, so the banner appears whichever way the
	 * interstitial ends.
	 */
	private void loadInterstitial(View view) {
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(this.getString(R.string.admobIDInterstitial));
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				dialog.dismiss();
				showInterstitial();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				loadBanner();
				dialog.dismiss();
			}

			@Override
			public void onAdClosed() {
				loadBanner();
				super.onAdClosed();
			}
			
		});
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}
	

	/**
	 * With isNotShoAd set, the ad is never shown even when it is loaded, and the banner loads
	 * instead.
	 */
	private void showInterstitial() {
		if (interstitialAd != null && interstitialAd.isLoaded()&& !isNotShoAd) {
			interstitialAd.show();
		} else {
			Log.d("Seting Screen", "Interstitial ad was not ready to be shown.");
		}
		
		if(isNotShoAd) loadBanner();
	}
	
	@Override
	public void onBackPressed() {
		if(!isPresedBack ){
			isPresedBack=true;
			Toast.makeText(getApplicationContext(), "Press back again to exit", Toast.LENGTH_LONG).show();
		}else{
			super.onBackPressed();
		}
	}

	/**
	 * The adView comes from the activity_setting layout set in onCreate, so this can only run
	 * after setContentView.
	 */
	private void loadBanner() {
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}
	
	@Override
	protected void onDestroy() {
		// Clearing the field makes any later showInterstitial call take its not-ready branch.
		// Dismissing the dialog keeps it from outliving the activity's window.
		interstitialAd=null;
		dialog.dismiss();
		super.onDestroy();
	}
	
	/**
	 * The alert is cancelable, and OK simply cancels it; nothing else happens on either path.
	 */
	private void showDialog(Context context, String message){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message);
		builder.setCancelable(true);		
		builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    	dialog.cancel();
                    }
                });
		AlertDialog alert = builder.create();
		alert.show();
	}
}
