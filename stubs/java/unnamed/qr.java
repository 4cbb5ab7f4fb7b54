package unnamed;

import android.content.Context;

/** Stand-in for one more start-up call of the sign-in SDK (not rebuilt): nothing to start here. */
public class qr {
    public static void a(Context context) {
    }
}
