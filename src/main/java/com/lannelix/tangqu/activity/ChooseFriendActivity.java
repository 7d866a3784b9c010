/*
 * Shows the friend list with checkboxes, starting from friends passed in as JSON under
 * "selected_friends", and returns the checked ones as JSON under "friends" with RESULT_OK when the
 * right title is tapped. checkFriends holds the current selection. onResume snapshots the checked
 * rows into it and then reloads the list from FriendLogic with it, so checks survive a reload.
 * initData must create friendList and the adapter before onResume runs, because onResume reads
 * both.
 */
package com.lannelix.tangqu.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.pelsalio.tangqu.R;
import com.lannelix.android.common.annotaion.ViewId;
import com.pelsalio.app.utils.JsonMapper;
import com.lannelix.tangqu.adapter.FriendListApapter;
import com.lannelix.tangqu.adapter.FriendsAdapter;
import com.lannelix.tangqu.data.FriendInfo;
import com.lannelix.tangqu.logic.FriendLogic;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class ChooseFriendActivity extends BaseTitleActivity implements FriendListApapter.FreiendCheckListener {
    @ViewId(R.id.list_friend)
    private ListView mExpandList;

    @ViewId(R.id.view_empty)
    private View emptyView;
    @ViewId(R.id.view_ok)
    private View viewOk;

    @ViewId(R.id.btn_ok)
    private Button btnOk;

    private FriendsAdapter mFriendAdapter;
    private List<FriendInfo> friendList;
    /**
     * Current selection; replaced by getCheckedFriends and passed to FriendLogic so reloaded rows
     * come back checked.
     */
    private List<FriendInfo> checkFriends;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_friend;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume the list is still empty, so the selection from the intent is kept
        // rather than replaced by an empty snapshot.
        if (!friendList.isEmpty()) {
            getCheckedFriends();
        }
        initFriends();
    }

    @Override
    protected void initIntent() {
        checkFriends = new ArrayList<FriendInfo>();
        String jsonStr = getIntent().getStringExtra("selected_friends");
        List<FriendInfo> tmpList = JsonMapper.jsonToList(jsonStr, new TypeToken<List<FriendInfo>>() {
        });
        // If the extra is absent or does not parse to a list, the selection stays an empty list.
        if (tmpList != null) {
            checkFriends = tmpList;
        }
    }

    @Override
    protected void initTitle() {
        setTitle("好友列表", "确定", true);
    }

    @Override
    protected void initView() {
        emptyView.setVisibility(View.GONE);
        mExpandList.setEmptyView(emptyView);
    }

    @Override
    protected void initData() {
        friendList = new ArrayList<FriendInfo>();
        mFriendAdapter = new FriendsAdapter(this, friendList, true);
        mFriendAdapter.setCheckListener(this);
        mExpandList.setAdapter(mFriendAdapter);
        showOkView();
    }

    @Override
    protected void initListener() {
        setRightTitleListener(new OnRightTitleClickListener() {

            @Override
            public void onRightTitleClick() {
                List<FriendInfo> checkFS = getCheckedFriends();
                Intent data = new Intent();
                data.putExtra("friends", JsonMapper.listToJson(checkFS));
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    private void showOkView() {
        // The confirm bar is hidden while there are no friends to pick.
        if (friendList == null || friendList.size() == 0) {

            viewOk.setVisibility(View.GONE);
        } else {
            viewOk.setVisibility(View.VISIBLE);
        }
    }

    private void initFriends() {
        friendList.clear();
        // The adapter receives the new list object, so later reads of friendList and the displayed
        // rows refer to the same entries.
        friendList = FriendLogic.getInstance().getFriends(checkFriends);
        mFriendAdapter.update(friendList);
        showOkView();
    }

    private List<FriendInfo> getCheckedFriends() {
        // Builds a fresh list of the rows whose isChecked is true, in list order, and makes it the
        // new selection.
        checkFriends.clear();
        checkFriends = new ArrayList<FriendInfo>();
        for (FriendInfo friendInfo : friendList) {
            if (friendInfo.isChecked()) {
                checkFriends.add(friendInfo);
            }

        }
        return checkFriends;
    }

    @Override
    public void onCheck(FriendInfo friend) {

    }

}
