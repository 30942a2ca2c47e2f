/*
 * Runs the app against the local feed server and checks what the user sees: config loading on the
 * splash screen, the Hot list and its images, paging, category switching, pull to refresh, failed
 * loads with retry, and the image cache limit. Each test launches a fresh MainActivity through
 * Start and waits with its helpers. requests() reads back, in the order they were sent, the URLs
 * the app logged, so a test can check which pages were asked for.
 */
package com.dev.mini_comic;

import static com.dev.mini_comic.Start.firstPage;
import static com.dev.mini_comic.Start.launch;
import static com.dev.mini_comic.Start.listed;
import static com.dev.mini_comic.Start.row;
import static com.dev.mini_comic.Start.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.dev.mini_comic.activities.MainActivity;
import com.dev.mini_comic.activities.SplashActivity;
import com.dev.mini_comic.apps.AppConfig;
import com.dev.mini_comic.apps.VolleyManager;
import com.dev.mini_comic.c.AppUtils;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Launch and config, feed, paging, categories, pull to refresh, load error. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class FeedTest {

    @ClassRule
    public static final ExternalResource FEED = Start.feed();

    /**
     * The first bundled category URL, which gives the first page of Hot.
     */
    private static final String HOT = "http://localhost:8765/hot";
    // what the Hot category lists: the Article, the 9GAG title and the blocked id left out
    private static final List<String> HOT_POSTS = Arrays.asList("Cat on a keyboard", "Dancing dog", "Tall comic strip", "Skateboard fail");

    /**
     * Relies on the app logging each request under the H.L tag as "Request = " followed by the
     * URL. Keeping only localhost entries drops requests to other hosts, and cutting the prefix
     * lets entries compare with plain URLs.
     */
    private static List<String> requests() {
        return ShadowLog.getLogsForTag("H.L").stream().map(log -> log.msg)
                .filter(msg -> msg.startsWith("Request = http://localhost"))
                .map(msg -> msg.substring("Request = ".length())).collect(Collectors.toList());
    }

    @Test
    public void splashShowsDisclaimerThenOpensMainOnBundledConfig() throws Exception {
        // The splash text is the disclaimer rendered as HTML, so the expected text goes through
        // the same compact conversion.
        String disclaimer = Html.fromHtml(AppConfig.disclaimer, Html.FROM_HTML_MODE_COMPACT).toString();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(disclaimer, ((TextView) splash.findViewById(R.id.tvEula)).getText().toString());

        // the remote config host can't be reached: the bundled config is loaded
        Intent next = runUntil(() -> shadowOf(splash).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The failed remote fetch is still reported by this toast although the app goes on with
        // the bundled config.
        assertEquals("Error connection!!", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Hot", "Fresh"), AppConfig.categoryNames);
        assertEquals(Arrays.asList(HOT, "http://localhost:8765/fresh"), AppConfig.categoryUrls);
        assertTrue(AppConfig.blockedIds.contains("hot5"));
        assertEquals("", AppConfig.urlSuffix);
    }

    @Test
    public void loadConfigTakesGivenJsonAndRefusesBadJson() throws Exception {
        // Sets AppConfig's static fields from the given JSON, one key per field; for example
        // showAdsIntStep 4 becomes adIntervalStep 4 and each blockeds id joins blockedIds.
        AppUtils.loadConfig(RuntimeEnvironment.getApplication(), "{\"CATEGORIES\": [{\"name\": \"A\", \"url\": \"u\"}],"
                + " \"showAdsBanner\": false, \"showAdsIntStep\": 4, \"showAdsIntInitialStep\": 1,"
                + " \"eula\": \"E\", \"blockeds\": [{\"id\": \"x\"}]}");
        assertEquals(Arrays.asList("A"), AppConfig.categoryNames);
        assertEquals(Arrays.asList("u"), AppConfig.categoryUrls);
        assertFalse(AppConfig.showBannerAds);
        assertEquals(4, AppConfig.adIntervalStep);
        assertEquals(1, AppConfig.adInitialStep);
        assertEquals("E", AppConfig.disclaimer);
        assertTrue(AppConfig.blockedIds.contains("x"));

        // Text that is not JSON and an object without the expected keys both throw JSONException.
        assertThrows(JSONException.class, () -> AppUtils.loadConfig(RuntimeEnvironment.getApplication(), "not json"));
        assertThrows(JSONException.class, () -> AppUtils.loadConfig(RuntimeEnvironment.getApplication(), "{}"));
    }

    @Test
    public void firstPageListsPhotoAndAnimatedPostsWithTheirImages() throws Exception {
        MainActivity main = launch().get();
        RecyclerView list = main.findViewById(R.id.recycle_view);
        // The first answer alone lists two rows; listed then waits until later pages bring the
        // count to four.
        assertEquals(2, firstPage(list));
        assertEquals(HOT_POSTS, listed(main));

        View photo = row(list, 0);
        runUntil(() -> ((CustomNetworkImageView) photo.findViewById(R.id.image)).bitmap);
        // Once its image is in, a Photo post shows the share button and hides both the play icon
        // and the progress bar.
        assertEquals(View.VISIBLE, photo.findViewById(R.id.ivShare).getVisibility());
        assertEquals(View.INVISIBLE, photo.findViewById(R.id.imgPlay).getVisibility());
        assertEquals(View.INVISIBLE, photo.findViewById(R.id.pbImage).getVisibility());

        View animated = row(list, 1);
        runUntil(() -> ((CustomNetworkImageView) animated.findViewById(R.id.image)).bitmap);
        // An Animated post shows the play icon in place of the share button.
        assertEquals(View.VISIBLE, animated.findViewById(R.id.imgPlay).getVisibility());
        assertEquals(View.INVISIBLE, animated.findViewById(R.id.ivShare).getVisibility());

        // a post 750 high or more loads the full image (tall.png), a lower one the preview (short.png)
        CustomNetworkImageView tall = row(list, 2).findViewById(R.id.image);
        // The two PNGs differ in height, 80 against 30 pixels, which shows which URL each row
        // loaded.
        assertEquals(80, runUntil(() -> tall.bitmap).getHeight());
        assertEquals(30, ((CustomNetworkImageView) photo.findViewById(R.id.image)).bitmap.getHeight());
    }

    @Test
    public void lastRowLoadsNextPagesFromTheCursorOneRequestAtATime() throws Exception {
        MainActivity main = launch().get();
        // while the first request runs, no other is sent
        assertTrue(main.loading);
        // The false return tells the caller that this page was refused and not queued.
        assertFalse(main.loadPage(HOT + "?after=1"));

        // Four posts come from the first page plus later ones; the after=5 and after=7 cursors
        // show each next page being asked for in turn.
        assertEquals(4, listed(main).size());
        // the action bar's first selection cancels the first request and sends it again
        assertEquals(Arrays.asList(HOT, HOT, HOT + "?after=5", HOT + "?after=7"), requests());
        // The test expects the count of the last page loaded, the after=7 answer, to be zero.
        assertEquals(0, main.lastLoadCount);
    }

    @Test
    public void choosingACategoryLoadsItsFirstPage() throws Exception {
        MainActivity main = launch().get();
        listed(main);
        // Index 1 of the action bar's navigation list is Fresh, the second bundled category.
        main.getActionBar().setSelectedNavigationItem(1);
        assertEquals(Arrays.asList("Fresh photo", "Fresh clip"), listed(main));
        assertEquals(1, main.selectedCategory);
        assertTrue(requests().contains("http://localhost:8765/fresh"));

        // chosen while a page of the other category is still loading
        VolleyManager.getRequestQueue().stop();
        assertTrue(main.loadPage("http://localhost:8765/fresh"));
        main.getActionBar().setSelectedNavigationItem(0);
        // The selection takes effect through the looper, so the test waits for it before the queue
        // may send again.
        runUntil(() -> main.selectedCategory == 0);
        VolleyManager.getRequestQueue().start();
        // Only Hot posts may end up listed, so the late Fresh request must add no rows.
        assertEquals(HOT_POSTS, listed(main));
    }

    @Test
    public void pullToRefreshClearsAndLoadsTheCategorysFirstPage() throws Exception {
        MainActivity main = launch().get();
        listed(main);
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipeRefreshLayout);
        // SwipeRefreshLayout offers no public way to fire its listener, so the private mListener
        // field is read and called directly, as a swipe would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();

        // The list is emptied and the swipe gesture turned off at once, before any answer; both
        // come back once the page has loaded.
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.recycle_view)).getAdapter().getItemCount());
        assertFalse(swipe.isEnabled());
        List<String> requests = requests();
        // The refresh asks for the category's first page, without a cursor.
        assertEquals(HOT, requests.get(requests.size() - 1));
        assertEquals(HOT_POSTS, listed(main));
        assertTrue(swipe.isEnabled());
    }

    @Test
    public void failedRequestOrBadJsonShowsReloadCardWhichRetries() throws Exception {
        MainActivity main = launch().get();
        listed(main);
        // a page whose second post lacks a field: its first post is not kept, nor added again on retry
        for (String url : Arrays.asList(HOT + "/missing", "http://localhost:8765/img/short.png", "http://localhost:8765/partial")) {
            // Reset so that the toast checked below can only come from this URL's failure.
            ShadowToast.reset();
            // Each URL fails in its own way: a path the app gets an error for, an image whose
            // bytes are not JSON, and a page that breaks partway.
            assertTrue(main.loadPage(url));
            runUntil(() -> !main.loading);
            assertEquals(View.VISIBLE, main.reloadCard.getVisibility());
            assertEquals(View.INVISIBLE, main.loadingCard.getVisibility());
            assertEquals("Error connection!!", ShadowToast.getTextOfLatestToast());
            // A failure leaves the four posts already listed in place.
            assertEquals(4, main.<RecyclerView>findViewById(R.id.recycle_view).getAdapter().getItemCount());

            // The reload card sends the failed URL again, so the last two logged requests are the
            // same.
            main.reloadCard.performClick();
            assertEquals(View.INVISIBLE, main.reloadCard.getVisibility());
            List<String> requests = requests();
            assertEquals(url, requests.get(requests.size() - 1));
            assertEquals(url, requests.get(requests.size() - 2));
            runUntil(() -> !main.loading);
            // The retry of the same URL changes nothing in the list, which still holds four posts.
            assertEquals(4, listed(main).size());
        }
    }

    @Test
    public void imageCacheEvictsPastFourMegabytesOfBitmaps() throws Exception {
        // ImageLoader keeps its cache in a private field, so reflection is the only way to reach
        // it.
        Field cache = ImageLoader.class.getDeclaredField("mCache");
        cache.setAccessible(true);
        ImageLoader.ImageCache images = (ImageLoader.ImageCache) cache.get(VolleyManager.getImageLoader());
        // A 700 by 800 ARGB_8888 bitmap takes 700 × 800 × 4 = 2,240,000 bytes. One fits in the
        // cache, but two make 4,480,000, past four megabytes, so adding the second evicts the
        // first.
        images.putBitmap("first", Bitmap.createBitmap(700, 800, Bitmap.Config.ARGB_8888));
        images.putBitmap("second", Bitmap.createBitmap(700, 800, Bitmap.Config.ARGB_8888));
        assertNull(images.getBitmap("first"));
        assertNotNull(images.getBitmap("second"));
    }
}
