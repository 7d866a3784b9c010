/*
 * Checks the video tab of MainTabActivityNew and the separate CrossTangActivity against the test
 * server. The chapter label and the episode grid decide which asset URL the web view loads, and
 * tapping an episode raises that video's hit count on the server. Comments typed on either screen
 * are read back from the server's comment list as its last entry and matched against the user id
 * that loginOld returned.
 */
package com.lannelix.tangqu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lannelix.tangqu.activity.CrossTangActivity;
import com.lannelix.tangqu.activity.MainTabActivityNew;
import com.pelsalio.tangqu.AppTestCase;
import com.pelsalio.tangqu.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The video tab of the older main screen, its episodes and comments. */
public class CrossTangTest extends AppTestCase {

    private static boolean hasText(final TextView v, final String text) {
        return text.equals(v.getText().toString());
    }

    @Test
    public void watchEpisodesAndCommentOnTheVideoTab() throws Exception {
        int me = loginOld("13700000701", "看视频");
        MainTabActivityNew main = Robolectric.buildActivity(MainTabActivityNew.class,
                new Intent(RuntimeEnvironment.getApplication(), MainTabActivityNew.class)).setup().get();
        final TextView chapter = (TextView) main.findViewById(R.id.cross_tang_tv_chapter);
        // The chapter label shows the episode count only after the video list has loaded, so the
        // test waits for it before switching tabs and checking the URL.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return hasText(chapter, "更新至第3集/共3集");
            }
        });
        ((ViewPager) main.findViewById(R.id.tabmain_viewPager)).setCurrentItem(3);
        // Page 3 of the view pager is the video tab; the first episode's file id is the one loaded
        // by default.
        WebView web = (WebView) main.findViewById(R.id.cross_tang_webview);
        assertEquals("file:///android_asset/video/video1.html?file_id=tq-video-1", shadowOf(web).getLastLoadedUrl());

        GridView episodes = (GridView) main.findViewById(R.id.video_episode);
        // Position 1 is the second episode, whose file id replaces the first one in the loaded
        // URL.
        episodes.performItemClick(episodes.getChildAt(1), 1, 1);
        assertEquals("file:///android_asset/video/video1.html?file_id=tq-video-2", shadowOf(web).getLastLoadedUrl());
        // Element 1 of the server's video list is the second video; one hit there comes from the
        // episode tap above.
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return new JSONArray(http("POST", "/index.php/video/list", "{}")).getJSONObject(1).getInt("hit") == 1;
            }
        });

        main.findViewById(R.id.tv_comment).performClick();
        // Idling the main looper lets the comment box show before its visibility is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.enhance_main_layout).getVisibility());
        // An empty send must only show the empty-content toast.
        main.findViewById(R.id.popu_send_btn).performClick();
        assertEquals("发送内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) main.findViewById(R.id.popu_input_et)).setText("第二集讲得好");
        main.findViewById(R.id.popu_send_btn).performClick();
        final TextView count = (TextView) main.findViewById(R.id.cross_tang_tv_reply_count);
        // The label ends with the comment suffix even at zero, so the wait also requires it to
        // move off zero.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return count.getText().toString().endsWith("条评论") && !hasText(count, "0条评论");
            }
        });
        JSONArray all = new JSONArray(http("POST", "/index.php/video/comment_list", "{\"flush_time\":0}"));
        // The newest comment is read as the last element of the full list.
        JSONObject last = all.getJSONObject(all.length() - 1);
        assertEquals(me, last.getInt("comment_user_id"));
        assertEquals("第二集讲得好", last.getString("content"));
    }

    @Test
    public void replyToACommentOnTheVideoScreen() throws Exception {
        // Another user's comment, posted straight to the server, gives the screen a comment to
        // reply to.
        int other = loginOld("13700000702", "糖友甲");
        http("POST", "/index.php/video/add_comment", new JSONObject().put("comment_user_id", other)
                .put("reply_user_id", 0).put("content", "有人一起看吗").toString());
        int me = loginOld("13700000703", "糖友乙");
        CrossTangActivity screen = Robolectric.buildActivity(CrossTangActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CrossTangActivity.class)).setup().get();
        final ListView comments = (ListView) screen.findViewById(R.id.tab_cross_tang_listview);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return comments.getAdapter().getCount() > 0;
            }
        });
        screen.findViewById(R.id.btn_send_comment).performClick();
        // An empty send is refused with a toast before a reply target is chosen.
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());

        final int shown = comments.getAdapter().getCount();
        int row = shown - 1;
        // Measuring and laying out the list at a tall fixed size turns its rows into children, so
        // getChildAt can reach the last row.
        comments.measure(0, 0);
        comments.layout(0, 0, 480, 4000);
        View item = comments.getChildAt(row);
        // Tapping a comment's text makes its author the reply target; reply_user_id on the server
        // record below confirms it.
        item.findViewById(R.id.comment_lv_item_content).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) screen.findViewById(R.id.edt_comment)).setText("我也在看");
        screen.findViewById(R.id.btn_send_comment).performClick();
        // An adapter count exactly one above the earlier count shows the reply was added to the
        // list.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return comments.getAdapter().getCount() == shown + 1;
            }
        });
        JSONArray all = new JSONArray(http("POST", "/index.php/video/comment_list", "{\"flush_time\":0}"));
        JSONObject last = all.getJSONObject(all.length() - 1);
        assertEquals(me, last.getInt("comment_user_id"));
        assertEquals(other, last.getInt("reply_user_id"));
        assertEquals("我也在看", last.getString("content"));
    }
}
