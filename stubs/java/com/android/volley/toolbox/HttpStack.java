// Stand-in for the Volley-Plus library: performs one request over HTTP and returns the answer,
// whatever its status.
package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.error.AuthFailureError;

import java.io.IOException;

public interface HttpStack {

    NetworkResponse performRequest(Request<?> request) throws IOException, AuthFailureError;
}
