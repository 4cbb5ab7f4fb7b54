/*
 * Runs as a single Robolectric test. The server port is read from Utils.HOST_URL, and the launcher
 * activity class is found by name from the package's launch intent. The visible view tree under
 * the content root is then printed, one line for each text view or leaf view, and the server is
 * stopped once the printout is done.
 */
package com.torsara.wallet;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import walletserver.WalletServer;

/**
 * The app's start, with Robolectric as its host (the README's start command): starts the stand-in
 * wallet server where Utils.HOST_URL points, does the device's part, opens the activity of the
 * manifest's launcher intent and prints what its first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // URI.getPort returns -1 for a URL without a port, so HOST_URL is expected to name one
        // here.
        WalletServer server = Device.startServer(URI.create(Utils.HOST_URL).getPort());
        Device.setUp(true);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The cast is unchecked, hence the suppression; the class the manifest's launcher names
        // must be an Activity subclass for setup to work.
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Wallet server on " + Utils.HOST_URL + "; " + launcher.getSimpleName() + " shows:");
        print(activity.findViewById(android.R.id.content));
        server.stop();
    }

    private static void print(View view) {
        // An invisible or gone view hides its whole subtree, so nothing under it is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextView is checked before ViewGroup, so EditText and Button, which are TextViews, print
        // as a single line.
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field prints its hint in brackets instead, and a null hint prints as
            // [null].
            System.out.println("  " + view.getClass().getSimpleName() + ": "
                    + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        } else {
            // Other leaf views, such as images, print their class name only.
            System.out.println("  " + view.getClass().getSimpleName());
        }
    }
}
