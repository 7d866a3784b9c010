/*
 * A Volley request that carries form fields and files in two maps, which MultiPartStack reads when
 * it writes the body. The reply bytes become a String that is handed to the listener. Both maps
 * are HashMaps, so parts go out in hash order, not the order they were added. Adding the same name
 * twice keeps only the last value.
 */
package com.pelsalio.tangqu.net.multi;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Multipart form request whose answer is a String. The file and text parts are read from
 * getFileUploads()/getStringUploads() when the request is sent (subclasses may override them);
 * MultiPartStack writes them.
 */
public class MultiPartStringRequest extends Request<String> implements MultiPartRequest {

    private final Response.Listener<String> mListener;
    private final Map<String, File> mFileUploads = new HashMap<String, File>();
    private final Map<String, String> mStringUploads = new HashMap<String, String>();

    public MultiPartStringRequest(int method, String url, Response.Listener<String> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
    }

    @Override
    public Map<String, File> getFileUploads() {
        return mFileUploads;
    }

    @Override
    public void addFileUpload(String param, File file) {
        mFileUploads.put(param, file);
    }

    @Override
    public Map<String, String> getStringUploads() {
        return mStringUploads;
    }

    @Override
    public void addStringUpload(String param, String content) {
        mStringUploads.put(param, content);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // Decodes with the charset named in the Content-Type header, or UTF-8 when the header
            // names none.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name falls back to the platform default charset.
            parsed = new String(response.data);
        }
        // The cache entry is built from the response headers, so Volley's usual cache rules apply
        // to the reply.
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        // With a null listener, delivery does nothing.
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
