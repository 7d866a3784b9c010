/*
 * Builds and sends the app's HTTP calls to its backend. Each endpoint method takes a base address
 * from NetUrl. It then either appends path segments built by getFormatStr or fills a RequestParams
 * body, and hands the result to one of the generic verbs post, get, put, delete or
 * deleteWithParam. Those verbs log the URL, wrap it in a Request with the caller's listeners and
 * Context, and add it under the caller's tag through AppContext. Registration and profile calls
 * that carry files build string maps and go through upload, which passes them to an UploadRequest.
 * Many calls read the current user id from AppContext when they run, so their URLs and bodies
 * depend on that id being set at call time.
 */
package com.pelsalio.tangqu.net;

import android.content.Context;

import com.android.volley.Response;
import com.pelsalio.app.utils.CWLog;
import com.pelsalio.app.utils.StringUtils;
import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.Constants;
import com.pelsalio.tangqu.model.User;
import com.pelsalio.tangqu.model.UserDoc;
import com.pelsalio.tangqu.model.UserOther;
import com.pelsalio.tangqu.model.UserTang;
import com.pelsalio.tangqu.net.multi.UploadRequest;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds no fields, so an instance carries no state between calls; every method works only from its
 * arguments and the static helpers it calls (NetUrl, AppContext, Constants, StringUtils), and
 * separate instances behave identically.
 */
public class RequestUtil {

    /**
     * Returns a new instance on each call; since the class has no state, callers may keep one or
     * create one per request with the same result.
     */
    public static RequestUtil newInstance() {
        return new RequestUtil();
    }

