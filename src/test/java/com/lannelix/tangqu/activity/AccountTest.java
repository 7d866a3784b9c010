/*
 * Walks the older app's account screens against the test server: guide, phone registration,
 * profile completion, login, password recovery and change, and logout. Static helpers register
 * accounts straight through the server API, read the SMS code the server made through its admin
 * endpoint, and fill fields. requestCode, clickForServerMessage and waitNext wait for asynchronous
 * server replies before the test goes on. laterRun replays a later start through AppStart, reports
 * the activity it routes to and keeps that AppStart in the start field for further checks.
 */
package com.lannelix.tangqu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lannelix.android.common.FCRuntime;
import com.lannelix.android.common.util.SecUtil;
import com.lannelix.tangqu.UniRuntime;
import com.lannelix.tangqu.logic.UserLogic;
import com.lannelix.tangqu.network.result.LoginResult;
import com.pelsalio.app.utils.JsonMapper;
import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.AppTestCase;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.TQHXSDKHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/** The older screens' start, register, login and password screens. */
public class AccountTest extends AppTestCase {

    @Test
    public void firstRunRegistersCompletesProfileAndOpensMain() throws Exception {
        AppContext.setFir(true);
        AppGuideActivity guide = Robolectric.buildActivity(AppGuideActivity.class).setup().get();
        guide.findViewById(R.id.btn_to_login).performClick();
        RegisterPwdActivity reg = next(guide, RegisterPwdActivity.class);

        String phone = "13700000001";
        requestCode(reg, phone);
        // requestCode has already waited for the count-down, so the server holds a code for the
        // phone when it is read.
        type(reg, R.id.edt_ver_code, sms(phone));
        type(reg, R.id.edt_new_pwd, "secret1");
        type(reg, R.id.edt_new_pwd2, "secret1");
        ((CheckBox) reg.findViewById(R.id.checkbox_register_item)).setChecked(true);
        // The terms screen opens and is closed with back before registering, so the form must
        // still work after it.
        reg.findViewById(R.id.tv_register_item).performClick();
        next(reg, RegisterItemActivity.class).onBackPressed();
        reg.findViewById(R.id.btn_register).performClick();
        // waitNext is used because the screen changes only after the server's reply.
        CompleteUserInfoActivity complete = waitNext(reg, CompleteUserInfoActivity.class);

        complete.findViewById(R.id.btn_complete).performClick();
        // Completing without a nickname is refused with a toast.
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        type(complete, R.id.edt_nickname, "新糖友");
        complete.findViewById(R.id.btn_complete).performClick();
        waitNext(complete, MainTabActivityNew.class);
        assertEquals("新糖友", UserLogic.getInstance().getNickName());
        // Registering and completing the profile also leave the chat helper logged in.
        assertTrue(TQHXSDKHelper.getInstance().isLogined());
    }

    @Test
    public void registerChecksTheCodeAndThePasswords() throws Exception {
        RegisterPwdActivity reg = Robolectric.buildActivity(RegisterPwdActivity.class).setup().get();
        String phone = "13700000002";
        requestCode(reg, phone);
        // Any six digits other than the real code make a wrong code, so the test cannot hit the
        // right one by chance.
        type(reg, R.id.edt_ver_code, "000000".equals(sms(phone)) ? "111111" : "000000");
        type(reg, R.id.edt_new_pwd, "secret1");
        type(reg, R.id.edt_new_pwd2, "secret2");
        ((CheckBox) reg.findViewById(R.id.checkbox_register_item)).setChecked(true);
        // With mismatched passwords the register button stays disabled, so no request can be sent.
        assertFalse(reg.findViewById(R.id.btn_register).isEnabled());

        type(reg, R.id.edt_new_pwd2, "secret1");
        // With matching passwords the button is enabled and the server answers with the wrong-code
        // message, and no next screen starts.
        clickForServerMessage(reg.findViewById(R.id.btn_register), "验证码错误");
        assertNull(shadowOf(reg).getNextStartedActivity());
    }

