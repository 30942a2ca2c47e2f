/* Stand-in for EasyVideoPlayer's callback interface (not served here), under the names its caller uses. */
package com.afollestad.easyvideoplayer;

import android.net.Uri;

public interface a_2 {
    void a(EasyVideoPlayer player, Uri source);

    void b(EasyVideoPlayer player, Uri source);

    void a(EasyVideoPlayer player);

    void b(EasyVideoPlayer player);

    void c(EasyVideoPlayer player);

    // prepared and playing
    void d(EasyVideoPlayer player);

    void e(EasyVideoPlayer player);

    // the source failed
    void a(EasyVideoPlayer player, Exception e);

    void b(int play);
}
