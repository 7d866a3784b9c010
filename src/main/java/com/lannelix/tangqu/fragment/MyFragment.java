/*
 * Shows the logged-in user's profile header and three grouped menus, and each menu row opens one
 * activity. innerCreateView inflates the layout. afterViewsInflate then wires the header tap and
 * fills the three UITableViews. onResume reloads the avatar, nickname and number from the
 * UserLogic singleton each time the fragment resumes. Each table has its own click listener, which
 * turns the row's 0-based index, in the order the rows were added, into the activity to open.
 */
package com.lannelix.tangqu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.dina.ui.model.BasicItem;
import br.com.dina.ui.widget.UITableView;

import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.widget.CircleImageView;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.tangqu.activity.UserInfoActivity;
import com.lannelix.tangqu.activity.my.FeedbackActivity;
import com.lannelix.tangqu.activity.my.MyCodeActivity;
import com.lannelix.tangqu.activity.my.MyCollectActivity;
import com.lannelix.tangqu.activity.my.MyPostActivity;
import com.lannelix.tangqu.activity.my.MyReplyActivity;
import com.lannelix.tangqu.activity.my.SettingsActivity;
import com.lannelix.tangqu.casefolder.MyCasesActivity;
import com.lannelix.tangqu.logic.UserLogic;
import com.lannelix.tangqu.singleton.SingletonFactory;
import com.lannelix.tangqu.utils.ActivityUtils;

/**
 * The "我" tab: the logged-in user's avatar, nickname and number (tap to edit them), then the
 * user's own pages, feedback and settings.
 */
public class MyFragment extends BaseFragment {

    /**
     * Tapping anywhere in this header opens UserInfoActivity; the listener is attached in
     * afterViewsInflate.
     */
    @ViewId(R.id.lay_my_header)
    private View layHeader;
    /**
     * The image loader fills this in onResume from the stored avatar URL.
     */
    @ViewId(R.id.iv_my_avatar)
    private CircleImageView ivAvatar;
    @ViewId(R.id.tv_my_nickname)
    private TextView tvNickName;
    @ViewId(R.id.tv_my_mark_number)
    private TextView tvMarkNumber;
    /**
     * The row order built into this table must match the case numbers in listener0.
     */
    @ViewId(R.id.tableView0)
    private UITableView tableView0;
    /**
     * The row order built into this table must match the case numbers in listener1.
     */
    @ViewId(R.id.tableView1)
    private UITableView tableView1;
    /**
     * The row order built into this table must match the case numbers in listener2.
     */
    @ViewId(R.id.tableView2)
    private UITableView tableView2;

    @Override
    protected View innerCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the view is returned to the fragment machinery, which
        // attaches it itself.
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        // The view is handed to the base class before it is returned; the header and table fields
        // are read only later, in afterViewsInflate and onResume.
        setContentView(view);
        return view;
    }

    @Override
    protected void afterViewsInflate() {
        super.afterViewsInflate();
        layHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.toActivity(getActivity(), UserInfoActivity.class);
            }
        });
        // Items are added before setClickListener and commit, for each of the three tables.
        tableView0.addBasicItem(new BasicItem("我的提问"));
        tableView0.addBasicItem(new BasicItem("我的回复"));
        tableView0.addBasicItem(new BasicItem("我的收藏"));
        // listener0 is a field initialiser, so it already exists when the fragment is constructed
        // and is never null here.
        tableView0.setClickListener(listener0);
        tableView0.commit();

        tableView1.addBasicItem(new BasicItem("我的病历夹"));
        tableView1.addBasicItem(new BasicItem("我的二维码"));
        tableView1.setClickListener(listener1);
        tableView1.commit();

        tableView2.addBasicItem(new BasicItem("意见反馈"));
        tableView2.addBasicItem(new BasicItem("设置"));
        tableView2.setClickListener(listener2);
        tableView2.commit();
    }

    /**
     * Read again on every resume, so edits made in UserInfoActivity show on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        UserLogic user = UserLogic.getInstance();
        // avatar_holder is set as the loader's default drawable before get is called, so it
        // applies to this avatar load.
        SingletonFactory.getInstance().getImageLoader().setDefaultDrawable(R.drawable.avatar_holder)
                .get(user.getAvatarUrl(), ivAvatar);
        tvNickName.setText(user.getNickName());
        tvMarkNumber.setText("糖趣号:" + user.getMarkNumber());
    }

    /**
     * The index passed in is the row's 0-based position in tableView0: 0 我的提问, 1 我的回复, 2 我的收藏.
     */
    private UITableView.ClickListener listener0 = new UITableView.ClickListener() {
        @Override
        public void onClick(int index, ImageView iv) {
            // An index outside 0 to 2 matches no case and opens nothing.
            switch (index) {
            case 0:
                ActivityUtils.toActivity(getActivity(), MyPostActivity.class);
                break;
            case 1:
                ActivityUtils.toActivity(getActivity(), MyReplyActivity.class);
                break;
            case 2:
                ActivityUtils.toActivity(getActivity(), MyCollectActivity.class);
                break;
            }
        }
    };

    private UITableView.ClickListener listener1 = new UITableView.ClickListener() {
        @Override
        public void onClick(int index, ImageView iv) {
            // Index 0 is 我的病历夹 and 1 is 我的二维码, in the order they were added to tableView1; any
            // other index does nothing.
            switch (index) {
            case 0:
                ActivityUtils.toActivity(getActivity(), MyCasesActivity.class);
                break;
            case 1:
                ActivityUtils.toActivity(getActivity(), MyCodeActivity.class);
                break;
            }
        }
    };

    private UITableView.ClickListener listener2 = new UITableView.ClickListener() {
        @Override
        public void onClick(int index, ImageView iv) {
            // Index 0 is 意见反馈 and 1 is 设置, in the order they were added to tableView2; any other
            // index does nothing.
            switch (index) {
            case 0:
                ActivityUtils.toActivity(getActivity(), FeedbackActivity.class);
                break;
            case 1:
                ActivityUtils.toActivity(getActivity(), SettingsActivity.class);
                break;
            }
        }
    };
}
