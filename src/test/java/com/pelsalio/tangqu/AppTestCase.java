package com.pelsalio.tangqu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.lannelix.tangqu.activity.PhotoNewActivity;
import com.lannelix.tangqu.data.UserInfo;
import com.lannelix.tangqu.fragment.dialog.NeedTakePhotoDialog;
import com.lannelix.tangqu.logic.UserLogic;
import com.pelsalio.app.utils.JSONUtils;
import com.pelsalio.app.utils.TimeUtils;
import com.pelsalio.tangqu.model.User;
import com.pelsalio.tangqu.ui.aty.MainAty;
import com.pelsalio.tangqu.model.result.LoginRes;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Base of the app's tests: one backend replacement per test JVM on 127.0.0.1, and the app's hosts
 * pointed at it (NetUrl.host) before any app class reads them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static final StubServer SERVER = StubServer.start(0);

    static {
        System.setProperty("tangqu.server", SERVER.url());
        // The device's data directory of the app, where DataBaseHelper copies its area and
        // medicine database (an absolute path in the code); the host has none of its own.
        new java.io.File(com.pelsalio.app.db.DataBaseHelper.DB_PATH).mkdirs();
    }

    /**
     * Each test is a fresh start of the app: the screens of the tests before it (in this JVM) hear
     * no more local broadcasts (a published record makes every home listening refresh).
     */
    @Before
    public void forgetEarlierReceivers() {
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** Refreshes the list until the condition holds (a refresh is skipped while another load runs). */
    protected static void refreshUntil(final com.pelsalio.tangqu.base.BaseListFrag<?> list,
            final Callable<Boolean> condition) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                if (condition.call()) return true;
                list.onRefresh();
                return false;
            }
        });
    }

    /** Waits for the screen to start another one, and returns that intent. */
    protected static Intent waitForStart(final Activity from) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(from).getNextStartedActivity();
    }

    /** Runs the main looper until the latest toast reads text. */
    protected static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * A user with a complete profile, logged in as the phone login leaves the app (session id and
     * stored user), for the tests that start logged in. Returns the user's id.
     */
    protected static String loginAs(String phone, String nick) throws Exception {
        LoginRes res = JSONUtils.fromJson(http("GET", "/index.php/v1/login/login/" + phone + "/"
                + smsCode(phone), null), LoginRes.class);
        if (res.getStatus() != LoginRes.STATUS_LOGIN_NORMAL) {
            res = JSONUtils.fromJson(http("POST", "/index.php/v1/login/tang-perfect", new JSONObject()
                    .put("user_id", res.getUserInfo().getId()).put("nick_name", nick).put("sex", 1)
                    .put("tang_type", 2).put("birthday", String.valueOf(TimeUtils.getDateSec("1980-01-01"))).toString()), LoginRes.class);
        }
        User user = res.getUserInfo();
        AppContext.setFir(false);
        AppContext.getInstance().setSessionId(user.getSessionId());
        AppContext.getInstance().saveUserBase(user);
        return user.getId();
    }

    /** Logs in as loginAs does and starts the app: AppStart opens the main screen. */
    protected static ActivityController<MainAty> startMain(String phone, String nick) throws Exception {
        loginAs(phone, nick);
        final AppStart start = Robolectric.buildActivity(AppStart.class).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(start).peekNextStartedActivity() != null;
            }
        });
        Intent main = shadowOf(start).getNextStartedActivity();
        return Robolectric.buildActivity(MainAty.class, main).setup();
    }

    /**
     * Switches the app to another account as logging out and in again does: the chat session of
     * the last user ends, the user logs in (loginAs) and into chat. Returns the user's id.
     */
    protected static String chatAs(String phone, String nick) throws Exception {
        AppContext.getInstance().LogoutEM(null);
        String id = loginAs(phone, nick);
        chatLogin(id);
        return id;
    }

    /** Makes the user the chat SDK's current user (only the chat side: the other account of a chat). */
    protected static void chatLogin(String id) {
        EMChatManager.getInstance().login(id, "pwd", new EMCallBack() {
            public void onSuccess() {
            }

            public void onError(int code, String message) {
                throw new AssertionError(message);
            }

            public void onProgress(int progress, String status) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The main screen as it starts, on its friends tab (tapped: the tab inside its unread badge). */
    protected static MainAty friendsTab() {
        MainAty main = Robolectric.buildActivity(MainAty.class).setup().get();
        ViewGroup tab = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabmain_indicator)).getChildAt(2);
        tab.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Asks the server for a login code for the phone, and reads the code it made. */
    protected static String smsCode(String phone) throws Exception {
        http("GET", "/index.php/v1/login/code/" + phone, null);
        return new JSONObject(http("GET", "/admin/sms?phone=" + phone, null)).getString("code");
    }

    /** Calls the server directly (its admin calls set up what a test needs); returns the body. */
    protected static String http(String method, String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(SERVER.url() + path).openConnection();
        c.setRequestMethod(method);
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = c.getOutputStream();
            out.write(json.getBytes("UTF-8"));
            out.close();
        }
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        return body.toString("UTF-8");
    }

    /** Builds the screen that from started last, which must be a cls (the app's own intent). */
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !cls.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + cls.getSimpleName() + ", started " + intent);
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Hands the result a finished child screen set back to the screen that started it. */
    protected static void giveResult(Activity child, Activity parent) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts a view shows, one per line. */
    protected static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder b = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    /** The view under v that shows exactly text, or null. */
    protected static View byText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = byText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** On a record screen whose add-photo sheet opens: 拍照, the camera takes a picture, handed back. */
    protected static void takePhoto(FragmentActivity screen) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        NeedTakePhotoDialog sheet = (NeedTakePhotoDialog) screen.getSupportFragmentManager()
                .findFragmentByTag(NeedTakePhotoDialog.class.getSimpleName());
        byText(sheet.getDialog().getWindow().getDecorView(), "拍照").performClick();
        final PhotoNewActivity photo = next(screen, PhotoNewActivity.class);
        photo.findViewById(R.id.iv_take_photo).performClick();
        waitFor(() -> photo.findViewById(R.id.photo_main_layout).getVisibility() == View.VISIBLE);
        photo.findViewById(R.id.tv_photo_use).performClick();
        waitFor(photo::isFinishing);
        giveResult(photo, screen);
    }

    /** Taps row i of a table (UITableView and its older twin: rows with a divider between). */
    protected static void tapRow(ViewGroup table, int i) {
        table.getChildAt(2 * i).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A user of the older screens (com.lannelix / com.pelsalio.tq), registered through their
     * server calls and logged in as their login leaves it (UserLogic). Returns the user's id.
     */
    protected static int loginOld(String phone, String nick) throws Exception {
        http("POST", "/index.php/user/vcode", "{\"phone\":\"" + phone + "\",\"type\":1}");
        String code = new JSONObject(http("GET", "/admin/sms?phone=" + phone, null)).getString("code");
        http("POST", "/index.php/user/reg", new JSONObject().put("phone", phone).put("password", "pw")
                .put("vcode", code).toString());
        JSONObject info = new JSONObject(http("POST", "/index.php/user/login", new JSONObject().put("phone", phone)
                .put("password", "pw").toString())).getJSONObject("user_info");
        http("POST", "/index.php/user/modify", new JSONObject().put("user_id", info.getInt("user_id"))
                .put("nickname", nick).toString());
        info.put("nickname", nick);
        UserLogic.getInstance().saveUserInfo(JSONUtils.fromJson(info.toString(), UserInfo.class));
        return info.getInt("user_id");
    }
}
