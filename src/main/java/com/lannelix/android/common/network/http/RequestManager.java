package com.lannelix.android.common.network.http;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.lannelix.android.common.FCApplication;
import com.pelsalio.app.CWApplication;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Sends Volley requests under a tag and cancels them by tag. The shared instance uses the
 * application's request queue (CWApplication); those made for a context share one queue of their own.
 */
public class RequestManager {

    private static final String DEFAULT_TAG = "RequestManager";

    private static RequestManager instance;

    /** Queue shared by every manager made for a context. */
    private static RequestQueue contextQueue;

    /** Null for the shared instance, which sends through the application. */
    private final RequestQueue requestQueue;

    /** Every tag sent under, so cancelAll reaches them all. */
    private final Set<String> tags = new HashSet<String>();

    /** Requests this manager put on the shared context queue, so cancel reaches only its own. */
    private final Set<Request<?>> sentRequests =
            Collections.newSetFromMap(new WeakHashMap<Request<?>, Boolean>());

    private RequestManager(RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
    }

    public RequestManager(Context context) {
        this(obtainContextQueue(context));
    }

    private static synchronized RequestQueue obtainContextQueue(Context context) {
        if (contextQueue == null) {
            contextQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return contextQueue;
    }

    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager((RequestQueue) null);
        }
        return instance;
    }

    public void call(Request<?> request) {
        call(request, null);
    }

    /**
     * An empty tag stands for this manager's default tag.
     */
    public void call(Request<?> request, String tag) {
        if (TextUtils.isEmpty(tag)) {
            tag = DEFAULT_TAG;
        }
        synchronized (tags) {
            tags.add(tag);
        }
        if (requestQueue == null) {
            ((CWApplication) FCApplication.getInstance()).addToRequestQueue(request, tag);
        } else {
            request.setTag(tag);
            synchronized (sentRequests) {
                sentRequests.add(request);
            }
            requestQueue.add(request);
        }
    }

    /**
     * Cancelled requests deliver neither a response nor an error.
     */
    public void cancel(String tag) {
        if (requestQueue == null) {
            ((CWApplication) FCApplication.getInstance()).cancelPendingRequests(tag);
        } else {
            synchronized (sentRequests) {
                for (Request<?> request : sentRequests) {
                    if (tag != null && tag.equals(request.getTag())) {
                        request.cancel();
                    }
                }
            }
        }
    }

    public void cancelAll() {
        String[] sent;
        synchronized (tags) {
            sent = tags.toArray(new String[tags.size()]);
        }
        for (String tag : sent) {
            cancel(tag);
        }
    }
}
