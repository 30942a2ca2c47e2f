/*
 * Plays the video at the TAG_URL intent extra in an EasyVideoPlayer, headed by the TAG_TITLE extra
 * rendered as HTML. The activity registers itself as the player callback, and of the callbacks
 * only onPrepared does any work: it requests a banner ad once the source is ready and makes it
 * invisible when AppConfig.showBannerAds is false. onPause pauses playback so the video does not
 * keep running while the activity is not in the foreground.
 */
package com.dev.mini_comic.activities;

import android.support.v7.app.AppCompatActivity;

import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.afollestad.easyvideoplayer.EasyVideoPlayer;
import com.afollestad.easyvideoplayer.EasyVideoCallback;
import com.dev.mini_comic.R;
import com.dev.mini_comic.apps.AppConfig;
import com.dev.mini_comic.c.AdManager;
import com.dev.mini_comic.c.AppUtils;
import com.google.android.gms.ads.AdView;

public class VideoActivity extends AppCompatActivity implements EasyVideoCallback {

    private EasyVideoPlayer player;
    /**
     * Left empty, as are the other callbacks except onPrepared(EasyVideoPlayer).
     */
    @Override
    public void onRetry(EasyVideoPlayer player, Uri source) {

    }

    @Override
    public void onSubmit(EasyVideoPlayer player, Uri source) {

    }

    @Override
    public void onStarted(EasyVideoPlayer player) {

    }

    @Override
    public void onPaused(EasyVideoPlayer player) {

    }

    @Override
    public void onPreparing(EasyVideoPlayer player) {

    }

    @Override
    public void onPrepared(EasyVideoPlayer player) {
        // load Ads
        AdManager adManager = new AdManager(VideoActivity.this,(AdView) findViewById(R.id.adView));
        adManager.refreshBanner();
        // hide Ads if not configured
        if(!AppConfig.showBannerAds)((AdView) findViewById(R.id.adView)).setVisibility(View.INVISIBLE);
    }

    @Override
    public void onCompletion(EasyVideoPlayer player) {

    }

    @Override
    public void onError(EasyVideoPlayer player, Exception e) {

    }

    @Override
    public void onBuffering(int percent) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        // init player
        player = (EasyVideoPlayer ) findViewById(R.id.videoPlayer);

        // Sets the callback to this Activity, which implements the player callback
        player.setCallback(this);

        // Sets the source to the URL.

        String url =  getIntent().getStringExtra("TAG_URL");
        String title = getIntent().getStringExtra("TAG_TITLE");
        AppUtils.logError("PLAY : " + url);
        // The two-argument Html.fromHtml exists only from API 24 (N); older devices use the
        // single-argument form.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            ((TextView) findViewById(R.id.tvTitle)).setText(Html.fromHtml(title, Html.FROM_HTML_MODE_COMPACT));
        } else {
            ((TextView) findViewById(R.id.tvTitle)).setText(Html.fromHtml(title));
        }

        // The source is set last, after the title, from the raw TAG_URL string parsed into a Uri.
        player.setSource(Uri.parse(url));

    }

    @Override
    public void onPause() {
        // super.onPause runs first, then playback is paused.
        super.onPause();
        // Make sure the player stops playing if the user presses the home button.
        player.pause();
    }

}
