package com.pelsalio.tangqu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.pelsalio.tangqu.base.BaseLoginActivity;
import com.pelsalio.tangqu.base.BaseWebAty;
import com.pelsalio.tangqu.model.User;
import com.pelsalio.tangqu.ui.aty.LoginActivity;
import com.pelsalio.tangqu.ui.aty.LoginPhoneAty;
import com.pelsalio.tangqu.ui.aty.MainAty;
import com.pelsalio.tangqu.ui.aty.SimpleAty;
import com.pelsalio.tangqu.ui.aty.SimpleBackPage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs P2a-P2c: log in with phone, sign in with QQ/WeChat, log out. */
public class LoginTest extends AppTestCase {

    private static LoginActivity loginScreen() {
        AppContext.getInstance().cleanLoginInfo();
        AppContext.setLoginType(99);
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static LoginPhoneAty phoneScreen() {
        LoginActivity login = loginScreen();
        login.findViewById(R.id.layout_phone).performClick();
        return Robolectric.buildActivity(LoginPhoneAty.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    /** Asks for a code on the phone screen, reads the one the server made, and logs in with it. */
    private static void logIn(LoginPhoneAty aty, String phone) throws Exception {
        ((EditText) aty.findViewById(R.id.et_phone)).setText(phone);
        aty.findViewById(R.id.btn_send_code).performClick();
        waitFor(() -> http("GET", "/admin/sms?phone=" + phone, null).contains("phone"));
        String code = new JSONObject(http("GET", "/admin/sms?phone=" + phone, null)).getString("code");
        ((EditText) aty.findViewById(R.id.et_code)).setText(code);
        aty.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void phoneLoginWithCompleteProfileLogsChatInAndGoesToMain() throws Exception {
        String id = loginAs("13900000101", "full");
        LoginPhoneAty aty = phoneScreen();
        logIn(aty, "13900000101");
        Intent main = waitForStart(aty);
        assertEquals(MainAty.class.getName(), main.getComponent().getClassName());
        assertEquals(id, EMChatManager.getInstance().getCurrentUser());
        assertEquals(id, AppContext.getInstance().getUserId_2());
        assertEquals(0, AppContext.getLoginType());
    }

    @Test
    public void phoneLoginOfNewUserGoesToOnboarding() throws Exception {
        LoginPhoneAty aty = phoneScreen();
        logIn(aty, "13900000102");
        Intent next = waitForStart(aty);
        assertEquals(SimpleAty.class.getName(), next.getComponent().getClassName());
        assertEquals(SimpleBackPage.USER_TYPE.getValue(), next.getIntExtra(SimpleAty.SIMPLE_PAGE, 0));
        User user = (User) next.getBundleExtra(SimpleAty.BUNDLE_DATA).getSerializable(BaseLoginActivity.BUNDLE_KEY_USERINFO);
        assertFalse(user.getId().isEmpty());
        assertEquals(user.getSessionId(), AppContext.getInstance().getSessionId());
    }

    @Test
    public void phoneScreenChecksAndTheServersMessage() throws Exception {
        LoginPhoneAty aty = phoneScreen();
        EditText phone = aty.findViewById(R.id.et_phone);
        EditText code = aty.findViewById(R.id.et_code);
        TextView notice = aty.findViewById(R.id.tv_error_notice);
        // an empty code keeps login off; a malformed number is refused with its notice
        phone.setText("13900000103");
        assertFalse(aty.findViewById(R.id.btn_login).isEnabled());
        phone.setText("12345678901");
        code.setText("123456");
        aty.findViewById(R.id.btn_login).performClick();
        assertEquals("手机号码输入错误", notice.getText().toString());
        // terms unticked: refused; the terms page ticks it when the user comes back
        phone.setText("13900000103");
        CheckBox terms = aty.findViewById(R.id.cb_login_item);
        terms.setChecked(false);
        aty.findViewById(R.id.btn_login).performClick();
        assertEquals("使用条款未勾选", notice.getText().toString());
        aty.findViewById(R.id.tv_login_item).performClick();
        Intent web = shadowOf(aty).getNextStartedActivity();
        BaseWebAty page = Robolectric.buildActivity(BaseWebAty.class, web).setup().get();
        page.onBackPressed();
        shadowOf(aty).receiveResult(web, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertTrue(terms.isChecked());
        // a wrong code: the server's message
        aty.findViewById(R.id.btn_login).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(aty).getNextStartedActivity());
    }

    @Test
    public void weixinSignInOfNewUserCarriesThePlatformProfileToOnboarding() throws Exception {
        System.setProperty("umeng.social.user", "w42,微信用户,2,");
        LoginActivity login = loginScreen();
        login.findViewById(R.id.layout_weixin).performClick();
        assertEquals("尚未安装微信客户端", ShadowToast.getTextOfLatestToast());
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
        login.findViewById(R.id.layout_weixin).performClick();
        Intent next = waitForStart(login);
        User user = (User) next.getBundleExtra(SimpleAty.BUNDLE_DATA).getSerializable(BaseLoginActivity.BUNDLE_KEY_USERINFO);
        assertEquals(SimpleBackPage.USER_TYPE.getValue(), next.getIntExtra(SimpleAty.SIMPLE_PAGE, 0));
        assertEquals("微信用户", user.getNick());
        assertEquals(2, user.getSex());
        assertEquals(3, AppContext.getLoginType());
    }

    @Test
    public void qqSignInOfKnownUserGoesToMain() throws Exception {
        System.setProperty("umeng.social.user", "q7,QQ用户,1,");
        String id = new JSONObject(http("GET", "/index.php/v1/login/login-outh/qq_q7/1", null))
                .getJSONObject("user").getString("id");
        http("POST", "/index.php/v1/login/tang-perfect", new JSONObject().put("user_id", id).put("nick_name", "qq")
                .put("sex", 1).put("tang_type", 2).toString());
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        LoginActivity login = loginScreen();
        login.findViewById(R.id.layout_qq).performClick();
        assertEquals(MainAty.class.getName(), waitForStart(login).getComponent().getClassName());
        assertEquals(id, EMChatManager.getInstance().getCurrentUser());
        // the next start offers QQ first
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(again.getString(R.string.login_qq), ((TextView) again.findViewById(R.id.tv_login_type)).getText());
    }

    @Test
    public void logoutFromSettingsClearsUserAndChatAndShowsLogin() throws Exception {
        String id = loginAs("13900000104", "out");
        EMChatManager.getInstance().login(id, "pwd", new EMCallBack() {
            public void onSuccess() {}
            public void onError(int code, String message) {}
            public void onProgress(int progress, String status) {}
        });
        // as the "me" tab opens the settings
        Activity me = Robolectric.buildActivity(Activity.class).setup().get();
        SimpleAty.showDetail(me, SimpleBackPage.MY_SETTING);
        Intent settings = shadowOf(me).getNextStartedActivity();
        SimpleAty aty = Robolectric.buildActivity(SimpleAty.class, settings).setup().get();
        aty.findViewById(R.id.btn_logout).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.btn_right).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(aty).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", AppContext.getInstance().getUserId_2());
        assertEquals(null, AppContext.getInstance().getProperty("user.id"));
        assertEquals("", EMChatManager.getInstance().getCurrentUser());
    }
}
