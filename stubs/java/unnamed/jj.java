package unnamed;

import com.android.volley.VolleyError;

/** Shrunk name of Volley's NoConnectionError. */
public class jj extends jh {
    jj(VolleyError cause) {
        super(cause);
    }
}
