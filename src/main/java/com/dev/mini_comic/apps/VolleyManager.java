package com.dev.mini_comic.apps;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import b.a.a.o;
import b.a.a.w.k;

/**
 * Holds one shared queue and image loader for the whole app. init must run before either getter,
 * or they throw IllegalStateException.
 */
public class VolleyManager {
    private static o requestQueue;
    private static k imageLoader;

    public static o getRequestQueue() {
        if (requestQueue != null) {
            return requestQueue;
        } else {
            throw new IllegalStateException("RequestQueue not initialized");
        }
    }


    public static k getImageLoader() {
        if (imageLoader != null) {

            return imageLoader;
        } else {
            throw new IllegalStateException("ImageLoader not initialized");
        }
    }

    /**
     * Calling init again replaces both instances. Holders that already stored the old image loader
     * keep using it.
     */
    public static void init(Context context) {
        requestQueue = b.a.a.w.o.a(context);

        // image loader backed by an in-memory LruCache
        imageLoader = new k(requestQueue, new k.e() {
            // The limit is 1024*1024*4 = 4,194,304 units. With the default sizeOf, each cached
            // bitmap counts as one unit.
            private final LruCache<String, Bitmap> cache = new LruCache<>(1024*1024*4);
            @Override
            public void a(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }

            @Override
            public Bitmap a(String url) {
                return cache.get(url);
            }
        });
    }
}
