/*
 * Drives the community forums end to end from MainAty's community tab, against a test server that
 * is seeded through http calls. Each test logs in, and data such as threads, replies, collections
 * and ads is usually created directly on the server. The tests then open the screens by clicking,
 * and build each started activity from the intent shadowOf returns. Helpers at the bottom share
 * the steps for this: open a tab or forum, find a fragment or dialog after draining the main
 * looper, unwrap the footer adapter, and wait until a list has rows. Waits use waitFor, or
 * refreshUntil where the screen must be refreshed to see new server data.
 */
package com.pelsalio.tangqu.ui.frag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.AppTestCase;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.adapter.BaseFooterAdpter;
import com.pelsalio.tangqu.model.ImageItem;
import com.pelsalio.tangqu.model.Plate;
import com.pelsalio.tangqu.model.Post;
import com.pelsalio.tangqu.model.PostComment;
import com.pelsalio.tangqu.ui.aty.MainAty;
import com.pelsalio.tangqu.ui.aty.MyCollectAty;
import com.pelsalio.tangqu.ui.aty.SimpleAty;
import com.pelsalio.tangqu.ui.aty.SimpleBackPage;
import com.pelsalio.tangqu.ui.aty.ZoneStatusSubmitAty;
import com.umeng.socialize.controller.UMSocialService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/** The community forums, from the main screen's community tab, as a logged-in user. */
public class CommunityTest extends AppTestCase {

    /**
     * Checks the ad banner, paging of a forum's posts, and the hot titles on the forums page.
     */
    @Test
    public void browseTheForumsThenAForumsPostsRefreshedAndLoadedPageByPage() throws Exception {
        String me = loginAs("13900000701", "forum");
        // The ad exists only while the tab first loads. It is deleted in finally whether opening
        // succeeds or not, so later tests see no ad.
        http("POST", "/admin/ad", "{\"pic\":\"" + SERVER.url() + "/files/page.png\",\"link\":\"" + SERVER.url() + "/page/ad\"}");
        MainAty main;
        try {
            // listOf waits for the forum list, so the tab has loaded, ad included, before the ad
            // is deleted.
            main = openTab(1);
            listOf(main, TabCommunityFrag.class);
        } finally {
            http("DELETE", "/admin/ad", null);
        }
        ViewGroup banner = (ViewGroup) main.findViewById(R.id.convenientBanner);
        // The banner's first child is a pager; one page means the one ad posted above.
        assertEquals(1, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        SimpleAty forum = openForum(main, "饮食运动", 0);

        // The forum's id is read from the bundle that opened it, so threads can be created in that
        // same forum.
        String fid = forum.getIntent().getBundleExtra(SimpleAty.BUNDLE_DATA).getString(SubCommunityFrag.TAG_FID);
        // Eleven threads is one more than a page of ten, so the second page holds exactly one.
        for (int i = 1; i <= 11; i++) thread(me, fid, "饮食帖子第" + i + "篇");
        SubCommunityFrag frag = (SubCommunityFrag) frag(forum, SubCommunityFrag.class);
        final ListView posts = (ListView) frag.getView().findViewById(R.id.listview);
        final BaseFooterAdpter<?> adapter = adapter(posts);
        // The threads were created after the forum opened, so the list is refreshed until the full
        // first page of ten shows up.
        refreshUntil(frag, new Callable<Boolean>() {
            public Boolean call() {
                return adapter.getDataSize() == 10;
            }
        });
        assertEquals(10, adapter.getDataSize());
        // A full page leaves the footer in load-more state; the newest thread, number 11, is
        // first, and the header counts all 11.
        assertEquals(BaseFooterAdpter.STATE_LOAD_MORE, adapter.getState());
        assertEquals("饮食帖子第11篇", ((Post) adapter.getItem(0)).getTitle().trim());
        assertEquals("11", ((TextView) forum.findViewById(R.id.tv_post)).getText().toString());

        // Selects the last row and then calls the fragment's scroll listener with
        // SCROLL_STATE_IDLE by hand, which is how the next page is requested here.
        posts.setSelection(posts.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        frag.onScrollStateChanged(posts, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return adapter.getDataSize() == 11;
            }
        });
        // The second page brings only the one remaining thread (10 + 1 = 11), so the footer
        // switches to no-more.
        assertEquals(BaseFooterAdpter.STATE_NO_MORE, adapter.getState());

        // the forums page's hot titles open their post
        final ViewGroup hots = (ViewGroup) main.findViewById(R.id.view_tops);
        // The community tab is refreshed until the hot-titles area holds six children.
        refreshUntil((TabCommunityFrag) frag(main, TabCommunityFrag.class), new Callable<Boolean>() {
            public Boolean call() {
                return hots.getChildCount() == 6;
            }
        });
        hots.getChildAt(0).performClick();
        Intent hot = shadowOf(main).getNextStartedActivity();
        // Clicking a hot title starts SimpleAty with the POST_DETAIL page value in its SIMPLE_PAGE
        // extra.
        assertEquals(SimpleBackPage.POST_DETAIL.getValue(), hot.getIntExtra(SimpleAty.SIMPLE_PAGE, 0));
    }

