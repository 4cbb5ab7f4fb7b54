/*
 * Drives the login screen end to end against a WalletServer on a free port, started before each
 * test and stopped after it. login builds a new MainActivity, fills in the mobile and referral
 * fields and clicks Login. Device.waitFor then runs the main looper until the activity finishes or
 * an expected toast appears. Tests check the server's recorded request paths and users, the saved
 * preferences and the progress dialog. Some point Utils.HOST_URL at a plain HttpServer that
 * returns a fixed body, to provoke reply and network errors.
 */
package com.torsara.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.facebook.CallbackManager;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import walletserver.WalletServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private WalletServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take any free port, so these tests never depend on the fixed port
        // in Utils.HOST_URL.
        server = Device.startServer(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void login(String mobile, String referral) {
        // setup() runs create, start and resume, so the screen is ready for clicks. Each call
        // replaces the field, and pref reads from the newest activity.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.txtmobile)).setText(mobile);
        ((EditText) activity.findViewById(R.id.txtreferral)).setText(referral);
        activity.findViewById(R.id.btnlogin).performClick();
    }

    private String pref(String key) {
        // The null default makes a missing key show up as null in assertions.
        return Shared_Preferences.readString(activity, key, null);
    }

    /** Points the app at a server that answers every request with this body. */
    private static HttpServer serve(String body) throws IOException {
        // Port 0 takes a free port on the loopback address, and a backlog of 0 leaves the system
        // default.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // Status 200 with a fixed length means Volley sees a success, so any failure must come
            // from the body itself.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        http.start();
        Utils.HOST_URL = "http://localhost:" + http.getAddress().getPort();
        return http;
    }

    private void waitForToast(String text) throws InterruptedException {
        Device.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        // Every failure path must also dismiss the progress dialog that was shown while waiting.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void emptyOrBlankMobileSetsErrorAndSendsNothing() {
        Device.setUp(true);
        login("", "");
        EditText mobile = activity.findViewById(R.id.txtmobile);
        assertEquals("Please Enter Mobile No", mobile.getError().toString());
        // The error is cleared so the next assertion proves the second click set it again for a
        // number that is only blanks.
        mobile.setError(null);
        mobile.setText("   ");
        activity.findViewById(R.id.btnlogin).performClick();
        assertEquals("Please Enter Mobile No", mobile.getError().toString());
        // Validation stopped both attempts before any request reached the server.
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void registrationStoresUserAndAdsThenOpensHome() throws Exception {
        Device.setUp(true);
        login("9876543210", "");
        // MainActivity finishes once login has succeeded and home has been started, so finishing
        // is the signal to check the stored state.
        Device.waitFor(() -> activity.isFinishing());

        WalletServer.User user = server.user("9876543210");
        assertEquals(user.userId, pref(Shared_Preferences.user_id));
        assertEquals(user.uniqueId, pref(Shared_Preferences.unique_id));
        assertEquals("9876543210", pref(Shared_Preferences.Mobile_No));
        assertEquals(user.referralKey, pref(Shared_Preferences.my_referral));
        // The stored imei_id is the device id that Device.setUp gave TelephonyManager.
        assertEquals("356938035643809", pref(Shared_Preferences.imei_id));
        // The ad unit ids stored here are built from the user id, which shows the ads reply was
        // fetched and saved.
        assertEquals("banner2-unit-" + user.userId, pref(Shared_Preferences.banner2_id));
        assertEquals("interstrial-unit-" + user.userId, pref(Shared_Preferences.interstrial_id));
        assertTrue(Shared_Preferences.readBoolean(activity, Shared_Preferences.islogin, false));
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(SlideMenuActivity.class.getName(), home.getComponent().getClassName());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void validReferralCodeGoesOnToRegisterWithIt() throws Exception {
        Device.setUp(true);
        login("1111111111", "");
        Device.waitFor(() -> activity.isFinishing());
        String code = server.user("1111111111").referralKey;

        // The second login uses the first user's referral key, which the server knows, so
        // registration goes ahead and the code is recorded both on the server and in preferences.
        login("2222222222", code);
        Device.waitFor(() -> activity.isFinishing());
        assertEquals(code, server.user("2222222222").referral);
        assertEquals(code, pref(Shared_Preferences.referral_id));
    }

    @Test
    public void invalidReferralCodeIsRefused() throws Exception {
        Device.setUp(true);
        login("3333333333", "NOSUCH");
        waitForToast("Enter Valid Referral Code");
        // A refused referral ends the flow before registration, so the server has no user for this
        // number.
        assertNull(server.user("3333333333"));
    }

    @Test
    public void staleTokenGetsStatusNineAndTheRetrySucceeds() throws Exception {
        Device.setUp(true);
        login("4444444444", "");
        Device.waitFor(() -> activity.isFinishing());
        String code = server.user("4444444444").referralKey;
        // The server does not accept this token. The assertions below show the referral check was
        // sent twice and registration still went through with the code.
        TokenHandler.setToken("stale");

        login("5555555555", code);
        Device.waitFor(() -> activity.isFinishing());
        assertEquals(code, server.user("5555555555").referral);
        assertEquals(Collections.frequency(server.requests, "/check_referral"), 2);
    }

    @Test
    public void refusalShowsTheServersMessage() throws Exception {
        Device.setUp(true);
        // The server refuses this number, and the toast carries the server's own message text.
        login("not-a-number", "");
        waitForToast("Invalid mobile number");
        assertFalse(Shared_Preferences.readBoolean(activity, Shared_Preferences.islogin, false));
    }

    @Test
    public void volleyErrorsReachTheToastByType() throws Exception {
        Device.setUp(true);
        // An HTML body with status 200 makes the JSON parse fail, which the app reports as a
        // parsing error.
        HttpServer notJson = serve("<html>ok</html>");
        login("6666666666", "CODE");
        waitForToast("Parsing error! Please try again after some time!!");
        notJson.stop(0);

        // A path the server does not serve makes the request fail, and the app shows its
        // server-not-found message.
        Utils.HOST_URL = "http://localhost:" + server.port() + "/missing";
        login("6666666666", "CODE");
        waitForToast("The server could not be found. Please try again after some time!!");

        // The stopped HttpServer's port now refuses connections, which the app reports as no
        // connection.
        Utils.HOST_URL = "http://localhost:" + notJson.getAddress().getPort();
        login("6666666666", "CODE");
        waitForToast("Cannot connect to Internet...Please check your connection!");
    }

    @Test
    public void repliesLackingAFieldEndTheWaitWithAToast() throws Exception {
        Device.setUp(true);
        // "{}" is valid JSON but lacks every field, so each flow must still end the wait with a
        // toast rather than leave the dialog up.
        HttpServer empty = serve("{}");
        login("1212121212", "");
        waitForToast("Try Again...");
        // With a referral, the empty reply reaches the referral check, whose missing field gives
        // the parsing error message instead of "Try Again...".
        login("1212121212", "CODE");
        waitForToast("Parsing error! Please try again after some time!!");
        empty.stop(0);

        // The task report's reply has a status but no "ads".
        String ads = Utils.Ads_API;
        // Pointing the ads path at the task endpoint gives a real reply that has a status but no
        // ads, so registration fails at its last step. The finally block restores the path because
        // Utils fields are static and would otherwise affect later tests.
        Utils.Ads_API = Utils.Work_API;
        try {
            Utils.HOST_URL = "http://localhost:" + server.port();
            login("1212121212", "");
            waitForToast("Try Again...");
        } finally {
            Utils.Ads_API = ads;
        }
        assertFalse(Shared_Preferences.readBoolean(activity, Shared_Preferences.islogin, false));
    }

    @Test
    public void referralWithoutNetworkAsksForAConnection() {
        Device.setUp(true);
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // With no active network the app must refuse the referral check before anything is sent.
        shadowOf(cm).setActiveNetworkInfo(null);
        login("7777777777", "CODE");
        assertEquals("Check Your Internet Connection", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void registrationWithoutPhoneStateAsksAgain() {
        Device.setUp(true);
        // The activity is built while the permission is granted, so no permission request is made
        // at start.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        // The permission is denied afterwards, so the click must ask for it instead of
        // registering.
        Device.setUp(false);
        ((EditText) activity.findViewById(R.id.txtmobile)).setText("8888888888");
        activity.findViewById(R.id.btnlogin).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Manifest.permission.READ_PHONE_STATE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void activityResultsReachTheCallbackManager() throws Exception {
        Device.setUp(true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] got = new int[1];
        Field field = MainActivity.class.getDeclaredField("callbackManager");
        field.setAccessible(true);
        // Reflection swaps the private callbackManager for one that records the request code,
        // which shows onActivityResult hands the code on unchanged.
        field.set(activity, (CallbackManager) (requestCode, resultCode, data) -> {
            got[0] = requestCode;
            return true;
        });
        activity.onActivityResult(64206, -1, new Intent());
        assertEquals(64206, got[0]);
    }
}
