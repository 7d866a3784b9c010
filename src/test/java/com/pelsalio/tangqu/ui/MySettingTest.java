/*
 * Tests the settings page reached from the gear on the "me" tab. The first test flips the
 * notification switch and clears a cache file written beforehand. The second opens the two bundled
 * web pages under "about", then sets a newer version on the backend and checks the update dialog
 * and its download link. It then resets the version and checks the "latest" toast. The third test
 * logs out and expects the login screen with no current user.
 */
package com.pelsalio.tangqu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelsalio.app.CWApplication;
import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.AppTestCase;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.base.BaseWebAty;
import com.pelsalio.tangqu.ui.aty.LoginActivity;
import com.pelsalio.tangqu.ui.aty.MainAty;
import com.pelsalio.tangqu.ui.aty.SimpleAty;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Scanner;

/** Settings from the "me" tab: notifications, cache, about pages, version check, log out. */
public class MySettingTest extends AppTestCase {

    @Test
    public void notificationSwitchAndClearCache() throws Exception {
        String id = loginAs("13900000941", "设置");
        MainAty main = Robolectric.buildActivity(MainAty.class).setup().get();
        // A 4096-byte file in the cache directory ensures the cache size is above 0KB before
        // clearing, and gives a file whose deletion can be checked.
        File cached = new File(main.getCacheDir(), "img.cache");
        FileOutputStream out = new FileOutputStream(cached);
        out.write(new byte[4096]);
        out.close();
        SimpleAty set = settings(main);
        ViewGroup table = (ViewGroup) set.findViewById(R.id.tableView0);

        CheckBox notify = (CheckBox) table.getChildAt(0).findViewById(R.id.checkBox);
        assertTrue(notify.isChecked());
        notify.performClick();
        // The wait checks both the checkbox and CWApplication's stored setting for this user id.
        waitFor(() -> !notify.isChecked() && !CWApplication.getNotifySetting(id));
        notify.performClick();
        waitFor(() -> notify.isChecked() && CWApplication.getNotifySetting(id));

        // The size text is child 2, which is row 1 under the even-index row layout. Tapping row 1
        // is what clears the cache.
        TextView size = (TextView) table.getChildAt(2).findViewById(R.id.tv_des);
        assertNotEquals("0KB", size.getText().toString());
        tapRow(table, 1);
        waitFor(() -> "0KB".equals(size.getText().toString()));
        assertEquals("缓存清除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());
    }

    @Test
    public void aboutPagesAndVersionCheck() throws Exception {
        loginAs("13900000942", "关于");
        MainAty main = Robolectric.buildActivity(MainAty.class).setup().get();
        SimpleAty set = settings(main);
        tapRow((ViewGroup) set.findViewById(R.id.tableView1), 1); // 关于
        SimpleAty about = next(set, SimpleAty.class);
        ViewGroup table = (ViewGroup) about.findViewById(R.id.tableView0);

        for (int row = 0; row < 2; row++) { // 云樱简介, 用户协议: bundled pages
            tapRow(table, row);
            BaseWebAty web = next(about, BaseWebAty.class);
            WebView view = findWebView(web.findViewById(R.id.common_web_browser_layout));
            String url = shadowOf(view).getLastLoadedUrl();
            String html = new Scanner(web.getAssets().open(url.substring("file:///android_asset/".length())), "UTF-8")
                    .useDelimiter("\\A").next();
            // The 7 skips the length of "<title>", leaving only the text between the tags.
            String title = html.substring(html.indexOf("<title>") + 7, html.indexOf("</title>"));
            // The test passes the page's title to the activity's WebChromeClient itself, then
            // checks that the title bar shows it.
            shadowOf(view).getWebChromeClient().onReceivedTitle(view, title);
            assertEquals(row == 0 ? "云樱简介" : "用户协议", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        }

        // An admin call on the test server makes version_code 9999 available, with a detail text
        // and a download URL on the same server.
        http("POST", "/admin/version", "{\"version_code\":9999,\"detail\":\"修复了一些问题\",\"url\":\"" + SERVER.url() + "/files/app.apk\"}");
        // The finally block resets version_code to 0 even if a check fails, so the second tap and
        // later tests see no update.
        try {
            tapRow(table, 2); // 检查新版本: a newer one
            // The wait needs a dialog that is showing and holds tv_detail, which is the update
            // dialog.
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.tv_detail) != null);
            Dialog found = ShadowDialog.getLatestDialog();
            assertEquals("修复了一些问题", ((TextView) found.findViewById(R.id.tv_detail)).getText().toString());
            // The right button of the update dialog opens the download URL as an ACTION_VIEW
            // intent.
            found.findViewById(R.id.btn_right).performClick();
            Intent download = shadowOf(about).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, download.getAction());
            assertTrue(download.getDataString().endsWith("/files/app.apk"));
        } finally {
            http("POST", "/admin/version", "{\"version_code\":0}");
        }
        tapRow(table, 2); // and the latest
        waitFor(() -> "已经是最新版本了".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void logOutGoesToLogin() throws Exception {
        loginAs("13900000943", "退出");
        MainAty main = Robolectric.buildActivity(MainAty.class).setup().get();
        SimpleAty set = settings(main);
        set.findViewById(R.id.btn_logout).performClick();
        // The logout confirmation is the latest dialog, and its right button confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        next(set, LoginActivity.class);
        assertFalse(AppContext.getInstance().isLogin());
        // After logout, the current user id is the empty string.
        assertEquals("", AppContext.getInstance().getCurrentUserId());
    }

    /** The settings page, from the gear of the "me" tab. */
    private static SimpleAty settings(MainAty main) {
        View tab = MeProfileTest.meTab(main);
        tab.findViewById(R.id.iv_right_view).performClick();
        return next(main, SimpleAty.class);
    }

    /**
     * Returns the first WebView found depth first under v, or null if there is none.
     */
    private static WebView findWebView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        return null;
    }
}
