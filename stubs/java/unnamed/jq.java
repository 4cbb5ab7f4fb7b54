package unnamed;

import com.android.volley.VolleyError;

/** Shrunk name of Volley's ServerError. */
public class jq extends js {
    jq(VolleyError cause) {
        super(cause);
    }
}
