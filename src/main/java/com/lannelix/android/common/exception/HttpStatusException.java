/*
 * Wraps an HTTP status code, and optionally the Volley response that came with it, as an
 * ApiException whose message reads "statusCode=" followed by the code.
 */
package com.lannelix.android.common.exception;

import com.android.volley.NetworkResponse;

public class HttpStatusException extends ApiException {
    private static final long serialVersionUID = -4539924874408411300L;
    private final int statusCode;
    private final NetworkResponse response;
    
    
    public HttpStatusException(int statusCode){
        this(statusCode, null);
    }
    
    public HttpStatusException(int statusCode, NetworkResponse response){
        super("statusCode=" + statusCode);
        this.statusCode = statusCode;
        this.response = response; 
    }
    
    public NetworkResponse getResponse() {
        return response;
    }
    
    public String getResponseString() {
        // Decodes the response body with the platform default charset. When the exception was
        // built without a response, it returns an empty string.
        return response == null ? "" : new String(response.data);
    }
    
    public int getStatusCode() {
        return statusCode;
    }
}
