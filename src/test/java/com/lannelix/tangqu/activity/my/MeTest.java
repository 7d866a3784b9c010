/*
 * Drives the old "me" tab end to end under Robolectric against a test server. Each test logs in
 * its own phone number with loginOld, opens the main screen on its fifth tab through meTab, then
 * taps table rows and dialogs to reach a screen. It then checks the UI and what UserLogic or the
 * server now holds. Server state is read back through http calls such as server(), which logs in
 * again and returns the user_info object. Dialog fragments are looked up by their class's simple
 * name only after the click that shows them, and asynchronous results are polled with waitFor
 * rather than asserted at once.
 */
package com.lannelix.tangqu.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lannelix.android.common.fragment.dialog.UpdateDialogFragment;
import com.lannelix.tangqu.activity.LoginActivity;
import com.lannelix.tangqu.activity.MainTabActivityNew;
import com.lannelix.tangqu.activity.TangquIntroActivity;
import com.lannelix.tangqu.activity.TangquNoDutyActivity;
import com.lannelix.tangqu.activity.UserInfoActivity;
import com.lannelix.tangqu.fragment.NickNameEditTextDialog;
import com.lannelix.tangqu.fragment.dialog.ChooseImageDialog;
import com.lannelix.tangqu.fragment.dialog.DiabetesTypeDialogFragment;
import com.lannelix.tangqu.fragment.dialog.LogoutDialog;
import com.lannelix.tangqu.logic.UserLogic;
import com.pelsalio.tangqu.AppTestCase;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.ui.EmptyLayout;
import com.pelsalio.tq.base.CWAdapter;
import com.pelsalio.tq.model.Consultation;
import com.pelsalio.tq.ui.activity.CommentReplyListAty;
import com.pelsalio.tq.ui.activity.ConsultationDetailAty;
import com.pelsalio.tq.ui.activity.PostDetailAty;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;

/** The older "me" tab, my info, settings, QR card and my community lists. */
public class MeTest extends AppTestCase {

    @Test
    public void myInfoEditsNicknameAndDiabetesTypeStoredOnTheServer() throws Exception {
        // Each test uses its own phone number, and server() later looks the user up again by this
        // same number.
        loginOld("13800140001", "老糖友");
        MainTabActivityNew main = meTab();
        assertEquals("老糖友", ((TextView) main.findViewById(R.id.tv_my_nickname)).getText().toString());
        main.findViewById(R.id.lay_my_header).performClick();
        // The controller is kept, rather than using next(), because the test pauses and stops this
        // screen later to get the edits to the server; the started intent is passed in so the
        // screen gets the same extras.
        ActivityController<UserInfoActivity> c = Robolectric.buildActivity(UserInfoActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        UserInfoActivity info = c.get();

        // Row 0 of the first table opens the avatar chooser, and click() searches the dialog's
        // whole view tree for the label with this exact text.
        tapRow((ViewGroup) info.findViewById(R.id.tableView0), 0);
        click(dialog(info, ChooseImageDialog.class).getDialog().getWindow().getDecorView(), "从相册选择");
        Intent pick = shadowOf(info).getNextStartedActivity();
        File photo = new File(info.getCacheDir(), "me.png");
        // A real 40 by 40 PNG is written so that the file Uri returned as the album result points
        // at readable image data.
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100,
                new FileOutputStream(photo));
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The pick result makes the screen start a crop intent whose EXTRA_OUTPUT Uri names the
        // output file; the test fills that file by copying the photo, then reports success with
        // the same Uri.
        Intent crop = shadowOf(info).getNextStartedActivity();
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(photo.toPath(), new File(out.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, out));
        // The upload is asynchronous, so the avatar URL is polled until it contains "/files/", the
        // server path that file URLs use elsewhere in these tests.
        waitFor(() -> UserLogic.getInstance().getAvatarUrl().contains("/files/"));

        tapRow((ViewGroup) info.findViewById(R.id.tableView0), 1);
        // The nickname EditText is taken as the first child of the AlertDialog's custom panel
        // (android.R.id.custom), and the positive button saves it.
        AlertDialog nick = (AlertDialog) dialog(info, NickNameEditTextDialog.class).getDialog();
        ((EditText) ((ViewGroup) nick.findViewById(android.R.id.custom)).getChildAt(0)).setText("新昵称");
        nick.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Row 2 of the second table opens the diabetes type list; clicking list position 0 is
        // expected to store type 1, as asserted below.
        tapRow((ViewGroup) info.findViewById(R.id.tableView1), 2);
        ((AlertDialog) dialog(info, DiabetesTypeDialogFragment.class).getDialog()).getListView().performItemClick(null, 0, 0);
        // Local values in UserLogic change at once, before anything reaches the server.
        assertEquals("新昵称", UserLogic.getInstance().getNickName());
        assertEquals(1, UserLogic.getInstance().getDiabetesType());

        // The server copy is checked only after pause and stop, and the nickname is polled, so the
        // upload is expected once the screen leaves the foreground. The avatar on the server must
        // equal the URL UserLogic got from the upload.
        c.pause().stop();
        waitFor(() -> "新昵称".equals(server("13800140001").getString("nickname")));
        assertEquals(1, server("13800140001").getInt("diabetes_type"));
        assertEquals(UserLogic.getInstance().getAvatarUrl(), server("13800140001").getString("avatar"));
    }

