/*
 * Drives the login screens as a user would, against the local server AppTestCase starts. Each test
 * builds a screen, taps its views, then builds the next screen from the intent its shadow
 * recorded; a finished child's result goes back to its parent by hand through receiveResult. Phone
 * login gets its code from the server's admin sms call. QQ and WeChat sign-in and the location fix
 * follow system properties, which defaultDevices clears after every test. The onboarding tests end
 * by reading the profile back from the server or from AppContext, so each step is checked by what
 * it stored.
 */
package com.pelsalio.tangqu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.pelsalio.tangqu.base.BaseLoginActivity;
import com.pelsalio.tangqu.base.BaseWebAty;
import com.pelsalio.tangqu.model.User;
import com.pelsalio.tangqu.ui.aty.ChooseListAty;
import com.pelsalio.tangqu.ui.aty.ChooseListSecondAty;
import com.pelsalio.tangqu.ui.aty.LoginActivity;
import com.pelsalio.tangqu.ui.aty.LoginAttentionAty;
import com.pelsalio.tangqu.ui.aty.LoginBmiSetAty;
import com.pelsalio.tangqu.ui.aty.LoginHealthInfoAty;
import com.pelsalio.tangqu.ui.aty.LoginInviteCodeAty;
import com.pelsalio.tangqu.ui.aty.LoginPhoneAty;
import com.pelsalio.tangqu.ui.aty.LoginUserJobInfoAty;
import com.pelsalio.tangqu.ui.aty.MainAty;
import com.pelsalio.tangqu.ui.aty.NameEditAty;
import com.pelsalio.tangqu.ui.aty.SimpleAty;
import com.pelsalio.tangqu.ui.aty.SimpleBackPage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Log in with phone, sign in with QQ/WeChat, log out, and the onboarding pages. */
public class LoginTest extends AppTestCase {

