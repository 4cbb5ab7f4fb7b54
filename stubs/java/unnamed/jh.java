package unnamed;

import com.android.volley.VolleyError;

/** Shrunk name of Volley's NetworkError. */
public class jh extends js {
    jh(VolleyError cause) {
        super(cause);
    }
}
