/*
 * Builds the app's screens under Robolectric and checks what they show. The launcher intent must
 * open the login screen, which asks for phone-state permission at start and logs one "hash key"
 * line. Home must open the task screen with two banner ads and a countdown already running.
 */
package com.torsara.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.login.widget.LoginButton;
import com.google.android.gms.ads.AdView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void launcherOpensLoginAndAsksForPhoneState() {
        // With the permission denied, the screen must ask for it when it starts.
        Device.setUp(false);
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.torsara.wallet");
        // A signature is set on the package info so the login screen has one to hash and log.
        info.signatures = new Signature[]{new Signature("308201")};
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.torsara.wallet");
        Activity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(activity.findViewById(R.id.txtmobile) instanceof EditText);
        assertTrue(activity.findViewById(R.id.txtreferral) instanceof EditText);
        assertEquals("Login", ((TextView) activity.findViewById(R.id.btnlogin)).getText().toString());
        assertTrue(activity.findViewById(R.id.login_button) instanceof LoginButton);
        assertEquals(Manifest.permission.READ_PHONE_STATE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Exactly one entry shows the hash is logged once per start.
        assertTrue(ShadowLog.getLogsForTag("hash key").size() == 1);
    }

    @Test
    public void homeOpensTaskWithBannersAndCountdown() {
        Device.setUp(true);
        Activity home = Robolectric.buildActivity(SlideMenuActivity.class).setup().get();
        home.findViewById(R.id.btntask).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(TaskActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<TaskActivity> task = Robolectric.buildActivity(TaskActivity.class, started).setup();
        // Each ad container's first child must be an AdView put there by TaskActivity.
        assertTrue(((RelativeLayout) task.get().findViewById(R.id.rltopad)).getChildAt(0) instanceof AdView);
        assertTrue(((RelativeLayout) task.get().findViewById(R.id.rlbottamad)).getChildAt(0) instanceof AdView);
        // 1.1 s of main-looper time lets the countdown tick at least once; the label then shows a
        // two-digit value from 10 to 19.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(((TextView) task.get().findViewById(R.id.lblcount)).getText().toString().matches("1[0-9]"));
        // The activity is taken through pause, stop and destroy so its timers see the full end of
        // its life.
        task.pause().stop().destroy();
    }
}