    @Test
    public void publishAPostWithTitleTextAndAPhotoListsItInTheForum() throws Exception {
        loginAs("13900000702", "writer");
        SimpleAty forum = openForum(openTab(1), "饮食运动", 1);
        SimpleAty aty = openPublish(forum);
        ((EditText) aty.findViewById(R.id.et_title)).setText("我的运动计划分享");
        ((EditText) aty.findViewById(R.id.et_head)).setText("每天快走半小时");
        // The add-photo control opens the dialog tagged "PhotoDialog"; its second row starts the
        // picker.
        aty.findViewById(R.id.ll_add_iv).performClick();
        ((ListView) dialog(aty, "PhotoDialog").findViewById(R.id.listview_dialog)).performItemClick(null, 1, 1);
        Intent pick = shadowOf(aty).getNextStartedActivity();
        // An 8x8 PNG is written into the cache dir, and the stream is closed before the file is
        // handed over as the picked image.
        File photo = new File(aty.getCacheDir(), "walk.png");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ImageItem item = new ImageItem();
        item.sourcePath = photo.getPath();
        ArrayList<ImageItem> items = new ArrayList<ImageItem>();
        items.add(item);
        shadowOf(aty).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("image_list", items));
        aty.findViewById(R.id.tv_right_view).performClick();
        // Success is only the toast; the post is then read back from the forum's list.
        waitForToast("您的帖子发布成功,我们会尽快审核,请耐心等待!");

