/*
 * Sends multipart POST uploads through Volley and passes the response body, decoded as text, to
 * the caller's listener. The constructor points each instance at one process-wide queue. upload
 * builds an anonymous MultiPartStringRequest that serves the caller's own field and file maps,
 * then adds it to that queue. Parsing turns the body bytes into a string, and a decoding failure
 * becomes a ParseError. On error, the inherited delivery runs first; then, for a HeaderCodeError
 * with a 4xx or 5xx status, a short description is logged.
 */
package com.pelsalio.tangqu.net.multi;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.ParseError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.pelsalio.app.utils.CWLog;
import com.pelsalio.tangqu.net.HeaderCodeError;
import com.pelsalio.tangqu.net.HttpStatusException;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;

/**
 * @Description 封装好的上传接口
 */
public class UploadRequest {
    /**
     * Queue this instance adds its requests to; it is always the shared static queue, never a
     * private one.
     */
    private RequestQueue mSingleQueue;
    /**
     * Created at most once, under the class lock in the constructor, and then reused by every
     * later instance.
     */
    private static RequestQueue sSharedQueue;

    /**
     * All instances share one request queue on MultiPartStack, built on first use from the
     * application context.
     */
    public UploadRequest(Context context) {
        // Rejected early because the shared queue is built from this context's application
        // context.
        if (context == null) {
            throw new IllegalArgumentException("MultipartRequest context can not be null");
        } else {
            // The class lock keeps two threads that construct at the same time from each building
            // a queue.
            synchronized (UploadRequest.class) {
                if (sSharedQueue == null) {
                    // The application context lives as long as the process, so the static queue
                    // holds no Activity.
                    sSharedQueue = Volley.newRequestQueue(context.getApplicationContext(),
                            new MultiPartStack());
                }
                this.mSingleQueue = sSharedQueue;
            }
        }
    }


    public void upload(String url, final Map<String, String> params, final Map<String, File> files,
                       Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // TextUtils.isEmpty is true for both null and "", so neither reaches the queue.
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("MultipartRequest url can not be null");
        } else {
            // The maps are returned by reference when the request is sent, so changes made to them
            // before then are uploaded.
            MultiPartStringRequest request = new MultiPartStringRequest(Request.Method.POST, url, listener,
                    errorListener) {
                public Map<String, File> getFileUploads() {
                    return files;
                }

                public Map<String, String> getStringUploads() {
                    return params;
                }

                // The charset comes from the Content-Type header, UTF-8 when none is given.
                protected String parseData(NetworkResponse response)
                        throws UnsupportedEncodingException,
                        JSONException {
                    return new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                }

                // Parsed text plus a cache entry taken from the response headers make the success
                // result; either decoding exception becomes a ParseError, so Volley takes the
                // error path instead of calling the listener.
                protected Response<String> parseNetworkResponse(
                        NetworkResponse response) {
                    Response result;
                    try {
                        result = Response.success(parseData(response),
                                HttpHeaderParser.parseCacheHeaders(response));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        result = Response.error(new ParseError(e));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        result = Response.error(new ParseError(e));
                    }

                    return result;
                }

                protected void deliverResponse(String response) {
                    super.deliverResponse(response);
                }

                // The inherited error delivery runs before the status handling below, so the
                // status log comes after it.
                public void deliverError(VolleyError error) {
                    super.deliverError(error);
                    if (error instanceof HeaderCodeError) {
                        HeaderCodeError headerCodeError = (HeaderCodeError) error;
                        if (headerCodeError != null) {
                            int statusCode = headerCodeError.getStatusCode();
                            //处理http错误码
                            if (statusCode >= 400 && statusCode < 600) {
                                HttpStatusException httpStatusException = new HttpStatusException(statusCode, headerCodeError.getMsg());
                                onHttpStatusCodeError(httpStatusException);
                            }
                        }
                    }
                }

                //处理http状态码错误
                public void onHttpStatusCodeError(HttpStatusException paraHttpStatusException) {
                    String msg = "";
                    int statusCode = paraHttpStatusException.getStatusCode();
                    // Codes not listed leave msg empty; for example, 429 logs "error.msg = ,
                    // statusCode = 429".
                    switch (statusCode) {
                        case 400:
                            msg = "请求语法错误";
                            break;
                        case 401:
                            msg = "未授权";
                            break;
                        case 403:
                            msg = "服务器拒绝请求";
                            break;
                        case 404:
                            msg = "链接不存在";
                            break;
                        case 405:
                            msg = "方法已禁用";
                            break;
                        case 408:
                            msg = "请求超时";
                            break;
                        case 410:
                            msg = "资源已经被删除";
                            break;
                        case 500:
                            msg = "服务器内部错误";
                            break;
                        case 502:
                            msg = "网关错误";
                            break;
                        case 503:
                            msg = "服务器当前无法使用";
                            break;
                        case 504:
                            msg = "网关超时";
                            break;
                        default:
                            break;
                    }

                    CWLog.e("http error", "error.msg = " + msg + ", statusCode = " + statusCode);
                }
            };
            // The request runs on Volley's own threads, so upload returns before anything is sent.
            this.mSingleQueue.add(request);
        }
    }
}
