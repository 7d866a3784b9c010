/*
 * Robolectric tests that open an article or a question from the community lists and act on its
 * detail screen: praise, collect, share, reply, open a reply's thread and report it. Robolectric
 * never launches started activities, so each test builds the next screen from the intent that was
 * recorded. Where a screen was started for a result, the test delivers that result back with
 * receiveResult. reply combines these steps for the reply-writing page, forResult finds that
 * page's recorded start, and waitForRow and action read and tap reply rows. Both tests log in with
 * loginOld, and the reply author's nickname is the one passed there.
 */
package com.pelsalio.tq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsalio.tangqu.AppTestCase;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.ui.dialog.ChooseDialog;
import com.pelsalio.tq.model.Reply;
import com.pelsalio.tq.ui.activity.CommentReplyListAty;
import com.pelsalio.tq.ui.activity.ConsultationDetailAty;
import com.pelsalio.tq.ui.activity.JubaoContentAddAty;
import com.pelsalio.tq.ui.activity.PostDetailAty;
import com.pelsalio.tq.ui.activity.SimpleAty;
import com.pelsalio.tq.ui.fragment.CommunityMainFrag;
import com.pelsalio.tq.ui.fragment.ConsultationListFrag;
import com.pelsalio.tq.ui.fragment.PostListFrag;
import com.umeng.socialize.controller.UMSocialService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Read an article or a question with its replies, and act on them. */
public class DetailTest extends AppTestCase {

