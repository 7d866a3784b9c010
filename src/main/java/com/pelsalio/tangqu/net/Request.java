/*
 * Volley request that sends an optional body and passes the raw response text, decoded with the
 * header charset, to its listener. Each request carries device and session headers and skips the
 * cache. On failure the Volley error type is mapped to a toast and a log line, and a 500 body is
 * parsed as a NetErr. The empty onStart and onFinish hooks run at construction and after delivery.
 */
package com.pelsalio.tangqu.net;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.NetworkError;
import com.android.volley.error.NoConnectionError;
import com.android.volley.error.ParseError;
import com.android.volley.error.ServerError;
import com.android.volley.error.TimeoutError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.JsonRequest;
import com.android.volley.toolbox.HttpHeaderParser;
import com.pelsalio.app.utils.AppDevice;
import com.pelsalio.app.utils.CWLog;
import com.pelsalio.app.utils.JSONUtils;
import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.model.NetErr;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 网络请求基类
 * 
 */
public class Request extends JsonRequest<String> {

	/**
	 * Only checked for null to decide whether failures show a toast; the toast itself goes through
	 * AppContext.
	 */
	private Context mContext;

	public Request(int method, String url, RequestParams params, Response.Listener<String> listener, Response.ErrorListener errorListener, Context context) {
		// A null params sends no body; otherwise its toString() is the body text.
		super(method, url, params == null ? null : params.toString(), listener, errorListener);
		setShouldCache(false);
		mContext = context;
		onStart();
	}

	/**
	 * 完成请求<br>
	 * 不做其他操作，只是为了调用onFinish方法
	 * 
	 * @see #onFinish()
	 */
	@Override
	protected void deliverResponse(String response) {
		super.deliverResponse(response);
			
		onFinish();
	}

	private void onStart() {
	}

	/**
	 * 请求完成后调用
	 * 
	 */

	private void onFinish() {
	}

	@Override
	public void deliverError(VolleyError error) {
		// The caller's error listener runs first, before the toast and onFinish below.
		super.deliverError(error);

		if (error instanceof TimeoutError) {
			onHttpStatusCodeError("网络访问 超时");
		} else if (error instanceof ServerError) {// 服务器异常依据网络错误的返回码
			if (error.networkResponse != null) {
				CWLog.e("服务器异常 ：状态码：" + error.networkResponse.statusCode);
			}
			// Only a 500 response has its body decoded as a NetErr; any other status, or a
			// ServerError with no response, shows the generic server error.
			if (error.networkResponse != null && error.networkResponse.statusCode == 500) {
				try {
					parseHeaders(error.networkResponse);
				} catch (JSONException e) {
					onHttpStatusCodeError("服务器返回头部信息解析出错");
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					onHttpStatusCodeError("服务器编码异常");
				}
			} else {
				onHttpStatusCodeError("服务器错误");
			}
		} else if (error instanceof AuthFailureError) {
			onHttpStatusCodeError("认证错误");
		} else if (error instanceof NoConnectionError) {
			onHttpStatusCodeError("无网络连接");
		} else if (error instanceof NetworkError) {
			onHttpStatusCodeError("网络错误");
		} else if (error instanceof ParseError) {
			onHttpStatusCodeError("解析数据出错");
		}
		// Runs for every error, including types no branch matches, which get no toast.
		onFinish();
	}

	/**
	 * 显示错误信息并记录日志
	 * 
	 * @param msg
	 */
	public void onHttpStatusCodeError(String msg) {
		if (mContext != null) {
			AppContext.showToast(msg);
		}
		CWLog.e("服务器异常 ：错误值:"+ msg);
	}

	/**
	 * 解析服务器返回的错误信息
	 * 
	 * @param response
	 * @throws JSONException 
	 * @throws UnsupportedEncodingException 
	 */
	protected void parseHeaders(NetworkResponse response) throws JSONException,
			UnsupportedEncodingException {
		// Decodes the response body into a NetErr; code 1100 also triggers AppContext's
		// connection-conflict handling before the server's message is shown.
		String jsonString = new String(response.data,
				HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
		NetErr netErr = JSONUtils.fromJson(jsonString, NetErr.class);
		if(netErr.getCode()==1100){
			AppContext.getInstance().onConnectionConflict();
		}
		onHttpStatusCodeError(netErr.getMsg());
	}

	/**
	 * 获取正文
	 * 
	 * @param response
	 * @return
	 * @throws JSONException 
	 * @throws UnsupportedEncodingException 
	 */
	protected String parseData(NetworkResponse response) throws UnsupportedEncodingException, JSONException {
		CWLog.i(this, "headers:" + response.headers);
		// Charset comes from the Content-Type header, falling back to UTF-8; the whole body is
		// logged.
		String jsonString = new String(response.data,
				HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
		CWLog.i(this, "parseData:" + jsonString);
		return jsonString;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {

		Response<String> returnMsg = null;
		try {
			// Cache headers are still parsed although caching is off; encoding failures become a
			// ParseError, which deliverError reports as a parse failure.
			returnMsg = Response.success(parseData(response),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			returnMsg = Response.error(new ParseError(e));
		} catch (JSONException e) {
			e.printStackTrace();
			returnMsg = Response.error(new ParseError(e));
		}
		return returnMsg;
	}


	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// Builds a new map on each call from the device IP, UUID and version code plus the current
		// session id from AppContext.
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("app", "android");
		headers.put("ip", AppDevice.getLocalIpAddress());
		headers.put("uuid", AppDevice.getDevUUID());
		headers.put("v", String.valueOf(AppDevice.getVersionCode()));
		headers.put("Session-ID", AppContext.getInstance().getSessionId());
		// 日志中不输出会话ID
		Map<String, String> loggedHeaders = new HashMap<String, String>(headers);
		loggedHeaders.remove("Session-ID");
		CWLog.i("request headers = ", loggedHeaders.toString());
		return headers;
	}
}
