/*
 * Builds an untitled dialog whose layout GeneralLayout picks for the screen width and whose text
 * joins the app name and the about summary; its OK button closes it.
 */
package com.fensarex.facelock.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.fensarex.facelock.utils.GeneralLayout;
import com.fensarex.opencv.facelock.R;

/**
 * What the app is, in the about layout made for this screen's width.
 */
public class AboutDialog extends Dialog implements View.OnClickListener {
	public AboutDialog(Context context) {
		super(context);
		// Must come before setContentView, because requesting a window feature after the content
		// is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// GeneralLayout.init must have run first, since getLayout reads the resources it stores.
		setContentView(GeneralLayout.getLayout(R.array.layout_activity_about));
		TextView text = (TextView) findViewById(R.id.textView1);
		text.setText(context.getString(R.string.app_name) + "\n\n"
				+ context.getString(R.string.pref_addition_about_summary));
		findViewById(R.id.btnOK).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
}
