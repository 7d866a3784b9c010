// Stand-in for the Volley-Plus library: the HttpStack on java.net.HttpURLConnection. Subclasses may
// override writeBody to send another kind of body (a multipart form, for one).
package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.error.AuthFailureError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class HurlStack implements HttpStack {

    /**
     * A fixed 15-second timeout for connect and read, whereas Volley's HurlStack takes each
     * request's timeout from its retry policy.
     */
    private static final int TIMEOUT_MS = 15000;
    private static final String[] METHOD_NAMES = {"GET", "POST", "PUT", "DELETE"};

    @Override
    public NetworkResponse performRequest(Request<?> request) throws IOException, AuthFailureError {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setUseCaches(false);
            connection.setRequestMethod(METHOD_NAMES[request.getMethod()]);
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                if (header.getValue() != null) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // A body would turn HttpURLConnection's GET into a POST.
            if (request.getMethod() != Request.Method.GET) {
                writeBody(connection, request);
            }
            int status = connection.getResponseCode();
            if (status == -1) {
                throw new IOException("No valid HTTP answer from " + request.getUrl());
            }
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
                if (field.getKey() != null) {
                    StringBuilder value = new StringBuilder();
                    for (String part : field.getValue()) {
                        value.append(value.length() == 0 ? "" : ", ").append(part);
                    }
                    headers.put(field.getKey(), value.toString());
                }
            }
            return new NetworkResponse(status, readAll(in), headers);
        } finally {
            connection.disconnect();
        }
    }

    /** Sends the request's body, if it has one, with its content type. */
    protected void writeBody(HttpURLConnection connection, Request<?> request)
            throws IOException, AuthFailureError {
        byte[] body = request.getBody();
        if (body == null) {
            return;
        }
        connection.setDoOutput(true);
        if (request.getBodyContentType() != null) {
            connection.setRequestProperty("Content-Type", request.getBodyContentType());
        }
        OutputStream out = connection.getOutputStream();
        try {
            out.write(body);
        } finally {
            out.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in == null) {
            return bytes.toByteArray();
        }
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return bytes.toByteArray();
    }
}