        final ListView posts = listOf(forum, SubCommunityFrag.class);
        Post post = (Post) adapter(posts).getItem(0);
        assertEquals("我的运动计划分享", post.getTitle().trim());
        // getImage is 1 for this post with one photo.
        assertEquals(1, post.getImage());
        String detail = http("GET", "/index.php/v1/community/info/" + post.getId() + "/0", null);
        // The server keeps the body as HTML. The text is one paragraph and the photo another, and
        // the photo's src must point under /files/, so it was uploaded. The title is not part of
        // the body.
        assertTrue(detail, new JSONObject(detail).getString("content").matches("<p>每天快走半小时</p><p><img src=\".*/files/.*\"></p>"));
    }

    @Test
    public void readAPostThenReplyCollectShareForwardAndReport() throws Exception {
        // The author posts a thread with one reply, and the reader then opens it.
        final SimpleAty aty = openPost("13900000703", "13900000704", "胰岛素怎么保存", "开封后常温即可");
        final ListView replies = listOf(aty, PostDetailFrag.class);
        assertEquals("胰岛素怎么保存", ((TextView) aty.findViewById(R.id.tv_post_title)).getText().toString().trim());
        // The first reply in the adapter is the author's seeded reply.
        final PostComment reply = (PostComment) adapter(replies).getItem(0);
        assertEquals("开封后常温即可", reply.getContent());

        replyToTheReply(aty, "谢谢医生");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The check reads the same reply object taken from the adapter earlier, so it
                // passes only if that object gains the new chat in place.
                return reply.getChats() != null && reply.getChats().size() == 1;
            }
        });
        assertEquals("谢谢医生", reply.getChats().get(0).getContent());

        // Replying to the post itself goes through ZoneStatusSubmitAty; two replies means the
        // seeded one plus this one.
        ZoneStatusSubmitAty submit = openReplyToPost(aty);
        ((EditText) submit.findViewById(R.id.edit_desc)).setText("我也想知道");
        submit.findViewById(R.id.tv_right_view).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return adapter(replies).getDataSize() == 2;
            }
        });

        aty.findViewById(R.id.layout_collect).performClick();
        waitForToast(aty.getString(R.string.add_collection_success));
        // After the collect toast, the collect label is selected.
        assertTrue(aty.findViewById(R.id.tv_collect).isSelected());

        aty.findViewById(R.id.layout_forward).performClick();
        // Share item 1 goes through UMSocialService, whose last share must carry the post title.
        shareItem(aty, 1);
        assertEquals("胰岛素怎么保存", UMSocialService.getLastShare().getShareContent().trim());
        aty.findViewById(R.id.layout_forward).performClick();
        // Share item 0 forwards the post into the user's own feed. The first entry of page 1 of
        // that feed must have table 9 and the post's title.
        shareItem(aty, 0);
        waitForToast(aty.getString(R.string.forward_success));
        JSONObject zone = new JSONObject(http("GET", "/index.php/v1/zone/" + AppContext.getInstance().getCurrentUserId() + "/1", null)).getJSONArray("re").getJSONObject(0);
        assertEquals(9, zone.getInt("table"));
        assertEquals("胰岛素怎么保存", zone.getJSONObject("content").getString("title"));

        aty.findViewById(R.id.tv_delete).performClick();
        // tv_delete starts the report screen; one reason is checked before sending.
        SimpleAty report = Robolectric.buildActivity(SimpleAty.class, shadowOf(aty).getNextStartedActivity()).setup().get();
        ((CheckBox) report.findViewById(R.id.jubao_cb_yaoyan)).setChecked(true);
        report.findViewById(R.id.tv_right_view).performClick();
        waitForToast(report.getString(R.string.jubao_success));
    }

    @Test
    public void emptyPostsAndRepliesAreRefused() throws Exception {
        SimpleAty aty = openPost("13900000705", "13900000706", "早餐吃什么好", "燕麦粥");
        listOf(aty, PostDetailFrag.class);
        // A reply of a single space is refused like an empty one, so whitespace does not count as
        // content.
        replyToTheReply(aty, " ");
        assertEquals("您没有输入内容", ShadowToast.getTextOfLatestToast());
        ZoneStatusSubmitAty submit = openReplyToPost(aty);
        submit.findViewById(R.id.tv_right_view).performClick();
        assertEquals("内容和图片不能全部为空", ShadowToast.getTextOfLatestToast());

        SimpleAty pub = openPublish(openForum(openTab(1), "饮食运动", 1));
        View send = pub.findViewById(R.id.tv_right_view);
        send.performClick();
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) pub.findViewById(R.id.et_title)).setText("早餐");
        // A two-character title is refused by the length rule, 5 to 80 characters.
        send.performClick();
        assertEquals("标题5-80个汉字", ShadowToast.getTextOfLatestToast());
        ((EditText) pub.findViewById(R.id.et_title)).setText("早餐吃什么好呢");
        // A seven-character title passes, so the empty body is the next thing refused.
        send.performClick();
        assertEquals("正文不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchPostsByAWordAndOpenAResult() throws Exception {
        String author = loginAs("13900000707", "author");
        loginAs("13900000708", "seeker");
        // Takes the id of the first sub-forum of the first forum group from the server.
        String fid = new JSONObject(http("GET", "/index.php/v1/community/forums/", null)).getJSONArray("re")
                .getJSONObject(0).getJSONArray("subs").getJSONObject(0).getString("id");
        // Only the first of the two titles contains the search word, so exactly one result is
        // expected.
        thread(author, fid, "糖化血红蛋白多少算正常");
        thread(author, fid, "空腹血糖的测量");
        MainAty main = openTab(1);
        listOf(main, TabCommunityFrag.class);
        frag(main, TabCommunityFrag.class).getView().findViewById(R.id.btn_search).performClick();
        SimpleAty search = Robolectric.buildActivity(SimpleAty.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.et_query)).setText("血红蛋白");
        // With text in the query field, tv_cancel is what runs the search here.
        search.findViewById(R.id.tv_cancel).performClick();
        ListView found = listOf(search, SearchPostFrag.class);
        assertEquals(1, adapter(found).getDataSize());
        clickRow(found, 0);
        SimpleAty detail = Robolectric.buildActivity(SimpleAty.class, shadowOf(search).getNextStartedActivity()).setup().get();
        final TextView title = (TextView) detail.findViewById(R.id.tv_post_title);
        // The detail screen fills its title after loading, so the test waits for the searched
        // title.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return title.getText().toString().trim().equals("糖化血红蛋白多少算正常");
            }
        });
    }

    @Test
    public void myPostsAndMyCollectedPostsFromTheMeTab() throws Exception {
        String other = loginAs("13900000709", "other");
        String me = loginAs("13900000710", "mine");
        String fid = new JSONObject(http("GET", "/index.php/v1/community/forums/", null)).getJSONArray("re")
                .getJSONObject(1).getJSONArray("subs").getJSONObject(0).getString("id");
        // One thread is by this user and one by another user, and the other user's thread is
        // collected directly on the server. That makes both lists hold exactly one post.
        thread(me, fid, "我写的第一个帖子");
        String tid = thread(other, fid, "值得收藏的帖子");
        http("POST", "/index.php/v1/community/collect", new JSONObject().put("user_id", me).put("tid", tid).toString());

        // Tab 3 is the "me" tab; children 2 and 4 of its table open my posts and my collections.
        MainAty main = openTab(3);
        ViewGroup table = (ViewGroup) main.findViewById(R.id.tableView1);
        table.getChildAt(2).performClick();
        SimpleAty mine = Robolectric.buildActivity(SimpleAty.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView posts = listOf(mine, MyPostFrag.class);
        assertEquals(1, adapter(posts).getDataSize());
        assertEquals("我写的第一个帖子", ((Post) adapter(posts).getItem(0)).getTitle().trim());

        table.getChildAt(4).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MyCollectAty.class.getName(), intent.getComponent().getClassName());
        MyCollectAty collect = Robolectric.buildActivity(MyCollectAty.class, intent).setup().get();
        // rb_knowledge makes the collections screen show CollectPostFrag's list.
        collect.findViewById(R.id.rb_knowledge).performClick();
        ListView collected = listOf(collect, CollectPostFrag.class);
        assertEquals(1, adapter(collected).getDataSize());
        assertEquals("值得收藏的帖子", ((Post) adapter(collected).getItem(0)).getTitle().trim());
    }

    /**
     * Builds a fresh MainAty on each call, clicks the indicator child at index tab, and drains the
     * main looper so that tab's fragment is in place.
     */
    private static MainAty openTab(int tab) {
        MainAty main = Robolectric.buildActivity(MainAty.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.tabmain_indicator)).getChildAt(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Opens, on the community tab, the forum of the given group and index. */
    private static SimpleAty openForum(MainAty main, String group, int sub) throws Exception {
        // Waits for the forum groups to load, then scans the adapter by group name. A name that is
        // never found runs past the end of the adapter.
        ListView forums = listOf(main, TabCommunityFrag.class);
        int index = 0;
        while (!group.equals(((Plate) forums.getAdapter().getItem(index)).getName())) index++;
        // Builds the group's row from the adapter; its sub-forum button number sub sits at child 2
        // * sub of the buttons container.
        View row = forums.getAdapter().getView(index, null, forums);
        ((ViewGroup) row.findViewById(R.id.buttonsContainer)).getChildAt(2 * sub).performClick();
        // The forum's thread count label filling in is what signals that the forum has loaded.
        SimpleAty forum = Robolectric.buildActivity(SimpleAty.class, shadowOf(main).getNextStartedActivity()).setup().get();
        final TextView threads = (TextView) forum.findViewById(R.id.tv_post);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return threads.getText().length() > 0;
            }
        });
        return forum;
    }

    /**
     * The forum's right-hand title button starts the publish screen, which is built from that
     * intent.
     */
    private static SimpleAty openPublish(SimpleAty forum) {
        forum.findViewById(R.id.tv_right_view).performClick();
        return Robolectric.buildActivity(SimpleAty.class, shadowOf(forum).getNextStartedActivity()).setup().get();
    }

    /** An author's post with one reply, opened by a reader from the forum's list. */
    private static SimpleAty openPost(String authorPhone, String readerPhone, String title, String reply) throws Exception {
        // The author logs in first and the reader second. The thread and its reply are created on
        // the server under the author's id, after the reader has opened the forum.
        String author = loginAs(authorPhone, "author");
        loginAs(readerPhone, "reader");
        SimpleAty forum = openForum(openTab(1), "医生答疑", 0);
        String tid = thread(author, forum.getIntent().getBundleExtra(SimpleAty.BUNDLE_DATA).getString(SubCommunityFrag.TAG_FID), title);
        http("POST", "/index.php/v1/community/post", new JSONObject().put("user_id", author).put("tid", tid)
                .put("content", reply).toString());
        SubCommunityFrag frag = (SubCommunityFrag) frag(forum, SubCommunityFrag.class);
        final ListView posts = (ListView) frag.getView().findViewById(R.id.listview);
        // The forum opened before the thread existed, so it is refreshed until the top post
        // carries this title.
        refreshUntil(frag, new Callable<Boolean>() {
            public Boolean call() {
                return adapter(posts).getDataSize() > 0 && ((Post) adapter(posts).getItem(0)).getTitle().trim().equals(title);
            }
        });
        // List position 1 opens the post that is adapter item 0, so the list's positions run one
        // ahead of the adapter's items.
        clickRow(posts, 1);
        return Robolectric.buildActivity(SimpleAty.class, shadowOf(forum).getNextStartedActivity()).setup().get();
    }

    /** The first reply's action sheet, "reply", then the text sent from the input dialog. */
    private static void replyToTheReply(FragmentActivity aty, String text) throws Exception {
        // Position 1 of the detail list is the first reply, because the positions are shifted by
        // one as in the forum list.
        clickRow(listOf(aty, PostDetailFrag.class), 1);
        ((ListView) dialog(aty, "ReplyActionDialog").findViewById(R.id.listview_dialog)).performItemClick(null, 0, 0);
        // Choosing "reply" opens the input dialog, whose text is sent with the send button.
        android.app.Dialog input = dialog(aty, "__InputCommentDialog__");
        ((EditText) input.findViewById(R.id.dialag_input_et)).setText(text);
        input.findViewById(R.id.dialag_send_btn).performClick();
    }

    /**
     * Replying to the post must start ZoneStatusSubmitAty with the post-reply type.
     */
    private static ZoneStatusSubmitAty openReplyToPost(FragmentActivity aty) {
        aty.findViewById(R.id.layout_reply).performClick();
        Intent write = shadowOf(aty).getNextStartedActivity();
        assertEquals(ZoneStatusSubmitAty.TYPE_STATUS_POST_REPLEY, write.getIntExtra(ZoneStatusSubmitAty.BUNDLE_KEY_TYPE, 0));
        return Robolectric.buildActivity(ZoneStatusSubmitAty.class, write).setup().get();
    }

    private static void shareItem(FragmentActivity aty, int position) {
        ((AdapterView<?>) dialog(aty, "__ChooseShareDlg__").findViewById(R.id.share_gridview))
                .performItemClick(null, position, position);
        // Drains the main looper so the share chosen in the grid runs before the test checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fragment transactions run on the main looper, so it is drained before the dialog fragment is
     * looked up by its tag.
     */
    private static android.app.Dialog dialog(FragmentActivity aty, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) aty.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /**
     * Passes the list's own item id, so click listeners that read the id get the real one; then
     * drains the looper so a started activity or dialog is there.
     */
    private static void clickRow(ListView list, int position) {
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lists that have header views wrap their adapter in HeaderViewListAdapter; this returns the
     * footer adapter underneath either way.
     */
    private static BaseFooterAdpter<?> adapter(ListView list) {
        ListAdapter a = list.getAdapter();
        return (BaseFooterAdpter<?>) (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a);
    }

    /**
     * Returns the last fragment that is an instance of the class, or null if there is none, after
     * draining the looper so recent transactions are in.
     */
    private static Fragment frag(FragmentActivity aty, Class<?> frag) {
        shadowOf(Looper.getMainLooper()).idle();
        Fragment found = null;
        for (Fragment f : aty.getSupportFragmentManager().getFragments())
            if (frag.isInstance(f)) found = f;
        return found;
    }

    /** The fragment's list once it holds rows. */
    private static ListView listOf(FragmentActivity aty, Class<?> frag) throws Exception {
        final ListView list = (ListView) frag(aty, frag).getView().findViewById(R.id.listview);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return adapter(list).getDataSize() > 0;
            }
        });
        return list;
    }

    private static String thread(String uid, String fid, String title) throws Exception {
        // Creates a thread on the server with a one-block text body and returns the new thread's
        // id.
        return new JSONObject(http("POST", "/index.php/v1/community/thread", new JSONObject().put("user_id", uid)
                .put("fid", fid).put("title", title).put("content", "[{\"type\":\"txt\",\"content\":\"内容\"}]")
                .toString())).getString("id");
    }
}
