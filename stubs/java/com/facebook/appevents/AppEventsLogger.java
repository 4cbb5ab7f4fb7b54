package com.facebook.appevents;

import android.content.Context;

/** Stand-in for the sign-in SDK's app-events start-up (not rebuilt): nothing to start here. */
public class AppEventsLogger {
    /**
     * Ignores the context; logs nothing.
     */
    public static void activateApp(Context context) {
    }
}
