package unnamed;

import com.android.volley.VolleyError;

/** Shrunk name of Volley's ParseError. */
public class jk extends js {
    jk(VolleyError cause) {
        super(cause);
    }
}
