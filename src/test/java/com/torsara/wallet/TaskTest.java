/*
 * Exercises the task screen against a WalletServer started fresh for each test. openTask takes the
 * real route: it logs in on MainActivity, waits for that screen to finish, opens home from the
 * intent it started, clicks the task button and builds TaskActivity from the intent home started.
 * Tests then move the main looper's clock to drive the balloons and the countdown, and check the
 * server's recorded /work requests, toasts, vibration and whether the screen finishes. tearDown
 * always destroys the current task controller, so every test must have assigned it.
 */
package com.torsara.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.torsara.wallet.utilityballoon.Balloon;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import walletserver.WalletServer;

@RunWith(RobolectricTestRunner.class)
public class TaskTest {
    private WalletServer server;
    private ActivityController<TaskActivity> task;

    @Before
    public void setUp() throws Exception {
        server = Device.startServer(0);
        Device.setUp(true);
    }

    @After
    public void tearDown() {
        task.pause().stop().destroy();
        server.stop();
    }

    /** Logs in through the login screen, then opens the task screen from the home screen. */
    private void openTask(String mobile) throws InterruptedException {
        MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.txtmobile)).setText(mobile);
        login.findViewById(R.id.btnlogin).performClick();
        // The login screen finishing means registration and the ads reply are done and home was
        // started.
        Device.waitFor(login::isFinishing);
        Intent home = shadowOf(login).getNextStartedActivity();
        SlideMenuActivity menu = Robolectric.buildActivity(SlideMenuActivity.class, home).setup().get();
        menu.findViewById(R.id.btntask).performClick();
        task = Robolectric.buildActivity(TaskActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
    }

    @Test
    public void touchedBalloonIsPoppedAndGone() throws Exception {
        openTask("9000000001");
        ViewGroup main = task.get().findViewById(R.id.rlmain);
        List<Balloon> launched = new ArrayList<>();
        main.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                launched.add((Balloon) child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        // 1.1 s of looper time starts the balloon launcher; children added so far are cleared
        // below, so only balloons launched after frames are paused count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // From here frames come only as the clock is moved on, so balloons rise at the test's pace.
        ShadowChoreographer.setPaused(true);
        launched.clear();
        // The next balloon arrives through posted work, so waitFor idles the looper until one has
        // been added.
        Device.waitFor(() -> !launched.isEmpty());
        Balloon balloon = launched.get(0);
        // 100 ms of clock lets the balloon's animator run a few frames, so it is on screen before
        // the touch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long now = SystemClock.uptimeMillis();
        // ACTION_DOWN at (5, 5) in the balloon's own coordinates is all Balloon needs to pop.
        balloon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Popping must remove the balloon from rlmain within the same call.
        assertNull(balloon.getParent());
    }

    @Test
    public void aBalloonOnItsWayWhenTheScreenStopsIsNotLaunched() throws Exception {
        openTask("9000000005");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        ShadowChoreographer.setPaused(true);
        // Once the looper is idle, the loop below sleeps until the launcher posts its next balloon
        // from another thread, so onStop runs with that balloon still queued.
        shadowOf(Looper.getMainLooper()).idle();
        // The launcher has posted its next balloon when the main looper has work again.
        while (shadowOf(Looper.getMainLooper()).isIdle()) {
            Thread.sleep(5);
        }
        // onStop is called directly, not through the controller, so only the screen's stop
        // handling runs.
        task.get().onStop();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup main = task.get().findViewById(R.id.rlmain);
        // No child may be a Balloon, which shows the queued one was dropped.
        for (int i = 0; i < main.getChildCount(); i++) {
            assertFalse(main.getChildAt(i) instanceof Balloon);
        }
    }

    @Test
    public void countdownEndReportsTheTaskAndCloses() throws Exception {
        openTask("9000000002");
        // The server does not accept this token, so the report must be sent again. Two /work
        // requests with one recorded task "1" show the retry did not double the report.
        TokenHandler.setToken("stale");
        // 21 s of looper time runs the countdown past its end, which starts the task report.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        Device.waitFor(() -> "Your Task Complete".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(Collections.singletonList("1"), server.user("9000000002").tasks);
        assertEquals(2, Collections.frequency(server.requests, "/work"));
        Vibrator vibrator = RuntimeEnvironment.getApplication().getSystemService(Vibrator.class);
        // A 2000 ms vibration must accompany the completed task.
        assertEquals(2000, shadowOf(vibrator).getMilliseconds());
        assertTrue(task.get().isFinishing());
    }

    @Test
    public void reportFailuresToast() throws Exception {
        openTask("9000000003");
        // With the server down the report fails; the screen must show "Fail" and stay open.
        server.stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        Device.waitFor(() -> "Fail".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(task.get().isFinishing());

        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // With no active network, a fresh TaskActivity built directly must, at the end of its
        // countdown, show the connection message instead of sending.
        shadowOf(cm).setActiveNetworkInfo(null);
        task.pause().stop().destroy();
        task = Robolectric.buildActivity(TaskActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertEquals("Please Check Your Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backBeforeTheEndClosesAndSendsNothing() throws Exception {
        openTask("9000000004");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // rlback is clicked two seconds in, well before the countdown ends.
        task.get().findViewById(R.id.rlback).performClick();
        assertTrue(task.get().isFinishing());
        // The looper runs past when the countdown would have ended, and the short real sleep gives
        // any request Volley might have started time to reach the server before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(server.requests.contains("/work"));
    }
}
