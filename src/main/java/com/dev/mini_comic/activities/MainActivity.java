/*
 * Shows a scrolling list of image posts, fetched page by page from the selected category URL, with
 * pull-to-refresh, category switching through the action bar list, and a reload card after
 * failures. onCreate clears app data, asks for storage permission, then lets setupViews build the
 * adapter over the shared posts list and load the first page, and setupCategorySpinner install the
 * category listener. Within this class, only loadPage sends page requests. Its loading flag
 * refuses a second request until a listener clears it, and each successful response stores the
 * next cursor in AppConfig.urlSuffix. Ads are set up lazily on the first successful response.
 */
package com.dev.mini_comic.activities;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import com.dev.mini_comic.Post;
import com.dev.mini_comic.R;
import com.dev.mini_comic.b.PostAdapter;
import com.dev.mini_comic.apps.AppConfig;
import com.dev.mini_comic.apps.VolleyManager;
import com.dev.mini_comic.c.AdManager;
import com.dev.mini_comic.c.AppUtils;
import com.dev.mini_comic.c.RequestHelper;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

    // data
    private final ArrayList<Post> posts = new ArrayList<>();
    // view
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private PostAdapter adapter;
    // views
    public CardView loadingCard;
    public CardView reloadCard;
    public SwipeRefreshLayout swipeRefresh;
    // ads
    public AdManager adManager;
    // values
    public int selectedCategory = 0;
    public int lastLoadCount = 0;
    public int clickCount = 0;
    /**
     * URL of the most recent request, whether or not it failed. The reload card retries it, and it
     * stays null until the first loadPage call.
     */
    public String currentUrl = null;
    public boolean hasStoragePermission = false;
    /**
     * True from the moment loadPage enqueues a request until its response or error listener runs.
     * While it is true, loadPage returns false without sending anything.
     */
    public boolean loading = false;
    /**
     * posts.size() just before the current request. For example, with 10 posts before and 4 added
     * before a JSON error, the catch removes indices 10 to 13.
     */
    public int previousSize  = 0;

    /**
     * Called only from the first successful page response, while adManager is still null. The
     * banner is refreshed before MobileAds.initialize and initAds run.
     */
    private void setupAds(){
        // load Ads
        adManager = new AdManager(this,(AdView) findViewById(R.id.adView));
        adManager.refreshBanner();
        // initialise Ads
        MobileAds.initialize(this);
        adManager.initAds();
    }


    /**
     * Fills the action bar list with AppConfig.categoryNames. The selected position is then used
     * as an index into AppConfig.categoryUrls.
     */
    private void setupCategorySpinner(){
        // prepare category names
        ArrayList<String> categoryNames = AppConfig.categoryNames;
        String[] spinnerItems = categoryNames.toArray(new String[categoryNames.size()]);
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_dropdown_item, spinnerItems);

        // set navigation and spinner
        getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        // Switching category empties the list, resets the cursor and loads the chosen category's
        // first page.
        ActionBar.OnNavigationListener navigationListener = new ActionBar.OnNavigationListener() {
            @Override
            public boolean onNavigationItemSelected(int itemPosition, long itemId) {
                // clear existing items
                posts.clear();
                adapter.notifyDataSetChanged();
                // set selected category
                selectedCategory = itemPosition;
                // set default suffix
                AppConfig.urlSuffix = "";
                // load home page
                String url = AppConfig.categoryUrls.get(selectedCategory) + AppConfig.urlSuffix;
                // cancel a page request still running, so that its response cannot append to the
                // cleared list and loadPage does not refuse
                VolleyManager.getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
                    @Override
                    public boolean apply(Request<?> request) {
                        return request instanceof StringRequest;
                    }
                });
                // Reset by hand because Volley does not call the listeners of a cancelled request,
                // so nothing else would clear the flag.
                loading = false;
                loadPage(url);
                return false;
            }
        };
        getActionBar().setListNavigationCallbacks(spinnerAdapter, navigationListener);
    }


    /**
     * Must run before anything calls loadPage, since loadPage and its listeners use the cards,
     * swipeRefresh and the adapter assigned here.
     */
    private void setupViews(){

        // set cards
        loadingCard  = (CardView) findViewById(R.id.cvLoading);
        reloadCard   = (CardView) findViewById(R.id.cvReload);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setColorSchemeColors(Color.parseColor("#74b9ff"));
        // hide reload page view by default
        AppUtils.hideView(reloadCard);
        // set reload card click listener
        reloadCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // check if there is an existing url
                String url = currentUrl;
                // currentUrl is null only if no page was ever requested. In that case the list is
                // cleared and the URL is built from the category and the current suffix.
                if(url == null){
                    posts.clear();
                    adapter.notifyDataSetChanged();
                    url = AppConfig.categoryUrls.get(selectedCategory) + AppConfig.urlSuffix;
                }
                // load page
                loadPage(url);
                // hide reload card
                AppUtils.hideView(reloadCard);
            }
        });

        // set recycle view
        recyclerView  = (RecyclerView) findViewById(R.id.recycle_view);
        // The adapter holds the same posts list that loadPage appends to and trims, and each
        // change is announced with a notify call.
        adapter       = new PostAdapter(this, posts);
        layoutManager = new LinearLayoutManager(this.getBaseContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // start loading
        AppUtils.logError("SELECTED CATEGORY = " + selectedCategory);
        // With no category URLs there is nothing to load, so control goes back to SplashActivity,
        // which requests the config, and this activity finishes.
        if(AppConfig.categoryUrls.size() < 1){
            startActivity(new Intent(MainActivity.this, SplashActivity.class));
            finish();
        }else{
            // For example, category 0 with suffix "" requests categoryUrls.get(0) exactly as it
            // is.
            String url = AppConfig.categoryUrls.get(selectedCategory) + AppConfig.urlSuffix;
            loadPage(url);
        }

        // set pulldown refresher
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // clear existing items
                posts.clear();
                adapter.notifyDataSetChanged();
                // set default suffix
                AppConfig.urlSuffix = "";
                // load home page
                String url = AppConfig.categoryUrls.get(selectedCategory) + AppConfig.urlSuffix;
                loadPage(url);
            }
        });
    }

    /**
     * Request code 112 is matched again in onRequestPermissionsResult. userInteracted is set only
     * when the permission dialog is actually requested.
     */
    private void requestStoragePermission(){
        // get permission status
        int permissionWriteStorage = android.support.v4.content.ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE);
        hasStoragePermission = permissionWriteStorage == PackageManager.PERMISSION_GRANTED;
        if(!hasStoragePermission){
            AppConfig.userInteracted = true;
            android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, 112);
        }
    }

    /**
     * Returns false and sends nothing while a request is outstanding. Otherwise it records
     * previousSize, shows the loading card, disables pull-to-refresh, sets loading, and enqueues
     * the URL through RequestHelper with two empty maps, returning true.
     */
    public boolean loadPage(String url){
        // check if currently loading something
        if(loading)return false;
        // cache previous size
        previousSize = posts.size();
        // set loading UI
        AppUtils.showView(loadingCard);
        swipeRefresh.setEnabled(false);
        // set loading state
        loading = true;

        // send query to server
        Response.Listener responseListener = new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // set up ads on the first response
                if(adManager == null)setupAds();

                try {
                    // The body must be a JSON object whose "data" object holds "nextCursor" and a
                    // "posts" array. Any missing key ends up in the catch below.
                    JSONObject objectJSON = new JSONObject(response.toString()).getJSONObject("data");
                    // set next cursor and url
                    AppConfig.urlSuffix = "?" + objectJSON.getString("nextCursor");
                    // load post
                    JSONArray dataJSONArray  = objectJSON.getJSONArray("posts");
                    lastLoadCount = dataJSONArray.length();

                    // iterate over the posts
                    for(int i = 0 ; i < dataJSONArray.length() ; i++) {
                        // ignore certain type and blocked url
                        if (!dataJSONArray.getJSONObject(i).getString("type").contains("Photo") &&
                                !dataJSONArray.getJSONObject(i).getString("type").contains("Animated"))continue;
                        // Reached only when the type contains "Photo" or "Animated"; a post typed
                        // "Video", for example, was skipped above. Ids listed in
                        // AppConfig.blockedIds are dropped here as well.
                        if(AppConfig.blockedIds.contains(dataJSONArray.getJSONObject(i).getString("id")))continue;
                        // create post
                        Post post = new Post();
                        // getString and getInt throw JSONException on a missing key. That ends the
                        // loop: posts added earlier from this page are removed, and the reload card
                        // is shown.
                        post.setId(dataJSONArray.getJSONObject(i).getString("id"));
                        post.setUpVoteCount(dataJSONArray.getJSONObject(i).getInt("upVoteCount"));
                        post.setUrl(dataJSONArray.getJSONObject(i).getString("url"));
                        post.setTitle(dataJSONArray.getJSONObject(i).getString("title"));
                        post.setType(dataJSONArray.getJSONObject(i).getString("type"));
                        // get image add width and height
                        JSONObject imageObjects = dataJSONArray.getJSONObject(i).getJSONObject("images");
                        // Kept in a local variable because it is also the default value of
                        // imageUrl below.
                        String image700Url = imageObjects.getJSONObject("image700").getString("url");
                        post.setImage700Url(image700Url);
                        post.setImage700Height(imageObjects.getJSONObject("image700").getInt("height"));
                        post.setImage460Url(imageObjects.getJSONObject("image460").getString("url"));
                        post.setWidth(imageObjects.getJSONObject("image460").getInt("width"));
                        post.setHeight(imageObjects.getJSONObject("image460").getInt("height"));
                        // add image based on type
                        String imageUrl = image700Url;
                        // Exact match only: "Photo" keeps the image700 URL, while "Animated", or a
                        // type that merely contains "Photo", takes image460sv instead, so that key
                        // must exist for those posts.
                        if(!post.getType().equals("Photo"))imageUrl = imageObjects.getJSONObject("image460sv").getString("url");
                        post.setImageUrl(imageUrl);
                        // ignore title including banner title
                        if(post.getTitle().toLowerCase().contains("9gag"))continue;
                        // add post
                        posts.add(post);
                    }

                    // notify UI adapter
                    adapter.notifyItemInserted(previousSize);

                } catch (JSONException e) {
                    // drop this page's posts, so that a retry does not add them twice
                    posts.subList(previousSize, posts.size()).clear();
                    // display reload card
                    AppUtils.showView(reloadCard);
                    // show error
                    AppUtils.showToast(MainActivity.this, "Error connection!!");
                    // log error
                    e.printStackTrace();
                }

                // end loading
                AppUtils.hideView(loadingCard);
                // Cleared after both a success and a parse failure, so the next loadPage call is
                // accepted in either case.
                loading = false;
                swipeRefresh.setEnabled(true);
            }
        };
        // On a network or server error nothing is parsed and posts stay as they were. currentUrl
        // still holds the failed URL for the reload card.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // end loading
                loading = false;
                swipeRefresh.setEnabled(true);

                AppUtils.hideView(loadingCard);
                // display reload card
                AppUtils.showView(reloadCard);
                // show error
                AppUtils.showToast(MainActivity.this, "Error connection!!");
            }
        };


        // build and send request
        AppUtils.logError("Request = " + url);
        // Stored before sending, so the reload card retries this exact URL if the request fails.
        currentUrl = url;
        RequestHelper.enqueueRequest(url, new HashMap<>(), new HashMap<>(), responseListener, errorListener);
        return true;
    }








    /////////////////////////////////////////////////////////
    // ACTIVITY METHODS
    @Override
    public void onBackPressed() {
        // Back opens the exit dialog instead of finishing the activity directly.
        AppUtils.showExitDialog(MainActivity.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // set default values
        AppConfig.userInteracted = false;

        // clear storage
        AppUtils.clearAppData(this);
        // request storage permission
        requestStoragePermission();

        // set layout
        setContentView(R.layout.activity_main);
        // setup views
        setupViews();
        // Runs after setupViews because its listener calls adapter and loadPage, which need the
        // views and adapter created there.
        setupCategorySpinner();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.action_bar_menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // clear storage
        AppUtils.clearAppData(this);
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Each known item hands off to AppUtils and returns true to mark it handled; other ids
            // go to the superclass.
            case R.id.rate:
                AppUtils.rateApp(MainActivity.this);
                return true;
            case R.id.more:
                AppUtils.openDeveloperPage(MainActivity.this);
                return true;
            case R.id.share:
                AppUtils.shareApp(MainActivity.this);
                return true;
            case R.id.exit:
                AppUtils.showExitDialog(MainActivity.this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }



    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Received permission result for storage permission.
        switch (requestCode) {
            // 112 is the code passed by requestStoragePermission. A denial, or an empty result
            // array, shows the toast.
            case 112:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission granted, nothing more to do
                }else{
                    AppUtils.showToast(this, "The app was not allowed to write to your storage. Hence, it cannot function properly. Please consider granting it this permission");
                }
                break;
        }
    }


    @Override
    protected void onResume() {
        // set default values
        AppConfig.userInteracted = false;

        super.onResume();
    }

}
