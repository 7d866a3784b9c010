/*
 * Shows the chat details screen for one conversation partner, whose profile is looked up from the
 * "toChatUsername" intent extra. The screen has three table sections: a header row with avatar and
 * nickname that opens the user's home page, a row that clears the local conversation after
 * confirmation, and a report row that opens the report page. The screen closes itself when a
 * friend-deletion event arrives, or when a local "com.tangqu.em.cmd" broadcast of type 3 or 11
 * comes from this friend. It also closes when a child activity returns RESULT_OK with data, and
 * then passes that child's "delete_friend" flag back to the caller. The header row is always
 * built, but it is filled, and the lower rows are added, only when the profile lookup succeeds.
 */
package com.easemob.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.base.BaseActivity;
import com.pelsalio.tangqu.model.BasicItem;
import com.pelsalio.tangqu.model.FriendInfo;
import com.pelsalio.tangqu.model.ViewItem;
import com.pelsalio.tangqu.model.result.CWEvent;
import com.pelsalio.tangqu.ui.aty.SimpleAty;
import com.pelsalio.tangqu.ui.aty.SimpleBackPage;
import com.pelsalio.tangqu.ui.dialog.TipsDialog;
import com.pelsalio.tangqu.ui.frag.JubaoFrag;
import com.pelsalio.tangqu.utils.UIHelper;
import com.pelsalio.tangqu.widget.CWActionBar;
import com.pelsalio.tangqu.widget.UITableView;
import com.pelsalio.tangqu.widget.UserInfoItem;
import com.easemob.applib.utils.LoaderImageUtil;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.data.EMCmdIntent;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.UserUtils;

import java.util.List;

