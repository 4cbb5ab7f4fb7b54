package unnamed;

import com.android.volley.VolleyError;

/** Shrunk name of Volley's TimeoutError. */
public class jr extends js {
    jr(VolleyError cause) {
        super(cause);
    }
}
