/*
 * Reacts to DownloadManager broadcasts. A completed download shows a toast naming the Download
 * folder, while a notification click, or any other action, does nothing.
 */
package com.dev.mini_comic;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dev.mini_comic.c.AppUtils;

public class DownloadBroadcastReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action)){
      // nothing to do on notification click
    } else if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
      AppUtils.showToast(context, "File saved in folder Download");
    }
  }
}
