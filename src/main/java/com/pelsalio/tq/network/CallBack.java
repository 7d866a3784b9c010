package com.pelsalio.tq.network;

import com.android.volley.error.VolleyError;

/**
 * Answer of one request sent through RequestUtil: the body of a successful answer, the error of a
 * failed one, or noNet when the request could not reach the server (postNoNet and upload only; the
 * other paths report that as an error).
 */
public abstract class CallBack {

    protected abstract void onSuccess(String result);

    protected void onError(VolleyError error) {
    }

    protected void noNet() {
    }
}
