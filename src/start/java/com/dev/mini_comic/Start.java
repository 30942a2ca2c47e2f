/*
 * Every helper polls through runUntil, which steps the main looper one task at a time while the
 * feed server answers on real threads. launch holds the request queue back until MainActivity's
 * first frame is drawn. firstPage and listed wait on the adapter and on the activity's loading
 * flag, and row gives a laid-out row or null. Tests call launch first and then wait with the other
 * helpers. main wraps a JUnit run of the run test between starting and stopping the server.
 */
package com.dev.mini_comic;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.dev.mini_comic.activities.MainActivity;
import com.dev.mini_comic.activities.SplashActivity;
import com.dev.mini_comic.apps.AppConfig;
import com.dev.mini_comic.apps.VolleyManager;
import com.sun.net.httpserver.HttpServer;

import feedservice.FeedServer;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app on this machine: the feed stand-in on the bundled config's port, then the
 * launcher SplashActivity under Robolectric, followed into MainActivity until the first page is
 * listed with its images (on a tall screen that shows it whole), printing what each screen shows.
 * Robolectric hosts code only through a JUnit runner, hence the annotations; it asserts nothing,
 * and surefire's name patterns leave it out of the test run. The tests share its helpers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class Start {

    /**
     * The port of the localhost URLs that the tests expect from the bundled config.
     */
    private static final int FEED_PORT = 8765;
    /**
     * Resolved against the working directory, so the run has to start from the directory that
     * holds stubs.
     */
    private static final String FEED_DATA = "stubs/feedservice/data";

    /** The feed stand-in for the run of a test class. */
    public static ExternalResource feed() {
        // Used as a ClassRule, before and after run once around the whole class, so all of its
        // tests share one server.
        return new ExternalResource() {
            private HttpServer server;

            @Override
            protected void before() throws IOException {
                server = startFeed();
            }

            @Override
            protected void after() {
                server.stop(0);
            }
        };
    }

    private static HttpServer startFeed() throws IOException {
        return FeedServer.start(FEED_PORT, Paths.get(FEED_DATA).toAbsolutePath());
    }

    /**
     * Starts the server itself because JUnitCore runs this class, which has no rules; the finally
     * stops the server even if the run throws.
     */
    public static void main(String[] args) throws Exception {
        HttpServer server = startFeed();
        Result result;
        try {
            result = new JUnitCore().run(Start.class);
        } finally {
            server.stop(0);
        }
        // JUnitCore.run prints nothing by itself, so failures are printed here and any failed test
        // gives exit code 1.
        for (Failure failure : result.getFailures()) failure.getException().printStackTrace();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws InterruptedException {
        MainActivity main = launch().get();
        System.out.println("Categories: " + String.join(", ", AppConfig.categoryNames));
        RecyclerView list = main.findViewById(R.id.recycle_view);
        int firstPage = firstPage(list);
        // Only the rows of the first page are waited on for images; later pages may still be
        // loading.
        runUntil(() -> imagesLoaded(list, firstPage));
        System.out.println("Listed posts:");
        for (int i = 0; i < firstPage; i++) {
            System.out.println("  " + ((TextView) row(list, i).findViewById(R.id.tvTitle)).getText());
        }
    }

    /**
     * Runs the launcher SplashActivity as the app runs, printing its disclaimer, and follows it into
     * MainActivity. As on a device, MainActivity's first frame is drawn before the network answers:
     * the queue starts sending once that frame is drawn.
     */
    public static ActivityController<MainActivity> launch() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("Splash: " + ((TextView) splash.findViewById(R.id.tvEula)).getText());
        // Null until SplashActivity starts its next activity, so this waits through the config
        // load.
        Intent next = runUntil(() -> shadowOf(splash).getNextStartedActivity());
        RequestQueue queue = VolleyManager.getRequestQueue();
        // Stopped so that no answer can be delivered before MainActivity's first frame; setup()
        // alone creates, starts and resumes the activity.
        queue.stop();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        // Advancing the clock by one frame delay runs the Choreographer callback that draws the
        // first frame.
        shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
        queue.start();
        return main;
    }

    /** Waits for the first page and gives the number of rows it lists. */
    public static int firstPage(RecyclerView list) throws InterruptedException {
        // An empty adapter maps to null because runUntil would accept an Integer 0 as its result
        // and stop waiting.
        return runUntil(() -> list.getAdapter().getItemCount() > 0 ? list.getAdapter().getItemCount() : null);
    }

    /** Waits until no request runs and every listed post has its row, then gives their titles. */
    public static List<String> listed(MainActivity main) throws InterruptedException {
        RecyclerView list = main.findViewById(R.id.recycle_view);
        return runUntil(() -> {
            List<String> titles = new ArrayList<>();
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                View row = row(list, i);
                // A null row means that position is not laid out yet, so the whole pass is tried
                // again.
                if (row == null) return null;
                titles.add(((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
            }
            // Rows alone are not enough: while loading is true another page may still arrive, so
            // the titles are returned only once it is false.
            return main.loading ? null : titles;
        });
    }

    public static View row(RecyclerView list, int position) {
        // Gives null for any position the RecyclerView has not laid out.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static boolean imagesLoaded(RecyclerView list, int count) {
        for (int i = 0; i < count; i++) {
            View row = row(list, i);
            // A missing row counts as not loaded, so the wait covers layout as well as the image
            // download.
            if (row == null || ((CustomNetworkImageView) row.findViewById(R.id.image)).bitmap == null) return false;
        }
        return true;
    }

    /**
     * Lets the main looper run, one task at a time so that every state between tasks is seen,
     * until the condition gives a value other than null or false, which it returns; fails
     * after ten seconds.
     */
    public static <T> T runUntil(Supplier<T> condition) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The deadline uses the wall clock because runOneTask moves the looper's own clock, which
        // can jump far ahead.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            T value = condition.get();
            // Boolean.FALSE is excluded so a boolean condition works too: true ends the wait,
            // false keeps it going.
            if (value != null && !Boolean.FALSE.equals(value)) return value;
            // nothing due now: give the network time to answer
            if (looper.isIdle()) Thread.sleep(5);
            // the next task, moving the clock on to it
            looper.runOneTask();
        }
        throw new AssertionError("gave up waiting");
    }
}
