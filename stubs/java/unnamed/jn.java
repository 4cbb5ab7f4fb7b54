package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/** Shrunk name of Volley's Response: b is its Listener, a its ErrorListener. */
public class jn {
    public interface b<T> extends Response.Listener<T> {
    }

    /** Gets the shrunk subclass of js that matches the Volley error that happened. */
    public interface a extends Response.ErrorListener {
        void onErrorResponse(js error);

        @Override
        default void onErrorResponse(VolleyError error) {
            onErrorResponse(js.a(error));
        }
    }
}
