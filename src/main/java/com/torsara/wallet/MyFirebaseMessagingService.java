/*
 * Handles each incoming Firebase message twice: it posts a system notification whose tap opens
 * SlideMenuActivity, and it sends a local broadcast carrying the message and date for any in-app
 * receiver.
 */
package com.torsara.wallet;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FCM Service";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Reads the "message" key of the data payload; if it is absent the notification text is
        // null.
        sendNotification(remoteMessage.getData().get("message"));
        broadcastIntent(remoteMessage.getData());

    }

    // Sends the message and its date as a local broadcast
    public void broadcastIntent(Map<String, String> data) {
        String messages = data.get("message");
        String datetime = data.get("date");
        // Receivers must register for this exact action string to get the broadcast.
        Intent localIntent = new Intent("NOTIFICATION_LOCAL_BROADCAST");
        localIntent.putExtra("message", messages);
        localIntent.putExtra("datetime", datetime);
        LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
    }


    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageBody) {
        Intent intent = new Intent(this, SlideMenuActivity.class);
        // CLEAR_TOP brings an existing SlideMenuActivity to the top instead of stacking another.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With request code 0 and FLAG_UPDATE_CURRENT, every notification shares one
        // PendingIntent, updated in place.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setContentTitle("TokTok Wallet")
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // A random id keeps each notification separate instead of replacing the previous one.
        notificationManager.notify(getRequestCode() /* ID of notification */, notificationBuilder.build());
    }

    private static int getRequestCode() {
        Random rnd = new Random();
        // nextInt(900000) yields 0 to 899999, so ids range from 100 to 900099; two messages can
        // still draw the same id.
        return 100 + rnd.nextInt(900000);
    }
}
