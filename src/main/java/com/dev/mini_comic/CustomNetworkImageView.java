/*
 * Shows an image fetched by URL. setImageUrl cancels any earlier load, blanks the view, then asks
 * the ImageLoader. The listener stores and shows the bitmap and reports success to the observer,
 * or reports an error. An observer set after the answer has arrived never hears of it.
 */
package com.dev.mini_comic;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * Loads its image through Volley's ImageLoader, keeps it in bitmap for sharing and tells its
 * ResponseObserver whether the load worked.
 */
public class CustomNetworkImageView extends ImageView {

    public interface ResponseObserver {
        void onSuccess();

        void onError();
    }

    // the loaded image, null until it arrives
    public Bitmap bitmap;
    private ResponseObserver responseObserver;
    /**
     * Kept so that the next setImageUrl call can cancel the load still in flight.
     */
    private ImageLoader.ImageContainer imageContainer;

    public CustomNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setResponseObserver(ResponseObserver observer) {
        responseObserver = observer;
    }

    public void setImageUrl(String url, ImageLoader imageLoader) {
        // a recycled row drops the load of its earlier post
        if (imageContainer != null) imageContainer.cancelRequest();
        // Cleared before the new request so a row never shows or shares the previous post's image
        // while the new one loads; on error bitmap stays null.
        bitmap = null;
        setImageBitmap(null);
        // A cached image makes get call onResponse with its bitmap at once, before this assignment
        // returns.
        imageContainer = imageLoader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // the first, immediate call has no bitmap while the request runs
                if (response.getBitmap() == null) return;
                bitmap = response.getBitmap();
                setImageBitmap(bitmap);
                if (responseObserver != null) responseObserver.onSuccess();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (responseObserver != null) responseObserver.onError();
            }
        });
    }
}
