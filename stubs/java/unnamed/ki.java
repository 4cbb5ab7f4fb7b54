package unnamed;

import android.content.Context;

import com.android.volley.toolbox.Volley;

/** Shrunk name of Volley (the served library): a(Context) is Volley.newRequestQueue. */
public class ki {
    public static jm a(Context context) {
        return new jm(Volley.newRequestQueue(context));
    }
}