    /**
     * Waits for more than one adapter row before returning the fragment's list, so callers can
     * click row 0.
     */
    private static ListView listOf(Fragment list) throws Exception {
        final ListView view = (ListView) list.getView().findViewById(R.id.listview);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return view.getAdapter().getCount() > 1;
            }
        });
        return view;
    }

    /** The screen last started for a result (Robolectric lists plain starts there as well). */
    private static ShadowActivity.IntentForResult forResult(Activity from, Class<?> type) {
        // Each getNextStartedActivityForResult call removes one recorded start. Entries for other
        // classes are therefore dropped until one for the wanted class is found. The loop has no
        // end check of its own, so it relies on a matching start having been recorded.
        ShadowActivity.IntentForResult next;
        do {
            next = shadowOf(from).getNextStartedActivityForResult();
        } while (!next.intent.getComponent().getClassName().equals(type.getName()));
        return next;
    }

    /** Writes a reply on the COMMENT_ADD page the detail opened, and hands its result back. */
    private static void reply(Activity detail, String text) throws Exception {
        // The reply page was started for a result, so it is found in the for-result list and then
        // built from its intent.
        ShadowActivity.IntentForResult opened = forResult(detail, SimpleAty.class);
        final SimpleAty page = Robolectric.buildActivity(SimpleAty.class, opened.intent).setup().get();
        ((EditText) page.findViewById(R.id.et_intro)).setText(text);
        // Submits the reply. The page finishes once the server has accepted it, and only then is
        // the success toast checked.
        page.findViewById(R.id.tv_right_view).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return page.isFinishing();
            }
        });
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // Delivers RESULT_OK with no data to the screen that opened the page, so that screen's
        // onActivityResult runs as it would when the page closes.
        shadowOf(detail).receiveResult(opened.intent, Activity.RESULT_OK, null);
    }

    /**
     * Waits until the row exists and holds a Reply. The position may at first be filled by a row
     * of another kind, or not be there yet.
     */
    private static Reply waitForRow(final ListView list, final int position) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() > position && list.getItemAtPosition(position) instanceof Reply;
            }
        });
        return (Reply) list.getItemAtPosition(position);
    }

    /** Picks an entry of the reply's action sheet (0 reply, 1 delete or report). */
    private static void action(Activity screen, ListView list, int position, int entry) {
        // Clicks with a null view, since only the position matters here. Idling the looper shows
        // the ChooseDialog, which is then found by its tag.
        list.performItemClick(null, position, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ChooseDialog sheet = (ChooseDialog) ((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentByTag("ReplyActionDialog");
        ((ListView) sheet.getDialog().findViewById(R.id.listview_dialog)).performItemClick(null, entry, 0);
    }

    @Test
    public void readAnArticlePraiseCollectShareAndReply() throws Exception {
        loginOld("13700000811", "读文章");
        // communityTab waits only for the banner, so the category pager is awaited separately.
        CommunityMainFrag community = CommunityTest.communityTab();
        final ViewPager tabs = (ViewPager) community.getView().findViewById(R.id.pager);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return tabs.getAdapter() != null && tabs.getAdapter().getCount() == 4;
            }
        });
        // Page 2 holds the second PostListFrag, hence index 1: page 1's list is index 0.
        tabs.setCurrentItem(2);
        ListView articles = listOf(CommunityTest.child(community, PostListFrag.class, 1));
        // Opens the first article. Its title must start with the text checked below.
        articles.performItemClick(null, 0, 0);
        final PostDetailAty detail = Robolectric.buildActivity(PostDetailAty.class,
                shadowOf(community.getActivity()).getNextStartedActivity()).setup().get();
        final TextView title = (TextView) detail.findViewById(R.id.tv_detail_title);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return title.getText().toString().startsWith("饭后散步");
            }
        });

        // The first praise is sent to the server. The second is refused at once with a toast,
        // which is checked without waiting, and the count stays at 1.
        detail.findViewById(R.id.layout_praise).performClick();
        waitForToast("点赞成功");
        detail.findViewById(R.id.layout_praise).performClick();
        assertEquals("已赞过", ShadowToast.getTextOfLatestToast());
        assertEquals("1", ((TextView) detail.findViewById(R.id.tv_praise)).getText().toString());
        // Collect toggles: the second tap takes the article out of the collection again, so the
        // count goes back to 0.
        detail.findViewById(R.id.layout_collect).performClick();
        waitForToast("收藏成功");
        detail.findViewById(R.id.layout_collect).performClick();
        waitForToast("已取消收藏");
        assertEquals("0", ((TextView) detail.findViewById(R.id.tv_collect)).getText().toString());

        // UMSocialService records the last share it was given. The share must link to an .html
        // page and carry the article title as its text.
        detail.findViewById(R.id.iv_right_view).performClick();
        assertTrue(UMSocialService.getLastShare().getShareImage().getTargetUrl().endsWith(".html"));
        assertEquals(title.getText().toString(), UMSocialService.getLastShare().getShareContent());

        // Opens the reply page. The new reply is then expected at row 1.
        detail.findViewById(R.id.layout_reply).performClick();
        reply(detail, "我每天都走");
        ListView replies = (ListView) detail.findViewById(R.id.listview);
        assertEquals("我每天都走", waitForRow(replies, 1).getContent());
        // Entry 0 of the row's action sheet replies to that reply. This opens another reply page,
        // whose reply lands at row 2.
        action(detail, replies, 1, 0);
        reply(detail, "坚持就好");
        Reply second = waitForRow(replies, 2);
        assertEquals("坚持就好", second.getContent());
        // The author is the current user, so the nickname is the one given to loginOld at the
        // start of this test.
        assertEquals("读文章", second.getcNicky());
    }

    @Test
    public void readAQuestionReplyToARepliesThreadAndReport() throws Exception {
        // One user posts a question under the second tag straight to the server. Another user then
        // logs in to answer it, so the question is the first row the answerer sees.
        int asker = loginOld("13700000812", "问问题");
        int tag = new JSONArray(http("POST", "/index.php/community/tag", "{}")).getJSONObject(1).getInt("id");
        http("POST", "/index.php/community/add_consultation", new JSONObject().put("user_id", asker).put("tag_id", tag)
                .put("title", "跑完步腿疼").put("content", "").toString());
        loginOld("13700000813", "答问题");
        CommunityMainFrag community = CommunityTest.communityTab();
        listOf(CommunityTest.child(community, ConsultationListFrag.class, 0)).performItemClick(null, 0, 0);
        ConsultationDetailAty detail = Robolectric.buildActivity(ConsultationDetailAty.class,
                shadowOf(community.getActivity()).getNextStartedActivity()).setup().get();
        detail.findViewById(R.id.layout_reply).performClick();
        reply(detail, "先拉伸");
        ListView replies = (ListView) detail.findViewById(R.id.listview);
        waitForRow(replies, 1);
        // Tapping a reply row opens its thread with a plain start, not a start for a result.
        replies.performItemClick(null, 1, 0);
        CommentReplyListAty thread = Robolectric.buildActivity(CommentReplyListAty.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        assertEquals("先拉伸", ((TextView) thread.findViewById(R.id.tv_content)).getText().toString());
        thread.findViewById(R.id.layout_reply).performClick();
        // reply works on the thread screen too, because the thread also opens the reply page for a
        // result.
        reply(thread, "还要热敷");
        ListView sub = (ListView) thread.findViewById(R.id.listview);
        assertEquals("还要热敷", waitForRow(sub, 1).getContent());
        // Praising from the thread must raise its count from 0 to 1.
        thread.findViewById(R.id.layout_praise).performClick();
        waitForToast("点赞成功");
        assertEquals("1", ((TextView) thread.findViewById(R.id.tv_praise)).getText().toString());

        thread.findViewById(R.id.tv_jubao).performClick();
        SimpleAty report = Robolectric.buildActivity(SimpleAty.class, shadowOf(thread).getNextStartedActivity())
                .setup().get();
        // Submitting a report with no reason selected must be refused at once with a toast.
        report.findViewById(R.id.tv_right_view).performClick();
        assertEquals("请选择举报原因", ShadowToast.getTextOfLatestToast());
        report.findViewById(R.id.jubao_cb_yingxiao).performClick();
        // The supplement row opens JubaoContentAddAty for a result. The text typed there comes
        // back in that screen's result intent.
        report.findViewById(R.id.jubao_rl_buchong).performClick();
        ShadowActivity.IntentForResult opened = forResult(report, JubaoContentAddAty.class);
        JubaoContentAddAty more = Robolectric.buildActivity(JubaoContentAddAty.class, opened.intent).setup().get();
        ((EditText) more.findViewById(R.id.et_intro)).setText("广告");
        more.findViewById(R.id.tv_right_view).performClick();
        // Passing the extra-text screen's own result intent carries the typed text back, so the
        // report screen's summary can show it.
        shadowOf(report).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(more).getResultIntent());
        assertEquals("广告", ((TextView) report.findViewById(R.id.jubao_tv_summary)).getText().toString());
        // With a reason and a supplement set, this submit is sent and must end with the success
        // toast.
        report.findViewById(R.id.tv_right_view).performClick();
        waitForToast("举报成功");
    }
}
