/*
 * Sends a Volley request whose body is the text of a RequestParams object and hands back the
 * response body as a String. When a response arrives, parseNetworkResponse first checks the
 * server's own header code and decodes the body only when that code is 200. Otherwise the
 * HeaderCodeError it raises becomes the error Volley delivers. deliverError then turns header or
 * HTTP failures into an HttpStatusException and logs a text for the known codes. getHeaders signs
 * each send with a timestamp-based key, and the empty onStart and onFinish hooks run at
 * construction and after each delivery.
 */
package com.pelsalio.tq.network;

import android.content.Context;

import com.pelsalio.tangqu.net.RequestParams;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.ParseError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.JsonRequest;
import com.android.volley.toolbox.HttpHeaderParser;
import com.pelsalio.tangqu.net.HeaderCodeError;
import com.pelsalio.tq.network.exception.HttpStatusException;
import com.lannelix.android.common.DeviceConfig;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.android.common.util.SecUtil;
import com.lannelix.tangqu.AppConfig;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONTokener;

public class Request extends JsonRequest<String> {

    private Context mContext;

    public Request(int method, String url, RequestParams params,
                   Response.Listener<String> listener, Response.ErrorListener errorListener, Context context) {
        // params must not be null, because its toString becomes the JSON request body for every
        // method, GET included.
        super(method, url, params.toString(), listener, errorListener);
        mContext = context;
        // Runs when the object is built, not when the queue dispatches it.
        onStart();
    }


    /**
     * 请求开始时调用
     */
    private void onStart() {
    }


    /**
     * 请求结束后调用
     */
    private void onFinish() {
    }


    @Override
    protected void deliverResponse(String response) {
        super.deliverResponse(response);

        // Runs after the listener, so any finish hook sees the callback's effects.
        onFinish();
    }


    /**
     * 请求出错时候被调用
     */
    @Override
    public void deliverError(VolleyError error) {
        // The caller's error listener runs first; the status handling below only logs.
        super.deliverError(error);
        // 处理header错误
        HeaderCodeError headerError = null;
        if (error instanceof HeaderCodeError) {
            headerError = (HeaderCodeError) error;
            if (headerError != null) {
                int statusCode = headerError.getStatusCode();
                // Only header codes 400 to 599 are logged. A header code such as 302 is still
                // delivered to the listener as an error but produces no log line here.
                if (statusCode >= 400 && statusCode < 600) {
                    HttpStatusException httpError = new HttpStatusException(statusCode, headerError.getMsg());
                    onHttpStatusCodeError(httpError);
                }
            }
        } else if (error.networkResponse != null) {
            // 处理http 错误以及其他错误
            int statusCode = error.networkResponse.statusCode;
            // Plain HTTP failures reach this branch, e.g. a 404 with no header error. Errors that
            // carry no networkResponse skip logging entirely.
            String msg = error.getMessage();
            HttpStatusException httpError = new HttpStatusException(statusCode, msg);
            onHttpStatusCodeError(httpError);
        }
        onFinish();

    }


    /**
     * 当http状态码错误时被调用
     */
    public void onHttpStatusCodeError(HttpStatusException paraHttpStatusException) {
        // Codes missing from the switch, e.g. 418 or 501, keep this empty text and are logged with
        // only their number.
        String errorMessage = "";
        int statusCode = paraHttpStatusException.getStatusCode();
        switch (statusCode) {
            case 400:
                errorMessage = "请求语法错误";
                break;
            case 401:
                errorMessage = "未授权";
                break;
            case 403:
                errorMessage = "服务器拒绝请求";
                break;
            case 404:
                errorMessage = "链接不存在";
                break;
            case 405:
                errorMessage = "方法已禁用";
                break;
            case 408:
                errorMessage = "请求超时";
                break;
            case 410:
                errorMessage = "资源已经被删除";
                break;
            case 500:
                errorMessage = "服务器内部错误";
                break;
            case 502:
                errorMessage = "网关错误";
                break;
            case 503:
                errorMessage = "服务器当前无法使用";
                break;
            case 504:
                errorMessage = "网关超时";
                break;
            default:
                break;
        }
        FCLog.e("http error", "error.msg = " + errorMessage + ", statusCode = " + statusCode);
    }


    /**
     * 解析header，回调到parseData
     */
    protected void parseHeaders(NetworkResponse networkResponse) throws HeaderCodeError, JSONException {
        // Both custom headers must be present. A missing or non-numeric HTTP_HEADER_CODE, or a
        // missing HTTP_HEADER_MSG, raises a runtime exception that the catch blocks in
        // parseNetworkResponse do not handle.
        int headerCode = Integer.parseInt(networkResponse.headers.get("HTTP_HEADER_CODE").toString());
        String headerMessage = networkResponse.headers.get("HTTP_HEADER_MSG");

        FCLog.i("response headers = ", "headerCode = " + headerCode + ", headerMessage = " + headerMessage);
        if (!headerMessage.equals("")) {
            // Reads the message as one JSON value, so a quoted string such as "ok" comes out as
            // ok. Text that JSONTokener rejects throws JSONException, which is delivered as a
            // ParseError.
            headerMessage = new JSONTokener(headerMessage).nextValue().toString();
        }
        // This check runs before parseData, so the body of a response with a non-200 header code
        // is never decoded.
        if (headerCode != 200) {
            // 抛出header错误，后面onError中捕捉
            throw new HeaderCodeError(headerCode, headerMessage);
        }
    }


    /**
     * 解析响应数据，回调给onSuccess
     */
    protected String parseData(NetworkResponse networkResponse) throws UnsupportedEncodingException, JSONException {
        // The charset comes from the Content-Type header and falls back to UTF-8 when none is
        // given.
        return new String(
                networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers, "UTF-8"));
    }


    @Override
    protected Response<String> parseNetworkResponse(
            NetworkResponse networkResponse) {
        Response<String> result;
        try {
            parseHeaders(networkResponse);
            String parsedData = parseData(networkResponse);

            result = Response.success(parsedData,
                    HttpHeaderParser.parseCacheHeaders(networkResponse));
        } catch (HeaderCodeError headerCodeError) {
            // 解析header抛出错误
            headerCodeError.printStackTrace();
            result = Response.error(headerCodeError);
        } catch (UnsupportedEncodingException e) {
            // 解析响应数据抛出的错误
            e.printStackTrace();
            result = Response.error(new ParseError(e));
        } catch (JSONException je) {
            // 解析相应数据时抛出的错误
            je.printStackTrace();
            result = Response.error(new ParseError(je));
        }
        return result;
    }


    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> map = new HashMap<String, String>();

        // Seconds since the epoch. The same value feeds SecUtil.getKey and is sent as t, so the
        // key and the timestamp stay paired.
        String timeT = String.valueOf(System.currentTimeMillis() / 1000);
        map.put("key", SecUtil.getKey(timeT));
        map.put("v", String.valueOf(AppConfig.getInstance().getVersionCode()));
        map.put("deviceid", DeviceConfig.getInstance().getDeviceId());
        map.put("app", "android");
        map.put("t", timeT);
        map.put("type", "user");
        FCLog.i("request headers = ", map.toString());
        return map;
    }
}
