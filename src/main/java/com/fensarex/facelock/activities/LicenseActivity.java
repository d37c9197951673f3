/*
 * Shows the licence notices of the bundled libraries as plain scrolling text built in code, with
 * no layout resource. It registers itself with FaceLockApplication when created, and Back hands
 * the return over to FaceLockApplication instead of finishing normally.
 */
package com.fensarex.facelock.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fensarex.facelock.apps.FaceLockApplication;

/**
 * The licences of the libraries that the app ships, as scrolling text.
 */
public class LicenseActivity extends Activity {
	/**
	 * One string with blank lines between the notices; the TextView shows it as is, so these line
	 * breaks are the only layout.
	 */
	private static final String LICENSES =
			"OpenCV\n"
			+ "Licensed under the Apache License, Version 2.0.\n\n"
			+ "Android Iconify\nCopyright 2013 Joan Zapata.\n"
			+ "Licensed under the Apache License, Version 2.0.\n"
			+ "It bundles the FontAwesome font by Dave Gandy, under the SIL Open Font License 1.1.\n\n"
			+ "Parse Android SDK\nCopyright (c) 2015-present, Parse, LLC. All rights reserved.\n"
			+ "Licensed under the BSD-style license that comes with the SDK.\n\n"
			+ "Android Support Library\nCopyright (C) The Android Open Source Project.\n"
			+ "Licensed under the Apache License, Version 2.0.\n\n"
			+ "The Apache License, Version 2.0: you may not use these files except in compliance with "
			+ "the License. Unless required by applicable law or agreed to in writing, software "
			+ "distributed under the License is distributed on an \"AS IS\" BASIS, WITHOUT WARRANTIES "
			+ "OR CONDITIONS OF ANY KIND, either express or implied. See the License for the specific "
			+ "language governing permissions and limitations under the License.";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen as the application's current activity before any view is built.
		FaceLockApplication.setActivity(this);
		TextView text = new TextView(this);
		text.setPadding(24, 24, 24, 24);
		text.setText(LICENSES);
		// The ScrollView wraps the single TextView so that long text can scroll; a ScrollView
		// takes only one direct child.
		ScrollView scroll = new ScrollView(this);
		scroll.addView(text);
		setContentView(scroll);
	}

	@Override
	public void onBackPressed() {
		// super is not called, so the activity is not finished here; the return is left to
		// FaceLockApplication.backToSettingWithoutSercurity.
		FaceLockApplication.backToSettingWithoutSercurity();
	}
}
