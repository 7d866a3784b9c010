/*
 * Lists the user's comment and like notifications and opens the related status when a row is
 * tapped. InitTipsStatusTask reads the items from HomeStatusLogic and calls clearStatusTips in the
 * background, then builds StatusTipsAdapter on the UI thread. bindView fills each
 * StatusTipsItemView from either a StatusTipsComment or a StatusTipsLike and looks up names and
 * avatars through UserUtils. The click listener depends on statusTipsAdapter, which is assigned
 * only when the task finishes.
 */
package com.lannelix.tangqu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelsalio.tangqu.R;
import com.easemob.util.UserUtils;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.ui.adapter.FCListAdapter;
import com.lannelix.tangqu.data.FriendInfo;
import com.lannelix.tangqu.logic.HomeStatusLogic;
import com.lannelix.tangqu.singleton.SingletonFactory;
import com.lannelix.tangqu.table.modle.StatusTipsComment;
import com.lannelix.tangqu.table.modle.StatusTipsItem;
import com.lannelix.tangqu.table.modle.StatusTipsLike;
import com.lannelix.tangqu.views.StatusTipsItemView;
import com.lannelix.tangqu.widget.BackNavBar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ReadNotificationActivity extends BaseActivity {
    @ViewId(R.id.back_nav_bar)
    private BackNavBar backNavBar;

    /**
     * SPORTS_NAME and SPORTS_ICON are parallel arrays of ten entries, so the same index pairs a
     * name with its icon; index 0 has no icon and holds 0.
     */
    public static final String[] SPORTS_NAME = { "无", "骑行", "游泳", "健身操", "乒乓球", "羽毛球", "轮滑", "瑜伽", "跳舞", "其他" };
    public static final int[] SPORTS_ICON = { 0, R.drawable.ic_item_riding, R.drawable.ic_item_swimming,
            R.drawable.ic_item_fitness, R.drawable.ic_item_pingpang, R.drawable.ic_item_badminton,
            R.drawable.ic_item_skating, R.drawable.ic_item_youga, R.drawable.ic_item_dancing, R.drawable.ic_item_other };

    @ViewId(R.id.list_view)
    private ListView listView;

    /**
     * Stays null until InitTipsStatusTask.onPostExecute runs.
     */
    StatusTipsAdapter statusTipsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The task starts before the listener is attached, and the rows appear only after its
        // background work returns.
        new InitTipsStatusTask().execute();
        setTitle();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ReadNotificationActivity.this, StatusDetailActivity.class);
                // The detail screen is opened with deletable set to false.
                intent.putExtra("deletable", false);
                // Every item that is not a StatusTipsComment is cast to StatusTipsLike; both kinds
                // carry the status id to open.
                StatusTipsItem item = (StatusTipsItem) statusTipsAdapter.getItem(position);
                if (item instanceof StatusTipsComment) {
                    intent.putExtra("status_id", ((StatusTipsComment) item).getStatusId());
                } else {
                    intent.putExtra("status_id", ((StatusTipsLike) item).getStatusId());
                }
                startActivity(intent);
            }
        });
    }

    private void setTitle() {
        backNavBar.initNavTitle("新消息", "");
    }

    class InitTipsStatusTask extends AsyncTask<Void, Void, List<StatusTipsItem>> {

        @Override
        protected List<StatusTipsItem> doInBackground(Void... params) {
            List<StatusTipsItem> listStatusItems = HomeStatusLogic.getInstance().getListStatusTipsItems();
            // The list has already been read when clearStatusTips is called in the same background
            // call, so the rows show the tips as they were before clearing.
            HomeStatusLogic.getInstance().clearStatusTips();
            return listStatusItems;
        }

        @Override
        protected void onPostExecute(List<StatusTipsItem> result) {
            super.onPostExecute(result);
            // A new adapter is created each time the task completes, and getActivity supplies its
            // context.
            statusTipsAdapter = new StatusTipsAdapter(getActivity());
            listView.setAdapter(statusTipsAdapter);
            statusTipsAdapter.setItems(result);
        }
    }

    class StatusTipsAdapter extends FCListAdapter<StatusTipsItem> {
        private Context context;

        public StatusTipsAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected void bindView(int position, View view) {
            StatusTipsItemView statusTipsItemView = (StatusTipsItemView) view;
            StatusTipsItem sti = (StatusTipsItem) getItem(position);
            if (sti instanceof StatusTipsComment) {
                StatusTipsComment stc = (StatusTipsComment) sti;
                FriendInfo friendInfo = UserUtils.getFriendInfo(stc.getUserId());
                // An empty nick falls back to the friend's mark number.
                statusTipsItemView.getTvNickname().setText(
                        friendInfo.getNick().equals("") ? friendInfo.getMarkNumber() : friendInfo.getNick());

                // A reply id of 0 means a plain comment. Otherwise the text becomes 回复, then the
                // reply target's name, then a colon and the content.
                if (stc.getReplyId() != 0) {
                    FriendInfo replyFriendInfo = UserUtils.getFriendInfo(stc.getReplyId());
                    String friendNickname;
                    // Like the commenter's name, this falls back to the mark number when the nick
                    // is null or empty.
                    if (replyFriendInfo.getNick() != null && !replyFriendInfo.getNick().equals("")) {
                        friendNickname = replyFriendInfo.getNick();
                    } else {
                        friendNickname = replyFriendInfo.getMarkNumber();
                    }
                    statusTipsItemView.getTvComment().setText("回复" + friendNickname + ":" + stc.getContent());
                } else {
                    statusTipsItemView.getTvComment().setText(stc.getContent());
                }
                statusTipsItemView.getTvDate().setText(unixSecondsToDate(stc.getAddTime()));
                SingletonFactory.getInstance().getImageLoader().setDefaultDrawable(R.drawable.avatar_holder)
                        .get(friendInfo.getAvatarUrl(), statusTipsItemView.getImageAvatar());
            } else {
                StatusTipsLike stl = (StatusTipsLike) sti;
                FriendInfo friendInfo = UserUtils.getFriendInfo(stl.getUserId());
                statusTipsItemView.getTvNickname().setText(
                        friendInfo.getNick().equals("") ? friendInfo.getMarkNumber() : friendInfo.getNick());
                // A like row has no content of its own, so the comment slot shows the fixed text
                // 赞.
                statusTipsItemView.getTvComment().setText("赞");
                statusTipsItemView.getTvDate().setText(unixSecondsToDate(stl.getAddTime()));
                SingletonFactory.getInstance().getImageLoader().setDefaultDrawable(R.drawable.avatar_holder)
                        .get(friendInfo.getAvatarUrl(), statusTipsItemView.getImageAvatar());
            }
        }

        @Override
        protected int getReuseId() {
            // There is only one row layout, so all rows share reuse id 0.
            return 0;
        }

        @Override
        protected View newView(LayoutInflater layoutInflater, View view, ViewGroup viewGroup) {
            // newView ignores the view passed in and always builds a fresh StatusTipsItemView.
            return new StatusTipsItemView(getActivity());
        }
    }

    /**
     * A new formatter is created on each call and uses the device's default time zone, so the same
     * seconds value can show a different hour on another device.
     */
    public String unixSecondsToDate(long unixSeconds) {

        Date date = new Date(unixSeconds * 1000L); // *1000 is to convert
                                                   // seconds to milliseconds
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm"); // the format
                                                                      // of your
                                                                      // date
        return sdf.format(date);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_read_notification;
    }

}
