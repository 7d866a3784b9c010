// Stand-in for the Volley-Plus library: runs requests on a small pool of worker threads through an
// HttpStack and hands results and errors to the request on the Android main looper.
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.error.AuthFailureError;
import com.android.volley.error.NetworkError;
import com.android.volley.error.NoConnectionError;
import com.android.volley.error.ServerError;
import com.android.volley.error.TimeoutError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.HttpStack;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RequestQueue {

    private static final int THREADS = 4;

    private final HttpStack mStack;
    /**
     * Kept only in memory for this queue's life, whereas Volley's RequestQueue takes its Cache
     * from the caller, usually one on disk.
     */
    private final Cache mCache = new Cache();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Set<Request<?>> mCurrent = new HashSet<Request<?>>();
    private final ThreadPoolExecutor mExecutor;

    public RequestQueue(HttpStack stack) {
        mStack = stack;
        mExecutor = new ThreadPoolExecutor(THREADS, THREADS, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread t = new Thread(r, "volley-worker");
                        t.setDaemon(true);
                        return t;
                    }
                });
        mExecutor.allowCoreThreadTimeOut(true);
    }

    /**
     * Work starts here at once, whereas Volley's queue runs nothing until start() is called.
     */
    public <T> Request<T> add(final Request<T> request) {
        if (mExecutor.isShutdown()) {
            return request;
        }
        synchronized (mCurrent) {
            mCurrent.add(request);
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                dispatch(request);
            }
        });
        return request;
    }

    /** Cancels every queued or running request whose tag equals the given one. */
    public void cancelAll(Object tag) {
        synchronized (mCurrent) {
            for (Request<?> request : mCurrent) {
                if (request.getTag() == tag || (tag != null && tag.equals(request.getTag()))) {
                    request.cancel();
                }
            }
        }
    }

    /** Stops the worker threads: a running request still ends, queued and later ones are not run. */
    public void stop() {
        mExecutor.shutdownNow();
    }

    /**
     * There is no retry policy, so one timeout or failure is delivered at once where Volley may
     * resend. A stale entry is refetched in full, without Volley's conditional request, and equal
     * cacheable GETs in flight are not joined.
     */
    private <T> void dispatch(Request<T> request) {
        if (request.isCanceled()) {
            finish(request);
            return;
        }
        boolean cacheable = request.shouldCache() && request.getMethod() == Request.Method.GET;
        Response<T> response;
        try {
            Cache.Entry entry = cacheable ? mCache.get(request.getUrl()) : null;
            if (entry != null && !entry.isExpired()) {
                response = request.parseNetworkResponse(
                        new NetworkResponse(200, entry.data, entry.responseHeaders));
            } else {
                NetworkResponse networkResponse = mStack.performRequest(request);
                int status = networkResponse.statusCode;
                if (status == 401 || status == 403) {
                    throw new AuthFailureError(networkResponse);
                } else if (status < 200 || status >= 300) {
                    throw new ServerError(networkResponse);
                }
                response = request.parseNetworkResponse(networkResponse);
                if (cacheable && response.isSuccess() && response.cacheEntry != null
                        && !response.cacheEntry.isExpired()) {
                    mCache.put(request.getUrl(), response.cacheEntry);
                }
            }
        } catch (VolleyError e) {
            response = Response.error(e);
        } catch (SocketTimeoutException e) {
            response = Response.error(new TimeoutError());
        } catch (ConnectException e) {
            response = Response.error(new NoConnectionError(e));
        } catch (UnknownHostException e) {
            response = Response.error(new NoConnectionError(e));
        } catch (IOException e) {
            response = Response.error(new NetworkError(e));
        } catch (RuntimeException e) {
            response = Response.error(new VolleyError(e));
        }
        deliver(request, response);
    }

    private <T> void deliver(final Request<T> request, final Response<T> response) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                finish(request);
                if (request.isCanceled()) {
                    return;
                }
                if (response.isSuccess()) {
                    request.deliverResponse(response.result);
                } else {
                    request.deliverError(response.error);
                }
            }
        });
    }

    private void finish(Request<?> request) {
        synchronized (mCurrent) {
            mCurrent.remove(request);
        }
    }
}
