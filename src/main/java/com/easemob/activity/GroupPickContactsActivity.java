/*
 * Multi-select friend picker that either starts a new group or returns chosen contacts, chosen by
 * the "__isNewGroup__" intent extra. On each onResume, friends are reloaded off the main thread
 * from FriendDao as letter groups and shown in an ExpandableListView with every group expanded,
 * and an A–Z bar jumps to a letter's group while briefly showing the letter. Checking a friend
 * adds it to checkFriends, which backs a horizontal RecyclerView strip of picks; tapping a pick in
 * the strip unchecks it in the list through its stored group and child positions. The right action
 * button either opens NewGroupActivity with the picks as JSON or returns them in the launching
 * intent as a FriendList.
 */
package com.easemob.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelsalio.app.db.FriendDao;
import com.pelsalio.app.utils.JsonMapper;
import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.base.BaseActivity;
import com.pelsalio.tangqu.model.FriendGroup;
import com.pelsalio.tangqu.model.FriendInfo;
import com.pelsalio.tangqu.model.FriendList;
import com.pelsalio.tangqu.widget.CWActionBar;
import com.easemob.adapter.FriendListApapter;
import com.easemob.adapter.GalleryAdapter;
import com.easemob.widget.AToZSlideView;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class GroupPickContactsActivity extends BaseActivity implements FriendListApapter.FreiendCheckListener {
    @Override
    public int getLayoutId() {
        return R.layout.activity_group_pick_contacts;
    }

    @ViewInject(R.id.spell_view)
    private AToZSlideView mA2ZView;

    @ViewInject(R.id.tv_letter)
    private TextView overlay;

    /**
     * A plain Runnable, despite its name, posted on handler to hide the letter overlay.
     */
    private OverlayThread overlayThread = new OverlayThread();

    @ViewInject(R.id.list_contact)
    private ExpandableListView mExpandList;

    //已选择列表
    @ViewInject(R.id.id_rv_checked)
    private RecyclerView mRecyclerView;

    //所有好友列表
    private List<FriendGroup> friendList;
    //已选择列表
    private List<FriendInfo> checkFriends;

    private FriendListApapter mFriendAdapter;
    private GalleryAdapter mRecyAdapter;

    @ViewInject(R.id.action_bar)
    private CWActionBar actionBar;

    protected boolean isCreatingNewGroup = false;

    /**
     * Parsed from the "selected_friends" JSON only when editing an existing group, and null for a
     * new group; it is passed to FriendDao on every reload.
     */
    private List<FriendInfo> exitingMembers;
    /**
     * Kept so the same intent, with the caller's extras, can be returned as the result.
     */
    private Intent fromIntent;

    /**
     * a-z slide line
     */
    private AToZSlideView.OnLetterChangedListener onLetterChangedListener = new AToZSlideView.OnLetterChangedListener() {

        @Override
        public void onLetterChanged(String letter) {

            overlay.setText(letter);
            overlay.setVisibility(View.VISIBLE);
            // Removing the pending hide before reposting restarts the timer, so the overlay
            // disappears one second after the last letter change rather than the first.
            handler.removeCallbacks(overlayThread);
            handler.postDelayed(overlayThread, 1000);

            if (friendList != null) {
                // Finds the group through FriendGroup equality against a group built from the
                // letter; -1 means no friends under that letter and the list stays where it is.
                int position = friendList.indexOf(new FriendGroup(letter));
                if (position != -1) {
                    mExpandList.setSelection(position);
                }
            }
        }
    };

    private class OverlayThread implements Runnable {
        @Override
        public void run() {
            overlay.setVisibility(View.GONE);
        }
    }

    private Handler handler = new Handler(){};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fromIntent = getIntent();
        isCreatingNewGroup = fromIntent.getBooleanExtra("__isNewGroup__", false);
        initTitle();
        if (!isCreatingNewGroup) {
            String exits = fromIntent.getStringExtra("selected_friends");
            exitingMembers = JsonMapper.jsonToList(exits, new TypeToken<List<FriendInfo>>() {
            });
        }
        // Both lists are created empty before the adapters so the adapters start with these same
        // references; the real data comes later from getContactList.
        checkFriends = new ArrayList<>();
        friendList = new ArrayList<>();
        mExpandList.setGroupIndicator(null);

        // 布局管理器。
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        //设置横向滑动
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // 设置布局管理器
        mRecyclerView.setLayoutManager(linearLayoutManager);

        mFriendAdapter = new FriendListApapter(this, friendList, true);
        mFriendAdapter.setCheckListener(this);
        mExpandList.setAdapter(mFriendAdapter);

        // The friend list is still empty here, so this loop only matters once data is loaded; the
        // reload repeats it.
        for (int i = 0; i < mFriendAdapter.getGroupCount(); i++) {
            mExpandList.expandGroup(i);
        }


        mRecyAdapter = new GalleryAdapter(this, checkFriends);
        mRecyclerView.setAdapter(mRecyAdapter);
        // checkFriends was just created empty, so on creation the strip always starts hidden.
        if (checkFriends.size() > 0) {
            mRecyclerView.setVisibility(View.VISIBLE);
            mRecyclerView.scrollToPosition(checkFriends.size() - 1);
        } else {
            mRecyclerView.setVisibility(View.GONE);
        }
        showSpellView();
        mRecyAdapter.setOnItemClickLitener(new GalleryAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
            // Each pick stores its group and child position, which must still match the current
            // friendList layout for the right list entry to be unchecked.
            int gr = checkFriends.get(position).getGroupPos();
            int  ch = checkFriends.get(position).getChildPos();
            friendList.get(gr).getChild(ch).setChecked(false);
            mFriendAdapter.notifyDataSetChanged();
            // The list entry is unchecked before the pick is removed, because the positions are
            // read from the pick itself.
            checkFriends.remove(position);
            mRecyAdapter.notifyDataSetChanged();
            if (checkFriends.size() > 0) {
            mRecyclerView.setVisibility(View.VISIBLE);
            } else {
            mRecyclerView.setVisibility(View.GONE);
        }
        }
        });

        mExpandList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {// 设置item点击的监听器
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            // Returning true consumes group clicks, so groups stay expanded and cannot be
            // collapsed by tapping.
            return true;
            }
        });

        mA2ZView.setOnLetterChangedListener(onLetterChangedListener);

    }

    private void initTitle() {
        if (isCreatingNewGroup) {
            actionBar.setTitleWhitle("建立群组");
            actionBar.setRightText("下一步", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<FriendInfo> canFS = getCheckedFriends();
                    if (canFS == null || canFS.size() == 0) {
                        Toast.makeText(getActivity(), "请选择好友", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent(getActivity(), NewGroupActivity.class);
                    // The picks travel as JSON, and this picker finishes so Back from the next
                    // screen does not return here.
                    intent.putExtra("selected_friends", JsonMapper.listToJson(canFS));
                    startActivity(intent);
                    finish();
                }
            });
        } else {
            actionBar.setTitle(R.string.Select_the_contact);
            actionBar.setLeftText("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            actionBar.setRightText("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<FriendInfo> canFS = getCheckedFriends();
                    if (canFS == null || canFS.size() <= 0) {
                        AppContext.showToast("您还未选择联系人");
                        return;
                    }
                    // Picks go back through the launching intent wrapped in a FriendList, under
                    // the same key used for the JSON input.
                    fromIntent.putExtra("selected_friends", new FriendList(canFS));
                    setResult(RESULT_OK, fromIntent);
                    finish();

                }
            });
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up friend changes made on other screens while keeping
        // current picks through the snapshot.
        getContactList();
    }


    private void showSpellView() {
        // The A–Z bar is shown only when there is at least one group to jump to.
        int v = (friendList == null || friendList.size() == 0) ? View.GONE : View.VISIBLE;
        mA2ZView.setVisibility(v);
    }

    public void save(View v){

    }

    /**
     * 获取选择的好友
     */
    private List<FriendInfo> getCheckedFriends() {

        return checkFriends;
    }

    /**
     * 好友列表
     */
    private void getContactList() {
        // A copy of the current picks is handed to the worker so it does not read checkFriends
        // while the UI thread changes it.
        final List<FriendInfo> checkedSnapshot = new ArrayList<>(checkFriends);
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    final List<FriendGroup> loaded = FriendDao.getGroupFriends(checkedSnapshot,
                            exitingMembers);
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // The old list is cleared and the field then points to the newly
                            // loaded list, which the adapter and the letter lookup use from then
                            // on.
                            friendList.clear();
                            friendList = loaded;
                            mFriendAdapter.update(friendList);
                            for (int i = 0; i < mFriendAdapter.getGroupCount(); i++) {
                                mExpandList.expandGroup(i);
                            }
                            showSpellView();
                        }
                    });
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            AppContext.showToast("获取好友列表失败");
                        }
                    });

                }
            }
        });
        thread.start();

    }


    public void back(View v) {
        finish();
    }

    @Override
    public void onCheck(FriendInfo friend) {
        if(checkFriends == null){
            checkFriends = new ArrayList<>();
        }

        // The direction is taken from the friend's current checked flag: true adds it to the strip
        // and scrolls to the new last pick, false removes it by equality.
        if(friend.isChecked()){
            checkFriends.add(friend);
            mRecyAdapter.notifyDataSetChanged();
            mRecyclerView.scrollToPosition(checkFriends.size() - 1);
        }else{
            checkFriends.remove(friend);
            mRecyAdapter.notifyDataSetChanged();
        }

        // The strip is hidden whenever no friend is picked, which keeps it in step with the
        // removals made from the strip itself.
        if (checkFriends.size() > 0) {
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
        }
    }
}
