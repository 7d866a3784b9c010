/*
 * Robolectric tests that drive the community tab of MainTabActivityNew and check what it shows
 * against data the test server returns. Each test logs in with loginOld first and then reaches the
 * tab through communityTab, which builds the activity, turns its pager to the tab and waits for
 * the banner. child and community find fragments by type in their fragment managers. next clicks a
 * view and builds the started activity from the intent Robolectric recorded. Server state is
 * sometimes set up directly with http, and results are checked through the UI or with another http
 * call.
 */
package com.pelsalio.tq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.AbsListView;
import android.widget.ListView;

import com.lannelix.tangqu.activity.MainTabActivityNew;
import com.lannelix.tangqu.photopicker.model.ImageItem;
import com.pelsalio.tangqu.AppTestCase;
import com.pelsalio.tangqu.R;
import com.pelsalio.tq.model.Consultation;
import com.pelsalio.tq.ui.fragment.CommunityMainFrag;
import com.pelsalio.tq.ui.fragment.ConsultationListFrag;
import com.pelsalio.tq.ui.fragment.PostListFrag;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.pelsalio.tq.ui.activity.SimpleAty;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The community tab of the older main screen. */
public class CommunityTest extends AppTestCase {

    /**
     * Walks the parent's child fragments in the manager's list order and counts only those of the
     * given type. It returns the index-th match, counting from 0, or null when there are fewer
     * matches. Because index-- compares before it decrements, index 1 skips the first match (1 ==
     * 0 fails, index becomes 0) and returns the second. A null slot in the list fails isInstance
     * and is skipped.
     */
    static <T> T child(Fragment parent, Class<T> type, int index) {
        List<Fragment> all = parent.getChildFragmentManager().getFragments();
        for (Fragment f : all) {
            if (type.isInstance(f) && index-- == 0) {
                return type.cast(f);
            }
        }
        return null;
    }

