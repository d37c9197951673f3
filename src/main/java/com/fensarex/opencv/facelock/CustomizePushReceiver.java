/*
 * Turns a Parse push into a notification. The JSON in the com.parse.Data extra supplies package,
 * title and message. The notification plays the default notification sound, and tapping it opens a
 * market details page for that package. The small icon stays ic_diary only when the package equals
 * com.fensarex.diary ignoring case, otherwise it is replaced by ic_launcher. A payload that fails
 * to parse is logged and posts nothing.
 */
package com.fensarex.opencv.facelock;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.parse.ParsePushBroadcastReceiver;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomizePushReceiver extends ParsePushBroadcastReceiver {

    public static final String TAG = CustomizePushReceiver.class.getSimpleName();
    /**
     * Extra key under which the push JSON payload arrives.
     */
    public static final String DATA_PUSH = "com.parse.Data";

    @Override
    protected void onPushReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        String data = bundle.getString(DATA_PUSH);
        String pack = null, title = null, message = null;

        // Keys are read in order and the first missing one stops parsing: such a push shows nothing.
        try {
            JSONObject jsonObj = new JSONObject(data);
            pack = jsonObj.getString("package");
            title = jsonObj.getString("title");
            message = jsonObj.getString("message");
        } catch (JSONException e) {
            Log.e(TAG, "JSON error:" + data + " : " + e.getLocalizedMessage());
            return;
        }

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.ic_diary)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setAutoCancel(false)
                        .setSound(soundUri);

        // pack is never null here, because getString throws on a missing key; the later
        // setSmallIcon call replaces the earlier icon.
        if(!"com.fensarex.diary".equalsIgnoreCase(pack)){
            mBuilder.setSmallIcon(R.drawable.ic_launcher);
        }

        Intent appStoreIntent = new Intent(Intent.ACTION_VIEW);
        appStoreIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appStoreIntent.setData(Uri.parse("market://details?id=" + pack));
        // The data URI is part of PendingIntent matching, so each package gets its own
        // PendingIntent, while repeats for one package reuse it.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, appStoreIntent, 0);

        mBuilder.setContentIntent(contentIntent);

        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A fixed id of 0 makes each push replace the previous notification.
        mNotificationManager.notify(0, mBuilder.build());
    }
}
