/*
 * Base for Volley JSON requests that send a form's string value as the body and add signed
 * headers. A loading dialog is shown on the calling activity from construction until a response or
 * error is delivered. A response is accepted only when its HTTP_HEADER_CODE header is 200, and
 * then the body is deserialized into the result class. Errors are routed to FCRuntime handlers by
 * type before the dialog is dismissed.
 */
package com.lannelix.android.common.network.api;

import android.os.AsyncTask;
import android.os.Environment;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.NoConnectionError;
import com.android.volley.error.ParseError;
import com.android.volley.error.ServerError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.JsonRequest;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lannelix.android.common.DeviceConfig;
import com.lannelix.android.common.FCRuntime;
import com.lannelix.android.common.activity.FCActivity;
import com.pelsalio.tangqu.net.HeaderCodeError;
import com.lannelix.android.common.exception.HttpStatusException;
import com.lannelix.android.common.fragment.dialog.FCDialogFragment;
import com.lannelix.android.common.fragment.dialog.FCProgressDialogFragment;
import com.lannelix.android.common.fragment.dialog.ProgressDialogFragment;
import com.pelsalio.app.utils.JsonMapper;
import com.lannelix.android.common.network.form.BaseForm;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.android.common.util.SecUtil;
import com.lannelix.tangqu.AppConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONTokener;

public abstract class AbsRequest<FORM extends BaseForm, RESULT> extends JsonRequest<RESULT> {
  /**
   * The reference is weak so a pending request does not keep a closed activity in memory, and
   * every use checks first for null and for a destroyed activity.
   */
  private WeakReference<FCActivity> activityRef;
  private Class<RESULT> mClass;
  private Class<? extends FCDialogFragment> dialogClass;

  public AbsRequest(int method, String url, FORM form, Response.Listener<RESULT> listener,
      Response.ErrorListener errorListener, FCActivity activity, Class<RESULT> clazz) {
    // The form's toString() becomes the request body.
    super(Method.POST, url, form.toString(), listener, errorListener);
    this.url = url;
    this.mClass = clazz;
    this.activityRef = new WeakReference<FCActivity>(activity);
    // getLoadingDialogClass runs inside the constructor, before subclass fields are initialized,
    // so overrides must return a fixed class.
    dialogClass = getLoadingDialogClass();
    // The dialog appears as soon as the request object is built, not when a queue sends it.
    this.onStart();
  }

  protected void onStart() {
    FCActivity activity = activityRef.get();
    if (activity != null && !activity.getContextDelegate().isActivityDestroyed()) {
      activity.getContextDelegate().showDialog(dialogClass);
    }
  }

  protected void onFinish() {
    FCActivity activity = activityRef.get();
    if (activity != null && !activity.getContextDelegate().isActivityDestroyed()) {
      activity.getContextDelegate().dismissDialog(dialogClass);
    }
  }

  @Override
  protected void deliverResponse(RESULT response) {
    // The listener runs first, then the dialog is dismissed.
    super.deliverResponse(response);
    onFinish();
  }

  public void deliverError(VolleyError error) {
    super.deliverError(error);
    // Each error type goes to its FCRuntime handler: parse failures, server errors that carry a
    // response (wrapped with their status code), lost connectivity and header-code errors. Any
    // other type is only logged.
    if (error instanceof ParseError) {
      FCRuntime.getInstance().onParseError((ParseError) error);
    } else if (error instanceof ServerError) {
      if (error.networkResponse != null) {
        FCRuntime.getInstance().onHttpStatusCodeError(
            new HttpStatusException(error.networkResponse.statusCode, error.networkResponse));
      }
    } else if (error instanceof NoConnectionError) {
      FCRuntime.getInstance().onNetworkNotAvailable();
    }else if(error instanceof HeaderCodeError){
      if (((HeaderCodeError) error).getStatusCode() != 21013) {
        //验证错误（21013）不在这里处理
        FCRuntime.getInstance().onHeaderStatuscodeError((HeaderCodeError) error);
      }
    }

    FCLog.e(this, error.toString());

    // Dismissal comes last for every error type, after the error listener and any runtime handler
    // have run.
    this.onFinish();
  }

