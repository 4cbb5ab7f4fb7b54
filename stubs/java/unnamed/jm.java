package unnamed;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

/** Shrunk name of Volley's RequestQueue: a(request) is add, handed on to the real queue. */
public class jm {
    private final RequestQueue queue;

    jm(RequestQueue queue) {
        this.queue = queue;
    }

    public <T> Request<T> a(Request<T> request) {
        return queue.add(request);
    }
}
