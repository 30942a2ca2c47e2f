package com.dev.mini_comic.c;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import com.dev.mini_comic.apps.VolleyManager;

import java.util.Map;

public class RequestHelper {

    /**
     * Builds a GET request and adds it to the shared Volley queue, which calls the listener with
     * the response body or the error listener on failure. VolleyManager.init must run first, and
     * the given headers are sent with the request.
     */
    public static void enqueueRequest(String url, Map<String, String> params, final Map<String, String> headers, Response.Listener<String> listener, Response.ErrorListener errorListener) {

        StringRequest request = new StringRequest(Request.Method.GET, url, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                return headers;
            }
        };

        VolleyManager.getRequestQueue().add(request);

    }

}
