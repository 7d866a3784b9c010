package com.lannelix.android.common.network.http;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.lannelix.android.common.FCApplication;
import com.pelsalio.app.CWApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * Sends Volley requests under a tag and cancels them by tag. The shared instance uses the
 * application's request queue (CWApplication); one made for a context has a queue of its own.
 */
public class RequestManager {

    private static final String DEFAULT_TAG = "RequestManager";

    private static RequestManager instance;

    /** Null for the shared instance, which sends through the application. */
    private final RequestQueue requestQueue;

    /** Every tag sent under, so cancelAll reaches them all. */
    private final Set<String> tags = new HashSet<String>();

    private RequestManager(RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
    }

    public RequestManager(Context context) {
        this(Volley.newRequestQueue(context.getApplicationContext()));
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
            requestQueue.cancelAll(tag);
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