    /**
     * Clears the stored session and marks the app as logged out before building the screen, so a
     * login left by an earlier test or by loginAs does not make the screen move on by itself.
     */
    private static LoginActivity loginScreen() {
        AppContext.getInstance().cleanLoginInfo();
        AppContext.setLoginType(Constants.LOGIN_TYPE_UNLOGIN);
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Reaches the phone screen the way the app does, by tapping the phone entry on the login
     * screen and building whatever intent that tap recorded.
     */
    private static LoginPhoneAty phoneScreen() {
        LoginActivity login = loginScreen();
        login.findViewById(R.id.layout_phone).performClick();
        return Robolectric.buildActivity(LoginPhoneAty.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    /** Asks for a code on the phone screen, reads the one the server made, and logs in with it. */
    private static void logIn(LoginPhoneAty aty, String phone) throws Exception {
        ((EditText) aty.findViewById(R.id.et_phone)).setText(phone);
        // Asking for a code is asynchronous, so the admin sms call is polled until its body
        // mentions a phone, meaning the server has made a code. Only then is it fetched again and
        // parsed.
        aty.findViewById(R.id.btn_send_code).performClick();
        waitFor(() -> http("GET", "/admin/sms?phone=" + phone, null).contains("phone"));
        String code = new JSONObject(http("GET", "/admin/sms?phone=" + phone, null)).getString("code");
        ((EditText) aty.findViewById(R.id.et_code)).setText(code);
        aty.findViewById(R.id.btn_login).performClick();
    }

    /** Starts the screen an intent names, as the app would. */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Fails here if the intent names a different screen, so a wrong navigation shows up as a
        // plain class-name mismatch instead of a cast error later.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Runs the posted main-thread work (clicks, dialogs, result handlers) before the next
     * assertion reads the views.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The device's media store as far as a camera intent needs it: a scanned file keeps its file uri. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * The only method the media store needs here: for the file path in arg it returns a bundle
         * whose stream extra is that file's own uri. The other operations return null or 0 and are
         * not relied on.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Plays an outside activity (camera, crop): writes a picture where it was asked to, and answers OK. */
    private static void answerWithPicture(Activity from, Intent request, Intent data) throws Exception {
        // The request must carry its output as a file uri, since the picture is written to
        // getPath(); a content uri would not resolve to a writable path here.
        Uri out = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // An 8x8 red PNG is enough for the camera and crop steps to find a real image file.
        Bitmap bmp = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.RED);
        FileOutputStream fos = new FileOutputStream(out.getPath());
        bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        fos.close();
        // Reports RESULT_OK for the exact request intent so the screen's result handler matches
        // the request it sent.
        shadowOf(from).receiveResult(request, Activity.RESULT_OK, data);
        idle();
    }

    /** Picks tags on the tags page (five at least) and submits the profile; returns the next intent. */
    private static Intent submitWithTags(Intent tagsIntent) throws Exception {
        // The first tap on next, made before any tag is picked, must be refused with the
        // at-least-five toast. Each later tap picks one tag, and the button must turn on only
        // after the fifth: it is off for i 0 to 3 and on at i 4.
        SimpleAty tags = open(SimpleAty.class, tagsIntent);
        ViewGroup flow = tags.findViewById(R.id.tag_flow);
        View next = tags.findViewById(R.id.btn_next);
        // The tags load from the server, so the flow is polled until more than five chips exist,
        // enough to pick five.
        waitFor(() -> flow.getChildCount() > 5);
        next.performClick();
        assertEquals("标签至少选择5个", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 5; i++) {
            flow.getChildAt(i).performClick();
            assertEquals(i == 4, next.isEnabled());
        }
        next.performClick();
        return waitForStart(tags);
    }

    /** Picks the first province and its first city on the area lists the intent opens; hands the result back. */
    private static void pickArea(Activity from, Intent listIntent) {
        // Position 1 is tapped on both lists, which the helper's comment calls the first entry.
        // Results go back innermost first: the province list hears the city list's result before
        // its own result is read and handed to from.
        ChooseListAty provinces = open(ChooseListAty.class, listIntent);
        ((ListView) provinces.findViewById(R.id.choose_list)).performItemClick(null, 1, 0);
        Intent cityIntent = shadowOf(provinces).getNextStartedActivity();
        ChooseListSecondAty cities = open(ChooseListSecondAty.class, cityIntent);
        ((ListView) cities.findViewById(R.id.choose_list)).performItemClick(null, 1, 0);
        shadowOf(provinces).receiveResult(cityIntent, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
        shadowOf(from).receiveResult(listIntent, Activity.RESULT_OK, shadowOf(provinces).getResultIntent());
    }

    /** Taps a row of a table on the job page; returns the intent of the screen it opens. */
    private static Intent tapRow(LoginUserJobInfoAty job, int table, int row) {
        ((ViewGroup) job.findViewById(table)).getChildAt(row * 2).performClick();
        // Rows sit at even child indexes, with a divider view between them, so row 1 is child 2.
        // Unlike AppTestCase.tapRow, this overload does not idle and returns the started intent.
        return shadowOf(job).getNextStartedActivity();
    }

    /**
     * Clears the sign-in and location properties that some tests set, so a later test in the same
     * JVM sees the defaults again.
     */
    @After
    public void defaultDevices() {
        System.clearProperty("umeng.social.user");
        System.clearProperty("baidu.location");
    }

    /**
     * loginAs first gives the phone a complete profile on the server, so a phone login takes the
     * direct route to the main screen and also logs the user into chat.
     */
    @Test
    public void phoneLoginWithCompleteProfileLogsChatInAndGoesToMain() throws Exception {
        String id = loginAs("13900000101", "full");
        LoginPhoneAty aty = phoneScreen();
        logIn(aty, "13900000101");
        Intent main = waitForStart(aty);
        assertEquals(MainAty.class.getName(), main.getComponent().getClassName());
        assertEquals(id, EMChatManager.getInstance().getCurrentUser());
        assertEquals(id, AppContext.getInstance().getCurrentUserId());
        assertEquals(Constants.LOGIN_TYPE_PHONE, AppContext.getLoginType());
    }

    /**
     * Follows a new user through every onboarding step and then logs in again, so each step is
     * checked by what the server and AppContext return afterwards.
     */
    @Test
    public void newPatientIsLedThroughOnboardingAndItsDataComesBackOnNextLogin() throws Exception {
        // The location fix this test uses: its coordinates, province, city and address fill the
        // place shown on the basic-info page.
        System.setProperty("baidu.location", "31.2,121.4,上海市,上海市,上海市徐汇区漕溪北路1号");
        LoginPhoneAty phone = phoneScreen();
        logIn(phone, "13900000201");
        SimpleAty type = open(SimpleAty.class, waitForStart(phone));
        assertEquals(SimpleBackPage.USER_TYPE.getValue(), type.getIntent().getIntExtra(SimpleAty.SIMPLE_PAGE, 0));
        type.findViewById(R.id.btn_user_tang).performClick();

        // basic info: the location fix names the place; the list picks province and city
        SimpleAty basic = open(SimpleAty.class, shadowOf(type).getNextStartedActivity());
        // The location fix is handled through posted work, so the looper must run before the place
        // label is read.
        idle();
        TextView place = basic.findViewById(R.id.tv_location);
        assertEquals("上海市-徐汇区", place.getText().toString());
        place.performClick();
        // Picking an area from the lists replaces the fixed place: "上海市-徐汇区" becomes "北京市-北京市".
        pickArea(basic, shadowOf(basic).getNextStartedActivity());
        assertEquals("北京市-北京市", place.getText().toString());
        // avatar: camera, then crop
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // The avatar flow needs mounted external storage and a media store to answer, both set up
        // before the avatar row is tapped.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        basic.findViewById(R.id.rel_avatar).performClick();
        idle();
        ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.listview_dialog);
        // Item 0 of the avatar dialog starts the camera; its answered picture then leads the
        // screen to start a crop request.
        items.performItemClick(null, 0, 0);
        Intent camera = shadowOf(basic).getNextStartedActivity();
        answerWithPicture(basic, camera, null);
        Intent crop = shadowOf(basic).getNextStartedActivity();
        // The crop answer carries back the same output uri the crop request named, so the screen
        // reads the picture it asked to have written.
        answerWithPicture(basic, crop, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, (Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        ((EditText) basic.findViewById(R.id.et_nick)).setText("糖友201");
        ((RadioGroup) basic.findViewById(R.id.rg_sex)).check(R.id.rb_girl);
        basic.findViewById(R.id.btn_next).performClick();

        // health info: diagnosis date, birthday, type
        LoginHealthInfoAty health = open(LoginHealthInfoAty.class, shadowOf(basic).getNextStartedActivity());
        // Next stays off until both dates and a type are chosen.
        assertFalse(health.findViewById(R.id.btn_to_next).isEnabled());
        for (int id : new int[] {R.id.tv_time, R.id.tv_age}) {
            health.findViewById(id).performClick();
            idle();
            // Each date dialog is confirmed with the value it shows, so no date is typed.
            ShadowDialog.getLatestDialog().findViewById(R.id.txt_do).performClick();
        }
        GridView grid = health.findViewById(R.id.grid_type);
        // A real tile view is passed for position 1 because the click handler animates that tile;
        // the idle of two seconds below lets the animation finish before next is tapped.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the tile's animation
        health.findViewById(R.id.btn_to_next).performClick();

        // BMI from the default height and weight of a woman
        LoginBmiSetAty bmi = open(LoginBmiSetAty.class, shadowOf(health).getNextStartedActivity());
        // startsWith checks only the leading digits, so the test does not depend on how many
        // decimals the screen shows.
        assertTrue(((TextView) bmi.findViewById(R.id.tv_bmi_val)).getText().toString().startsWith("20.2"));
        bmi.findViewById(R.id.btn_to_next).performClick();

        // tags, then follow suggestions (the first ones are ticked)
        LoginAttentionAty follow = open(LoginAttentionAty.class, submitWithTags(shadowOf(bmi).getNextStartedActivity()));
        // Suggestions load from the server; the grid must have entries before next is tapped.
        waitFor(() -> ((GridView) follow.findViewById(R.id.grid_attention)).getAdapter().getCount() > 0);
        follow.findViewById(R.id.btn_to_next).performClick();
        assertEquals(MainAty.class.getName(), waitForStart(follow).getComponent().getClassName());

        // what each step sent is the user's profile on the next login
        String id = AppContext.getInstance().getCurrentUserId();
        // A fresh phone login as the same number loads the stored profile into AppContext; the
        // wait ends once the current user id is the one onboarding created.
        logIn(phoneScreen(), "13900000201");
        waitFor(() -> id.equals(AppContext.getInstance().getCurrentUserId()));
        assertEquals("糖友201", AppContext.getInstance().getProperty("user.nick"));
        assertEquals("2", AppContext.getInstance().getProperty("user.sex"));
        assertEquals("1", AppContext.getInstance().getProperty("user.type"));
        assertTrue(AppContext.getInstance().getProperty("user.avatar").contains("/files/"));
        // The server-side profile holds what the later pages sent: the picked area, the type the
        // grid set, the default height and the five tags.
        JSONObject info = new JSONObject(http("GET", "/index.php/v1/users/my-info/" + id, null));
        assertEquals("北京市-北京市", info.getString("address"));
        assertEquals(4, info.getInt("tang_type"));
        assertEquals("162", info.getString("height"));
        assertEquals(5, info.getJSONArray("user_tags").length());
        assertTrue(http("GET", "/index.php/v1/users/follows/" + id + "/1", null).contains("糖友小美"));
    }

    @Test
    public void inviteCodeScreenLogsTheInvitedPhoneInAndStartsOnboarding() throws Exception {
        // The invite code is 100000 plus the inviter's numeric id, so an id of 7 gives "100007".
        // It is six characters, the same length the code field asks for below.
        String inviter = String.valueOf(100000 + Integer.parseInt(loginAs("13900000203", "inviter")));
        AppContext.getInstance().cleanLoginInfo();
        // A logged-out phone login: the invited phone reaches this screen with no session yet.
        AppContext.setLoginType(Constants.LOGIN_TYPE_PHONE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginInviteCodeAty.class)
                .putExtra(LoginInviteCodeAty.BUNDLE_KEY_PHONE, "13900000204");
        LoginInviteCodeAty aty = Robolectric.buildActivity(LoginInviteCodeAty.class, intent).setup().get();
        EditText code = aty.findViewById(R.id.et_code);
        View next = aty.findViewById(R.id.btn_to_next);
        // six characters typed, no fewer; a code nobody has gets the server's message
        for (char c : "00000".toCharArray()) {
            // KEYCODE_0 + c - '0' turns a digit character into its key code, so the digits arrive
            // as typed keys and pass through the field's input handling.
            code.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0 + c - '0'));
        }
        assertFalse(next.isEnabled());
        // The sixth digit makes "000001", which turns next on; no user has that code, so the
        // server refuses it.
        code.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1));
        assertEquals("000001", code.getText().toString());
        next.performClick();
        waitFor(() -> "邀请码无效".equals(ShadowToast.getTextOfLatestToast()));
        code.setText(inviter);
        next.performClick();
        // A valid code logs the invited phone in and starts the user-type page; the page's bundle
        // carries the new user, which already has an id.
        Intent type = waitForStart(aty);
        assertEquals(SimpleBackPage.USER_TYPE.getValue(), type.getIntExtra(SimpleAty.SIMPLE_PAGE, 0));
        User user = (User) type.getBundleExtra(SimpleAty.BUNDLE_DATA).getSerializable(BaseLoginActivity.BUNDLE_KEY_USERINFO);
        assertFalse(user.getId().isEmpty());
        assertTrue(aty.isFinishing());
    }

