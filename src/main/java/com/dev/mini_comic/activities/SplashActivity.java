package com.dev.mini_comic.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.dev.mini_comic.R;
import com.dev.mini_comic.apps.AppConfig;
import com.dev.mini_comic.c.AppUtils;
import com.dev.mini_comic.c.RequestHelper;

import java.util.HashMap;

import org.json.JSONException;

/**
 * Fetches the remote config, loads it through AppUtils.loadConfig, then opens MainActivity after
 * one second, whether or not the request or parsing succeeded.
 */
public class SplashActivity extends Activity {

    private final Handler handler = new Handler();

    /**
     * Resets the cursor so MainActivity starts at the first page. Nothing is opened once the user
     * has left; the delayed Runnable is cancelled in onDestroy.
     */
    private void navigateToMain(){
        if(isFinishing())return;
        // set default values
        AppConfig.urlSuffix = "";
        // load main activity
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }, 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // set eula
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            ((TextView) findViewById(R.id.tvEula)).setText(Html.fromHtml(AppConfig.disclaimer, Html.FROM_HTML_MODE_COMPACT));
        } else {
            ((TextView) findViewById(R.id.tvEula)).setText(Html.fromHtml(AppConfig.disclaimer));
        }


        // a response listener to process the response
        Response.Listener responseListener = new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                try {
                    // On JSONException only a toast is shown; navigation below still happens.
                    AppUtils.loadConfig(SplashActivity.this, response.toString());
                } catch (JSONException e) {
                    AppUtils.showToast(SplashActivity.this, "Error connection!!");
                    e.printStackTrace();
                }

                // navigate to main activity
                navigateToMain();
            }
        };

        // an error listener for a failed request
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    // loadConfig receives null when the request failed, and MainActivity is still
                    // opened.
                    AppUtils.loadConfig(SplashActivity.this, null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // navigate to main activity
                navigateToMain();

                // notify via toast
                AppUtils.showToast(SplashActivity.this, "Error connection!!");
            }
        };

        // build and send request
        String url = "https://raw.githubusercontent.com/example-user/public/master/GoodMeme/config_miniComicAndWebtoon.json";
        AppUtils.logError("Request = " + url);
        RequestHelper.enqueueRequest(url, new HashMap<>(), new HashMap<>(), responseListener, errorListener);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
