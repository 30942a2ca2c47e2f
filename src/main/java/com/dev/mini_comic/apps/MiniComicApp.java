/*
 * Gives VolleyManager the application context in onCreate, after the framework's own setup in
 * super.onCreate.
 */
package com.dev.mini_comic.apps;

import android.app.Application;

/**
 * Named in the manifest, so it starts before any activity and sets up the shared Volley queue and
 * image loader.
 */
public class MiniComicApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        VolleyManager.init(this);
    }
}