    @Test
    public void guideLoginOpensMainAndLaterRunsRouteByChatLogin() throws Exception {
        account("13700000003", "secret1", "老糖友");
        AppContext.setFir(true);
        AppGuideActivity guide = Robolectric.buildActivity(AppGuideActivity.class).setup().get();
        guide.findViewById(R.id.btn_to_main).performClick();
        LoginActivity login = next(guide, LoginActivity.class);
        login.findViewById(R.id.btn_login).performClick();
        // Empty fields are refused with a toast before any request.
        assertEquals("手机号或密码不能为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.edt_userName, "13700000003");
        type(login, R.id.edt_password, "secret1");
        login.findViewById(R.id.btn_login).performClick();
        waitNext(login, MainTabActivityNew.class);

        // After a good login a later start goes straight to the new main screen.
        assertEquals(MainTabActivityNew.class, laterRun());
        UserLogic.getInstance().saveNickName("");
        UserLogic.getInstance().saveMarkNumber("");
        // With nickname and mark number blank, a later start goes to profile completion instead,
        // and AppStart finishes itself.
        assertEquals(CompleteUserInfoActivity.class, laterRun());
        assertTrue(start.isFinishing());
        TQHXSDKHelper.getInstance().logout(null);
        // Logged out of the chat helper, a later start goes to login.
        assertEquals(LoginActivity.class, laterRun());
    }

    @Test
    public void findPasswordNeedsTheRightCode() throws Exception {
        account("13700000004", "secret1", "忘记密码");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_find_password).performClick();
        FindPasswordActivity find = next(login, FindPasswordActivity.class);
        requestCode(find, "13700000004");
        String code = sms("13700000004");
        type(find, R.id.edt_new_pwd, "newpass1");
        type(find, R.id.edt_new_pwd2, "newpass1");
        type(find, R.id.edt_ver_code, "000000".equals(code) ? "111111" : "000000");
        find.findViewById(R.id.btn_modify_password).performClick();
        // showedToast finds the failure toast even if another toast followed it.
        waitFor(() -> ShadowToast.showedToast("修改失败!"));

        type(find, R.id.edt_ver_code, code);
        find.findViewById(R.id.btn_modify_password).performClick();
        waitFor(find::isFinishing);
        assertEquals("修改成功!", ShadowToast.getTextOfLatestToast());
        // Logging in on the server with the new password's MD5 must return user_info, so the
        // change was stored.
        assertTrue(http("POST", "/index.php/user/login", new JSONObject().put("phone", "13700000004")
                .put("password", SecUtil.md5("newpass1")).toString()).contains("user_info"));
    }

    @Test
    public void registerByPhoneSendsTheCodeThenAsksForThePassword() throws Exception {
        account("13700000005", "secret1", "已注册");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_register).performClick();
        RegisterPhoneActivity reg = next(login, RegisterPhoneActivity.class);
        ((CheckBox) reg.findViewById(R.id.checkbox_register_item)).setChecked(true);
        // A five-digit number fails the local check before any request.
        type(reg, R.id.edt_phone, "12345");
        reg.findViewById(R.id.btn_register_get_code).performClick();
        assertEquals("手机号不合法", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.edt_phone, "13700000005");
        // A number that is already registered is refused by the server.
        clickForServerMessage(reg.findViewById(R.id.btn_register_get_code), "该手机号已注册");

