/*
 * Static helpers that start app screens through explicit Intents, build display strings from lists
 * of users, and prepare WebViews and their HTML. Most navigation methods put their arguments into
 * a Bundle under fixed keys that the receiving screen reads, then call showAty or
 * showAtyForResult. The ForResult variants deliver the outcome to the caller's onActivityResult
 * under the given request code. The string helpers join entries with commas in list order.
 */
package com.pelsalio.tangqu.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelsalio.app.ui.CWActivity;
import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.base.BaseFragment;
import com.pelsalio.tangqu.model.EmUser;
import com.pelsalio.tangqu.model.FriendInfo;
import com.pelsalio.tangqu.ui.aty.ImagePreviewAty;
import com.pelsalio.tangqu.ui.aty.NameEditAty;
import com.pelsalio.tangqu.ui.aty.SimpleAty;
import com.pelsalio.tangqu.ui.aty.SimpleBackPage;
import com.pelsalio.tangqu.ui.frag.JubaoFrag;
import com.easemob.activity.AddressBookAtyNew;
import com.easemob.activity.ChatActivity;
import com.easemob.activity.ChatSetActivity;
import com.easemob.activity.NewGroupActivity;
import com.easemob.activity.ScanActivity;
import com.easemob.frag.FriendAddFrag;

