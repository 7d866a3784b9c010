// Stand-in for the Volley-Plus library: the server answered with an error status (other than 401/403).
package com.android.volley.error;

import com.android.volley.NetworkResponse;

public class ServerError extends VolleyError {

    public ServerError(NetworkResponse response) {
        super(response);
    }
}
