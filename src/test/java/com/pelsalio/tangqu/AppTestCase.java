package com.pelsalio.tangqu;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.pelsalio.app.utils.JSONUtils;
import com.pelsalio.tangqu.model.User;
import com.pelsalio.tangqu.model.result.LoginRes;
import com.pelsalio.tangqu.ui.aty.MainAty;

import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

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
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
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
     * stored user), for the jobs that start logged in. Returns the user's id.
     */
    protected static String loginAs(String phone, String nick) throws Exception {
        LoginRes res = JSONUtils.fromJson(http("GET", "/index.php/v1/login/login/" + phone + "/"
                + smsCode(phone), null), LoginRes.class);
        if (res.getStatus() != LoginRes.STATUS_LOGIN_NORMAL) {
            res = JSONUtils.fromJson(http("POST", "/index.php/v1/login/tang-perfect", new JSONObject()
                    .put("user_id", res.getUserInfo().getId()).put("nick_name", nick).put("sex", 1)
                    .put("tang_type", 2).put("birthday", "1980-01-01").toString()), LoginRes.class);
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
}
