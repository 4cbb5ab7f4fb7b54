package unnamed;

import android.content.Context;

/** Stand-in for the sign-in SDK's start-up (sdkInitialize) (not rebuilt): nothing to start here. */
public class ku {
    public static void a(Context context) {
    }
}
