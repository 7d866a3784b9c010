// Stand-in for the Volley-Plus library: the exchange failed on the wire.
package com.android.volley.error;

public class NetworkError extends VolleyError {

    public NetworkError(Throwable cause) {
        super(cause);
    }
}
