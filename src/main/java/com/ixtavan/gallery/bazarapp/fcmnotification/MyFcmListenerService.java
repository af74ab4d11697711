/*
 * Turns incoming Firebase data messages into system notifications. onMessageReceived copies the
 * payload fields into a Bundle, filling defaults for missing ones. It posts a notification only
 * when the user's stored notification flag is set. generateNotification then picks the text layout
 * by message type, adds sound and vibration, and attaches a tap intent carrying the fields. That
 * intent opens CustomerMainActivity or MainActivity, depending on the stored user kind. The
 * PrefStore field is created in onMessageReceived and read in generateNotification, so
 * generateNotification depends on a message having been received first.
 */
package com.ixtavan.gallery.bazarapp.fcmnotification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ixtavan.gallery.bazarapp.R;
import com.ixtavan.gallery.bazarapp.activity.CustomerMainActivity;
import com.ixtavan.gallery.bazarapp.activity.MainActivity;
import com.ixtavan.gallery.bazarapp.utils.PrefStore;

import java.util.Map;
import java.util.Random;

public class MyFcmListenerService extends FirebaseMessagingService {
    public static final String REGISTRATION_COMPLETE = "registrationComplete";

    private static final String TAG = "FCM Service";
    int count = 0;
    /**
     * Group key, applied only to type "5" notifications so the system can bundle them together.
     */
    String GROUP_KEY_WORK_EMAIL = "com.ixtavan.gallery.bazar.WORK_EMAIL";
    /**
     * Recreated for every message in onMessageReceived; generateNotification reads check_user
     * through it.
     */
    private PrefStore prefStore;


    /**
     * messageReceived in notification and data
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        prefStore = new PrefStore(this);
        MainActivity.getInstance();
        Map<String, String> data;
        Log.e("nksd", "Notification: " + remoteMessage);
        // Only the data payload's key-value map is used; the notification payload of the message
        // is never read.
        data = remoteMessage.getData();
        Log.e("nksd", "Notification: " + data);
        Bundle bData = new Bundle();

        // A missing message (a push without one in its data) becomes empty text.
        bData.putString("message", data.get("message") == null ? "" : data.get("message"));

        // A missing type becomes "1", which selects both the "message then quoted title" layout
        // and the shop_id splitting below.
        if (data.get("type") == null) {
            bData.putString("type", "1");
        } else {
            bData.putString("type", data.get("type"));
        }

        if (data.get("count") == null) {
            bData.putString("count", "1");
        } else {
            bData.putString("count", data.get("count"));
        }

        // A missing title also falls back to the literal "1", which then appears in the
        // notification text for types 1, 2, 3 and 6.
        if (data.get("title") == null) {
            bData.putString("title", "1");
        } else {
            bData.putString("title", data.get("title"));
        }

        if (data.get("shop_id") == null) {
            bData.putString("shop_id", "1");
        } else {
            // The check reads the Bundle rather than the raw data, so a message with no type
            // (defaulted to "1") is split too. Example: type "1" with shop_id "42-7" stores "42".
            // A value without a hyphen is kept whole, because split returns the whole string.
            if (bData.getString("type").equals("1")) {
                bData.putString("shop_id", data.get("shop_id").split("-")[0]);
            } else {
                bData.putString("shop_id", data.get("shop_id"));
            }
        }

        // One above the stored counter. This only travels as an intent extra; the posted
        // notification uses the random id chosen in generateNotification.
        bData.putInt("notificationid", prefStore.getInt("notification_id") + 1);


        // Unless the stored flag is true, the message is dropped after parsing and nothing is
        // shown.
        if (prefStore.getBoolean("is_notification_on_user"))
            generateNotification(this, bData);
    }

    /**
     * Builds and posts one notification from the normalized Bundle, which must hold type, count,
     * title, message and shop_id.
     */
    public void generateNotification(Context context, Bundle bundle) {

        NotificationCompat.Builder mBuilder;
        Random random = new Random();
        // nextInt(8999) gives 0..8998, so notificationId falls in 1000..9998. It serves as both the
        // PendingIntent request code and the notification id, so separate messages usually stack;
        // a repeated value replaces the earlier notification and its extras.
        int notificationId = random.nextInt(9999 - 1000) + 1000;

        // Types are compared as strings, ignoring case. Type "5" shows a purchased-count sentence
        // built from count. Types "1", "2", "3" and "6" combine title and message on two lines.
        // Any other type shows only the message.
        if (bundle.getString("type").equalsIgnoreCase("5")) {
            mBuilder =
                    new NotificationCompat.Builder(context)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle(getResources().getString(R.string.app_name))
                            .setContentText(getResources().getString(R.string.you_have_purchased) + " " + bundle.getString("count") + " " + getResources().getString(R.string.notificationss))
                            .setGroup(GROUP_KEY_WORK_EMAIL)
                            .setAutoCancel(true);
        } else if (bundle.getString("type").equalsIgnoreCase("1")) {
            mBuilder =
                    new NotificationCompat.Builder(context)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle(getResources().getString(R.string.app_name))
                            .setContentText(bundle.getString("message") + "\n" + "\"" + bundle.getString("title") + "\"")
                            .setAutoCancel(true);
        } else if (bundle.getString("type").equalsIgnoreCase("3")) {
            mBuilder =
                    new NotificationCompat.Builder(context)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle(getResources().getString(R.string.app_name))
                            .setContentText(bundle.getString("title") + "\n" + bundle.getString("message"))
                            .setAutoCancel(true);
        } else if (bundle.getString("type").equalsIgnoreCase("6")) {
            mBuilder =
                    new NotificationCompat.Builder(context)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle(getResources().getString(R.string.app_name))
                            .setContentText(bundle.getString("title") + "\n" + bundle.getString("message"))
                            .setAutoCancel(true);
        } else if (bundle.getString("type").equalsIgnoreCase("2")) {
            mBuilder =
                    new NotificationCompat.Builder(context)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle(getResources().getString(R.string.app_name))
                            .setContentText(bundle.getString("title") + "\n" + bundle.getString("message"))
                            .setAutoCancel(true);
        } else {
            mBuilder =
                    new NotificationCompat.Builder(context)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle(getResources().getString(R.string.app_name))
                            .setContentText(bundle.getString("message"))
                            .setAutoCancel(true);
        }

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        mBuilder.setSound(soundUri);
        // Android reads this pattern as alternating off/on durations: a 1000 ms pause, then 1000
        // ms of vibration.
        mBuilder.setVibrate(new long[]{1000, 1000});

        Intent intent;
        // A check_user value of 1 means a customer session; every other value opens MainActivity.
        if (prefStore.getInt("check_user") == 1)
            intent = new Intent(context, CustomerMainActivity.class);
        else
            intent = new Intent(context, MainActivity.class);
        intent.putExtra("type", bundle.getString("type"));
        // Lets the launched activity tell a notification tap apart from a normal start.
        intent.putExtra("push", "yes");
        intent.putExtra("count", bundle.getString("count"));
        intent.putExtra("shop_id", bundle.getString("shop_id"));
        // Copies every Bundle key into the intent, including message, title and notificationid. It
        // rewrites type, count and shop_id with the same values.
        intent.putExtras(bundle);

        PendingIntent contentIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(contentIntent);
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(notificationId, mBuilder.build());
    }


}
