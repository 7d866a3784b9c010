/*
 * Queues multipart POST uploads of string fields and files, then turns each server reply into a
 * string result or an error. Each call to upload builds an anonymous MultiPartStringRequest that
 * hands back the caller's maps when the request is sent. parseNetworkResponse checks custom status
 * headers before it decodes the body. A non-200 header code becomes a HeaderCodeError, and bad
 * header JSON or an unknown charset becomes a ParseError. deliverError then logs a text message
 * for status codes 400 to 599, and both delivery paths end by calling dismissDialog.
 */
package com.pelsalio.tq.network;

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
import com.pelsalio.tangqu.net.HeaderCodeError;
import com.pelsalio.tq.network.exception.HttpStatusException;
import com.pelsalio.tangqu.net.multi.MultiPartStack;
import com.pelsalio.tangqu.net.multi.MultiPartStringRequest;
import com.lannelix.android.common.util.FCLog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONTokener;

/**
 * Sends multipart POST uploads. All instances share one RequestQueue on a MultiPartStack, built
 * on first use from the application context.
 */
public class UploadRequest {
	/**
	 * Points at the shared static queue, so every instance adds to the same queue.
	 */
	private RequestQueue mSingleQueue;
	private static RequestQueue sSharedQueue;
	
	private boolean isDialog = false;

	public UploadRequest(Context context,boolean isDialog) {
		if (context != null) {
			// Locking on the class means two constructors running on different threads cannot each
			// build a queue.
			synchronized (UploadRequest.class) {
				if (sSharedQueue == null) {
					// The static queue outlives any screen, so it is built from the application
					// context rather than the caller's context.
					sSharedQueue = Volley.newRequestQueue(context.getApplicationContext(),
							new MultiPartStack());
				}
				mSingleQueue = sSharedQueue;
			}
			this.isDialog = isDialog;
			showDialog();
		} else {
			throw new IllegalArgumentException(
					"MultipartRequest context can not be null");
		}
	}

	public void upload(final String url,
			final Map<String, String> params,
			final Map<String, File> files,
			Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		
		// TextUtils.isEmpty is true for both null and "", so either one is rejected before a
		// request is built.
		if (TextUtils.isEmpty(url)) {
			throw new IllegalArgumentException(
					"MultipartRequest url can not be null");
		}
		
		MultiPartStringRequest request = new MultiPartStringRequest(Request.Method.POST, url, listener, errorListener) {
			
			@Override
			public Map<String, File> getFileUploads() {
				return files;
			}
			
			@Override
			public Map<String, String> getStringUploads() {
				return params;
			}
			
			protected void parseHeaders(NetworkResponse response)
					throws HeaderCodeError, JSONException {
				// The status comes from the custom HTTP_HEADER_CODE response header, parsed as a
				// decimal int, not from the HTTP status line.
				int headerCode = Integer.parseInt(response.headers
						.get("HTTP_HEADER_CODE").toString());
				String headerMessage = response.headers
						.get("HTTP_HEADER_MSG");
				FCLog.i("response headers = ", "headerCode = " + headerCode
						+ ", headerMessage = " + headerMessage);
				// A non-empty message is read as one JSON value and turned back into a string, so
				// "\"ok\"" becomes ok. Malformed JSON throws JSONException, which becomes a
				// ParseError.
				if (!headerMessage.equals("")) {
					headerMessage = new JSONTokener(headerMessage).nextValue().toString();
				}

				// Any code other than 200 fails the response, so header code 404 with message m
				// becomes HeaderCodeError(404, m).
				if (headerCode != 200) {
					throw new HeaderCodeError(headerCode, headerMessage);
				}
			}

			protected String parseData(NetworkResponse paramNetworkResponse)
					throws UnsupportedEncodingException, JSONException {
				// The body is decoded with the charset from the response headers, or UTF-8 when
				// none is named.
				return new String(paramNetworkResponse.data,
						HttpHeaderParser
								.parseCharset(paramNetworkResponse.headers, "UTF-8"));
			}
			
			@Override
			protected Response<String> parseNetworkResponse(
					NetworkResponse response) {
				Response<String> listResponse = null;
				try {
					// Headers are checked first, so a failing header code never reaches body
					// decoding. The cache entry is built from the same response.
					parseHeaders(response);
					listResponse = Response.success(
							parseData(response),
							HttpHeaderParser.parseCacheHeaders(response));
				} catch (HeaderCodeError e) {
					e.printStackTrace();
					// The HeaderCodeError is passed on unwrapped so that deliverError can still
					// read its status code. The other failures are wrapped in ParseError.
					listResponse = Response.error(e);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					listResponse = Response.error(new ParseError(e));
				} catch (JSONException e) {
					e.printStackTrace();
					listResponse = Response.error(new ParseError(e));
				}
				return listResponse;
			}
			
			@Override
			protected void deliverResponse(String response) {
				// The superclass runs the caller's listener before the dialog is dismissed.
				super.deliverResponse(response);
				dismissDialog();
			}

			@Override
			public void deliverError(VolleyError error) {
				super.deliverError(error);
				if (error instanceof HeaderCodeError) {
					HeaderCodeError headerCodeError = (HeaderCodeError) error;
					if (null != headerCodeError) {
						int statusCode = headerCodeError.getStatusCode();
						// Only 4xx and 5xx codes are reported. A HeaderCodeError carrying 302
						// skips this block and goes straight to dismissDialog.
						if (statusCode >= 400
								&& statusCode < 600) {
							HttpStatusException httpStatusException = new HttpStatusException(
									statusCode, headerCodeError.getMsg());
							onHttpStatusCodeError(httpStatusException);
						}
					}
				}
				dismissDialog();
			}

			public void onHttpStatusCodeError(
					HttpStatusException paraHttpStatusException) {
				// Codes without a case, such as 501, keep the empty message but are still logged
				// with their number.
				String msg = "";
				int statusCode = paraHttpStatusException.getStatusCode();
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
				FCLog.e("http error", "error.msg = " + msg + ", statusCode = "
						+ statusCode);
			}
			
		};
		// The request runs asynchronously, and the listeners are called later through
		// deliverResponse or deliverError.
		mSingleQueue.add(request);
	}
	
	private void showDialog() {
	}
	
	private void dismissDialog() {
	}
}
