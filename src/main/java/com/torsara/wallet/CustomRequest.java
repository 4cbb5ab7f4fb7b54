/*
 * Sends a Volley request whose body is the given form params and whose headers carry the token
 * from TokenHandler, then turns the reply into one JSON object. Volley calls getParams and
 * getHeaders when it builds the request on the wire, and parseNetworkResponse on a worker thread.
 * deliverResponse then runs on the main thread only when parsing succeeded; a ParseError goes to
 * the error listener passed to the constructor instead.
 */
package com.torsara.wallet;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts params as a form with the server token in the "rendom" header, and hands the listener
 * {"data": the reply's JSON body, "headers": the reply's headers, names in lower case}. A body that
 * is not JSON is a parse error.
 */
public class CustomRequest extends Request<JSONObject> {
    private final Map<String, String> params;
    private final Response.Listener<JSONObject> listener;

    public CustomRequest(int method, String url, Map<String, String> params,
                         Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.params = params;
        this.listener = listener;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        // The token is read each time Volley asks for headers, not at construction, so a token set
        // through TokenHandler.setToken after the request was created still goes out with it.
        headers.put("rendom", TokenHandler.getToken());
        return headers;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // HttpHeaderParser.parseCharset takes the charset from the Content-Type header and
            // falls back to UTF-8 when none is named.
            String body = new String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8")));
            JSONObject headers = new JSONObject();
            for (Map.Entry<String, String> header : response.headers.entrySet()) {
                // Lower-casing lets callers look up a header without knowing the server's casing;
                // two names that differ only in case end up as one key, and the later entry wins.
                headers.put(header.getKey().toLowerCase(Locale.ROOT), header.getValue());
            }
            // new JSONObject(body) throws JSONException for a body that is not JSON, such as an
            // HTML page, and that lands in the catch below.
            JSONObject result = new JSONObject().put("data", new JSONObject(body)).put("headers", headers);
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        listener.onResponse(response);
    }
}