    /**
     * Checks made on the phone screen itself come first, as notices; the server's refusal comes
     * last, as a toast.
     */
    @Test
    public void phoneScreenChecksAndTheServersMessage() throws Exception {
        LoginPhoneAty aty = phoneScreen();
        EditText phone = aty.findViewById(R.id.et_phone);
        EditText code = aty.findViewById(R.id.et_code);
        TextView notice = aty.findViewById(R.id.tv_error_notice);
        // an empty code keeps login off; a malformed number is refused with its notice
        phone.setText("13900000103");
        // With only the phone filled in and the code empty, login stays off.
        assertFalse(aty.findViewById(R.id.btn_login).isEnabled());
        phone.setText("12345678901");
        code.setText("123456");
        // "12345678901" has eleven digits but is refused as a malformed number, so the check is on
        // the number's form, not only its length.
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
        // Leaving the terms page by back gives a result that ticks the terms box again once it is
        // handed back to the phone screen.
        page.onBackPressed();
        shadowOf(aty).receiveResult(web, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertTrue(terms.isChecked());
        // a wrong code: the server's message
        aty.findViewById(R.id.btn_login).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login starts nothing.
        assertEquals(null, shadowOf(aty).getNextStartedActivity());
    }

    @Test
    public void weixinSignInLeadsOtherUserThroughJobInfoWithThePlatformProfile() throws Exception {
        // The WeChat profile this sign-in gets. The nick and sex the basic page shows are checked
        // below.
        System.setProperty("umeng.social.user", "w42,微信用户,2,");
        System.setProperty("baidu.location", "30.6,104.1,四川省,成都市,四川省成都市武侯区");
        LoginActivity login = loginScreen();
        login.findViewById(R.id.layout_weixin).performClick();
        // Before the WeChat package is installed the tap stops at the not-installed toast.
        // Installing a package with WeChat's name lets the same tap start sign-in.
        assertEquals("尚未安装微信客户端", ShadowToast.getTextOfLatestToast());
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
        login.findViewById(R.id.layout_weixin).performClick();
        SimpleAty type = open(SimpleAty.class, waitForStart(login));
        // The new platform user goes to the user-type page, and the login type is stored as
        // WeChat.
        assertEquals(Constants.LOGIN_TYPE_WEIXIN, AppContext.getLoginType());
        type.findViewById(R.id.btn_user_other).performClick();

        // the platform's nick and sex fill the page; the location fix gives the place
        SimpleAty basic = open(SimpleAty.class, shadowOf(type).getNextStartedActivity());
        idle();
        assertEquals("微信用户", ((EditText) basic.findViewById(R.id.et_nick)).getText().toString());
        assertEquals(R.id.rb_girl, ((RadioGroup) basic.findViewById(R.id.rg_sex)).getCheckedRadioButtonId());
        basic.findViewById(R.id.btn_next).performClick();

        // job info: company and position, each through the name editor
        LoginUserJobInfoAty job = open(LoginUserJobInfoAty.class, shadowOf(basic).getNextStartedActivity());
        // Company and position each go through the name editor. Next stays off until both rows are
        // filled, which is asserted before each row.
        String[] values = {"营养中心", "营养顾问"};
        for (int row = 0; row < 2; row++) {
            assertFalse(job.findViewById(R.id.btn_next).isEnabled());
            Intent editIntent = tapRow(job, R.id.table_other, row);
            NameEditAty edit = open(NameEditAty.class, editIntent);
            ((EditText) edit.findViewById(R.id.edit_name)).setText(values[row]);
            edit.findViewById(R.id.tv_right_view).performClick();
            // The editor's result is handed back by hand so the job page records the value before
            // the next row.
            shadowOf(job).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        }
        job.findViewById(R.id.btn_next).performClick();
        open(LoginAttentionAty.class, submitWithTags(shadowOf(job).getNextStartedActivity()));

        // The nick from WeChat, the place from the location fix and both job values are what the
        // server stored.
        JSONObject info = new JSONObject(http("GET", "/index.php/v1/users/my-info/" + AppContext.getInstance().getCurrentUserId(), null));
        assertEquals("微信用户", info.getString("nick_name"));
        assertEquals("四川省-成都市", info.getString("address"));
        assertEquals("营养中心", info.getString("company"));
        assertEquals("营养顾问", info.getString("office"));
    }

    @Test
    public void doctorPicksRoleTitleAreaHospitalAndSection() throws Exception {
        // A doctor's job page has two tables: role and title, then area, hospital and section.
        LoginPhoneAty phone = phoneScreen();
        logIn(phone, "13900000202");
        SimpleAty type = open(SimpleAty.class, waitForStart(phone));
        type.findViewById(R.id.btn_user_doc).performClick();
        SimpleAty basic = open(SimpleAty.class, shadowOf(type).getNextStartedActivity());
        ((EditText) basic.findViewById(R.id.et_nick)).setText("李医生");
        ((RadioGroup) basic.findViewById(R.id.rg_sex)).check(R.id.rb_boy);
        basic.findViewById(R.id.btn_next).performClick();

        LoginUserJobInfoAty job = open(LoginUserJobInfoAty.class, shadowOf(basic).getNextStartedActivity());
        // title before role, hospital before area: refused
        ((ViewGroup) job.findViewById(R.id.table_doctor)).getChildAt(2).performClick();
        assertEquals("尚未选择角色", ShadowToast.getTextOfLatestToast());
        ((ViewGroup) job.findViewById(R.id.table_hospital)).getChildAt(2).performClick();
        assertEquals("尚未选择地区", ShadowToast.getTextOfLatestToast());
        // role, title, area (province then city), hospital, section: the first entry of each list
        int[][] rows = {{R.id.table_doctor, 0}, {R.id.table_doctor, 1}, {R.id.table_hospital, 0},
                {R.id.table_hospital, 1}, {R.id.table_hospital, 2}};
        // Area is a two-level list, so it goes through pickArea. Every other list loads from the
        // server, so it is polled until it has more than one entry before position 1 is tapped.
        for (int[] row : rows) {
            Intent listIntent = tapRow(job, row[0], row[1]);
            if (row[0] == R.id.table_hospital && row[1] == 0) {
                pickArea(job, listIntent);
                continue;
            }
            ChooseListAty list = open(ChooseListAty.class, listIntent);
            ListView items = list.findViewById(R.id.choose_list);
            waitFor(() -> items.getAdapter().getCount() > 1);
            items.performItemClick(null, 1, 0);
            shadowOf(job).receiveResult(listIntent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        }
        job.findViewById(R.id.btn_next).performClick();
        open(LoginAttentionAty.class, submitWithTags(shadowOf(job).getNextStartedActivity()));

        JSONObject info = new JSONObject(http("GET", "/index.php/v1/users/my-info/" + AppContext.getInstance().getCurrentUserId(), null));
        // The stored doctor profile has the first entry of each list, and area_c_id holds the city
        // the area lists picked.
        assertEquals(2, info.getInt("type"));
        assertEquals("医生", info.getString("role_name"));
        assertEquals("主任医师", info.getString("title_name"));
        assertEquals("110100", info.getString("area_c_id"));
        assertEquals("市第一人民医院", info.getString("hospital_name"));
        assertEquals("内分泌科", info.getString("room_name"));
    }

    @Test
    public void qqSignInOfKnownUserGoesToMain() throws Exception {
        System.setProperty("umeng.social.user", "q7,QQ用户,1,");
        // Registers the QQ account and completes its profile through the server first, so the
        // sign-in finds a complete user and goes straight to the main screen; the id asserted
        // below is this account's.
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
        // A known user's sign-in also logs into chat as that user.
        assertEquals(id, EMChatManager.getInstance().getCurrentUser());
        // the next start offers QQ first
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(again.getString(R.string.login_qq), ((TextView) again.findViewById(R.id.tv_login_type)).getText());
    }

    @Test
    public void logoutFromSettingsClearsUserAndChatAndShowsLogin() throws Exception {
        String id = loginAs("13900000104", "out");
        // Logs the user into chat so the logout can be seen to end the chat session. The callbacks
        // ignore errors here.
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
        // Logout asks first; the right button confirms it, and the looper runs the logout before
        // its effects are checked.
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.btn_right).performClick();
        idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(aty).getNextStartedActivity().getComponent().getClassName());
        // After logout the user id reads as empty, the stored user.id property is gone, the chat
        // user is empty, and the login screen is started.
        assertEquals("", AppContext.getInstance().getCurrentUserId());
        assertEquals(null, AppContext.getInstance().getProperty("user.id"));
        assertEquals("", EMChatManager.getInstance().getCurrentUser());
    }
}
