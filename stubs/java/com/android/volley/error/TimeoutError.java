// Stand-in for the Volley-Plus library: the connection or the read timed out.
package com.android.volley.error;

public class TimeoutError extends VolleyError {
}
