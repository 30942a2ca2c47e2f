/*
 * Wraps the AdMob SDK for one screen: a banner view passed in from outside and an interstitial it
 * creates itself. Unit ids come from string resources, and an empty id turns that ad off. initAds
 * creates and preloads the interstitial, refreshBanner sets banner visibility and loads it, and
 * showInterstitial shows a preloaded interstitial. Closing an interstitial requests the next one,
 * so at most one is pending at a time.
 */
package com.dev.mini_comic.c;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dev.mini_comic.R;
import com.dev.mini_comic.apps.AppConfig;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class AdManager {

    private Context context;
    public AdView bannerAdView;
    public InterstitialAd interstitialAd;


    public AdManager(Context context, AdView bannerAdView) {
        this.context = context;
        this.bannerAdView = bannerAdView;

        // Initializes the Mobile Ads SDK with the app id before any ad is requested.
        MobileAds.initialize(context, context.getResources().getString(R.string.admob_app_id));
    }

    private AdRequest buildAdRequest() {
        return new AdRequest.Builder().build();
    }

    private void updateBannerVisibility() {
        if (bannerAdView != null) {
            // Visibility depends only on the banner id being non-empty, not on
            // AppConfig.showBannerAds.
            if (!TextUtils.isEmpty(context.getResources().getString(R.string.admob_bn_id))) {
                bannerAdView.setVisibility(View.VISIBLE);
            } else {
                bannerAdView.setVisibility(View.GONE);
            }
        }
    }

    private void createInterstitial() {
        String adUnitId = context.getResources().getString(R.string.admob_int_id);

        // With an empty unit id, interstitialAd stays null, and requestInterstitial and
        // showInterstitial then do nothing.
        if (!TextUtils.isEmpty(adUnitId)) {
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(adUnitId);
            // requests a new interstitial from the listener callback
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Starts loading the next interstitial as soon as one is closed, so a later
                    // showInterstitial call can find one ready.
                    requestInterstitial();
                    super.onAdClosed();
                }
            });
        }
    }

    private void loadBanner() {
        if (bannerAdView != null) {
            // Reads showBannerAds when called, so it uses the default false unless the config has
            // been loaded first.
            if (AppConfig.showBannerAds) {
                if (!TextUtils.isEmpty(context.getResources().getString(R.string.admob_bn_id))) {
                    bannerAdView.loadAd(buildAdRequest());
                }
            }
        }
    }

    private void requestInterstitial() {
        if (interstitialAd != null) {
            if (!TextUtils.isEmpty(context.getResources().getString(R.string.admob_int_id))) {
                interstitialAd.loadAd(buildAdRequest());
            }
        }
    }

    public void initAds() {
        // The order matters: requestInterstitial does nothing until createInterstitial has created
        // the object.
        createInterstitial();
        requestInterstitial();
    }

    public void refreshBanner() {
        updateBannerVisibility();
        loadBanner();
    }

    /**
     * Does nothing when no interstitial exists or none is loaded yet. The request is dropped,
     * not queued.
     */
    public void showInterstitial() {
        if (interstitialAd != null) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }
    }
}
