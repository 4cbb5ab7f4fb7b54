package unnamed;

import android.content.Context;
import android.support.v4.content.ContextCompat;

/** Shrunk name of the support library's ContextCompat: b is checkSelfPermission. */
public class em {
    public static int b(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