    /**
     * 获取url后参数格式化, 参数格式化成string
     *
     * @param params
     * @return
     */
    public String getFormatStr(Object... params) {
        // Starts empty, so a call with no arguments returns "" and the base URL is used unchanged;
        // each argument then adds exactly one segment that starts with '/'.
        String formatStr = "";
        // Segments keep argument order, which is the order the server reads them:
        // getFormatStr("7", 2) yields "/7/2", while swapping the arguments gives "/2/7".
        for (Object param : params) {
            // Only String arguments are URL-encoded; numbers are turned into decimal text by
            // string concatenation. A null argument fails instanceof String, falls to the else
            // branch and becomes the segment "/null".
            if (param instanceof String) {
                try {
                    // URLEncoder uses form encoding, so a space becomes '+' and characters such as
                    // '/' become percent escapes: "a b/c" gives "/a+b%2Fc". This keeps one value
                    // from splitting into extra path segments.
                    formatStr += "/" + URLEncoder.encode(param.toString(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is a charset every Java platform must support, so this branch is only
                    // a fallback; it prints the stack trace and still appends the raw value,
                    // keeping the segment count the same.
                    e.printStackTrace();
                    formatStr += "/" + param;
                }
            } else {
                // Ints such as page numbers and type codes need no encoding, because their decimal
                // text holds only digits and possibly a minus sign.
                formatStr += "/" + param;
            }
        }
        // The result is meant to be appended directly after a NetUrl base, as every caller below
        // does with +.
        return formatStr;
    }

    /**
     * 返回fxbg服务地址
     *
     * @return
     */
    public String fxbgUrl() {
        // This local switch picks which of the two host strings is handed to NetUrl.host; as
        // written it is false, so the second string is used.
        boolean isOnline = false;
        // The chosen host string goes through NetUrl.host, and that call's result is what is
        // returned.
        return NetUrl.host(isOnline ? "http://fxbg.example" : "http://test-fxbg.example");
    }

    /**
     * 普通请求
     *
     * @param url
     * @param params
     * @param listener
     * @param errorListener
     * @param context
     * @param tag
     */
    public void post(String url, RequestParams params,
                     Response.Listener<String> listener,
                     Response.ErrorListener errorListener, Context context,
                     String tag) {

        // Each verb logs its URL before building the Request, so the log shows the address even if
        // building or queueing fails afterwards.
        CWLog.i("request url post: ", url);
        Request request;
        // Both branches build the same POST Request. The split exists only so params.toString() is
        // called on a non-null value, since calling it on null would throw. Callers such as
        // postHeart pass null and put all their data in the URL path.
        if (params != null) {
            CWLog.i("request params: ", params.toString());
            request = new Request(Request.Method.POST, url, params, listener,
                    errorListener, context);
        } else {
            request = new Request(Request.Method.POST, url, null, listener,
                    errorListener, context);
        }
        // The request and the caller's tag go to the one queue reached through
        // AppContext.getInstance().
        AppContext.getInstance().addToRequestQueue(request, tag);
    }

    /**
     * get请求
     *
     * @param url
     * @param listener
     * @param errorListener
     * @param tag
     */
    public void get(String url,
                    Response.Listener<String> listener,
                    Response.ErrorListener errorListener, Context context,
                    String tag) {

        // GET sends no body; every value reaches the server through the URL, which callers build
        // from a NetUrl base plus getFormatStr segments.
        CWLog.i("request url get: ", url);

        Request request = new Request(Request.Method.GET, url, null, listener,
                errorListener, context);
        AppContext.getInstance().addToRequestQueue(request, tag);

    }

    /**
     * put请求
     *
     * @param url
     * @param listener
     * @param errorListener
     */
    public void put(String url,
                    Response.Listener<String> listener,
                    Response.ErrorListener errorListener, Context context,
                    String tag) {

        // PUT carries no params here, so ids must go in the path. In this class it is the verb
        // used by deleteZone, delMedicine, deleteComment, postReplyCommentDelete, postReplyDelete
        // and postDelete.
        CWLog.i("request url put: ", url);

        Request request = new Request(Request.Method.PUT, url, null, listener,
                errorListener, context);
        AppContext.getInstance().addToRequestQueue(request, tag);

    }

    /**
     * delete请求
     *
     * @param url
     * @param listener
     * @param errorListener
     */
    public void delete(String url,
                       Response.Listener<String> listener,
                       Response.ErrorListener errorListener, Context context,
                       String tag) {

        // DELETE without a body. cancelAttention, friendDel, groupDel and groupUserDel call it and
        // put their ids in the path.
        CWLog.i("request url delete: ", url);
        Request request = new Request(Request.Method.DELETE, url, null, listener,
                errorListener, context);
        AppContext.getInstance().addToRequestQueue(request, tag);
    }

    /**
     * delete请求,带请求参数
     *
     * @param url
     * @param params
     * @param listener
     * @param errorListener
     */
    public void deleteWithParam(String url, RequestParams params,
                                Response.Listener<String> listener,
                                Response.ErrorListener errorListener, Context context,
                                String tag) {

        // Same as delete but forwards params to Request. The null check guards only the log line;
        // a null params is still passed on as is.
        CWLog.i("request url delete: ", url);

        if (params != null) {
            CWLog.i("request params: ", params.toString());
        }

        Request request = new Request(Request.Method.DELETE, url, params, listener,
                errorListener, context);
        AppContext.getInstance().addToRequestQueue(request, tag);
    }

    /**
     * 文件上传
     *
     * @param url
     * @param params
     * @param files
     * @param listener
     * @param errorListener
     * @param context
     * @param tag
     */
    public void upload(String url, Map<String, String> params, Map<String, File> files,
                       Response.Listener<String> listener,
                       Response.ErrorListener errorListener, Context context, String tag) {

        // params and files must both be non-null, because their toString() is called for logging
        // before any other step, and a null map throws NullPointerException.
        CWLog.i("http request url ", url);
        CWLog.i("http request params ", params.toString());
        CWLog.i("http request files params ", files.toString());

        // Uploads do not go through AppContext's request queue. An UploadRequest built from
        // context sends them instead, and tag is not handed to it.
        UploadRequest request = new UploadRequest(context);
        // The URL, both maps and both listeners are passed to UploadRequest.upload in one call.
        request.upload(url, params, files, listener, errorListener);
    }

    // 获取标签
    public void getTags(Response.Listener<String> listener,
                        Response.ErrorListener errorListener,
                        String tag) {
        get(NetUrl.getTags(), listener, errorListener, null, tag);
    }

    // 获取登录验证码 phone
    public void getLoginCode(String phone, Context context, String tag,
                             Response.Listener<String> listener,
                             Response.ErrorListener errorListener) {
        get(NetUrl.getLoginCode() + phone, listener, errorListener, context,
                tag);
    }

    // 获取角色列表 type,ulevel
    public void getRole(String type, String ulevel, Context context,
                        String tag, Response.Listener<String> listener,
                        Response.ErrorListener errorListener) {
        get(NetUrl.getRole() + getFormatStr(type, ulevel), listener, errorListener, context, tag);
    }

    // 获取医院  hName
    public void getHospital(String hName, Context context,
                            String tag, Response.Listener<String> listener,
                            Response.ErrorListener errorListener) {
        get(NetUrl.getHospital() + getFormatStr(hName), listener, errorListener, context, tag);
    }

    // 获取科室列表
    public void getRoom(Context context, String tag,
                        Response.Listener<String> listener,
                        Response.ErrorListener errorListener) {
        get(NetUrl.getRoom(), listener, errorListener, context, tag);
    }

    // 手机号码登录 phone,code
    public void loginPhone(String phone, String code, Context context,
                           String tag, Response.Listener<String> listener,
                           Response.ErrorListener errorListener) {
        get(NetUrl.loginPhone() + getFormatStr(phone, code), listener, errorListener,
                context, tag);
    }

    // 第三方登录, authCode和type
    public void loginOther(String authCode, int type, Context context,
                           String tag, Response.Listener<String> listener,
                           Response.ErrorListener errorListener) {
        get(NetUrl.loginOther() + getFormatStr(authCode, type), listener,
                errorListener, context, tag);
    }

    // 服务码登录 tcode, phone, key, ftype
    public void loginInviteCode(String tcode, String phone, String key,
                                int ftype, Context context, String tag,
                                Response.Listener<String> listener,
                                Response.ErrorListener errorListener) {
        // The body depends on the login kind. A phone login sends only phone; any other ftype
        // sends key plus the ftype itself under "type". So key is ignored for phone logins, and
        // phone is ignored for all the others.
        RequestParams params = new RequestParams();
        if (ftype == Constants.LOGIN_TYPE_PHONE)
            params.add("phone", phone);
        else {
            params.add("key", key);
            params.add("type", ftype);
        }
        // invite is added after the branch, so every login kind sends tcode.
        params.add("invite", tcode);

        post(NetUrl.loginInviteCode(), params, listener, errorListener, context, tag);
    }

    // * 完善登录资料
    public void completeInfoTang(UserTang user, Map<String, File> files, Context context,
                                 String tag, Response.Listener<String> listener,
                                 Response.ErrorListener errorListener) {
        // HashMap keys are the form field names. A later put with the same key would overwrite the
        // earlier value, so each field appears once. Values must be Strings, hence the + "" on sex
        // and tang_type.
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", user.getId());
        params.put("area_p_id", user.getAreaPId());
        params.put("area_c_id", user.getAreaCId());
        // address is the province name, a dash, then the city name, for example "A-B". String
        // concatenation turns a null name into the text "null" instead of failing.
        params.put("address", user.getAreaPName() + "-" + user.getAreaCName());
        params.put("nick_name", user.getNick());
        params.put("sex", user.getSex() + "");
        params.put("tags", user.getTagIds());
        // 糖尿病人
        params.put("tang_type", user.getTangType() + "");
        params.put("birthday", user.getBir());
        params.put("tang_age", user.getTangAge());
        params.put("height", user.getHit());
        params.put("weight", user.getWit());
        // The same files map goes to upload, which logs it with toString(), so it must be a
        // non-null map.
        upload(NetUrl.completeInfoTang(), params, files, listener,
                errorListener, context, tag);
    }

    //     完善医生信息
    public void completeInfoDoctor(UserDoc user, Map<String, File> files, Context context,
                                   String tag, Response.Listener<String> listener,
                                   Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", user.getId());
        params.put("area_p_id", user.getAreaPId());
        params.put("area_c_id", user.getAreaCId());
        // Doctors send address as an empty string, rather than the province-city text the other
        // two registration variants build.
        params.put("address", "");
        params.put("nick_name", user.getNick());
        params.put("sex", user.getSex() + "");
        params.put("tags", user.getTagIds());
        // 医生
        params.put("type_id", user.getTypeId());
        params.put("title_id", user.getTitleId());
        params.put("hospital_id", user.getHosId());
        params.put("room_id", user.getRoomId());
        upload(NetUrl.completeInfoDoctor(), params, files, listener,
                errorListener, context, tag);
    }

    /**
     * Registration variant for the third user kind. It sends the same common keys and
     * province-city address as completeInfoTang, then company and office, to its own NetUrl
     * endpoint through upload.
     */
    public void completeInfoOther(UserOther user, Map<String, File> files, Context context,
                                  String tag, Response.Listener<String> listener,
                                  Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", user.getId());
        params.put("area_p_id", user.getAreaPId());
        params.put("area_c_id", user.getAreaCId());
        params.put("address", user.getAreaPName() + "-" + user.getAreaCName());
        params.put("nick_name", user.getNick());
        params.put("sex", user.getSex() + "");
        params.put("tags", user.getTagIds());
        // 其他
        params.put("company", user.getCompany());
        params.put("office", user.getOffice());
        upload(NetUrl.completeInfoOther(), params, files, listener,
                errorListener, context, tag);
    }

    /**
     * 获取关注标签
     *
     * @param type
     * @param context
     * @param tag
     * @param listener
     * @param errorListener
     */
    public void getAttentionTags(int type, Context context, String tag,
                                 Response.Listener<String> listener,
                                 Response.ErrorListener errorListener) {
        get(NetUrl.getAttentionTags() + getFormatStr(type), listener,
                errorListener, context, tag);
    }

    /**
     * attIds goes out unchanged as to_user_id. The follower id is not a parameter; it is read from
     * AppContext at call time.
     */
    public void executeAttention(String attIds,
                                 Context context, String tag,
                                 Response.Listener<String> listener,
                                 Response.ErrorListener errorListener) {
        RequestParams params = new RequestParams();
        params.add("user_id", AppContext.getInstance()
                .getCurrentUserId());
        params.add("to_user_id", attIds);
        post(NetUrl.executeAttention(), params, listener, errorListener,
                context, tag);
    }

    /**
     * startTime is a String, so it is URL-encoded, while totel is appended as plain digits: ("a
     * b", 10) gives "/a+b/10".
     */
    public void getPonit(String startTime, int totel, Context context,
                         String tag, Response.Listener<String> listener,
                         Response.ErrorListener errorListener) {
        get(NetUrl.getPonit() + getFormatStr(startTime, totel), listener,
                errorListener, context, tag);
    }

    /**
     * Paged list with userId then page, for example ("7", 2) appends "/7/2". getCommunityList
     * builds the identical URL.
     */
    public void getZoneList(String userId, int page, Context context,
                            String tag, Response.Listener<String> listener,
                            Response.ErrorListener errorListener) {
        get(NetUrl.getZoneList() + getFormatStr(userId, page), listener,
                errorListener, context, tag);
    }

    /**
     * The current user id is appended after zoneId when the call runs. If AppContext returns null,
     * getFormatStr writes the segment "null".
     */
    public void getZoneDetali(String zoneId, Context context, String tag,
                              Response.Listener<String> listener,
                              Response.ErrorListener errorListener) {
        get(NetUrl.getZoneDetali() + getFormatStr(zoneId,
                AppContext.getInstance().getCurrentUserId()), listener,
                errorListener, context, tag);
    }

    /**
     * Same path shape as getZoneList, but against NetUrl.getForward(): zoneId, then page.
     */
    public void getForward(String zoneId, int page, Context context,
                           String tag, Response.Listener<String> listener,
                           Response.ErrorListener errorListener) {
        get(NetUrl.getForward() + getFormatStr(zoneId, page), listener,
                errorListener, context, tag);
    }

    /**
     * Sends only zoneId; unlike getForward, there is no page segment here.
     */
    public void getComment(String zoneId, Context context, String tag,
                           Response.Listener<String> listener,
                           Response.ErrorListener errorListener) {
        get(NetUrl.getComment() + getFormatStr(zoneId), listener,
                errorListener, context, tag);
    }

    public void deleteZone(String zoneId, Context context, String tag,
                           Response.Listener<String> listener,
                           Response.ErrorListener errorListener) {
        // Deletion goes out as PUT, not DELETE, with zoneId first and the current user id second,
        // for example "/12/7".
        put(NetUrl.deleteZone()
                        + getFormatStr(zoneId, AppContext.getInstance()
                        .getCurrentUserId()), listener, errorListener, context,
                tag);
    }

    /**
     * No path segments are added, so the request depends only on the fixed endpoint.
     */
    public void getCommunityForums(Context context, String tag,
                                   Response.Listener<String> listener,
                                   Response.ErrorListener errorListener) {
        get(NetUrl.getCommunityForums(), listener, errorListener, context, tag);
    }

    // =============================zone操作===================================
    public void executePraise(String id, Context context, String tag,
                              Response.Listener<String> listener,
                              Response.ErrorListener errorListener) {
        // The body is the current user id plus the item id. cancelPraise sends the identical body
        // to a different endpoint, so the two actions differ only in URL.
        RequestParams params = new RequestParams();
        params.add("user_id", AppContext.getInstance().getCurrentUserId());
        params.add("id", id);
        post(NetUrl.executePraise(), params, listener, errorListener, context,
                tag);
    }

    /**
     * Sends exactly the same two fields as executePraise; only NetUrl.cancelPraise() tells the
     * server which action is meant.
     */
    public void cancelPraise(String id, Context context, String tag,
                             Response.Listener<String> listener,
                             Response.ErrorListener errorListener) {
        RequestParams params = new RequestParams();
        params.add("user_id", AppContext.getInstance().getCurrentUserId());
        params.add("id", id);
        post(NetUrl.cancelPraise(), params, listener, errorListener, context,
                tag);
    }

    /**
     * toUser and content go in the POST body as given, so the text does not pass through
     * getFormatStr's path encoding.
     */
    public void executeForward(String id, String toUser, String content,
                               Context context, String tag,
                               Response.Listener<String> listener,
                               Response.ErrorListener errorListener) {
        RequestParams params = new RequestParams();
        params.add("user_id", AppContext.getInstance().getCurrentUserId());
        params.add("id", id);
        params.add("to_user_id", toUser);
        params.add("content", content);
        post(NetUrl.executeForward(), params, listener, errorListener, context,
                tag);
    }

    /**
     * Same four fields as executeForward, with the comment text under the key "content"; only the
     * endpoint differs.
     */
    public void executeComment(String id, String toUser, String comment,
                               Context context, String tag,
                               Response.Listener<String> listener,
                               Response.ErrorListener errorListener) {
        RequestParams params = new RequestParams();
        params.add("user_id", AppContext.getInstance().getCurrentUserId());
        params.add("id", id);
        params.add("to_user_id", toUser);
        params.add("content", comment);
        post(NetUrl.executeComment(), params, listener, errorListener, context,
                tag);
    }

    /**
     * Collecting sends the item id under "tid", while cancelCollect sends it under "zone_info_id".
     * Each key must match its own endpoint, so renaming one does not carry over to the other.
     */
    public void executeCollect(String id, Context context, String tag,
                               Response.Listener<String> listener,
                               Response.ErrorListener errorListener) {
        RequestParams params = new RequestParams();
        params.add("user_id", AppContext.getInstance().getCurrentUserId());
        params.add("tid", id);
        post(NetUrl.executeCollect(), params, listener, errorListener, context,
                tag);
    }

    public void cancelCollect(String id, Context context, String tag,
                              Response.Listener<String> listener,
                              Response.ErrorListener errorListener) {
        RequestParams params = new RequestParams();
        params.add("user_id", AppContext.getInstance()
                .getCurrentUserId());
        params.add("zone_info_id", id);
        post(NetUrl.cancelCollect(), params, listener, errorListener, context,
                tag);
    }

    // ------------------血糖

    public void executeBloodSuger(String data, String remark, int type,
                                  String reasone, boolean share, Context context, String tag,
                                  Response.Listener<String> listener,
                                  Response.ErrorListener errorListener) {
        // share becomes is_publish 1 or 0, and the int type goes under time_type. data, remark and
        // reasone are passed through as strings.
        RequestParams params = new RequestParams();
        params.add("user_id", AppContext.getInstance().getCurrentUserId());
        params.add("data", data);
        params.add("remark", remark);
        params.add("time_type", type);
        params.add("reasone", reasone);
        params.add("is_publish", share ? 1 : 0);
        post(NetUrl.executeBloodSuger(), params, listener, errorListener,
                context, tag);
    }

    // --------------运动----------------------------

    public void submitZoneSport(RequestParams params, Context context,
                                String tag, Response.Listener<String> listener,
                                Response.ErrorListener errorListener) {
        // The caller builds the whole body. params goes straight to post, which also accepts null.
        post(NetUrl.submitZoneSport(), params, listener, errorListener,
                context, tag);
    }

    // --------------用药-----------------------

    public void submitZoneMedi(int type, String ids, boolean share,
                               Context context, String tag,
                               Response.Listener<String> listener,
                               Response.ErrorListener errorListener) {
        // The body is the same for both medicine kinds: the current user, the chosen ids as
        // user_medicine_id, and share as is_publish 1 or 0.
        RequestParams params = new RequestParams();
        params.add("user_id", AppContext.getInstance().getCurrentUserId());
        params.add("user_medicine_id", ids);
        params.add("is_publish", share ? 1 : 0);
        // The endpoint defaults to the oral route and switches only for MEDICINE_TYPE_INSULIN, so
        // any other type value posts to the oral endpoint.
        String url = NetUrl.submitZoneOral();
        if (type == Constants.MEDICINE_TYPE_INSULIN)
            url = NetUrl.submitZoneInsulin();
        post(url, params, listener, errorListener, context, tag);
    }

    /**
     * The path is the current user id, then the medicine type, for example "/7/1".
     */
    public void getMediList(int type, Context context, String tag,
                            Response.Listener<String> listener,
                            Response.ErrorListener errorListener) {
        get(NetUrl.getMediList()
                        + getFormatStr(AppContext.getInstance().getCurrentUserId(), type),
                listener, errorListener, context, tag);
    }

    /**
     * Deletion by PUT with the current user id first and the medicine id second.
     */
    public void delMedicine(String id, Context context, String tag,
                            Response.Listener<String> listener,
                            Response.ErrorListener errorListener) {
        put(NetUrl.delMedicine()
                        + getFormatStr(AppContext.getInstance().getCurrentUserId(), id),
                listener, errorListener, context, tag);
    }

    /**
     * id identifies the record being edited. The ints localId and localPid are sent as medicine_id
     * and category_id. All of them go in the body with the current user.
     */
    public void editMedicine(String id, String name, String dosage,
                             int localId, int localPid, Context context, String tag,
                             Response.Listener<String> listener,
                             Response.ErrorListener errorListener) {
        RequestParams params = new RequestParams();
        params.add("user_id", AppContext.getInstance().getCurrentUserId());
        params.add("id", id);
        params.add("name", name);
        params.add("dosage", dosage);
        params.add("medicine_id", localId);
        params.add("category_id", localPid);
        post(NetUrl.editMedicine(), params, listener, errorListener, context,
                tag);
    }

    /**
     * Comment deletion by PUT: current user id, then comment id.
     */
    public void deleteComment(String id, Context context, String tag,
                              Response.Listener<String> listener,
                              Response.ErrorListener errorListener) {
        put(NetUrl.deleteComment()
                        + getFormatStr(AppContext.getInstance().getCurrentUserId(),
                        id), listener, errorListener, context, tag);
    }

    /**
     * Builds exactly the URL of getZoneList from NetUrl.getZoneList(), with userId then page.
     */
    public void getCommunityList(String userId, int page, Context context,
                                 String tag, Response.Listener<String> listener,
                                 Response.ErrorListener errorListener) {

        get(NetUrl.getZoneList() + getFormatStr(userId, page), listener,
                errorListener, context, tag);
    }


    /**
     * No path segments; only the fixed endpoint is requested.
     */
    public void getCommunityTab(Context context, String tag,
                                Response.Listener<String> listener,
                                Response.ErrorListener errorListener) {
        get(NetUrl.getCommunityTab(), listener, errorListener, context, tag);
    }

    /**
     * fid is encoded as a String segment and page is appended as digits: ("3", 1) gives "/3/1".
     */
    public void getCommunityThreads(String fid, int page, Context context,
                                    String tag, Response.Listener<String> listener,
                                    Response.ErrorListener errorListener) {
        get(NetUrl.getCommunityThreads() + getFormatStr(fid, page), listener,
                errorListener, context, tag);
    }

    /**
     * keyWord is URL-encoded, so a query with spaces or '/' stays one segment: ("low sugar", 1)
     * gives "/low+sugar/1".
     */
    public void getSearchPost(String keyWord, int page, Context context,
                              String tag, Response.Listener<String> listener,
                              Response.ErrorListener errorListener) {
        get(NetUrl.getSearchPost() + getFormatStr(keyWord, page), listener,
                errorListener, context, tag);
    }

    /**
     * Overload that takes the type-specific values as separate strings. user_role_id is always
     * sent from tangtype whatever the user type, and the branch below adds only the fields of that
     * type.
     */
    public void updateUserInfo(User user, Map<String, File> files,
                               String bir, String tangtype, String tangage, String hit, String wit,
                               String hosid, String roomid, String tiltleid,
                               String company, String office, Context context, String tag,
                               Response.Listener<String> listener,
                               Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", user.getId());
        params.put("nick_name", user.getNick());
        params.put("type", user.getType() + "");
        params.put("sex", user.getSex() + "");
        params.put("area_p_id", user.getAreaPId());
        params.put("area_c_id", user.getAreaCId());
        params.put("birthday", bir);
        params.put("user_role_id", tangtype);
        // One branch runs per matching type constant, and a type matching none of the three sends
        // only the common fields. For the first type, tangage goes under order_time.
        if (user.getType() == Constants.USER_TYPE_TANG) {
            params.put("order_time", tangage);
            params.put("height", hit);
            params.put("weight", wit);
        } else if (user.getType() == Constants.USER_TYPE_DOCTOR) {
            // Doctor ids go under hospital_id, hospital_room_id and doctor_title_id, whereas
            // completeInfoDoctor sends hospital_id, room_id and title_id.
            params.put("hospital_id", hosid);
            params.put("hospital_room_id", roomid);
            params.put("doctor_title_id", tiltleid);
        } else if (user.getType() == Constants.USER_TYPE_OTHER) {
            params.put("company", company);
            params.put("office", office);
        }
        upload(NetUrl.updateUserInfo(), params, files, listener,
                errorListener, context, tag);
    }

    /**
     * Overload that reads the type-specific values from the user object itself. The casts assume
     * the subclass matches getType(): a User reporting USER_TYPE_TANG that is not a UserTang
     * throws ClassCastException.
     */
    public void updateUserInfo(User user, Map<String, File> files, Context context, String tag,
                               Response.Listener<String> listener,
                               Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", user.getId());
        params.put("nick_name", user.getNick());
        params.put("type", user.getType() + "");
        params.put("sex", user.getSex() + "");
        params.put("area_p_id", user.getAreaPId());
        params.put("area_c_id", user.getAreaCId());
        params.put("birthday", user.getBir());

        if (user.getType() == Constants.USER_TYPE_TANG) {
            UserTang tu = (UserTang) user;
            // Here the first type's age goes under tang_age, not order_time as in the overload
            // above, and its role id comes from getTangType(); for doctors the role id comes from
            // getTypeId().
            params.put("user_role_id", tu.getTangType() + "");
            params.put("tang_age", tu.getTangAge());
            params.put("height", tu.getHit());
            params.put("weight", tu.getWit());
        } else if (user.getType() == Constants.USER_TYPE_DOCTOR) {
            UserDoc tu = (UserDoc) user;
            params.put("user_role_id", tu.getTypeId());
            params.put("hospital_id", tu.getHosId());
            params.put("hospital_room_id", tu.getRoomId());
            params.put("doctor_title_id", tu.getTitleId());
        } else if (user.getType() == Constants.USER_TYPE_OTHER) {
            // In this overload the third user type sends no user_role_id at all.
            UserOther tu = (UserOther) user;
            params.put("company", tu.getCompany());
            params.put("office", tu.getOffice());
        }
        upload(NetUrl.updateUserInfo(), params, files, listener,
                errorListener, context, tag);
    }

    /**
     * Sends markno as mark_number together with the current user id.
     */
    public void excuteMarkNo(String markno, Context context, String tag,
                             Response.Listener<String> listener,
                             Response.ErrorListener errorListener) {
        RequestParams params = new RequestParams();
        params.add("user_id", AppContext.getInstance()
                .getCurrentUserId());
        params.add("mark_number", markno);
        post(NetUrl.excuteMarkNo(), params, listener, errorListener, context,
                tag);
    }


    public void getMyZoneList(String touserId, int page, Context context, String tag,
                              Response.Listener<String> listener,
                              Response.ErrorListener errorListener) {
        // The current id is read once, so the emptiness check and the path use the same value.
        String curUId = AppContext.getInstance().getCurrentUserId();
        // With no current user id the method returns without queueing anything, so neither
        // listener is called. Otherwise the path is current id, target id, page, for example
        // "/7/9/1".
        if (!StringUtils.isEmpty(curUId))
            get(NetUrl.getMyZoneList() + getFormatStr(curUId, touserId, page), listener,
                    errorListener, context, tag);
    }

    /**
     * Unlike getMyZoneList, userId comes from the caller and is not checked, so the path is simply
     * userId then page.
     */
    public void getMyRecordList(String userId, int page, Context context,
                                String tag, Response.Listener<String> listener,
                                Response.ErrorListener errorListener) {

        get(NetUrl.getMyRecordList() + getFormatStr(userId, page), listener,
                errorListener, context, tag);
    }

    public void getUserHome(String touserId, Context context, String tag,
                            Response.Listener<String> listener,
                            Response.ErrorListener errorListener) {
        String url = "";
        // getCurrentUserId() must not be null here, or equals throws. The user's own home sends
        // selector 1 and one id, e.g. "/1/7". Another user's home sends 2, then the current id,
        // then the target, e.g. "/2/7/9".
        if (AppContext.getInstance().getCurrentUserId().equals(touserId)) {
            url = getFormatStr(1, AppContext.getInstance().getCurrentUserId());
        } else {
            url = getFormatStr(2, AppContext.getInstance().getCurrentUserId(), touserId);
        }
        get(NetUrl.getUserHome() + url, listener,
                errorListener, context, tag);
    }

    /**
     * type is an int selector appended after touserId: ("9", 1) gives "/9/1".
     */
    public void getFollows(String touserId, int type, Context context,
                           String tag, Response.Listener<String> listener,
                           Response.ErrorListener errorListener) {

        get(NetUrl.getFollowsList() + getFormatStr(touserId, type), listener,
                errorListener, context, tag);
    }

    /**
     * Only the given userId is sent; the current user id is not read.
     */
    public void getUserTags(String userId, Context context, String tag,
                            Response.Listener<String> listener,
                            Response.ErrorListener errorListener) {

        get(NetUrl.getUserTags() + getFormatStr(userId), listener,
                errorListener, context, tag);
    }


    /**
     * add is sent only when newTags is non-empty, while del depends only on origChange and is sent
     * even if oldTags is empty. With empty newTags and origChange false, the body holds user_id
     * alone.
     */
    public void updateUserTags(String userId, boolean origChange, String oldTags, String newTags, Context context, String tag,
                               Response.Listener<String> listener,
                               Response.ErrorListener errorListener) {
        RequestParams params = new RequestParams();
        params.add("user_id", userId);

        if (!StringUtils.isEmpty(newTags))
            params.add("add", newTags);

        if (origChange)
            params.add("del", oldTags);
        post(NetUrl.updateUserTags(), params, listener, errorListener, context, tag);
    }

    /**
     * Unfollowing uses DELETE, with the current user id first and toUserId second.
     */
    public void cancelAttention(String toUserId, Context context,
                                String tag,
                                Response.Listener<String> listener,
                                Response.ErrorListener errorListener) {
        delete(NetUrl.cancelAttention()
                        + getFormatStr(AppContext.getInstance().getCurrentUserId(),
                        toUserId), listener, errorListener, context, tag);
    }

    // 获取用户信息
    public void getUserInfo(Context context, String tag,
                            Response.Listener<String> listener,
                            Response.ErrorListener errorListener) {
        get(NetUrl.getUserInfo()
                        + getFormatStr(AppContext.getInstance().getCurrentUserId()),
                listener, errorListener, context, tag);
    }

    /**
     * Three segments, userId, page and size: ("7", 1, 20) gives "/7/1/20".
     */
    public void getZoneCollectList(String userId, int page, int size, Context context,
                                   String tag, Response.Listener<String> listener,
                                   Response.ErrorListener errorListener) {

        get(NetUrl.getZoneCollect() + getFormatStr(userId, page, size), listener,
                errorListener, context, tag);
    }

    /**
     * Same path shape as getZoneCollectList, but against the post collection endpoint.
     */
    public void getPostCollectList(String userId, int page, int size, Context context,
                                   String tag, Response.Listener<String> listener,
                                   Response.ErrorListener errorListener) {

        get(NetUrl.getPostCollect() + getFormatStr(userId, page, size), listener,
                errorListener, context, tag);
    }


    /**
     * Two segments, userId then page.
     */
    public void getMyPostList(String userId, int page, Context context,
                              String tag, Response.Listener<String> listener,
                              Response.ErrorListener errorListener) {
        get(NetUrl.getMyPost() + getFormatStr(userId, page), listener,
                errorListener, context, tag);
    }

    //update message
    public void pushMessage(int value, Context context, String tag, Response.Listener<String> listener,
                            Response.ErrorListener errorListener) {
        // value is an int sent in the body next to the current user id.
        RequestParams params = new RequestParams();
        params.add("user_id", AppContext.getInstance().getCurrentUserId());
        params.add("value", value);
        post(NetUrl.pushMessage(), params, listener, errorListener, context, tag);
    }


    //get friends
    public void getFriends(String userId, Context context, String tag,
                           Response.Listener<String> listener,
                           Response.ErrorListener errorListener) {

        get(NetUrl.getFriends() + getFormatStr(userId), listener,
                errorListener, context, tag);
    }


    //search users by keyword
    public void searchUserList(String userId, String name, int page, Context context,
                               String tag, Response.Listener<String> listener,
                               Response.ErrorListener errorListener) {

        get(NetUrl.searchUserList() + getFormatStr(userId, name, page), listener,
                errorListener, context, tag);
    }


    //search groups by keyword
    public void searchGroupList(String name, String userId, int page, Context context,
                                String tag, Response.Listener<String> listener,
                                Response.ErrorListener errorListener) {

        get(NetUrl.searchGroupList() + getFormatStr(name, page, userId), listener,
                errorListener, context, tag);
    }


    /**
     * 好友申请
     *
     * @param fromId        当前登录id
     * @param toId          好友
     * @param context
     * @param tag
     * @param listener
     * @param errorListener
     */
    public void friendAdd(String fromId, String toId, Context context,
                          String tag, Response.Listener<String> listener,
                          Response.ErrorListener errorListener) {
        // AppContext is not read here; the caller supplies the sender as fromId and the target as
        // toId.
        RequestParams params = new RequestParams();
        params.add("user_id", fromId);
        params.add("friend_id", toId);
        post(NetUrl.friendAdd(), params, listener, errorListener, context, tag);
    }

    /**
     * 删除好友
     *
     * @param friendId      好友
     * @param context
     * @param tag
     * @param listener
     * @param errorListener
     */
    public void friendDel(String friendId, Context context,
                          String tag, Response.Listener<String> listener,
                          Response.ErrorListener errorListener) {
        RequestParams params = new RequestParams();
        params.add("user_id", AppContext.getInstance().getCurrentUserId());
        params.add("friend_id", friendId);
        // The ids reach the server through the path, current user first, then friendId.
        delete(NetUrl.friendDel() + getFormatStr(AppContext.getInstance().getCurrentUserId(), friendId),
                listener, errorListener, context, tag);
    }

    /**
     * userId goes under "id" and agree under "type", and the current user is added as user_id.
     */
    public void acceptGroup(String userId, int agree, Context context, String tag, Response.Listener<String> listener,
                            Response.ErrorListener errorListener) {
        RequestParams params = new RequestParams();
        params.add("user_id", AppContext.getInstance().getCurrentUserId());
        params.add("id", userId);
        params.add("type", agree);
        post(NetUrl.acceptGroup(), params, listener, errorListener, context, tag);
    }

    /**
     * The other user's id is sent as friend_id, with the current user as user_id.
     */
    public void acceptFriend(String userId, Context context, String tag, Response.Listener<String> listener,
                             Response.ErrorListener errorListener) {
        RequestParams params = new RequestParams();
        params.add("user_id", AppContext.getInstance().getCurrentUserId());
        params.add("friend_id", userId);
        post(NetUrl.acceptFriend(), params, listener, errorListener, context, tag);
    }

    /**
     * Both ids come from the caller; AppContext is not read.
     */
    public void addGroup(String userId, String groupId, Context context,
                         String tag, Response.Listener<String> listener,
                         Response.ErrorListener errorListener) {
        RequestParams params = new RequestParams();
        params.add("user_id", userId);
        params.add("group_id", groupId);
        post(NetUrl.addGroup(), params, listener, errorListener, context, tag);
    }


    /**
     * groupName goes under "groupname" and desc under "desc", with the current user id added last.
     */
    public void groupEdit(String groupId, String groupName, String desc, Context context,
                          String tag, Response.Listener<String> listener,
                          Response.ErrorListener errorListener) {
        RequestParams params = new RequestParams();
        params.add("group_id", groupId);
        params.add("groupname", groupName);
        params.add("desc", desc);
        params.add("user_id", AppContext.getInstance().getCurrentUserId());
        post(NetUrl.groupEdit(), params, listener, errorListener, context, tag);
    }

    /**
     * DELETE with the current user id first, then groupId.
     */
    public void groupDel(String groupId, Context context,
                         String tag, Response.Listener<String> listener,
                         Response.ErrorListener errorListener) {
        delete(NetUrl.groupDel() + getFormatStr(AppContext.getInstance().getCurrentUserId(),
                groupId), listener, errorListener, context, tag);
    }

    /**
     * Same body keys as addGroup, but the user is always the AppContext user.
     */
    public void groupJoin(String groupId, Context context,
                          String tag, Response.Listener<String> listener,
                          Response.ErrorListener errorListener) {
        RequestParams params = new RequestParams();
        params.add("group_id", groupId);
        params.add("user_id", AppContext.getInstance().getCurrentUserId());
        post(NetUrl.groupJoin(), params, listener, errorListener, context, tag);
    }

    //groupID查看群详情 UserId，groupId
    public void getGroupInfo(String groupId, Context context, String tag, Response.Listener<String> listener,
                             Response.ErrorListener errorListener) {

        get(NetUrl.groupInfo() + getFormatStr(AppContext.getInstance().getCurrentUserId(), groupId), listener,
                errorListener, context, tag);
    }

    //add users to group
    public void groupUserAdd(String groupName, String userName, Context context, String tag, Response.Listener<String> listener,
                             Response.ErrorListener errorListener) {
        // These keys differ from the other group calls: groupName is sent as groupid and userName
        // as usernames.
        RequestParams params = new RequestParams();
        params.add("groupid", groupName);
        params.add("usernames", userName);
        post(NetUrl.groupUser(), params, listener, errorListener, context, tag);
    }


    //删除群成员
    public void groupUserDel(String groupName, String userName, Context context, String tag, Response.Listener<String> listener,
                             Response.ErrorListener errorListener) {
        // Removal uses the same NetUrl.groupUser() base as groupUserAdd, but by DELETE, with
        // groupName and userName as encoded path segments.
        delete(NetUrl.groupUser() + getFormatStr(groupName, userName), listener, errorListener, context, tag);
    }

    //获取已加入的群组列表
    public void getGroupJoined(String userId, Context context, String tag, Response.Listener<String> listener,
                               Response.ErrorListener errorListener) {

        get(NetUrl.getGroupJoined() + getFormatStr(userId), listener, errorListener, context, tag);
    }

    //get post detail data according post id
    public void getPostDetail(String postId, String userId, Context context, String tag, Response.Listener<String> listener,
                              Response.ErrorListener errorListener) {
        get(NetUrl.getPostDetail() + getFormatStr(postId, userId), listener, errorListener, context, tag);
    }

    /**
     * 获取话题评论
     *
     * @param postId
     * @param context
     * @param tag
     * @param listener
     * @param errorListener
     */
    public void getPostComments(String postId, Context context, String tag, Response.Listener<String> listener,
                                Response.ErrorListener errorListener) {

        get(NetUrl.getPostComments() + getFormatStr(postId), listener, errorListener, context, tag);
    }


    /**
     * 点赞话题
     *
     * @param userId        userId
     * @param tid           话题id
     * @param context
     * @param tag
     * @param listener
     * @param errorListener
     */
    public void postHeart(String userId, String tid, Context context, String tag, Response.Listener<String> listener,
                          Response.ErrorListener errorListener) {
        // POST without a body: params is null, so everything travels in the path as userId then
        // tid, for example "/7/42".
        post(NetUrl.postHeart() + getFormatStr(userId, tid), null, listener, errorListener, context, tag);
    }

    /**
     * 取消赞话题
     *
     * @param userId        userId
     * @param tid           话题id
     * @param context
     * @param tag
     * @param listener
     * @param errorListener
     */
    public void postCancelHeart(String userId, String tid, Context context, String tag, Response.Listener<String> listener,
                                Response.ErrorListener errorListener) {
        // Same body-less shape as postHeart, sent to the cancel endpoint.
        post(NetUrl.postCancelHeart() + getFormatStr(userId, tid), null, listener, errorListener, context, tag);
    }

    /**
     * 点赞评论
     *
     * @param userId
     * @param rid
     * @param context
     * @param tag
     * @param listener
     * @param errorListener
     */
    public void postReplyHeart(String userId, String rid, Context context, String tag, Response.Listener<String> listener,
                               Response.ErrorListener errorListener) {
        // Same body-less POST, with the comment id rid in place of a post id.
        post(NetUrl.postReplyHeart() + getFormatStr(userId, rid), null, listener, errorListener, context, tag);
    }


    /**
     * 评论，回复评论
     *
     * @param userId
     * @param content
     * @param postId
     * @param replyId
     * @param context
     * @param tag
     * @param listener
     * @param errorListener
     */
    public void postReplyComment(String userId, String content, String postId, String replyId, Context context, String tag, Response.Listener<String> listener,
                                 Response.ErrorListener errorListener) {
        // The post id goes under pid and replyId under comment_id, next to the author id and text.
        RequestParams params = new RequestParams();
        params.add("user_id", userId);
        params.add("content", content);
        params.add("pid", postId);
        params.add("comment_id", replyId);
        post(NetUrl.postReplyComment(), params, listener, errorListener, context, tag);
    }

    /**
     * PUT with commentId as the only path segment.
     */
    public void postReplyCommentDelete(String commentId, Context context, String tag, Response.Listener<String> listener,
                                       Response.ErrorListener errorListener) {
        put(NetUrl.postReplyCommentDelete() + getFormatStr(commentId), listener, errorListener, context, tag);
    }


    /**
     * Same shape as postReplyCommentDelete, but against NetUrl.postReplyDelete().
     */
    public void postReplyDelete(String commentId, Context context, String tag, Response.Listener<String> listener,
                                Response.ErrorListener errorListener) {
        put(NetUrl.postReplyDelete() + getFormatStr(commentId), listener, errorListener, context, tag);
    }

    public void postDelete(String postId, Context context, String tag, Response.Listener<String> listener,
                           Response.ErrorListener errorListener) {
        // Sent as PUT, with the post id as the only path segment.
        put(NetUrl.postDelete() + getFormatStr(postId), listener, errorListener, context, tag);
    }

    /**
     * Current user id first, then the other userId, for example "/7/9".
     */
    public void getUserSet(String userId, Context context, String tag, Response.Listener<String> listener,
                           Response.ErrorListener errorListener) {
        get(NetUrl.getUserSet() + getFormatStr(AppContext.getInstance().getCurrentUserId(), userId), listener, errorListener, context,
                tag);
    }

    public void executeUserSet(String userId, int myType, int otherType,
                               Context context, String tag, Response.Listener<String> listener,
                               Response.ErrorListener errorListener) {

        // Body-less POST with four segments in fixed order: current user, other user, myType,
        // otherType. With current id "7", ("9", 1, 0) gives "/7/9/1/0".
        post(NetUrl.executeUserSet() + getFormatStr(AppContext.getInstance().getCurrentUserId(),
                userId, myType, otherType), null, listener,
                errorListener, context, tag);

    }

    /**
     * 举报
     *
     * @param id            举报id
     * @param messageType
     * @param content       举报内容
     * @param type
     * @param context
     * @param tag
     * @param listener
     * @param errorListener
     */
    public void jubao(String id, int messageType, String content, String type, Context context, String tag,
                      Response.Listener<String> listener,
                      Response.ErrorListener errorListener) {

        // id goes under type_id, the String type under "type" and the int messageType under
        // message_type.
        RequestParams params = new RequestParams();
        params.add("user_id", AppContext.getInstance().getCurrentUserId());
        params.add("type_id", id);
        params.add("message_type", messageType);
        params.add("type", type);
        // content is sent only when non-empty, so a report without text carries four fields.
        if (!StringUtils.isEmpty(content))
            params.add("content", content);
        post(NetUrl.jubao(), params, listener, errorListener, context, tag);
    }


    /**
     * Collecting and uncollecting a post send the same two fields, user_id and tid; only the
     * endpoint differs.
     */
    public void collectPost(String id, Context context, String tag,
                            Response.Listener<String> listener,
                            Response.ErrorListener errorListener) {
        RequestParams params = new RequestParams();
        params.add("user_id", AppContext.getInstance().getCurrentUserId());
        params.add("tid", id);
        post(NetUrl.collectPost(), params, listener, errorListener, context,
                tag);

    }

    /**
     * Same body as collectPost, sent to NetUrl.cancelCollectPost().
     */
    public void cancelCollectPost(String id, Context context, String tag,
                                  Response.Listener<String> listener,
                                  Response.ErrorListener errorListener) {
        RequestParams params = new RequestParams();
        params.add("user_id", AppContext.getInstance().getCurrentUserId());
        params.add("tid", id);
        post(NetUrl.cancelCollectPost(), params, listener, errorListener, context,
                tag);

    }

    /**
     * Sends the given id under "id" with the current user id.
     */
    public void postToZone(String id, Context context, String tag,
                           Response.Listener<String> listener,
                           Response.ErrorListener errorListener) {
        RequestParams params = new RequestParams();
        params.add("user_id", AppContext.getInstance().getCurrentUserId());
        params.add("id", id);
        post(NetUrl.postToZone(), params, listener, errorListener, context,
                tag);

    }

    /**
     * Plain GET with no path segments; the listener receives the response as a String.
     */
    public void update(Context context, String tag,
                       Response.Listener<String> listener,
                       Response.ErrorListener errorListener) {

        get(NetUrl.update(), listener, errorListener, context, tag);
    }

    //开屏广告
    public void openAD(Context context, String tag, Response.Listener<String> listener,
                       Response.ErrorListener errorListener) {

        get(NetUrl.openAD(), listener, errorListener, context, tag);
    }

}
