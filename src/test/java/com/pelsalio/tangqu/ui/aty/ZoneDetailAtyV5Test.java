/*
 * Exercises the status detail screen from both sides. The owner likes, comments on, collects and
 * deletes a status. A second user opens another's status to reach the author's page, reply to a
 * comment, share, forward, report, and finally act on a deleted status. Statuses, comments and
 * follows are created directly on the test server through http, and the same endpoints are read
 * back to check the server's flags. Screens the app starts are built from the recorded intents
 * with Robolectric, and results are handed back with receiveResult.
 */
package com.pelsalio.tangqu.ui.aty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.AppTestCase;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.ui.ZoneIvTvHolderForward;
import com.pelsalio.tangqu.ui.frag.CommentListFrag;
import com.pelsalio.tangqu.ui.frag.JubaoFrag;
import com.pelsalio.tangqu.ui.frag.PraiseListFrag;
import com.pelsalio.tangqu.ui.frag.TabZoneFrag;
import com.umeng.socialize.controller.UMSocialService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** A status's detail screen, opened from its row in the feed. */
public class ZoneDetailAtyV5Test extends AppTestCase {

    @Test
    public void ownStatusLikeCommentCollectAndDelete() throws Exception {
        MainAty main = startMain("13900000521", "owner").get();
        String me = AppContext.getInstance().getCurrentUserId();
        String id = zone(me, "我的动态");
        ZoneDetailAtyV5 detail = openDetail(main, 0);
        // The comment list is the tab the detail screen shows first.
        assertNotNull(detail.getSupportFragmentManager().findFragmentByTag(CommentListFrag.class.getName()));

        detail.findViewById(R.id.tv_heart).performClick();
        waitForToast(detail.getString(R.string.praise_success));
        detail.findViewById(R.id.tv_tab_parise).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final ListView praises = list(detail, PraiseListFrag.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The adapter can still be null right after the tab switch, so that is checked
                // before counting. More than one entry means the header plus the new like.
                return praises.getAdapter() != null && praises.getAdapter().getCount() > 1;
            }
        });
        detail.findViewById(R.id.tv_heart).performClick();
        // A second tap on the heart toggles the like off, with its own toast.
        waitForToast("取消点赞成功");

        detail.findViewById(R.id.tv_chat).performClick();
        // A text of only spaces counts as empty and is refused.
        send(detail.getSupportFragmentManager(), "  ");
        assertEquals("您没有输入内容", ShadowToast.getTextOfLatestToast());
        send(detail.getSupportFragmentManager(), "自己评论");
        waitForToast(detail.getString(R.string.comment_success));
        assertTrue(((TextView) detail.findViewById(R.id.tv_user_comment)).getText().toString().contains("自己评论"));

        detail.findViewById(R.id.iv_right_view).performClick();
        ListView menu = (ListView) shadowOf(detail.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.left_menus);
        // Item 0 of the popup menu is the collect action. The server's is_collect field confirms
        // it afterwards.
        menu.performItemClick(null, 0, 0);
        waitForToast(detail.getString(R.string.add_collection_success));
        assertEquals(1, new JSONObject(http("GET", "/index.php/v1/zone/zone-one/" + id + "/" + me, null)).getInt("is_collect"));

        detail.findViewById(R.id.tv_delete).performClick();
        // The delete asks for confirmation, and the screen finishes once the delete succeeds.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_do).performClick();
        waitForToast(detail.getString(R.string.delete_success));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void othersStatusReplyShareForwardReportAndAuthorsPage() throws Exception {
        // The author posts the status and a comment as a logged-in user before the reader logs in.
        String author = loginAs("13900000522", "author");
        String id = zone(author, "别人的动态");
        http("POST", "/index.php/v1/zone/comment", "{\"user_id\":\"" + author + "\",\"id\":\"" + id + "\",\"content\":\"作者的话\"}");
        MainAty main = startMain("13900000523", "reader").get();
        String me = AppContext.getInstance().getCurrentUserId();
        // The reader follows the author on the server before the feed is loaded.
        http("POST", "/index.php/v1/login/attention", "{\"user_id\":\"" + me + "\",\"to_user_id\":\"" + author + "\"}");
        ZoneDetailAtyV5 detail = openDetail(main, 0);

        // the author's page, from the row in the feed
        ListView feed = list(main, TabZoneFrag.class);
        // Tapping the avatar in the feed row opens a SimpleAty on the user home page, with the
        // author's id in its bundle.
        feed.getAdapter().getView(0, null, feed).findViewById(R.id.iv_user_head).performClick();
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(SimpleBackPage.USER_HOME_PAGE.getValue(), home.getIntExtra(SimpleAty.SIMPLE_PAGE, 0));
        assertEquals(author, home.getBundleExtra(SimpleAty.BUNDLE_DATA).getString("__user_id__"));

        // reply to the author's comment from the comment list
        final ListView comments = list(detail, CommentListFrag.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return comments.getAdapter().getCount() > 1;
            }
        });
        // Tapping the author's comment opens the reply dialog in the comment fragment's child
        // manager, not the activity's.
        comments.performItemClick(null, 0, 0);
        Fragment frag = detail.getSupportFragmentManager().findFragmentByTag(CommentListFrag.class.getName());
        send(frag.getChildFragmentManager(), "回复作者");
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // The reply is checked on the server by waiting until the status's comment list
                // contains the author's nickname field.
                return http("GET", "/index.php/v1/zone/comment/" + id, null).contains("\"c_nick_name\":\"author\"");
            }
        });

        detail.findViewById(R.id.tv_forward).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The share dialog's tag here differs from the one used on the main screen.
        DialogFragment share = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("__ChooseShareDlg__");
        ((AdapterView<?>) share.getDialog().findViewById(R.id.share_gridview)).performItemClick(null, 0, 0);
        waitForToast("分享成功");
        assertEquals("别人的动态", UMSocialService.getLastShare().getShareContent());

        detail.findViewById(R.id.btn_forward).performClick();
        Intent forwardIntent = shadowOf(detail).getNextStartedActivity();
        // Robolectric only records the started intent, so the forward screen is built from it
        // directly.
        ZoneForwardAty forward = Robolectric.buildActivity(ZoneForwardAty.class, forwardIntent).setup().get();
        assertTrue(((ViewGroup) forward.findViewById(R.id.layout_header)).getChildAt(0).getTag() instanceof ZoneIvTvHolderForward);
        ((EditText) forward.findViewById(R.id.edit_forward_content)).setText("转给大家");
        forward.findViewById(R.id.tv_right_view).performClick();
        waitForToast(forward.getString(R.string.forward_success));
        // The forward result is passed back to the detail screen as the answer to its own intent.
        shadowOf(detail).receiveResult(forwardIntent, Activity.RESULT_OK, shadowOf(forward).getResultIntent());
        assertEquals(1, new JSONObject(http("GET", "/index.php/v1/zone/zone-one/" + id + "/" + me, null)).getInt("is_forward"));

        // report, with a description from its own page
        assertEquals("举报", ((TextView) detail.findViewById(R.id.tv_delete)).getText().toString());
        detail.findViewById(R.id.tv_delete).performClick();
        SimpleAty report = Robolectric.buildActivity(SimpleAty.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        report.findViewById(R.id.tv_right_view).performClick();
        assertEquals("请选择举报原因", ShadowToast.getTextOfLatestToast());
        report.findViewById(R.id.jubao_cb_yaoyan).performClick();
        report.findViewById(R.id.jubao_rl_buchong).performClick();
        Intent addIntent = shadowOf(report).getNextStartedActivity();
        SimpleAty add = Robolectric.buildActivity(SimpleAty.class, addIntent).setup().get();
        ((EditText) add.findViewById(R.id.et_intro)).setText("内容不实");
        add.findViewById(R.id.tv_right_view).performClick();
        // The description page's result fills the report summary before it is submitted.
        shadowOf(report).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        assertEquals("内容不实", ((TextView) report.findViewById(R.id.jubao_tv_summary)).getText().toString());
        report.findViewById(R.id.tv_right_view).performClick();
        waitForToast(report.getString(R.string.jubao_success));

        // the author deletes it meanwhile: the server's message is shown
        http("PUT", "/index.php/v1/zone/" + id + "/" + author, null);
        detail.findViewById(R.id.tv_heart).performClick();
        waitForToast("动态不存在");
    }

    private static String zone(String user, String text) throws Exception {
        // Creates a status on the server for the given user and returns the id from its JSON
        // reply.
        return new JSONObject(http("POST", "/index.php/v1/zone/",
                "{\"user_id\":\"" + user + "\",\"content\":\"" + text + "\"}")).getString("id");
    }

    /** Refreshes the feed and taps its row. */
    private static ZoneDetailAtyV5 openDetail(MainAty main, int row) throws Exception {
        // The feed is assumed to be the first fragment the main screen's manager lists.
        final TabZoneFrag feed = (TabZoneFrag) main.getSupportFragmentManager().getFragments().get(0);
        final ListView list = list(main, TabZoneFrag.class);
        // The feed is refreshed until a real row follows the header, so the tap at row lands on a
        // status.
        refreshUntil(feed, new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() > 1;
            }
        });
        list.performItemClick(null, row, row);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The detail activity is built from the intent the feed tap started.
        return Robolectric.buildActivity(ZoneDetailAtyV5.class, intent).setup().get();
    }

    private static ListView list(android.support.v4.app.FragmentActivity aty, Class<?> frag) {
        // Returns the list of the first fragment of the given class, and fails the test if no such
        // fragment is attached.
        for (Fragment f : aty.getSupportFragmentManager().getFragments()) {
            if (frag.isInstance(f)) {
                return (ListView) f.getView().findViewById(R.id.listview);
            }
        }
        throw new AssertionError("no " + frag.getSimpleName());
    }

    /** Types into the comment dialog shown in fm and sends. */
    private static void send(FragmentManager fm, String text) {
        // The dialog fragment is only shown once the looper runs, so the looper is idled before
        // the dialog is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        View dlg = ((DialogFragment) fm.findFragmentByTag("__InputCommentDialog__")).getDialog().getWindow().getDecorView();
        ((EditText) dlg.findViewById(R.id.dialag_input_et)).setText(text);
        dlg.findViewById(R.id.dialag_send_btn).performClick();
    }
}