public class ChatSetActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_chat_set;
    }

    private CWActionBar actionbar;
    private UITableView tableViewTop;
    private UITableView tableViewMid;
    private UITableView tableViewBottom;

    private ImageView circleImageView;
    private TextView tvName;
    /**
     * Null when the profile lookup in onCreate finds nothing, which is why most handlers check it
     * before use.
     */
    private FriendInfo friendInfo;
    private List<String> blacklist;
    /**
     * Picks the direction in blackAddDelete; it starts false and is flipped only on the UI thread
     * after the blacklist call succeeds.
     */
    private boolean isBlack;

    private UserInfoItem tvCleanHistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_set);
        blacklist = EMContactManager.getInstance().getBlackListUsernames();
        // The extra may be absent or unknown, and the code allows for a null profile here rather
        // than failing.
        String toChatUsername = getIntent().getStringExtra("toChatUsername");
        friendInfo = UserUtils.getUserInfo(toChatUsername);
        // Views are always built so the layout is consistent; only the data-dependent rows depend
        // on a found profile.
        initViews();
        if (friendInfo != null) {
            initDatas();
        }
    }

    public void onEvent(CWEvent event) {
        CWEvent.Type type = event.getType();
        // Any FRIEND_Delete event closes the screen, without checking which friend it concerns.
        if (type == CWEvent.Type.FRIEND_Delete) {
            finish();
        }
    }


    @Override
    protected void initBroadcast(LocalBroadcastManager manager) {
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("com.tangqu.em.cmd")) {
                    int cmdType = intent.getIntExtra(EMCmdIntent.CMD_TYPE, 0);
                    String cmdFrom = intent.getStringExtra(EMCmdIntent.CMD_FROM);
                    // Only command types 3 and 11 that were sent by this same friend close the
                    // screen; the null check keeps a failed lookup from throwing here.
                    if ((cmdType == 3 || cmdType == 11) && friendInfo != null && friendInfo.getId().equals(cmdFrom)) {
                        finish();
                    }

                }
            }
        };
        // The receiver is stored in mReceiver so unRegisterBoradcast can remove the same instance;
        // that method relies on this one having run first.
        manager.registerReceiver(mReceiver, new IntentFilter("com.tangqu.em.cmd"));
    }

    @Override
    protected void unRegisterBoradcast(LocalBroadcastManager manager) {
        manager.unregisterReceiver(mReceiver);
    }

    private void initViews() {
        actionbar = (CWActionBar) findViewById(R.id.action_bar);
        actionbar.setTitleWhitle("聊天详情");

        tableViewTop = (UITableView) findViewById(R.id.table_top);
        tableViewMid = (UITableView) findViewById(R.id.table_mid);
        tableViewBottom = (UITableView) findViewById(R.id.table_bottom);

        LayoutInflater inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent so the whole layout can be wrapped as a custom row of the top
        // table.
        LinearLayout view = (LinearLayout) inflate.inflate(R.layout.chat_friend_data, null);
        circleImageView = (ImageView) view.findViewById(R.id.friend_header_img);
        tvName = (TextView) view.findViewById(R.id.tv_name);

        // The listener is set before commit so the header row is clickable once rendered.
        tableViewTop.setClickListener(listenerTop);
        ViewItem viewItem = new ViewItem(view);
        tableViewTop.addViewItem(viewItem);
        // Committed even with no profile, in which case the header row shows no avatar or name.
        tableViewTop.commit();

    }

    private UITableView.ClickListener listenerTop = new UITableView.ClickListener() {
        @Override
        public void onClick(int index, ImageView iv) {
            if (friendInfo != null) {
                UIHelper.toUserHomePage(getActivity(), friendInfo.getId());
            }
        }
    };

    private void initDatas() {
        LoaderImageUtil.loadImage(friendInfo.getAvatar(), circleImageView);
        tvName.setText(friendInfo.getNick());

        // A custom row view is used instead of a BasicItem so the right-side indicator can be
        // hidden.
        tvCleanHistory = new UserInfoItem(getActivity());
        tvCleanHistory.setTitle(R.string.Empty_the_chat_record);
        tvCleanHistory.setIvRightShow(false);

        tableViewMid.setClickListener(listenerMid);
        tableViewMid.addViewItem(new ViewItem(tvCleanHistory));



        tableViewBottom.setClickListener(listenerBottom);
        BasicItem reportItem = new BasicItem("举报");

        tableViewBottom.addBasicItem(reportItem);

        // Both tables are committed only after all their rows are added, so each renders its full
        // contents.
        tableViewMid.commit();
        tableViewBottom.commit();
    }

    private UITableView.ClickListener listenerMid = new UITableView.ClickListener() {
        @Override
        public void onClick(int index, ImageView iv) {
            // The middle table holds a single row, so index 0 is the clear-history row.
            switch (index) {
                case 0:
                    new TipsDialog(getActivity())
                            .setTitle("")
                            .setDoStr("确定")
                            .setTips("确定清空聊天记录？")
                            .setOnOkClick(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (friendInfo != null) {
                                        // Only the local conversation with this friend's id is
                                        // cleared; the friend relationship is unchanged.
                                        EMChatManager.getInstance().clearConversation(friendInfo.getId());
                                        AppContext.showToast("清理成功！");
                                    }
                                }
                            }).show();
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child result of RESULT_OK with data closes this screen and reports back with
        // ChatActivity.RESULT_CODE_CHAT_SET instead of RESULT_OK, carrying "delete_friend" (false
        // when the child did not set it).
        if (resultCode == RESULT_OK && data != null) {
            Intent result = new Intent();
            result.putExtra("delete_friend", data.getBooleanExtra("delete_friend", false));
            setResult(ChatActivity.RESULT_CODE_CHAT_SET, result);
            finish();
        }
    }

    private UITableView.ClickListener listenerBottom = new UITableView.ClickListener() {
        @Override
        public void onClick(int index, ImageView iv) {
            // The row index is ignored because the bottom table has only the report row; the
            // report page gets the friend id and the fixed message type 6.
            Bundle bundle = new Bundle();
            bundle.putString(JubaoFrag.TABLE_ID, friendInfo.getId());
            bundle.putInt(JubaoFrag.MSG_TYPE, 6);
            SimpleAty.showDetail(mActivity, SimpleBackPage.JU_BAO, bundle);

        }
    };


    /**
     * 将好友移入或移除黑名单
     */
    private void blackAddDelete(final ImageView v) {
        // When isBlack is true the friend is removed from the blacklist; otherwise the friend is
        // added. The icon and flag change only after the call succeeds.
        if (isBlack) {
            // 移出黑名单
            showLoadDialog(R.string.be_removing);
            // The blacklist call runs on a worker thread; each outcome posts back with
            // runOnUiThread to touch views and close the loading dialog.
            new Thread(new Runnable() {
                public void run() {
                    try {
                        EMContactManager.getInstance().deleteUserFromBlackList(friendInfo.getId());
                        runOnUiThread(new Runnable() {
                            public void run() {
                                v.setImageResource(R.drawable.close_icon);
                                hideLoadDialog();
                                isBlack = false;
                            }
                        });
                    } catch (final EaseMobException e) {
                        // On failure the icon and isBlack stay as they were, so the user can retry
                        // in the same direction.
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            public void run() {
                                hideLoadDialog();
                                AppContext.showToast(R.string.Removed_from_the_failure);
                            }
                        });
                    }
                }
            }).start();

        } else {
            // 移入黑名单
            showLoadDialog("正在屏蔽消息中...");
            new Thread(new Runnable() {
                public void run() {
                    try {
                        EMContactManager.getInstance().addUserToBlackList(friendInfo.getId(), false);
                        runOnUiThread(new Runnable() {
                            public void run() {
                                // open_icon marks the blocked state and close_icon marks the
                                // unblocked one.
                                v.setImageResource(R.drawable.open_icon);
                                hideLoadDialog();
                                isBlack = true;
                            }
                        });
                    } catch (final EaseMobException e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            public void run() {
                                hideLoadDialog();
                                AppContext.showToast(R.string.Move_into_blacklist_failure);
                            }
                        });
                    }
                }
            }).start();

        }
    }


}
