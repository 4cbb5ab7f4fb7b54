package unnamed;

import com.android.volley.VolleyError;

/** Shrunk name of Volley's AuthFailureError. */
public class iy extends js {
    iy(VolleyError cause) {
        super(cause);
    }
}
