// Stand-in for the Volley-Plus library: builds a RequestQueue on an HttpStack.
package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;

public class Volley {

    private Volley() {
    }

    /** The context is not needed by this in-memory queue; the signature is the callers'. */
    public static RequestQueue newRequestQueue(Context context, HttpStack stack) {
        return new RequestQueue(stack != null ? stack : new HurlStack());
    }

    public static RequestQueue newRequestQueue(Context context) {
        return newRequestQueue(context, null);
    }
}