        type(reg, R.id.edt_phone, "13700000006");
        reg.findViewById(R.id.btn_register_get_code).performClick();
        waitNext(reg, RegisterPwdActivity.class);
        // sms fails the test if the server made no code for the new number.
        sms("13700000006");
        // SetUserBasicInfoActivity is only built, to check that it starts.
        Robolectric.buildActivity(SetUserBasicInfoActivity.class).setup();
    }

    @Test
    public void modifyPasswordAndLogOutFromUserInfo() throws Exception {
        account("13700000007", "secret1", "改密码");
        // The login runs on the server and its UserInfo is saved directly, so the info screen
        // opens as that user.
        UserLogic.getInstance().saveUserInfo(JsonMapper.getDeserializer().fromJson(http("POST", "/index.php/user/login",
                new JSONObject().put("phone", "13700000007").put("password", SecUtil.md5("secret1")).toString()),
                LoginResult.class).getUserInfo());
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        ((ViewGroup) info.findViewById(R.id.tableView2)).getChildAt(0).performClick();
        // The first row of tableView2 opens the change-password screen.
        ModifyPasswordActivity modify = next(info, ModifyPasswordActivity.class);
        type(modify, R.id.edittext_oldpwd, "secret1");
        type(modify, R.id.edittext_newpwd1, "newpass1");
        type(modify, R.id.edittext_newpwd2, "newpass2");
        modify.findViewById(R.id.btn_ok).performClick();
        // Different new passwords are refused locally with a toast.
        assertEquals("两次输入的密码不一致！", ShadowToast.getTextOfLatestToast());
        type(modify, R.id.edittext_newpwd2, "newpass1");
        modify.findViewById(R.id.btn_ok).performClick();
        // The change goes through the server, so the success toast is waited for.
        waitFor(() -> "修改成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(http("POST", "/index.php/user/login", new JSONObject().put("phone", "13700000007")
                .put("password", SecUtil.md5("newpass1")).toString()).contains("user_info"));

        ((ViewGroup) info.findViewById(R.id.tableView3)).getChildAt(0).performClick();
        // Idling shows the logout confirmation, whose positive button logs out and returns to
        // login.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitNext(info, LoginActivity.class);
        // After logout UniRuntime has no logged-in user.
        assertFalse(UniRuntime.getInstance().isUserLogin());
    }

    /**
     * Set by laterRun so a test can check the AppStart it reached, for example that it finished.
     */
    private com.pelsalio.tq.base.AppStart start;

    /** The first screen of a later start, as AppGuideActivity hands on to AppStart. */
    private Class<?> laterRun() throws Exception {
        AppGuideActivity guide = Robolectric.buildActivity(AppGuideActivity.class).setup().get();
        start = next(guide, com.pelsalio.tq.base.AppStart.class);
        // Three seconds of looper time let AppStart's delayed step run and start the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // peek waits without taking the intent, which getNextStartedActivity then takes and names.
        waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
        return Class.forName(shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    /** Registers the phone through the server, with a nickname. */
    static void account(String phone, String pwd, String nick) throws Exception {
        // The code is asked for first so reg can send it; the password goes to the server as its
        // MD5, as the login calls in this file send it.
        http("POST", "/index.php/user/vcode", new JSONObject().put("phone", phone).put("type", 1).toString());
        String id = new JSONObject(http("POST", "/index.php/user/reg", new JSONObject().put("phone", phone)
                .put("password", SecUtil.md5(pwd)).put("vcode", sms(phone)).toString())).getString("user_id");
        // The user_id from the reg reply ties the nickname to the new account.
        http("POST", "/index.php/user/complete_info", new JSONObject().put("user_id", id)
                .put("nickname", nick).toString());
    }

    /** Types a phone number and asks for its SMS code; waits for the count-down to start. */
    static void requestCode(Activity a, String phone) throws Exception {
        type(a, R.id.edt_userName, phone);
        final TextView countDown = (TextView) a.findViewById(R.id.btn_count_down);
        countDown.performClick();
        // The count-down label ending in the seconds suffix shows the code request was accepted.
        waitFor(() -> countDown.getText().toString().endsWith("秒"));
    }

    /** Clicks and waits for the server's message, which FCRuntime toasts at most once in 2 s. */
    static void clickForServerMessage(View button, final String msg) throws Exception {
        // Setting the private lastTimeToast field to 0 by reflection lets the next toast through
        // even if another was shown just before.
        Field last = FCRuntime.class.getDeclaredField("lastTimeToast");
        last.setAccessible(true);
        last.setLong(FCRuntime.getInstance(), 0);
        button.performClick();
        waitFor(() -> ShadowToast.showedToast(msg));
    }

    /** The SMS code the server made for the phone. */
    static String sms(String phone) throws Exception {
        // getString fails the test if the admin reply holds no code for the phone.
        return new JSONObject(http("GET", "/admin/sms?phone=" + phone, null)).getString("code");
    }

    /**
     * Sets the text directly, so no key events or input filters run.
     */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static <T extends Activity> T waitNext(final Activity from, Class<T> type) throws Exception {
        // Peeking waits without using up the started intent, which next then reads.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, type);
    }
}
