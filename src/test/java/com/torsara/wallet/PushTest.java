/*
 * Checks the Firebase message and token services under Robolectric. An incoming message must post
 * an auto-cancelling notification that opens the home screen, and must also send a local broadcast
 * carrying the message text plus its date under the extra name "datetime". A message without text
 * still posts and broadcasts. The token test compares the logged line with the token that
 * FirebaseInstanceId returns.
 */
package com.torsara.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void messageIsNotifiedAndBroadcast() {
        Context app = RuntimeEnvironment.getApplication();
        List<Intent> received = new ArrayList<>();
        // The receiver is registered before the service runs, so both local broadcasts are
        // captured in order.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("NOTIFICATION_LOCAL_BROADCAST"));
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        Map<String, String> data = new HashMap<>();
        data.put("message", "Your bonus is credited");
        data.put("date", "2026-12-16 10:00");
        // The data map is the message payload, and the service reads "message" and "date" from it.
        service.onMessageReceived(new RemoteMessage(data));
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        Notification first = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("TokTok Wallet", shadowOf(first).getContentTitle().toString());
        assertEquals("Your bonus is credited", shadowOf(first).getContentText().toString());
        assertEquals(R.mipmap.ic_launcher, first.getSmallIcon().getResId());
        assertTrue((first.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // The pending intent's saved intent names the activity the notification opens.
        Intent opens = shadowOf(first.contentIntent).getSavedIntent();
        assertEquals(SlideMenuActivity.class.getName(), opens.getComponent().getClassName());

        data.remove("message");
        // Without "message" the service must still post and broadcast rather than throw.
        service.onMessageReceived(new RemoteMessage(data));
        // Local broadcasts are delivered through the main looper, so it is idled before they are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(2, posted.size());
        // The order of getAllNotifications is not relied on, so either notification may be the one
        // without text.
        assertTrue(shadowOf(posted.get(0)).getContentText() == null || shadowOf(posted.get(1)).getContentText() == null);

        assertEquals(2, received.size());
        assertEquals("Your bonus is credited", received.get(0).getStringExtra("message"));
        assertEquals("2026-12-16 10:00", received.get(0).getStringExtra("datetime"));
        // The second broadcast still arrives but carries no text, matching the message that lacked
        // it.
        assertNull(received.get(1).getStringExtra("message"));
    }

    @Test
    public void tokenRefreshLogsThisInstallsToken() {
        MyFirebaseInstanceIDService service = Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get();
        // onTokenRefresh is called directly instead of waiting for Firebase to trigger it.
        service.onTokenRefresh();
        assertEquals("Refreshed token: " + FirebaseInstanceId.getInstance().getToken(),
                ShadowLog.getLogsForTag("FirebaseIDService").get(0).msg);
    }
}