import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class UIHelper {

    /**
     * Opens the preview at the first image, the same as calling the other overload with index 0.
     */
    public static void showImagePreview(Context context, String[] imageUrls) {
        ImagePreviewAty.showImagePrivew(context, 0, imageUrls);
    }

    public static void showImagePreview(Context context, int index, String[] imageUrls) {
        ImagePreviewAty.showImagePrivew(context, index, imageUrls);
    }

	/**
	 * url is parsed as given. When no installed app handles the VIEW intent, a toast is shown
	 * instead of the exception propagating.
	 */
	public static void openBrowser(Context context, String url) {
		try {
			Uri uri = Uri.parse(url);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(it);
		} catch (ActivityNotFoundException e) {
			AppContext.showToast("无浏览器");
		}
	}

    /**
     * The edit screen reads the current value, title and length limit from these extra keys. Its
     * result arrives in _activity.onActivityResult under code.
     */
    public static void toInput(CWActivity _activity, String edit, String title, int maxSize, int code) {
        Intent intent = new Intent(_activity, NameEditAty.class);
        intent.putExtra("__edit_value__", edit);
        intent.putExtra("__title__", title);
        intent.putExtra("__maxSize__", maxSize);
        _activity.startActivityForResult(intent, code);
    }

    public static void toUserHomePage(Context context, String toUserId) {
        Bundle bundle = new Bundle();
        bundle.putString("__user_id__", toUserId);
        // The user id travels in the bundle under "__user_id__", where the page shown for
        // USER_HOME_PAGE reads it.
        SimpleAty.showDetail(context, SimpleBackPage.USER_HOME_PAGE, bundle);
    }

    public static void showScan(BaseFragment context) {
        Intent intent = new Intent(context.getActivity(), ScanActivity.class);
        // Started from the fragment, so that fragment's onActivityResult gets the scan result.
        context.startActivityForResult(intent, FriendAddFrag.REQUEST_CODE);
    }

    public static void toContactList(Activity activity) {
        activity.startActivity(new Intent(activity, AddressBookAtyNew.class));
    }

    public static void toChatSingle(Context activity, String userId, String nick, String head) {
        Bundle bundle = new Bundle();
        // chatType marks a one-to-one or a group chat. ChatActivity gets the same keys either way.
        bundle.putInt("chatType", ChatActivity.CHATTYPE_SINGLE);
        bundle.putString("userId", userId);
        bundle.putString("userNick", nick);
        bundle.putString("userHead", head);
        showAty(activity, ChatActivity.class, bundle);
    }

    public static void toChatGroup(Context activity, String userId, String nick, String head) {
        Bundle bundle = new Bundle();
        // Uses the same keys as toChatSingle, and only the chatType value differs.
        bundle.putInt("chatType", ChatActivity.CHATTYPE_GROUP);
        bundle.putString("userId", userId);
        bundle.putString("userNick", nick);
        bundle.putString("userHead", head);
        showAty(activity, ChatActivity.class, bundle);
    }

    public static void toNewGroup(Activity activity) {
        activity.startActivity(new Intent(activity, NewGroupActivity.class));
    }

    public static void toChatSet(Activity activity, String toChatUsername, int code) {
        Bundle bundle = new Bundle();
        bundle.putString("toChatUsername", toChatUsername);
        // ChatSetActivity's result returns to activity with the given code.
        showAtyForResult(activity, ChatSetActivity.class, bundle, code);
    }

    public static void showJubaoContentAdd(Fragment frag, String intro) {
        Bundle bundle = new Bundle();
        bundle.putString("intro", intro);
        // The result comes back to frag under JubaoFrag.REQUEST_CODE, not under a code the caller
        // chooses.
        SimpleAty.showDetailForResult(frag, SimpleBackPage.JU_BAO_CONTENT_ADD, bundle, JubaoFrag.REQUEST_CODE);
    }

    /**
     * Joins the ids with commas and no spaces, so ids 3 and 7 give "3,7". An empty list gives "".
     */
    public static String ListFriendInfo2Str(List<FriendInfo> _list) {
        final int length = _list.size();
        StringBuffer buf = new StringBuffer("");
        if (length > 0) {
            buf.append(_list.get(0).getId());
        }
        for (int i = 1; i < length; i++) {
            buf.append(',');
            buf.append(_list.get(i).getId());
        }
        return buf.toString();
    }

    /**
     * Joins nicknames with commas, writing the fixed label "你" in place of the nickname for any
     * entry whose user id equals the current user's id. For example, another user "Tom" followed
     * by the current user gives "Tom,你". An empty list gives "".
     */
    public static String ListEmUser2Str(List<EmUser> _list) {
        final int length = _list.size();
        StringBuffer buf = new StringBuffer("");
        if (length > 0) {
            String userId = _list.get(0).getUserId();
            // equals is called on the current user id, so that id must already be set before this
            // runs.
            if (AppContext.getInstance().getCurrentUserId().equals(userId)) {
                buf.append("你");
            } else {
                buf.append(_list.get(0).getNick());
            }
        }
        for (int i = 1; i < length; i++) {
            buf.append(',');
            String userId = _list.get(i).getUserId();
            if (AppContext.getInstance().getCurrentUserId().equals(userId)) {
                buf.append("你");
            } else {
                buf.append(_list.get(i).getNick());
            }
        }
        return buf.toString();
    }

    public static void showAty(Context context, Class<?> clz, Bundle bundle) {
        Intent intent = new Intent(context, clz);
        // bundle must be non-null here, unlike in showAtyForResult, which skips a null bundle.
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void showAty(Context context, Class<?> clz) {
        context.startActivity(new Intent(context, clz));
    }

    public static void showAtyForResult(Activity context, Class<?> clz, Bundle bundle, int requestCode) {
        Intent intent = new Intent(context, clz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivityForResult(intent, requestCode);
    }

    public static void showAtyForResult(Activity context, Class<?> clz, int requestCode) {
        // Passing null makes the four-argument overload skip putExtras.
        showAtyForResult(context, clz, null, requestCode);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public static void initWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setDisplayZoomControls(false);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing links
        // to a browser app.
        webView.setWebViewClient(new WebViewClient());
        settings.setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        settings.setDefaultTextEncodingName("UTF-8");
        // LOAD_NO_CACHE loads pages from the network each time instead of from cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setBuiltInZoomControls(false);
        settings.setSupportMultipleWindows(true);
        // Together with overview mode, this lets a page lay out at its own width and then scale
        // down to fit the view.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setDomStorageEnabled(true);
        settings.setLoadsImagesAutomatically(true);
    }

    /**
     * Gives every img the attribute width="100%" so images fit the view's width. The returned
     * string is the whole document Jsoup builds, including html, head and body wrappers even when
     * the input was only a fragment.
     */
    public static String replacImgSrcWidth(String html) {
        Document doc = Jsoup.parse(html);
        Elements images = doc.select("img");
        for (Element element : images) {
            String imgUrl = element.attr("src");
            if (imgUrl.trim().startsWith("/")) {
                element.attr("src", imgUrl);
            }
            element.attr("width", "100%");
        }
        return doc.toString();
    }
}
