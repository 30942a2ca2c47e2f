/*
 * Checks what a listed post does when tapped, and when its download or share icon is clicked. Each
 * test waits with listedPosts until the Hot list has settled, clicks a row or icon, then reads the
 * started intent or the DownloadManager shadow. Position 0 holds the Photo post and position 1 the
 * Animated one.
 */
package com.dev.mini_comic;

import static com.dev.mini_comic.Start.launch;
import static com.dev.mini_comic.Start.listed;
import static com.dev.mini_comic.Start.row;
import static com.dev.mini_comic.Start.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dev.mini_comic.activities.DetailActivity;
import com.dev.mini_comic.activities.MainActivity;
import com.dev.mini_comic.activities.VideoActivity;

import java.io.File;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Open, download and share a listed post. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class PostTest {

    @ClassRule
    public static final ExternalResource FEED = Start.feed();

    /**
     * The video of the Animated Hot post; both the VideoActivity intent and the download use it.
     */
    private static final String VIDEO = "http://localhost:8765/media/hot2.mp4";

    private static RecyclerView listedPosts(MainActivity main) throws InterruptedException {
        // Waits for all pages so that row positions stay put while the test clicks.
        listed(main);
        return main.findViewById(R.id.recycle_view);
    }

    @Test
    public void tappingAPhotoOpensDetailAndAnyOtherPostOpensVideo() throws Exception {
        MainActivity main = launch().get();
        RecyclerView list = listedPosts(main);

        row(list, 0).performClick();
        Intent photo = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals("Photo", photo.getStringExtra("TAG_TYPE"));
        assertEquals("Cat on a keyboard", photo.getStringExtra("TAG_TITLE"));
        assertEquals("http://localhost:8765/img/short.png", photo.getStringExtra("TAG_URL"));
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, photo).setup().get();
        assertEquals("Cat on a keyboard", ((TextView) detail.findViewById(R.id.tvTitle)).getText().toString());
        WebView webView = detail.findViewById(R.id.webView);
        // The detail screen shows the image through markup loaded into the WebView, so the check
        // looks for the image URL as a src attribute.
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("src=\"http://localhost:8765/img/short.png\""));

        row(list, 1).performClick();
        Intent animated = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), animated.getComponent().getClassName());
        assertEquals(VIDEO, animated.getStringExtra("TAG_URL"));
        // The shadow player only prepares data sources it has been told about; this one is 1000 ms
        // long and prepares with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(main, Uri.parse(VIDEO)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Cleared so that the AdView entry checked below can only come from VideoActivity.
        ShadowLog.clear();
        ActivityController<VideoActivity> video = Robolectric.buildActivity(VideoActivity.class, animated).setup();
        assertEquals("Dancing dog", ((TextView) video.get().findViewById(R.id.tvTitle)).getText().toString());
        // the banner is set up once the player has prepared the video and calls back
        runUntil(() -> !ShadowLog.getLogsForTag("AdView").isEmpty());
        video.pause();
    }

    @Test
    public void downloadEnqueuesTheFileAndTheReceiverToastsOnCompletion() throws Exception {
        MainActivity main = launch().get();
        RecyclerView list = listedPosts(main);
        DownloadManager downloads = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);

        // Each click enqueues one DownloadManager request; the toast confirms the first.
        row(list, 0).findViewById(R.id.ivDownload).performClick();
        assertEquals("Downloading..", ShadowToast.getTextOfLatestToast());
        row(list, 1).findViewById(R.id.ivDownload).performClick();
        assertEquals(2, shadowOf(downloads).getRequestCount());
        DownloadManager.Request image = shadowOf(downloads).getRequest(0);
        assertEquals(Uri.parse("http://localhost:8765/img/short.png"), shadowOf(image).getUri());
        // The destination lies under external storage; relativeDestination strips that root, so
        // root/Download/short.png becomes Download/short.png.
        assertEquals(Environment.DIRECTORY_DOWNLOADS + "/short.png", relativeDestination(image));
        // an Animated post downloads its video
        assertEquals(Uri.parse(VIDEO), shadowOf(shadowOf(downloads).getRequest(1)).getUri());

        ShadowToast.reset();
        main.sendBroadcast(new Intent(DownloadManager.ACTION_NOTIFICATION_CLICKED));
        shadowOf(Looper.getMainLooper()).idle();
        // A notification click must not raise the completion toast; idle lets the receiver run
        // before the count is checked.
        assertEquals(0, ShadowToast.shownToastCount());
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // The receiver's toast only appears once the looper runs, so this waits for it.
        assertEquals("File saved in folder Download", runUntil(() -> ShadowToast.getTextOfLatestToast()));
    }

    private static String relativeDestination(DownloadManager.Request request) {
        String path = shadowOf(request).getDestination().getPath();
        // Cuts off the external storage root; the +1 also skips the separator that follows it.
        return path.substring(Environment.getExternalStorageDirectory().getPath().length() + 1);
    }

    @Test
    public void shareWritesTheLoadedImageToAPngAndOpensAChooser() throws Exception {
        MainActivity main = launch().get();
        View photo = row(listedPosts(main), 0);
        // The share icon appears only once the image is in, because sharing writes that bitmap
        // out.
        runUntil(() -> photo.findViewById(R.id.ivShare).getVisibility() == View.VISIBLE);

        photo.findViewById(R.id.ivShare).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Cat on a keyboard", share.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
        // The stream URI is a file path, so the file's size shows that the PNG was actually
        // written.
        File file = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(file.getName().endsWith(".png"));
        assertTrue(file.length() > 0);
    }
}
