// Stand-in for the Volley-Plus library: the answer came but could not be decoded.
package com.android.volley.error;

public class ParseError extends VolleyError {

    public ParseError(Throwable cause) {
        super(cause);
    }
}
