/*
 * Stand-in for the ad SDK's interstitial (not served here): no ad is fetched. It counts as loaded
 * after loadAd; show logs that it shows, then closes it through the listener.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        // Set at once even without an ad unit ID, which the SDK requires before loading.
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        Log.i("InterstitialAd", "showing " + adUnitId);
        loaded = false;
        if (adListener != null) adListener.onAdClosed();
    }
}
