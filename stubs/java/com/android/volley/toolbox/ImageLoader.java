// Stand-in for the Volley-Plus library: the callback types of image loading (the loading itself is
// in cache.SimpleImageLoader).
package com.android.volley.toolbox;

import android.graphics.Bitmap;

import com.android.volley.Response;

public class ImageLoader {

    private ImageLoader() {
    }

    /**
     * onResponse comes once at once (isImmediate true; bitmap null on a memory-cache miss) and, after
     * a miss, once more with the loaded bitmap; failures go to onErrorResponse.
     */
    public interface ImageListener extends Response.ErrorListener {
        void onResponse(ImageContainer response, boolean isImmediate);
    }

    public static class ImageContainer {
        private final Bitmap mBitmap;

        public ImageContainer(Bitmap bitmap) {
            mBitmap = bitmap;
        }

        public Bitmap getBitmap() {
            return mBitmap;
        }
    }
}
