// Stand-in for the Volley-Plus library: the base of every request failure; carries the server's
// answer (status, body, headers) when there was one.
package com.android.volley.error;

import com.android.volley.NetworkResponse;

public class VolleyError extends Exception {

    public final NetworkResponse networkResponse;

    public VolleyError() {
        networkResponse = null;
    }

    public VolleyError(String message) {
        super(message);
        networkResponse = null;
    }

    public VolleyError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }

    public VolleyError(NetworkResponse response) {
        networkResponse = response;
    }
}
