package com.dev.mini_comic.c;

import b.a.a.p;
import b.a.a.w.n;

import com.dev.mini_comic.apps.VolleyManager;

import java.util.HashMap;
import java.util.Map;

public class RequestHelper {

    /**
     * The params argument is never used. The override returns the caller's headers map itself, so
     * edits to that map after enqueueing still reach the request.
     */
    public static void enqueueRequest(String url, Map<String, String> params, final Map<String, String> headers, p.b_2<String> listener, p.a_2 errorListener) {

        // method 0: GET
        n request = new n(0, url, listener, errorListener) {
            @Override
            protected Map<String, String> j() {
                Map<String, String> params = new HashMap<>();
                params = headers;
                return params;
            }
        };

        VolleyManager.getRequestQueue().a(request);

    }

}