  protected void parseHeaders(NetworkResponse response) throws HeaderCodeError, JSONException {
    FCLog.i(this, "headers:" + response.headers);
    // Both headers must be present, and the code must be a decimal integer or parseInt throws
    // NumberFormatException.
    int code = Integer.parseInt(response.headers.get("HTTP_HEADER_CODE").toString());
    String msg = response.headers.get("HTTP_HEADER_MSG");
    // A non-empty message is read as one JSON value, so a quoted header value "ok" becomes ok. A
    // malformed value throws JSONException, which is reported as a ParseError.
    if (!msg.equals("")) {
      JSONTokener jsonTokener = new JSONTokener(msg);
      msg = jsonTokener.nextValue().toString();
    }

    // Any code other than 200 rejects the response before the body is read.
    if (code != 200) {
      throw new HeaderCodeError(code, msg);
    }
  }

  protected RESULT parseData(NetworkResponse response) throws UnsupportedEncodingException,
      JSONException {
    // The charset comes from the Content-Type header, falling back to UTF-8 when none is given.
    String jsonString =
        new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
    FCLog.i(this, "NetworkResponse parseData: " + jsonString);
    return JsonMapper.getDeserializer().fromJson(jsonString, mClass);
  }

  @Override
  protected Response<RESULT> parseNetworkResponse(NetworkResponse response) {
    Response<RESULT> result;
    try {
      // Headers are checked first, so a rejected header code never reaches the body parser; on
      // success, cache entries are built from the response headers.
      parseHeaders(response);
      result = Response.success(parseData(response), HttpHeaderParser.parseCacheHeaders(response));
    } catch (UnsupportedEncodingException e) {
      result = Response.error(new ParseError(e));
    } catch (JSONException je) {
      result = Response.error(new ParseError(je));
    } catch (HeaderCodeError e) {
      // The HeaderCodeError is passed on unwrapped, so deliverError can recognise it and read its
      // status code.
      result = Response.error(e);
    }
    return result;
  }

  private String url = "";

  /**
   * Subclasses override this to use a different dialog; the base uses ProgressDialogFragment.
   */
  protected Class<? extends FCProgressDialogFragment> getLoadingDialogClass() {
    return ProgressDialogFragment.class;
  }

  /**
   * These are the header names that getHeaders sends with every request.
   */
  public static final String KEY = "key";
  public static final String V = "v";
  public static final String DEVICEID = "deviceid";
  public static final String APP = "app";
  public static final String T = "t";

  @Override
  public Map<String, String> getHeaders() throws AuthFailureError {
    Map<String, String> headers = new HashMap<String, String>();
    // The time is whole seconds since the epoch, so 45999 ms gives "45". The same string is sent
    // as t and used to derive key, so both come from this one value.
    String time = String.valueOf(System.currentTimeMillis() / 1000);
    headers.put(KEY, SecUtil.getKey(time));
    headers.put(V, String.valueOf(AppConfig.getInstace().getVersionCode()));
    headers.put(DEVICEID, DeviceConfig.getInstance().getDeviceId());
    headers.put(APP, "android");
    headers.put(T, time);
    headers.put("type", "user");
    FCLog.i(this, "headers:" + headers.toString());
    return headers;
  }

  /**
   * Writes its first argument to a new response<millis>.txt file in a tangqu.network folder on
   * external storage, creating the folder if needed. I/O errors are printed and the task returns
   * null.
   */
  private class SaveCacheTask extends AsyncTask<String, Void, Void> {

    @Override
    protected Void doInBackground(String... json) {

      File sdCardDir = new File(Environment.getExternalStorageDirectory().getPath() + "/" + "tangqu.network"
          + "/");
      if (!sdCardDir.exists()) {
        sdCardDir.mkdirs();
      }

      // This rewrites the outer url field in place, stripping the default host and turning slashes
      // into dashes, so host + "/a/b" becomes "-a-b".
      url = url.replace(FCUrl.getDefaultHost(), "");
      url = url.replace("/", "-");

      File file = new File(sdCardDir, "response" + System.currentTimeMillis()  + ".txt");

      try {
        file.createNewFile();
        FileOutputStream fos = new FileOutputStream(file);
        fos.write(json[0].getBytes());
        fos.flush();
        fos.close();

      } catch (FileNotFoundException e) {
        System.out.println("file not found exception");
        e.printStackTrace();
      } catch (IOException e) {
        System.out.println("io exception");
        e.printStackTrace();
      }

      return null;
    }

  }
}
