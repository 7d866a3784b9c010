// Stand-in for the Volley-Plus library: loads images from URLs through a RequestQueue into
// ImageViews or listeners, with a placeholder drawable and a memory cache of decoded bitmaps.
package com.android.volley.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.cache.plus.BitmapImageCache;
import com.android.volley.error.ParseError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import java.util.Map;
import java.util.WeakHashMap;

public class SimpleImageLoader {

    private final Context mContext;
    private final RequestQueue mQueue;
    private final BitmapImageCache mCache;
    /** The url each view waits for; an older answer for a reused view is dropped. */
    private final Map<ImageView, String> mWanted = new WeakHashMap<ImageView, String>();
    private int mDefaultDrawable;
    private int mMaxImageSize;

    /**
     * Only the memory share of the params is used; no disk cache is created or read. An image is
     * fetched again once the memory cache drops it, unlike the Volley-Plus loader, which also
     * keeps images on disk.
     */
    public SimpleImageLoader(Context context, DiskLruBasedCache.ImageCacheParams params) {
        mContext = context;
        mQueue = Volley.newRequestQueue(context);
        mCache = new BitmapImageCache(
                (int) (params.memCacheSizePercent * Runtime.getRuntime().maxMemory()));
    }

    /** Placeholder shown while loading and when there is no image; applies to later calls. */
    public SimpleImageLoader setDefaultDrawable(int resId) {
        mDefaultDrawable = resId;
        return this;
    }

    /** Images more than twice this size (px) are decoded halved until not; 0 keeps full size. Applies to later calls. */
    public SimpleImageLoader setMaxImageSize(int size) {
        mMaxImageSize = size;
        return this;
    }

    public void get(final String url, final ImageView view) {
        final int placeholder = mDefaultDrawable;
        mWanted.put(view, url == null ? "" : url);
        get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                if (!isWantedBy(view, url)) {
                    return;
                }
                if (response.getBitmap() != null) {
                    view.setImageBitmap(response.getBitmap());
                } else if (placeholder != 0) {
                    view.setImageResource(placeholder);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (isWantedBy(view, url) && placeholder != 0) {
                    view.setImageResource(placeholder);
                }
            }
        });
    }

    public void get(final String url, final ImageLoader.ImageListener listener) {
        if (TextUtils.isEmpty(url)) {
            listener.onErrorResponse(new VolleyError("No image url"));
            return;
        }
        final int maxSize = mMaxImageSize;
        final String key = maxSize + "#" + url;
        BitmapDrawable cached = mCache.getBitmap(key);
        if (cached != null) {
            listener.onResponse(new ImageLoader.ImageContainer(cached.getBitmap()), true);
            return;
        }
        listener.onResponse(new ImageLoader.ImageContainer(null), true);
        // Each miss sends its own request, even when the same key is already loading, whereas
        // Volley's ImageLoader joins such calls into one request in flight.
        mQueue.add(new ImageRequest(url, maxSize, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onErrorResponse(error);
            }
        }) {
            @Override
            protected void deliverResponse(Bitmap bitmap) {
                mCache.putBitmap(key, new BitmapDrawable(mContext.getResources(), bitmap));
                listener.onResponse(new ImageLoader.ImageContainer(bitmap), false);
            }
        });
    }

    private boolean isWantedBy(ImageView view, String url) {
        return (url == null ? "" : url).equals(mWanted.get(view));
    }

    /** GETs the image and decodes it on the worker thread, scaled down to maxSize if set. */
    private abstract static class ImageRequest extends Request<Bitmap> {
        private final int mMaxSize;

        ImageRequest(String url, int maxSize, Response.ErrorListener errorListener) {
            super(Method.GET, url, errorListener);
            mMaxSize = maxSize;
        }

        @Override
        protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
            byte[] data = response.data;
            BitmapFactory.Options options = new BitmapFactory.Options();
            if (mMaxSize > 0) {
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(data, 0, data.length, options);
                int sample = 1;
                while (options.outWidth / (sample * 2) >= mMaxSize
                        || options.outHeight / (sample * 2) >= mMaxSize) {
                    sample *= 2;
                }
                options = new BitmapFactory.Options();
                options.inSampleSize = sample;
            }
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            if (bitmap == null) {
                return Response.error(new ParseError(new IllegalArgumentException("Not an image: " + getUrl())));
            }
            return Response.success(bitmap, HttpHeaderParser.parseCacheHeaders(response));
        }
    }
}
