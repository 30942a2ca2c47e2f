/*
 * Shows one post. Its TAG_TITLE extra is rendered as HTML, and when TAG_TYPE is exactly "Photo",
 * the TAG_URL image is shown full width on a black page generated inside a WebView. The loading
 * card stays visible until DetailWebClient reports a finished page. A banner ad is requested and
 * then made invisible when AppConfig.showBannerAds is false. On destroy, a script pauses the
 * page's first video element before the activity is torn down.
 */
package com.dev.mini_comic.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dev.mini_comic.R;
import com.dev.mini_comic.apps.AppConfig;
import com.dev.mini_comic.c.AdManager;
import com.dev.mini_comic.c.AppUtils;
import com.google.android.gms.ads.AdView;

public class DetailActivity extends Activity {

    WebView webView;
    public CardView loadingCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        loadingCard = (CardView) findViewById(R.id.cvLoading);

        String urlLink;
        String url       = getIntent().getStringExtra("TAG_URL");
        String type      = getIntent().getStringExtra("TAG_TYPE");
        String title     = getIntent().getStringExtra("TAG_TITLE");
        // The two-argument Html.fromHtml exists only from API 24 (N); older devices use the
        // single-argument form.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            ((TextView) findViewById(R.id.tvTitle)).setText(Html.fromHtml(title, Html.FROM_HTML_MODE_COMPACT));
        } else {
            ((TextView) findViewById(R.id.tvTitle)).setText(Html.fromHtml(title));
        }

        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new DetailWebClient());
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setAllowFileAccess(true);

        // Only this exact type gets the generated page; for any other type nothing is loaded into
        // the WebView here.
        if(type.equals("Photo")){
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.setVerticalScrollBarEnabled(false);
            // escape the url before placing it in the html attribute
            String safeUrl = url != null ? TextUtils.htmlEncode(url) : null;
            urlLink = "<body style=\"background-color:black;\" ><img style=\"width:100%;\" id=\"image\" src=\""+safeUrl+"\"></body>";
            // The HTML string is loaded with an empty base URL and an empty history URL, and
            // encoded as UTF-8.
            webView.loadDataWithBaseURL("", urlLink, "text/html", "UTF-8", "");
        }


        // load Ads
        AdManager adManager = new AdManager(DetailActivity.this,(AdView) findViewById(R.id.adView));
        adManager.refreshBanner();
        // hide Ads if not configured
        if(!AppConfig.showBannerAds)((AdView) findViewById(R.id.adView)).setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onDestroy() {
        // This runs before super.onDestroy, while the WebView still exists, and it only targets
        // index 0 of the page's video elements.
        webView.loadUrl("javascript:(function() { document.getElementsByTagName('video')[0].pause();})()");
        super.onDestroy();
    }

    /**
     * Hides the loading card after each page finishes, and keeps every link the page opens inside
     * this WebView.
     */
    private class DetailWebClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            AppUtils.hideView(loadingCard);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loading the URL here tells the WebView the navigation is
            // handled, so no other app is asked to open it.
            view.loadUrl(url);
            return true;
        }
    }
}
