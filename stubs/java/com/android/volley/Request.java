// Stand-in for the Volley-Plus library: the base of every request (method, url, tag, headers, body,
// cancel, delivery to the error listener); the RequestQueue runs it.
package com.android.volley;

import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;

import java.util.Collections;
import java.util.Map;

public abstract class Request<T> {

    /** HTTP methods by number, as the callers pass them (1 is POST). */
    public interface Method {
        int GET = 0;
        int POST = 1;
        int PUT = 2;
        int DELETE = 3;
    }

    private final int mMethod;
    private final String mUrl;
    private final Response.ErrorListener mErrorListener;
    private Object mTag;
    private boolean mShouldCache = true;
    private volatile boolean mCanceled;

    public Request(int method, String url, Response.ErrorListener errorListener) {
        mMethod = method;
        mUrl = url;
        mErrorListener = errorListener;
    }

    public int getMethod() {
        return mMethod;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public Object getTag() {
        return mTag;
    }

    /** Whether a GET answer with a fresh Cache.Entry may be kept and reused by the queue. */
    public void setShouldCache(boolean shouldCache) {
        mShouldCache = shouldCache;
    }

    public boolean shouldCache() {
        return mShouldCache;
    }

    /** A cancelled request gets no callback. */
    public void cancel() {
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    public Map<String, String> getHeaders() throws AuthFailureError {
        return Collections.emptyMap();
    }

    /** Raw body bytes, or null to send none. */
    public byte[] getBody() throws AuthFailureError {
        return null;
    }

    public String getBodyContentType() {
        return null;
    }

    /** Runs on a worker thread. */
    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    /** Runs on the main thread. */
    protected abstract void deliverResponse(T response);

    /** Runs on the main thread. */
    public void deliverError(VolleyError error) {
        if (mErrorListener != null) {
            mErrorListener.onErrorResponse(error);
        }
    }
}
