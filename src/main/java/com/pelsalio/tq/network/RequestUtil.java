/*
 * Builds a Request for a URL and its parameters, queues it, and routes Volley's result to a
 * CallBack. All listeners of an instance read one callback field, and every post, get or upload
 * call overwrites it before sending. Two requests sent through the same instance therefore both
 * report to the callback set last, while newInstance gives a separate object per request. post and
 * get report every failure through onError, whereas postNoNet, postNewQueue and upload report a
 * NoConnectionError through noNet instead.
 */
package com.pelsalio.tq.network;

import android.content.Context;

import com.pelsalio.tangqu.net.RequestParams;
import com.android.volley.Response;
import com.android.volley.error.NoConnectionError;
import com.android.volley.error.VolleyError;
import com.lannelix.android.common.network.http.RequestManager;
import com.lannelix.android.common.util.FCLog;

import java.io.File;
import java.util.Map;

public class RequestUtil {

    /**
     * Shared by all three listeners. While it is null, responses are only logged and errors are
     * dropped without notice.
     */
    private CallBack                            callback;
    private Response.Listener<String>           listener         = new Response.Listener<String>() {

                                                                     @Override
                                                                     public void onResponse(String response) {
                                                                         // The whole response body is logged before the
                                                                         // callback sees it.
                                                                         FCLog.i("http response", response);
                                                                         if (callback != null) {
                                                                             callback.onSuccess(response);
                                                                         }
                                                                     }
                                                                 };
    /**
     * Used by post and get: every VolleyError, including a lost connection, goes to onError.
     */
    private com.android.volley.Response.ErrorListener           errorListener    = new com.android.volley.Response.ErrorListener() {

                                                                     @Override
                                                                     public void onErrorResponse(VolleyError error) {
                                                                         if (callback != null) {
                                                                             callback.onError(error);
                                                                         }
                                                                     }
                                                                 };
    /**
     * Only a NoConnectionError maps to noNet; timeouts, server errors and parse errors still go to
     * onError.
     */
    private com.android.volley.Response.ErrorListener           errorNoNetListener    = new com.android.volley.Response.ErrorListener() {

                                                                         @Override
                                                                         public void onErrorResponse(VolleyError error) {
                                                                             if (callback != null) {
                                                                                 if(error instanceof NoConnectionError){
                                                                                     callback.noNet();
                                                                                 }else{
                                                                                     callback.onError(error);
                                                                                 }
                                                                             }
                                                                         }
                                                                     };

    public static RequestUtil newInstance() {
        return new RequestUtil();
    }


    public void post(String url, RequestParams params, CallBack callback, Context context, String tag) {
        FCLog.i("http request url ", url);
        FCLog.i("http request params ", params.toString());
        // Set before the request is queued so the listeners find it when the response arrives.
        RequestUtil.this.callback = callback;

        Request request = new Request(Request.Method.POST, url, params, listener, errorListener ,context);
        // Goes to the app-wide RequestManager instance, unlike postNewQueue.
        RequestManager.getInstance().call(request);
    }

    public void postNoNet(String url, RequestParams params, CallBack callback, Context context, String tag) {
        FCLog.i("http request url ", url);
        FCLog.i("http request params ", params.toString());
        RequestUtil.this.callback = callback;

        // Same as post, except failures go through errorNoNetListener.
        Request request = new Request(Request.Method.POST, url, params, listener, errorNoNetListener ,context);
        RequestManager.getInstance().call(request);
    }
    
    public void postNewQueue(String url, RequestParams params, CallBack callback, Context context, String tag) {
        FCLog.i("http request url ", url);
        FCLog.i("http request params ", params.toString());
        FCLog.i("http request context ", "" + context);
        RequestUtil.this.callback = callback;
        // With a null context nothing is sent and the callback is never invoked, although it has
        // already been stored.
        if(context!=null){
            // Builds a RequestManager from the given context instead of using getInstance.
            RequestManager manager = new RequestManager(context);
            Request request = new Request(Request.Method.POST, url, params, listener, errorNoNetListener,context);
            manager.call(request);
        }
    }


    public void get(String url, RequestParams params, CallBack callback, Context context, String tag) {
        FCLog.i("http request url ", url);
        FCLog.i("http request params ", params.toString());
        RequestUtil.this.callback = callback;

        // The parameters are not appended to url here; Request passes them only as its body text.
        Request request = new Request(Request.Method.GET, url, params, listener, errorListener , context);
        RequestManager.getInstance().call(request);
    }


    public void upload(String url, Map<String, String> params, Map<String, File> files, CallBack callback,
                       Context context, boolean isDialog, String tag) {
        FCLog.i("http request url ", url);
        FCLog.i("http request params ", params.toString());
        RequestUtil.this.callback = callback;
        // Uploads go through UploadRequest rather than Request and take plain string and file
        // maps. params is logged above, so it must not be null.
        UploadRequest request = new UploadRequest(context, true);
        request.upload(url, params, files, listener, errorNoNetListener);
    }

}
