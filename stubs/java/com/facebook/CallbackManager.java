package com.facebook;

import android.content.Intent;

/**
 * Stand-in for the sign-in SDK's CallbackManager (not rebuilt). onActivityResult says whether a
 * registered login callback took the result; the app registers none, so no result is taken.
 */
public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            // Reports every result as not handled, whatever is passed.
            return (requestCode, resultCode, data) -> false;
        }
    }
}
