/*
 * Initialises FaceLockApplication with the receiver's context for any broadcast delivered here.
 */
package com.fensarex.opencv.facelock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fensarex.facelock.apps.FaceLockApplication;

/**
 * Initializes the application when the broadcast is received.
 */
public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        FaceLockApplication.init(context);
    }
}
