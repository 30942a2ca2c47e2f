/*
 * Checks MainActivity apart from the feed itself: the options menu and exit confirmation, the
 * storage permission request, banner and interstitial ads, and the clearing of app data. Each test
 * launches through Start while the class-wide feed server runs, and reads started intents,
 * dialogs, toasts and log tags through Robolectric shadows.
 */
package com.dev.mini_comic;

import static com.dev.mini_comic.Start.launch;
import static com.dev.mini_comic.Start.listed;
import static com.dev.mini_comic.Start.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dev.mini_comic.activities.MainActivity;
import com.dev.mini_comic.c.AdManager;

import java.io.File;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Menu and exit, storage permission, ads, data cleanup. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class MainActivityTest {

    @ClassRule
    public static final ExternalResource FEED = Start.feed();

    @Test
    public void menuRatesMoreSharesAndExitAndBackAskBeforeFinishing() throws Exception {
        MainActivity main = launch().get();
        ShadowActivity shadow = shadowOf(main);

        shadow.clickMenuItem(R.id.rate);
        // getNextStartedActivity takes each intent off the queue, so every read gets the intent of
        // the click just before it.
        Intent rate = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.dev.mini_comic", rate.getDataString());
        shadow.clickMenuItem(R.id.more);
        assertTrue(shadow.getNextStartedActivity().getDataString().startsWith("https://play.google.com/store/apps/developer?id="));
        shadow.clickMenuItem(R.id.share);
        // Share starts a chooser; the ACTION_SEND intent rides in its EXTRA_INTENT.
        Intent share = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.dev.mini_comic"));

        shadow.clickMenuItem(R.id.exit);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The dialog's button handling posts to the main looper, so the looper is idled before the
        // finishing state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isFinishing());
        // Back goes through the same confirmation dialog as the exit menu item.
        main.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to exit?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void storagePermissionIsAskedWhenMissingAndADenialIsExplained() throws Exception {
        MainActivity main = launch().get();
        // Asked for during launch because a fresh environment has not granted the permission.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(112, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        ShadowToast.reset();
        // A granted result shows no toast; only a denial is explained to the user.
        main.onRequestPermissionsResult(112, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(0, ShadowToast.shownToastCount());
        main.onRequestPermissionsResult(112, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The app was not allowed to write to your storage."));

        // Granted at application level before a second launch, which then neither asks for the
        // permission nor lacks it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity granted = launch().get();
        assertTrue(granted.hasStoragePermission);
        assertNull(shadowOf(granted).getLastRequestedPermission());
    }

    @Test
    public void adsStartOnTheFirstResponseAndInterstitialsShowOnTheConfiguredClicks() throws Exception {
        MainActivity main = launch().get();
        listed(main);
        AdManager ads = main.adManager;
        // The banner and interstitial are set up once the first feed response has arrived, which
        // listed waits for.
        assertEquals(View.VISIBLE, ads.bannerAdView.getVisibility());
        assertFalse(ShadowLog.getLogsForTag("AdView").isEmpty());
        assertTrue(ads.interstitialAd.isLoaded());

        // the bundled config: first at click 2, then on every multiple of 3
        RecyclerView list = main.findViewById(R.id.recycle_view);
        // Running counts after clicks one to seven: an interstitial shows at click 2 (count 1),
        // click 3 (count 2) and click 6 (count 3).
        int[] shownAfterClick = {0, 1, 2, 2, 2, 3, 3};
        for (int shown : shownAfterClick) {
            row(list, 0).performClick();
            // Each interstitial that is shown leaves one InterstitialAd log entry, so the number
            // of entries counts them.
            assertEquals(shown, ShadowLog.getLogsForTag("InterstitialAd").size());
            // a closed interstitial is loaded again
            assertTrue(ads.interstitialAd.isLoaded());
        }
    }

    @Test
    public void appDataButLibIsClearedOnCreateAndOnDestroy() throws Exception {
        // The parent of the cache dir is the app's data directory; its lib folder has to survive
        // while the rest is removed.
        File appDir = RuntimeEnvironment.getApplication().getCacheDir().getParentFile();
        File old = new File(appDir, "files/old.txt");
        File lib = new File(appDir, "lib/native.so");
        for (File file : new File[] {old, lib}) {
            file.getParentFile().mkdirs();
            assertTrue(file.createNewFile());
        }

        ActivityController<MainActivity> main = launch();
        assertFalse(old.exists());
        assertTrue(lib.exists());

        old.getParentFile().mkdirs();
        assertTrue(old.createNewFile());
        // Taking the activity down to destroy runs the second cleanup.
        main.pause().stop().destroy();
        assertFalse(old.exists());
        assertTrue(lib.exists());
    }
}
