package unnamed;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/** Shrunk name of VolleyError; a(error) wraps a real Volley error in the shrunk class of its type. */
public class js extends VolleyError {
    js(VolleyError cause) {
        super(cause);
    }

    static js a(VolleyError error) {
        if (error instanceof NoConnectionError) return new jj(error);
        if (error instanceof NetworkError) return new jh(error);
        if (error instanceof ServerError) return new jq(error);
        if (error instanceof AuthFailureError) return new iy(error);
        if (error instanceof ParseError) return new jk(error);
        if (error instanceof TimeoutError) return new jr(error);
        return new js(error);
    }
}