    @Test
    public void logOutFromMyInfoOpensTheLogin() throws Exception {
        loginOld("13800140002", "要退出");
        MainTabActivityNew main = meTab();
        main.findViewById(R.id.lay_my_header).performClick();
        UserInfoActivity info = next(main, UserInfoActivity.class);
        // Row 0 of the fourth table opens LogoutDialog; confirming it is expected to start
        // LoginActivity and reset the logged-in id to 0.
        tapRow((ViewGroup) info.findViewById(R.id.tableView3), 0);
        ((AlertDialog) dialog(info, LogoutDialog.class).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), waitForStart(info).getComponent().getClassName());
        assertEquals(0, UserLogic.getInstance().getLoginUserId());
    }

    @Test
    public void settingsSwitchNotifyCheckVersionAndShowAbout() throws Exception {
        loginOld("13800140003", "设置");
        MainTabActivityNew main = meTab();
        // In the me tab's third table, row 1 opens settings, while row 0 opens feedback, as the
        // feedback test uses.
        tapRow((ViewGroup) main.findViewById(R.id.tableView2), 1);
        SettingsActivity settings = next(main, SettingsActivity.class);
        CheckBox notify = (CheckBox) settings.findViewById(R.id.checkBox);
        // A fresh user starts with notifications off, and one click on the checkbox must set the
        // stored setting to true.
        assertFalse(notify.isChecked());
        notify.performClick();
        assertTrue(UserLogic.getInstance().getNotifySetting());

        // Posting a high version_code makes the server offer an update, so the check-version row
        // must show UpdateDialogFragment. The finally block resets version_code to 0 even when the
        // wait fails, so no later test is offered an update.
        http("POST", "/admin/version", new JSONObject().put("version_code", 999).put("version_number", "9.9")
                .put("detail", "新功能").put("url", SERVER.url() + "/files/page.png").toString());
        try {
            tapRow((ViewGroup) settings.findViewById(R.id.tableView2), 0);
            // dialog() returns null until the fragment is added, so this condition stays false
            // until the dialog appears.
            waitFor(() -> dialog(settings, UpdateDialogFragment.class) != null);
        } finally {
            http("POST", "/admin/version", "{\"version_code\":0}");
        }

        // Row 1 opens About; its rows 0 and 1 open the intro and the disclaimer, each identified
        // by a phrase in its visible text.
        tapRow((ViewGroup) settings.findViewById(R.id.tableView2), 1);
        AboutUsActivity about = next(settings, AboutUsActivity.class);
        tapRow((ViewGroup) about.findViewById(R.id.tableView0), 0);
        assertTrue(texts(next(about, TangquIntroActivity.class).getWindow().getDecorView()).contains("糖友的社区"));
        tapRow((ViewGroup) about.findViewById(R.id.tableView0), 1);
        assertTrue(texts(next(about, TangquNoDutyActivity.class).getWindow().getDecorView()).contains("仅供参考"));
    }

    @Test
    public void feedbackRefusesEmptyTextAndSendsIt() throws Exception {
        loginOld("13800140004", "吐槽");
        MainTabActivityNew main = meTab();
        tapRow((ViewGroup) main.findViewById(R.id.tableView2), 0);
        FeedbackActivity feedback = next(main, FeedbackActivity.class);
        // Sending with empty text only shows a toast; after real text the success toast is polled
        // and the field must be cleared.
        feedback.findViewById(R.id.tv_title_right).performClick();
        assertEquals("您还未吐槽", ShadowToast.getTextOfLatestToast());
        EditText text = (EditText) feedback.findViewById(R.id.edit_group_name);
        text.setText("希望加个提醒");
        feedback.findViewById(R.id.tv_title_right).performClick();
        waitFor(() -> "吐槽成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text.getText().toString());
    }

    @Test
    public void myQrCardDecodesToMyNumber() throws Exception {
        loginOld("13800140005", "二维码");
        MainTabActivityNew main = meTab();
        tapRow((ViewGroup) main.findViewById(R.id.tableView1), 1);
        MyCodeActivity code = next(main, MyCodeActivity.class);
        // The QR bitmap is read back from the ImageView and copied into an int array of width
        // times height ARGB pixels, so a 200 by 200 image gives 40000 entries.
        Bitmap qr = ((BitmapDrawable) ((ImageView) code.findViewById(R.id.my_code_iv)).getDrawable()).getBitmap();
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // PURE_BARCODE tells ZXing the image holds nothing but the code, so it skips locating it
        // in a wider scene.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        assertEquals(UserLogic.getInstance().getMarkNumber(), text);
        assertEquals("二维码", ((TextView) code.findViewById(R.id.my_code_nickname)).getText().toString());
    }

    @Test
    public void myQuestionsRepliesAndCollectionOpenTheirDetails() throws Exception {
        // The server is seeded first: a consultation by this user under the first tag, a comment
        // on it, a reply to that comment, and a collection of the first post.
        int me = loginOld("13800140006", "提问者");
        int tag = new JSONArray(http("POST", "/index.php/community/tag", "{}")).getJSONObject(0).getInt("id");
        String q = new JSONObject(http("POST", "/index.php/community/add_consultation", new JSONObject().put("user_id", me)
                .put("tag_id", tag).put("title", "我的问题").put("content", "").toString())).getString("id");
        String reply = new JSONObject(http("POST", "/index.php/community/add_consultation_comment", new JSONObject()
                .put("user_id", me).put("consultation_id", q).put("content", "补充一下").toString())).getString("id");
        // reply_comment_id points at the comment created just above, so this user ends up with two
        // replies, which the replies list must show as two rows.
        http("POST", "/index.php/community/add_consultation_comment", new JSONObject().put("user_id", me)
                .put("consultation_id", q).put("reply_comment_id", reply).put("content", "再补充").toString());
        String article = new JSONObject(http("POST", "/index.php/community/post", "{}")).getJSONArray("list")
                .getJSONObject(0).getString("id");
        http("POST", "/index.php/community/add_collection", new JSONObject().put("user_id", me).put("post_id", article).toString());

        MainTabActivityNew main = meTab();
        // Rows 0, 1 and 2 of the first table open my questions, my replies and my collection, each
        // started from the same main screen.
        ViewGroup table = (ViewGroup) main.findViewById(R.id.tableView0);
        tapRow(table, 0);
        MyPostActivity posts = next(main, MyPostActivity.class);
        ListView list = waitForRows(posts, 1);
        assertEquals("我的问题", ((Consultation) list.getAdapter().getItem(0)).getTitle());
        // Tapping the question must open ConsultationDetailAty with the consultation's id as the
        // "id" extra.
        list.performItemClick(null, 0, 0);
        assertEquals(q, next(posts, ConsultationDetailAty.class).getIntent().getStringExtra("id"));

        tapRow(table, 1);
        MyReplyActivity replies = next(main, MyReplyActivity.class);
        list = waitForRows(replies, 2);
        // The two reply rows lead to different screens: position 0 opens CommentReplyListAty, and
        // position 1 opens the consultation's detail.
        list.performItemClick(null, 0, 0);
        assertEquals(CommentReplyListAty.class.getName(), shadowOf(replies).getNextStartedActivity().getComponent().getClassName());
        list.performItemClick(null, 1, 0);
        assertEquals(q, next(replies, ConsultationDetailAty.class).getIntent().getStringExtra("id"));

        tapRow(table, 2);
        MyCollectActivity collect = next(main, MyCollectActivity.class);
        // The collection opens on a tab with no rows; the collected post appears only after
        // switching to the knowledge radio button.
        waitForRows(collect, 0);
        ((RadioButton) collect.findViewById(R.id.rb_knowledge)).setChecked(true);
        list = waitForRows(collect, 1);
        list.performItemClick(null, 0, 0);
        assertEquals(article, next(collect, PostDetailAty.class).getIntent().getStringExtra("id"));
    }

    /** The list of the screen's list fragment once it has loaded and shows count rows. */
    private static ListView waitForRows(FragmentActivity a, int count) throws Exception {
        // Both conditions must hold at once: the error layout has left NETWORK_LOADING and the
        // CWAdapter holds exactly count items. Because of this, a count of 0 means the list loaded
        // empty, not that loading has not started. The adapter must be a CWAdapter or the cast
        // fails.
        final ListView list = (ListView) a.findViewById(R.id.listview);
        final EmptyLayout state = (EmptyLayout) a.findViewById(R.id.error_layout);
        waitFor(() -> state.getErrorState() != EmptyLayout.NETWORK_LOADING
                && ((CWAdapter<?>) list.getAdapter()).getDataSize() == count);
        return list;
    }

    /** Clicks the view showing the text. */
    private static void click(View root, String text) {
        // The walk is depth first and does not stop at a match, so every TextView, Button
        // included, whose text equals the label exactly is clicked. With no match nothing happens
        // and no error is raised.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) click(((ViewGroup) root).getChildAt(i), text);
        }
    }

    private static JSONObject server(String phone) throws Exception {
        // Logging in again returns the server's stored user_info, so fields such as nickname,
        // diabetes_type and avatar show what the app actually uploaded.
        return new JSONObject(http("POST", "/index.php/user/login", new JSONObject().put("phone", phone)
                .put("password", "pw").toString())).getJSONObject("user_info");
    }

    private static DialogFragment dialog(FragmentActivity a, Class<?> cls) {
        // The main looper is drained first so that a pending fragment transaction from the last
        // click is committed; if the dialog is not shown, the lookup returns null.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(cls.getSimpleName());
    }

    /** The logged-in user's "me" tab of the main screen (its last tab). */
    private static MainTabActivityNew meTab() {
        // Each call builds a new main activity; child 4 of the tab indicator is the fifth tab, and
        // idling applies the switch before callers look up its views.
        MainTabActivityNew main = Robolectric.buildActivity(MainTabActivityNew.class).setup().get();
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.tabmain_indicator);
        tabs.getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }
}
