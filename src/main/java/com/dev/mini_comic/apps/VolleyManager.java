/*
 * Holds one app-wide Volley request queue and image loader, both built by init from a Context.
 * Both getters throw IllegalStateException until init has run, so init must come before any
 * request or image load. Calling init again replaces both objects, and the old image cache goes
 * with them.
 */
package com.dev.mini_comic.apps;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class VolleyManager {
    private static RequestQueue requestQueue;
    private static ImageLoader imageLoader;

    public static RequestQueue getRequestQueue() {
        if (requestQueue != null) {
            return requestQueue;
        } else {
            throw new IllegalStateException("RequestQueue not initialized");
        }
    }


    public static ImageLoader getImageLoader() {
        if (imageLoader != null) {

            return imageLoader;
        } else {
            throw new IllegalStateException("ImageLoader not initialized");
        }
    }

    public static void init(Context context) {
        requestQueue = Volley.newRequestQueue(context);

        // image loader backed by an in-memory LruCache
        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            // The limit is 1024*1024*4 = 4,194,304 bytes; each cached bitmap counts its byte size.
            private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(1024*1024*4) {
                @Override
                protected int sizeOf(String url, Bitmap bitmap) {
                    // The cache limit is counted in bytes, not in entries. A 500x500 ARGB_8888
                    // bitmap counts 1,000,000 bytes, so about four of them fit before the least
                    // recently used one is evicted.
                    return bitmap.getByteCount();
                }
            };
            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }

            @Override
            public Bitmap getBitmap(String url) {
                // A miss returns null, and ImageLoader then fetches the image over the network and
                // stores it through putBitmap.
                return cache.get(url);
            }
        });
    }
}
