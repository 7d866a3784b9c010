package com.pelsalio.tangqu.net;

import com.android.volley.error.VolleyError;

/**
 * A failure the server reported in its response headers: its code and message.
 */
public class HeaderCodeError extends VolleyError {

    private final int statusCode;
    private final String msg;

    public HeaderCodeError(int statusCode, String msg) {
        super(msg);
        this.statusCode = statusCode;
        this.msg = msg;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getMsg() {
        return msg;
    }
}