    /**
     * Returns the first CommunityMainFrag in the activity's own fragment manager, or null if there
     * is none. Callers dereference the result directly, so a missing tab shows up as a
     * NullPointerException.
     */
    static CommunityMainFrag community(MainTabActivityNew main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CommunityMainFrag) {
                return (CommunityMainFrag) f;
            }
        }
        return null;
    }

    /** The older main screen on its community tab, once the banner has come. */
    static CommunityMainFrag communityTab() throws Exception {
        // setup() takes the activity through create, start and resume, so its pager and tab
        // fragments exist before the pager is turned to page 2.
        MainTabActivityNew main = Robolectric.buildActivity(MainTabActivityNew.class,
                new Intent(RuntimeEnvironment.getApplication(), MainTabActivityNew.class)).setup().get();
        ((ViewPager) main.findViewById(R.id.tabmain_viewPager)).setCurrentItem(2);
        final CommunityMainFrag community = community(main);
        final ViewPager banner = (ViewPager) community.getView().findViewById(R.id.pager_ad);
        // The banner's adapter is set only some time after the tab appears. Waiting here means
        // every caller can read the banner pager's adapter without a null check.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return banner.getAdapter() != null;
            }
        });
        return community;
    }

    /** The screen a click on view starts (as the app starts it). */
    static <T extends android.app.Activity> T next(android.app.Activity from, int view, Class<T> type) {
        // Robolectric only records the start and does not launch anything. getNextStartedActivity
        // takes that recorded intent, and the screen is then built from it by hand.
        from.findViewById(view).performClick();
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    @Test
    public void categoriesBannerRefreshAndMore() throws Exception {
        // The returned id is the user_id used when posting a question straight to the server
        // below.
        int me = loginOld("13700000801", "社区");
        final CommunityMainFrag community = communityTab();
        final ViewPager tabs = (ViewPager) community.getView().findViewById(R.id.pager);
        final ViewPager banner = (ViewPager) community.getView().findViewById(R.id.pager_ad);
        // The tab pager fills in later, so the wait goes on until it has all four category pages.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return tabs.getAdapter() != null && tabs.getAdapter().getCount() == 4;
            }
        });
        // texts joins the strip's labels with newlines, so this checks the first four tab titles
        // in order.
        String strip = texts(community.getView().findViewById(R.id.pager_tabstrip));
        assertTrue(strip, strip.startsWith("咨询\n饮食\n运动\n用药"));
        assertEquals(3, banner.getAdapter().getCount());

        // Index 0 is the first ConsultationListFrag under the community fragment, which is the
        // question list on page 0.
        final ConsultationListFrag questions = child(community, ConsultationListFrag.class, 0);
        final ListView qList = (ListView) questions.getView().findViewById(R.id.listview);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return qList.getAdapter().getCount() > 1;
            }
        });
        // Posts a question under the first tag returned by the server, bypassing the UI. The
        // refresh below must then show it as the first row.
        int tag = new JSONArray(http("POST", "/index.php/community/tag", "{}")).getJSONObject(0).getInt("id");
        http("POST", "/index.php/community/add_consultation", new JSONObject().put("user_id", me).put("tag_id", tag)
                .put("title", "刚刚的新问题").put("content", "").toString());
        // Called directly, as a pull-to-refresh gesture would call it. The wait passes only once
        // row 0 is the question just posted.
        questions.onRefresh();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((Consultation) qList.getAdapter().getItem(0)).getTitle().equals("刚刚的新问题");
            }
        });

        // Turns to page 1 so that its PostListFrag is in place. As the first PostListFrag child,
        // it is taken with index 0.
        tabs.setCurrentItem(1);
        final PostListFrag diet = child(community, PostListFrag.class, 0);
        final ListView pList = (ListView) diet.getView().findViewById(R.id.listview);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return pList.getAdapter().getCount() > 0;
            }
        });
        // One page holds ten posts, and the list adds a footer row: 10 + 1 = 11.
        assertEquals("a page of ten and the footer", 10 + 1, pList.getAdapter().getCount());
        // Selects the footer row and idles the main looper so the selection is applied before the
        // scroll-end callback reads the list position.
        pList.setSelection(pList.getAdapter().getCount() - 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Calls the fragment's scroll listener as a finished scroll would. The fragment then loads
        // the next page. The expected 12 + 1 = 13 rows means the second page adds two posts to the
        // first ten, with the footer still at the end.
        diet.onScrollStateChanged(pList, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return pList.getAdapter().getCount() == 12 + 1;
            }
        });
    }

    @Test
    public void searchQuestionsAndArticles() throws Exception {
        loginOld("13700000802", "搜索");
        // Opens the search screen through the search button.
        SimpleAty screen = next(communityTab().getActivity(), R.id.btn_search, SimpleAty.class);
        EditText key = (EditText) screen.findViewById(R.id.et_search);
        // Searching with an empty field must give the toast at once, with no request, so the toast
        // is checked without waiting.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        key.setText("血糖");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The two tab labels carry the hit counts in parentheses. The wait ends only when both
        // counts match, because each count is updated as its own result arrives.
        final TextView questions = (TextView) screen.findViewById(R.id.rb_consultation);
        final TextView articles = (TextView) screen.findViewById(R.id.rb_post);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return questions.getText().toString().equals("问答(1)") && articles.getText().toString().equals("知识(0)");
            }
        });
        // A second search on the same screen must replace both counts, not add to them.
        key.setText("散步");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return questions.getText().toString().equals("问答(0)") && articles.getText().toString().equals("知识(2)");
            }
        });
    }

    @Test
    public void askAQuestionWithAPhoto() throws Exception {
        loginOld("13700000803", "提问");
        // The button opens a post-type screen, whose type buttons appear only after the types are
        // loaded.
        final SimpleAty types = next(communityTab().getActivity(), R.id.btn_send_post, SimpleAty.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return texts(types.findViewById(R.id.rg_post_type)).startsWith("饮食\n运动");
            }
        });
        // Each child of rg_post_type is a row group. Child 1 of row 0 is the second type label,
        // the one after the first label checked above. The tag_name check at the end expects that
        // same label.
        ViewGroup row = (ViewGroup) ((ViewGroup) types.findViewById(R.id.rg_post_type)).getChildAt(0);
        row.getChildAt(1).performClick();
        // The type screen starts the editor for a result, so its intent is taken from the
        // for-result list.
        Intent sendIntent = shadowOf(types).getNextStartedActivityForResult().intent;
        final SimpleAty send = Robolectric.buildActivity(SimpleAty.class, sendIntent).setup().get();
        // Submitting with an empty title must be refused with a toast before any request is made.
        send.findViewById(R.id.tv_right_view).performClick();
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) send.findViewById(R.id.et_title)).setText("运动后血糖低怎么办");
        ((EditText) send.findViewById(R.id.et_head)).setText("跑步后有点头晕。");
        // The button shows a dialog fragment tagged PhotoDialog. Idling the looper commits that
        // transaction so findFragmentByTag can see it.
        send.findViewById(R.id.btn_add_iv).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment dialog = send.getSupportFragmentManager().findFragmentByTag("PhotoDialog");
        // Writes a real 40×30 PNG into the cache dir so the post has an actual file to upload.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "run.png");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ImageItem item = new ImageItem();
        item.sourcePath = photo.getAbsolutePath();
        ArrayList<ImageItem> picked = new ArrayList<ImageItem>();
        picked.add(item);
        // Hands the dialog the picker's result directly. The request code 3 and the image_list
        // extra must match what the dialog reads, or the photo is ignored.
        dialog.onActivityResult(3, Activity.RESULT_OK, new Intent().putExtra("image_list", picked));
        send.findViewById(R.id.tv_right_view).performClick();
        // The editor finishes itself once publishing completes, so isFinishing signals that the
        // upload and the post are done.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return send.isFinishing();
            }
        });
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // Page 1 of the question list is read straight from the server, and its first entry is
        // taken as the newest post. The pic URL under the server's /files/ shows the photo was
        // uploaded.
        JSONObject listed = new JSONObject(http("POST", "/index.php/community/consultation", "{\"page\":1}"))
                .getJSONArray("list").getJSONObject(0);
        assertEquals("运动后血糖低怎么办", listed.getString("title"));
        assertEquals("运动", listed.getString("tag_name"));
        assertEquals("跑步后有点头晕。", listed.getString("description"));
        assertTrue(listed.getString("pic").startsWith(SERVER.url() + "/files/"));
    }
}
