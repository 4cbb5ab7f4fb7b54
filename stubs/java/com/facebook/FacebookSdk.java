package com.facebook;

import android.content.Context;

/** Stand-in for the sign-in SDK's start-up (not rebuilt): nothing to start here. */
public class FacebookSdk {
    /**
     * Ignores the context it is given.
     */
    public static void sdkInitialize(Context context) {
    }
}
