/* Stand-in for EasyVideoPlayer's callback interface (not served here). */
package com.afollestad.easyvideoplayer;

import android.net.Uri;

public interface EasyVideoCallback {
    void onRetry(EasyVideoPlayer player, Uri source);

    void onSubmit(EasyVideoPlayer player, Uri source);

    void onStarted(EasyVideoPlayer player);

    void onPaused(EasyVideoPlayer player);

    void onPreparing(EasyVideoPlayer player);

    // prepared and playing
    void onPrepared(EasyVideoPlayer player);

    void onCompletion(EasyVideoPlayer player);

    // the source failed
    void onError(EasyVideoPlayer player, Exception e);

    void onBuffering(int percent);
}
