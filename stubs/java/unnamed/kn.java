package unnamed;

import android.content.Intent;

/**
 * Stand-in for the sign-in SDK's CallbackManager (not rebuilt). a(int, int, Intent) is its
 * onActivityResult and says whether a registered login callback took the result; the app
 * registers none, so no result is taken.
 */
public interface kn {
    boolean a(int requestCode, int resultCode, Intent data);

    /** The factory: a() makes a callback manager. */
    class a {
        public static kn a() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
