/*
 * Overrides how HurlStack writes the body, so a MultiPartRequest goes out as multipart/form-data
 * while any other request is handed to the parent unchanged. For a multipart request it picks a
 * fresh boundary and sets the content type. It then writes every text part, then every file part
 * streamed from disk, and ends with the closing delimiter. The output stream is closed even when a
 * write or a file read throws.
 */
package com.pelsalio.tangqu.net.multi;

import com.android.volley.Request;
import com.android.volley.error.AuthFailureError;
import com.android.volley.toolbox.HurlStack;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.UUID;

/**
 * HttpStack that sends a MultiPartRequest as multipart/form-data: one part per text field, then
 * one per file (sent as application/octet-stream under its file name). Other requests go as
 * HurlStack sends them.
 */
public class MultiPartStack extends HurlStack {

    private static final String LINE_END = "\r\n";

    @Override
    protected void writeBody(HttpURLConnection connection, Request<?> request)
            throws IOException, AuthFailureError {
        if (!(request instanceof MultiPartRequest)) {
            super.writeBody(connection, request);
            return;
        }
        MultiPartRequest multiPart = (MultiPartRequest) request;
        // A random UUID makes it very unlikely that the boundary appears inside a file's bytes.
        String boundary = "----" + UUID.randomUUID().toString();
        // Output must be enabled and the Content-Type header set before getOutputStream opens the
        // stream.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        DataOutputStream out = new DataOutputStream(connection.getOutputStream());
        try {
            Map<String, String> strings = multiPart.getStringUploads();
            if (strings != null) {
                for (Map.Entry<String, String> entry : strings.entrySet()) {
                    out.writeBytes("--" + boundary + LINE_END);
                    // Header text goes through UTF-8 bytes so that non-ASCII field names survive.
                    // writeBytes would keep only the low byte of each char.
                    out.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END)
                            .getBytes("UTF-8"));
                    out.writeBytes("Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END);
                    // String.valueOf turns a null value into the text null instead of throwing.
                    out.write(String.valueOf(entry.getValue()).getBytes("UTF-8"));
                    out.writeBytes(LINE_END);
                }
            }
            Map<String, File> files = multiPart.getFileUploads();
            if (files != null) {
                for (Map.Entry<String, File> entry : files.entrySet()) {
                    File file = entry.getValue();
                    out.writeBytes("--" + boundary + LINE_END);
                    out.write(("Content-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"; filename=\"" + file.getName() + "\"" + LINE_END).getBytes("UTF-8"));
                    out.writeBytes("Content-Type: application/octet-stream" + LINE_END + LINE_END);
                    // A missing file throws FileNotFoundException here, which ends the upload. The
                    // outer finally still closes the connection stream.
                    InputStream in = new FileInputStream(file);
                    try {
                        // Copies in 8 KB chunks, so a large file is never held whole in memory.
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        in.close();
                    }
                    out.writeBytes(LINE_END);
                }
            }
            // The closing delimiter is the boundary followed by two more dashes.
            out.writeBytes("--" + boundary + "--" + LINE_END);
            out.flush();
        } finally {
            out.close();
        }
    }
}
