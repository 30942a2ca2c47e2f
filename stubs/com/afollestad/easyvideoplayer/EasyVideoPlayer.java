/*
 * Stand-in for the EasyVideoPlayer view (not served here): a plain view that hands the source to
 * android.media.MediaPlayer, starts it once prepared and reports to its callback.
 */
package com.afollestad.easyvideoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.IOException;

public class EasyVideoPlayer extends FrameLayout {

    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private EasyVideoCallback callback;

    public EasyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(EasyVideoCallback callback) {
        this.callback = callback;
    }

    public void setSource(Uri source) {
        try {
            mediaPlayer.setDataSource(getContext(), source);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    // Starts always, while the library view starts itself only with auto-play on.
                    player.start();
                    callback.onPrepared(EasyVideoPlayer.this);
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer player, int what, int extra) {
                    callback.onError(EasyVideoPlayer.this, new Exception("MediaPlayer error " + what + ", " + extra));
                    return true;
                }
            });
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            callback.onError(this, e);
        }
    }

    // pauses playback
    public void pause() {
        // No onPaused call follows, unlike the library view.
        if (mediaPlayer.isPlaying()) mediaPlayer.pause();
    }
}
