package unnamed;

import com.android.volley.DefaultRetryPolicy;

/** Shrunk name of Volley's DefaultRetryPolicy. */
public class jc extends DefaultRetryPolicy {
    public jc(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        super(initialTimeoutMs, maxNumRetries, backoffMultiplier);
    }
}
