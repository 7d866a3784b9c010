/*
 * Prepares data on the backend under two users and then checks three lists opened from the "me"
 * tab. As the author, the test posts a status with a category. As the collector, it posts its own
 * status, collects the author's status and post, and follows the author. Each list is then opened
 * from the main screen, and the test waits until the expected text appears in it.
 */
package com.pelsalio.tangqu.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsalio.tangqu.AppTestCase;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.ui.aty.MainAty;
import com.pelsalio.tangqu.ui.aty.MyCollectAty;
import com.pelsalio.tangqu.ui.aty.MyZoneAty;
import com.pelsalio.tangqu.ui.aty.SimpleAty;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** My statuses, my collection (statuses and posts) and the users I follow, from the "me" tab. */
public class MyListsTest extends AppTestCase {

    /**
     * Path prefix shared by every backend call in this class.
     */
    private static final String API = "/index.php/v1/";

    @Test
    public void myStatusesCollectionAndFollows() throws Exception {
        String other = loginAs("13900000921", "作者");
        // The category id is the first sub-forum of the first forum in the forum list.
        String fid = new JSONArray(http("GET", API + "community/forums-lists", null))
                .getJSONObject(0).getJSONArray("subs").getJSONObject(0).getString("id");
        String zone = new JSONObject(http("POST", API + "zone", new JSONObject().put("user_id", other)
                .put("content", "值得收藏").put("category_id", fid).toString())).getString("id");
        // The author's first community entry is taken as the post to collect. The post list later
        // expects the same text as the status posted with the category.
        String post = new JSONObject(http("GET", API + "users/my-community/" + other + "/1", null))
                .getJSONArray("re").getJSONObject(0).getString("id");
        // Logging in again makes the collector the current user, so the main screen below runs as
        // this user.
        String me = loginAs("13900000922", "收藏者");
        http("POST", API + "zone", new JSONObject().put("user_id", me).put("content", "我的第一条动态").toString());
        http("POST", API + "zone/collect", new JSONObject().put("user_id", me).put("tid", zone).toString());
        http("POST", API + "community/collect", new JSONObject().put("user_id", me).put("tid", post).toString());
        http("POST", API + "login/attention", new JSONObject().put("user_id", me).put("to_user_id", other).toString());

        MainAty main = Robolectric.buildActivity(MainAty.class).setup().get();
        ViewGroup table = (ViewGroup) MeProfileTest.meTab(main).findViewById(R.id.tableView1);
        // Rows are tapped by index: 0, 2 and 3.
        tapRow(table, 0); // 我的动态
        MyZoneAty zones = next(main, MyZoneAty.class);
        waitFor(() -> shows(zones.findViewById(R.id.listview), "我的第一条动态"));

        tapRow(table, 2); // 我的收藏: statuses, then posts
        MyCollectAty collect = next(main, MyCollectAty.class);
        // The collection page holds one fragment for statuses and one for posts, found by these
        // tags.
        View zoneList = collect.getSupportFragmentManager().findFragmentByTag("__Tag_CollectZone__").getView();
        waitFor(() -> shows(zoneList, "值得收藏"));
        ((ListView) zoneList.findViewById(R.id.listview)).performItemClick(null, 0, 0); // the header row
        collect.findViewById(R.id.rb_knowledge).performClick();
        View postList = collect.getSupportFragmentManager().findFragmentByTag("__Tag_CollectPost__").getView();
        // isShown makes the wait pass only once the radio button has brought the post fragment
        // into view.
        waitFor(() -> postList.isShown() && shows(postList, "值得收藏"));

        tapRow(table, 3); // 我的关注
        SimpleAty follows = next(main, SimpleAty.class);
        waitFor(() -> shows(follows.findViewById(R.id.listview), "作者"));
    }

    /** Whether a text view under v shows text (post titles end in a space). */
    static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }
}
