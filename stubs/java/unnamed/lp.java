package unnamed;

import android.content.Context;

/** Stand-in for the sign-in SDK's app-events start-up (activateApp) (not rebuilt): nothing to start here. */
public class lp {
    public static void a(Context context) {
    }
}
