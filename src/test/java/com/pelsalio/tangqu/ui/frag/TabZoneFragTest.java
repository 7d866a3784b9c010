/*
 * Seeds one account's feed on the server with eleven statuses of different kinds, newest last. It
 * then checks that the feed shows each kind with its own row holder and text, and that the footer
 * loads the oldest status as a second page. The post helper adds user_id to a loose JSON literal
 * with unquoted keys and single quotes, which org.json accepts, and posts it under /index.php/v1.
 */
package com.pelsalio.tangqu.ui.frag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.AppTestCase;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.ui.ZoneFoodHolder;
import com.pelsalio.tangqu.ui.ZoneIvTvHolder;
import com.pelsalio.tangqu.ui.ZoneLinkHolder;
import com.pelsalio.tangqu.ui.ZoneMedHolder;
import com.pelsalio.tangqu.ui.ZonePostHolder;
import com.pelsalio.tangqu.ui.ZoneSportHolder;
import com.pelsalio.tangqu.ui.ZoneSugarHolder;
import com.pelsalio.tangqu.ui.aty.MainAty;

import org.json.JSONObject;
import org.junit.Test;

import java.util.concurrent.Callable;

/** The status feed, the first tab of the main screen. */
public class TabZoneFragTest extends AppTestCase {

    @Test
    public void theFeedShowsEveryKindOfStatusRefreshesAndLoadsMore() throws Exception {
        MainAty main = startMain("13900000501", "feed").get();
        String me = AppContext.getInstance().getCurrentUserId();
        // The first status is the oldest of the eleven, so it falls onto the second page.
        post("/zone/", "{content:'第一条'}", me);
        for (int i = 2; i <= 4; i++) {
            post("/zone/", "{content:'文字" + i + "'}", me);
        }
        post("/zone/link", "{content:'看看', title:'控糖指南', url:'" + SERVER.url() + "/page/x'}", me);
        post("/zone/bloodsugar", "{data:'6.1', time_type:1, is_publish:1}", me);
        post("/zone/food", "{content:'午餐', type:2}", me);
        post("/zone/sports", "{steps:'3000', gongli:'2.1', qianjiao:'300', daka:'70', location:'公园'}", me);
        // Each medicine record is created first; its id links the insulin or pill status to it.
        String insulin = post("/users/insulin-medicine", "{name:'门冬', type:1, dosage:'8'}", me).getString("id");
        post("/zone/insulin", "{user_medicine_id:'" + insulin + "', is_publish:1}", me);
        String pill = post("/users/insulin-medicine", "{name:'二甲双胍', type:2, dosage:'1'}", me).getString("id");
        post("/zone/medicine", "{user_medicine_id:'" + pill + "', is_publish:1}", me);
        String fid = new org.json.JSONArray(http("GET", "/index.php/v1/community/forums-lists", null))
                .getJSONObject(0).getJSONArray("subs").getJSONObject(0).getString("id");
        // Creating a thread alone adds nothing to the feed; the to-zone call shares it there as a
        // status.
        String topic = post("/community/thread", "{fid:'" + fid + "', title:'我的控糖帖',"
                + " content:'[{\"type\":\"txt\",\"content\":\"正文\"}]'}", me).getString("id");
        post("/community/to-zone", "{id:'" + topic + "'}", me);

        final TabZoneFrag feed = (TabZoneFrag) main.getSupportFragmentManager().getFragments().get(0);
        final ListView list = (ListView) feed.getView().findViewById(R.id.listview);
        // The first page holds ten of the eleven statuses, and the count goes above ten once they
        // are shown.
        refreshUntil(feed, new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() > 10;
            }
        });
        // Newest first, the expected holder class and a text that each of the top eight rows must
        // contain; the holder is read from the row's tag.
        Object[][] rows = {{ZonePostHolder.class, "我的控糖帖"}, {ZoneMedHolder.class, "服用二甲双胍"},
                {ZoneMedHolder.class, "注射门冬"}, {ZoneSportHolder.class, "3000"}, {ZoneFoodHolder.class, "午餐"},
                {ZoneSugarHolder.class, "6.1"}, {ZoneLinkHolder.class, "控糖指南"}, {ZoneIvTvHolder.class, "文字4"}};
        for (int i = 0; i < rows.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(rows[i][0], row.getTag().getClass());
            assertTrue(texts(row), texts(row).contains((String) rows[i][1]));
        }

        // the tenth row ends the first page; the footer loads the second
        list.setSelection(list.getAdapter().getCount() - 1);
        // Scrolling to the last row and calling the scroll listener with IDLE by hand asks for the
        // next page.
        shadowOf(Looper.getMainLooper()).idle();
        feed.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Twelve is one more than the eleven statuses. The only new status is the first
                // one, and it shows at row 10.
                return list.getAdapter().getCount() == 12;
            }
        });
        assertTrue(texts(list.getAdapter().getView(10, null, list)).contains("第一条"));
    }

    private static JSONObject post(String path, String json, String me) throws Exception {
        // user_id is added to every body, so each item is created for the logged-in user.
        JSONObject body = new JSONObject(json).put("user_id", me);
        return new JSONObject(http("POST", "/index.php/v1" + path, body.toString()));
    }

}
