// Stand-in for the Volley-Plus library: the server refused the credentials (401 or 403); also what
// Request.getHeaders/getBody may throw.
package com.android.volley.error;

import com.android.volley.NetworkResponse;

public class AuthFailureError extends VolleyError {

    public AuthFailureError(NetworkResponse response) {
        super(response);
    }
}
