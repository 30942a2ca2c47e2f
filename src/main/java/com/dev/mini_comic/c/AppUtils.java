/*
 * Static helpers for the app. They cover toasts and logging, view visibility, store links and
 * sharing, saving a bitmap for sharing, wiping the app's data folder, an exit prompt, and loading
 * the JSON config into AppConfig's static fields. loadConfig prefers a JSON string passed in and
 * falls back to the bundled raw resource. It refills the category lists and replaces the ad and
 * disclaimer settings that PostAdapter and AdManager read.
 */
package com.dev.mini_comic.c;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.dev.mini_comic.R;
import com.dev.mini_comic.apps.AppConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void logError(String msg) {
        Log.e("H.L", msg);
    }

    /**
     * Deletes children depth-first, because a directory must be empty before delete succeeds. It
     * stops and returns false at the first failure, and also returns false for null or a path that
     * does not exist.
     */
    public static boolean deleteRecursive(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursive(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    public static void showView(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void hideView(View view) {
        view.setVisibility(View.INVISIBLE);
    }

    public static void rateApp(Activity activity) {
        Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName()));
        activity.startActivity(rateIntent);
    }

    public static void openDeveloperPage(Activity activity) {
        Intent rateIntent = new Intent(Intent.ACTION_VIEW);

        rateIntent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio"));
        activity.startActivity(rateIntent);
    }

    public static void shareApp(Context context) {
        String packageName = context.getPackageName();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Try this great app https://play.google.com/store/apps/details?id=" + packageName);
        context.startActivity(Intent.createChooser(shareIntent, "Share via"));
    }

    public static Uri saveBitmap(Bitmap bitmap, Context context) {
        Uri uri = null;
        try {
            // A millisecond timestamp keeps each saved file name distinct. The folder is
            // app-specific external storage under Pictures.
            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so Android ignores the quality value of 90.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            uri = Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return uri;
    }

    public static void clearAppData(Context ctx) {
        File cache = ctx.getCacheDir();
        // The parent of the cache directory is the app's data root. Everything in it except "lib"
        // is deleted: files, databases, preferences and the cache itself.
        File appDir = new File(cache.getParent());
        if (appDir.exists()) {
            String[] children = appDir.list();
            for (String s : children) {
                if (!s.equals("lib")) {
                    deleteRecursive(new File(appDir, s));
                    Log.i("TAG", "**************** File /data/data/" + ctx.getPackageName() + "/" + s + " DELETED *******************");
                }
            }
        }
    }

    public static void showExitDialog(final Activity activity) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setMessage("Are you sure you want to exit?");
        // Not cancelable, so back or an outside tap cannot dismiss it. "No" has no listener and
        // just closes the dialog.
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                activity.finish();
            }
        });
        alertDialog.setNegativeButton("No", null);
        alertDialog.show();
    }

    public static void loadConfig(Context context, String data) throws JSONException {

        // load config string from /raw
        String config;
        // The raw resource is read on every call, even when data is given, and is used only when
        // data is null.
        InputStream inputStream = context.getResources().openRawResource(R.raw.intial);
        Writer writer = new StringWriter();

        char[] buffer = new char[1024];
        try {
            // Decodes as UTF-8 in 1024-char chunks. A read error is printed and the text read so
            // far is kept, and parsing a partial text then throws JSONException.
            Reader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        config = writer.toString();

        // set configuration
        JSONObject jsonObject;
        if (data != null) {
            jsonObject = new JSONObject(data);
        } else {
            // read data from local raw config
            jsonObject = new JSONObject(config);
        }


        // Each get call throws JSONException if its key is missing. Because the category lists are
        // cleared first, a key missing further down leaves the new categories in place beside the
        // old ad and disclaimer values.
        JSONArray jsonArray = jsonObject.getJSONArray("CATEGORIES");

        AppConfig.categoryNames.clear();
        AppConfig.categoryUrls.clear();

        for (int i = 0; i < jsonArray.length(); i++){
            // get(...).toString() accepts any JSON type, so a numeric name of 5 becomes "5".
            String name = jsonArray.getJSONObject(i).get("name").toString();
            String url = jsonArray.getJSONObject(i).get("url").toString();
            AppConfig.categoryNames.add(name);
            AppConfig.categoryUrls.add(url);
        }

        AppConfig.showBannerAds = jsonObject.getBoolean("showAdsBanner");
        // org.json getInt also accepts numeric strings, so "5" and 5 both give 5. The config
        // controls ad frequency through these two steps.
        AppConfig.adIntervalStep = jsonObject.getInt("showAdsIntStep");
        AppConfig.adInitialStep = jsonObject.getInt("showAdsIntInitialStep");
        AppConfig.disclaimer = jsonObject.getString("eula");

        JSONArray blockedArray = jsonObject.getJSONArray("blockeds");

        for (int i = 0; i < blockedArray.length(); i++) {
            // Each element must be an object with an "id" field, or JSONException is thrown.
            AppConfig.blockedIds.add(blockedArray.getJSONObject(i).getString("id"));
        }

    }
}
