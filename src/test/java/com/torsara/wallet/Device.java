/*
 * Helper shared by the Robolectric tests. startServer launches a WalletServer with the app's own
 * key and IV and points Utils.HOST_URL at it. setUp fixes the permission answer, device id,
 * ANDROID_ID and media info that the app reads, and it can be called again later to change the
 * permission answer. waitFor drives the main looper while Volley replies arrive on other threads.
 */
package com.torsara.wallet;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import walletserver.WalletServer;

/** Does the part of the device, the user and the wallet server for runs under Robolectric. */
final class Device {
    private Device() {
    }

    /** Starts the stand-in server on the port (0: any free one) and points the app at it. */
    static WalletServer startServer(int port) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // The server gets the same key and IV that MCrypt reads, so whatever it encrypts the app
        // can decrypt.
        WalletServer server = new WalletServer(port, app.getString(R.string.mcrypt_key), app.getString(R.string.mcrypt_iv));
        Utils.HOST_URL = "http://localhost:" + server.port();
        // TokenHandler is used statically, so without this a token set in one test would carry
        // into the next.
        TokenHandler.setToken("");
        return server;
    }

    /** A device with an id, an ANDROID_ID and a playable coin sound; the user answers the phone-state request. */
    static void setUp(boolean grantPhoneState) {
        Application app = RuntimeEnvironment.getApplication();
        if (grantPhoneState) {
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        } else {
            shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        }
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // Every media source is reported as 400 ms long with no preparation delay, so MediaPlayer
        // can prepare and play the coin sound under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
    }

    /** Runs the main looper until done holds, while Volley's threads work; fails after 15 s. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Volley delivers responses by posting to the main looper, which Robolectric runs only
            // when it is idled here. Without this the callbacks never run and the loop times out.
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep gives Volley's network threads real time to finish between idles.
            Thread.sleep(20);
        }
    }
}
