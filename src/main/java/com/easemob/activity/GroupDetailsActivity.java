/*
 * Shows and edits one chat group's details: onCreate reads the group id from the launching intent,
 * builds the empty rows and member grid, then fetches the group from the server. Every server
 * operation (fetch, rename, change description, add or remove a member, leave, dissolve) pairs a
 * GroupOpOkListener with a GroupOpErrListener tagged by one of the int constants below, and those
 * listeners hide the loading dialog and dispatch on the tag. processData runs after a successful
 * fetch, decides isOwner and locks the editable rows for non-owners. The group icon change goes
 * through the inherited compress-and-upload flow, which reads getStringParams, getOrigFiles and
 * getUploadUrl. A local broadcast receiver refreshes or closes the screen when a command names
 * this group.
 */
package com.easemob.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.pelsalio.app.db.GroupDao;
import com.pelsalio.app.utils.JsonMapper;
import com.pelsalio.app.utils.StringUtils;
import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.base.CompressUploadAty;
import com.pelsalio.tangqu.model.BasicItem;
import com.pelsalio.tangqu.model.EmUser;
import com.pelsalio.tangqu.model.FriendInfo;
import com.pelsalio.tangqu.model.FriendList;
import com.pelsalio.tangqu.model.ImageItem;
import com.pelsalio.tangqu.model.ViewItem;
import com.pelsalio.tangqu.net.NetUrl;
import com.pelsalio.tangqu.net.RequestUtil;
import com.pelsalio.tangqu.ui.aty.SimpleAty;
import com.pelsalio.tangqu.ui.aty.SimpleBackPage;
import com.pelsalio.tangqu.ui.dialog.PhotoChooseDialog;
import com.pelsalio.tangqu.ui.dialog.TipsDialog;
import com.pelsalio.tangqu.ui.frag.JubaoFrag;
import com.pelsalio.tangqu.utils.DialogHelper;
import com.pelsalio.tangqu.utils.UIHelper;
import com.pelsalio.tangqu.widget.CWActionBar;
import com.pelsalio.tangqu.widget.ExpandGridView;
import com.pelsalio.tangqu.widget.TitleIvItem;
import com.pelsalio.tangqu.widget.UITableView;
import com.pelsalio.tangqu.widget.UserInfoItem;
import com.easemob.adapter.GroupItemGridAdapter;
import com.easemob.applib.model.GroupDetail;
import com.easemob.applib.model.GroupJoined;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.data.EMCmdIntent;
import com.easemob.util.UserUtils;
import com.easemob.widget.DialogChoose;
import com.easemob.widget.GroupSimple;
import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupDetailsActivity extends CompressUploadAty implements View.OnClickListener {
    public static final String TAG = GroupDetailsActivity.class.getSimpleName();
    /**
     * Intent extra key for the group id; onCreate closes the screen with a toast when the extras
     * or this value are missing.
     */
    public static final String BUNDLE_GROUP_ID = "BUNDLE_GROUP_ID";

    /**
     * Operation tags handed to the listener constructors; onResponse and onErrorResponse switch on
     * them, and only GET_GROUP failure leaves the screen.
     */
    public static final int EDIT_NAME = 0;  //修改群名字
    public static final int EDIT_DESC = 1;  //修改群简介
    public static final int ADD_USER = 2;   //添加群成员
    public static final int DEL_USER = 3;   //剔除群成员
    public static final int EXIT_GROUP = 4; //退出群聊
    public static final int DEL_GROUP = 5;  //解散群聊
    public static final int GET_GROUP = 6;  //获取群详情


    @ViewInject(R.id.action_bar)
    private CWActionBar actionbar;
    @ViewInject(R.id.gv_user)
    private ExpandGridView userGridview;
    @ViewInject(R.id.table_group_simple)
    private UITableView tabGroupSimple;
    @ViewInject(R.id.bg_show)
    private ScrollView bgShow;

    @ViewInject(R.id.table_group_action)
    private UITableView tabGroupAction;

    @ViewInject(R.id.table_group_jubao)
    private UITableView tabGroupJubao;

    @ViewInject(R.id.btn_exit_grp)
    private Button btnExit;
    /**
     * Each row keeps both its widget (to set title, summary and arrow) and the ViewItem wrapper
     * that the table holds, which processData makes unclickable for non-owners.
     */
    private ViewItem viewGroupIv;
    private TitleIvItem itemGroupIv;
    private ViewItem viewName;
    private UserInfoItem itemName;
    private ViewItem viewSimple;
    private GroupSimple itemSimple;


    private GroupItemGridAdapter mAdapter;
    /**
     * Set once in onCreate and sent with every request, upload and broadcast check in this class.
     */
    private String groupId;
    /**
     * Null until a GET_GROUP response parses; processData and the add/remove success branches read
     * its name, picture and member list.
     */
    private GroupDetail groupDetail;


    private EMGroup group;


    /**
     * Static handle to the live screen, set in onCreate only when a group id is present and
     * cleared in onDestroy.
     */
    public static GroupDetailsActivity instance;
    /**
     * Current blocked state used by block() to pick block or unblock; it flips only inside the
     * success callbacks.
     */
    private boolean isBlock = false;
    /**
     * Becomes true in processData when the owner id equals the chat manager's current user; it is
     * not set back to false anywhere in this class.
     */
    private boolean isOwner = false;

    /**
     * Group placeholder image for loading, empty and failed loads, cached in memory and on disk;
     * reused by every icon display in this class.
     */
    private DisplayImageOptions options;

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_details;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the static reference so it does not point at a destroyed activity.
        instance = null;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both a missing extras bundle and a missing id end the same way: toast, then back.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            groupId = bundle.getString(BUNDLE_GROUP_ID, null);

            if (groupId == null) {
                AppContext.showToast("暂无该群组信息");
                onPressBack();
            } else {
                instance = this;
                initView();
                // Options are built before the fetch starts, so processData and the receiver
                // always find them set when they display the icon.
                options = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.ic_group)
                        .showImageForEmptyUri(R.drawable.ic_group)
                        .showImageOnFail(R.drawable.ic_group)
                        .cacheInMemory(true)
                        .cacheOnDisk(true).build();
                group = EMGroupManager.getInstance().getGroup(groupId);
                // Only starts the request; the rows are filled later by GroupOpOkListener when the
                // GET_GROUP response arrives.
                getGroupDetail(groupId);
            }
        } else {
            AppContext.showToast("暂无该群组信息");
            onPressBack();
        }
    }


    /**
     * Callbacks from the member grid: GroupPick opens the contact picker with the adapter's
     * current entries as JSON and returns through onActivityResult with REQUEST_CODE_ADD_USER;
     * GroupDel removes one member through exitGrop with exit false, the DEL_USER path.
     */
    private GroupItemGridAdapter.GroupItemListener listenerItem = new GroupItemGridAdapter.GroupItemListener() {
        @Override
        public void GroupPick(List<FriendInfo> listFriend) {
            Intent intent = new Intent(GroupDetailsActivity.this, GroupPickContactsActivity.class);
            intent.putExtra("__isNewGroup__", false);
            intent.putExtra("selected_friends", JsonMapper.listToJson(mAdapter.getData()));
            startActivityForResult(intent, REQUEST_CODE_ADD_USER);// 去选人
        }

        @Override
        public void GroupDel(FriendInfo userName) {
            exitGrop(userName, false);
        }
    };

    /**
     * Row order here fixes the indices seen by the click listeners: icon 0, name 1, description 2
     * in the first table, and the single report row 0 in the other.
     */
    private void initView() {
        btnExit.setOnClickListener(this);

        tabGroupSimple.setClickListener(listenerSimple);
        itemGroupIv = new TitleIvItem(getActivity());
        itemGroupIv.setTitle(R.string.group_iv);
        itemGroupIv.setIvMid(R.drawable.ic_group);
        viewGroupIv = new ViewItem(itemGroupIv);
        tabGroupSimple.addViewItem(viewGroupIv);

        itemName = new UserInfoItem(getActivity());
        itemName.setTitle(R.string.group_name);
        viewName = new ViewItem(itemName);
        tabGroupSimple.addViewItem(viewName);

        itemSimple = new GroupSimple(getActivity());
        itemSimple.setTitle(R.string.group_chat_profile);
        viewSimple = new ViewItem(itemSimple);
        tabGroupSimple.addViewItem(viewSimple);

        tabGroupSimple.commit();


        tabGroupJubao.setClickListener(listenerJuBao);
        BasicItem itemJubao = new BasicItem("举报");
        tabGroupJubao.addBasicItem(itemJubao);
        tabGroupJubao.commit();

        mAdapter = new GroupItemGridAdapter(getActivity());
        mAdapter.setListener(listenerItem);
        userGridview.setAdapter(mAdapter);
        // On ACTION_DOWN while the adapter is in delete mode, the touch only leaves delete mode
        // and is consumed, so that first tap cannot also hit a grid item.
        userGridview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mAdapter.isInDeleteMode()) {
                        mAdapter.setInDeleteMode(false);
                        return true;
                    }

                }
                return false;
            }
        });
    }

    /**
     * Runs after each successful GET_GROUP; it sets owner state, locks rows, adds the
     * clear-history row and fills the grid. Member list order is owner (when present), then
     * getUserList(), then one empty FriendInfo, plus a second empty one for owners. Example: owner
     * plus 3 members with the current user as owner gives 6 entries: owner, 3 members, 2 empty.
     */
    private void processData() {
        List<FriendInfo> mMembers = new ArrayList<>();
        FriendInfo friendInfo = groupDetail.getOwner();

        if (friendInfo != null) {
            mMembers.add(friendInfo);

            // Ownership is decided only by comparing the owner's id with the logged-in chat user.
            if (friendInfo.getId().equals(EMChatManager.getInstance().getCurrentUser())) {
                isOwner = true;
            }
            if (isOwner) {
                btnExit.setText(R.string.dismiss_group);
            } else {
                btnExit.setText(R.string.Exit_the_group_chat);
            }
        } else {
            btnExit.setText(R.string.Exit_the_group_chat);
        }

        // Non-owners lose the arrows and clickability on all three top rows; listenerSimple checks
        // isOwner again as well.
        if (!isOwner) {
            itemGroupIv.setIvRightGone();
            viewGroupIv.setClickable(false);

            itemName.setIvRightGone();
            viewName.setClickable(false);

            itemSimple.setIvRightGone();
            viewSimple.setClickable(false);
        }

        // The action table is built only here, so the clear-history row appears once details have
        // loaded.
        tabGroupAction.setClickListener(listenerAction);
        UserInfoItem itemClearCache = new UserInfoItem(getActivity());
        itemClearCache.setIvRightGone();
        itemClearCache.setTitle(R.string.Empty_the_chat_record);
        tabGroupAction.addViewItem(new ViewItem(itemClearCache));

        tabGroupAction.commit();

        ImageLoader.getInstance().displayImage(groupDetail.getPicture(), itemGroupIv.getIvMid(), options);
        itemName.setSummary(groupDetail.getName());
        itemSimple.setSummary(groupDetail.getDesc());

        // The adapter is told about ownership before the data is added.
        mAdapter.setOwner(isOwner);

        mMembers.addAll(groupDetail.getUserList());
        mMembers.add(new FriendInfo());
        if (isOwner) {
            mMembers.add(new FriendInfo());
        }
        mAdapter.addData(mMembers);
        // The title count comes from the adapter's getMembersCount, not from the size of mMembers,
        // which also holds the empty entries.
        actionbar.setTitleWhitle(getString(R.string.group_members, mAdapter.getMembersCount()));
    }

    /**
     * Asks for confirmation; only the right button clears the local conversation stored under
     * groupId.
     */
    private void clearHistory() {
        DialogHelper.getChooseDialog(mActivity)
                .withTitle("是否清空聊天记录")
                .withLeftTxet("取消")
                .withRightTxet("确定")
                .withListener(new DialogChoose.OnSureListener() {
                    @Override
                    public void left() {

                    }

                    @Override
                    public void Right() {
                        EMChatManager.getInstance().clearConversation(groupId);
                        AppContext.showToast("记录已清除");
                    }
                })
                .show();
    }

    /**
     * Only btnExit is registered with this listener; owners get a dissolve confirmation, everyone
     * else a leave confirmation.
     */
    @Override
    public void onClick(View v) {
        if (isOwner) {
            new TipsDialog(getActivity()).setTitle("").setDoStr("确定").setTips("确定解散群聊？")
                    .setOnOkClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteGrop();
                        }
                    })
                    .show();
        } else {
            new TipsDialog(getActivity()).setTitle("").setDoStr("确定").setTips("确定退出群聊？")
                    .setOnOkClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Builds an id-only FriendInfo for the current user and looks it up
                            // with indexOf, which relies on FriendInfo.equals; when found, the
                            // stored entry is sent instead, otherwise the id-only object goes to
                            // the request.
                            FriendInfo friendInfo = new FriendInfo();
                            friendInfo.setId(AppContext.getInstance().getCurrentUserId());
                            int index = groupDetail.getUserList().indexOf(friendInfo);
                            if (index != -1) {
                                friendInfo = groupDetail.getUserList().get(index);
                            }
                            exitGrop(friendInfo, true);
                        }
                    })
                    .show();
        }

    }

    /**
     * Indices follow the row order from initView; each case checks isOwner again, and the request
     * codes route the input screen's result to onActivityResult.
     */
    private UITableView.ClickListener listenerSimple = new UITableView.ClickListener() {
        @Override
        public void onClick(int index, ImageView iv) {
            switch (index) {
                case 0:
                    if (isOwner)
                        ChooseGroupIv();
                    break;
                case 1:
                    if (isOwner) UIHelper.toInput(getActivity(),
                            itemName.getSummary(), "群名称", 10, REQUEST_CODE_NAME);
                    break;
                case 2:
                    if (isOwner) UIHelper.toInput(getActivity(),
                            itemSimple.getSummary(), "群简介", 109, REQUEST_CODE_SIMPLE);
                    break;
            }
        }
    };

    /**
     * Single row at index 0, added in processData; after confirmation it clears the local
     * conversation for this group.
     */
    private UITableView.ClickListener listenerAction = new UITableView.ClickListener() {
        @Override
        public void onClick(int index, ImageView iv) {
            switch (index) {
                case 0:
                    new TipsDialog(getActivity()).setTitle("").setDoStr("确定").setTips("确定清空聊天记录？")
                            .setOnOkClick(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    EMChatManager.getInstance().clearConversation(groupId);
                                    AppContext.showToast("记录已清除");
                                }
                            })
                            .show();
                    break;
            }
        }
    };


    /**
     * Opens the report page with this group's id and a message type of 5 in the bundle.
     */
    private UITableView.ClickListener listenerJuBao = new UITableView.ClickListener() {
        @Override
        public void onClick(int index, ImageView iv) {
            switch (index) {
                case 0:
                    Bundle bundle = new Bundle();
                    bundle.putString(JubaoFrag.TABLE_ID, groupId);
                    bundle.putInt(JubaoFrag.MSG_TYPE, 5);
                    SimpleAty.showDetail(mActivity, SimpleBackPage.JU_BAO, bundle);
                    break;
            }
        }
    };

    /**
     * 获取群组详情
     */
    private void getGroupDetail(String _groupId) {
        // The request uses the groupId field; the only caller passes that same field, so the
        // parameter and field agree.
        showLoadDialog(R.string.hint_group_detail_loading);
        RequestUtil.newInstance().getGroupInfo(groupId, getActivity(), getRequestTag(),
                new GroupOpOkListener(GET_GROUP), new GroupOpErrListener(GET_GROUP));
    }

    /**
     * 群名。名称简介修改
     */
    private void groupEdit(String editVal, boolean isEditName) {
        // Empty values return before any request. The edit endpoint takes name and description
        // together, so the unchanged one is copied from its row's current summary; the new value
        // rides in the success listener and the row changes only after the server accepts it.
        if (StringUtils.isEmpty(editVal)) return;
        if (isEditName) {
            showLoadDialog(R.string.is_modify_the_group_name);
            RequestUtil.newInstance().groupEdit(groupId, editVal, itemSimple.getSummary(),
                    getActivity(), getRequestTag(),
                    new GroupOpOkListener(EDIT_NAME, editVal), new GroupOpErrListener(EDIT_NAME));
        } else {
            showLoadDialog(R.string.is_modify_the_group_desc);
            RequestUtil.newInstance().groupEdit(groupId, itemName.getSummary(), editVal,
                    getActivity(), getRequestTag(),
                    new GroupOpOkListener(EDIT_DESC, editVal), new GroupOpErrListener(EDIT_DESC));
        }
    }

    /**
     * 群详情页面 。需要退出群聊的情况，更退群不同
     */
    private void exitGrop(FriendInfo _friInfo, boolean exit) {
        // Leaving and removing a member call the same groupUserDel endpoint with a one-element
        // list; only the tag differs, so EXIT_GROUP success closes the screens while DEL_USER
        // success removes that member from the grid.
        List<FriendInfo> _listFri = new ArrayList<>();
        _listFri.add(_friInfo);
        if (exit) {
            showLoadDialog(R.string.is_quit_the_group_chat);
            RequestUtil.newInstance().groupUserDel(groupId, UIHelper.ListFriendInfo2Str(_listFri),
                    getActivity(), getRequestTag(),
                    new GroupOpOkListener(EXIT_GROUP), new GroupOpErrListener(EXIT_GROUP));
        } else {
            showLoadDialog(R.string.Are_removed);
            RequestUtil.newInstance().groupUserDel(groupId, UIHelper.ListFriendInfo2Str(_listFri),
                    getActivity(), getRequestTag(), new GroupOpOkListener(DEL_USER, _listFri),
                    new GroupOpErrListener(DEL_USER));
        }
    }

    /**
     * 添加群成员
     *
     * @param _listFri
     */
    private void gropAddUser(List<FriendInfo> _listFri) {
        // A null or empty selection returns without showing the dialog or sending a request.
        if (_listFri == null || _listFri.size() == 0) return;
        showLoadDialog(R.string.hint_being_added);
        RequestUtil.newInstance().groupUserAdd(groupId, UIHelper.ListFriendInfo2Str(_listFri),
                getActivity(), getRequestTag(),
                new GroupOpOkListener(ADD_USER, _listFri), new GroupOpErrListener(ADD_USER));
    }


    /**
     * 解散群接口
     */
    private void deleteGrop() {
        // Dissolves the group on the server; DEL_GROUP success closes this screen and the open
        // chat screen.
        showLoadDialog(R.string.chatting_is_dissolution);
        RequestUtil.newInstance().groupDel(groupId, getActivity(), getRequestTag(),
                new GroupOpOkListener(DEL_GROUP), new GroupOpErrListener(DEL_GROUP));
    }

    /**
     * 屏蔽或解除屏蔽群消息
     */
    private void block(final ImageView v) {
        // The SDK call runs on a new thread; on success the icon, dialog and isBlock update back
        // on the UI thread, while a failure only hides the dialog and shows a toast, leaving
        // isBlock and the icon as they were.
        if (isBlock) {
            showLoadDialog(R.string.Is_unblock);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        EMGroupManager.getInstance().unblockGroupMessage(groupId);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                v.setImageResource(R.drawable.close_icon);
                                hideLoadDialog();
                                isBlock = false;
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoadDialog();
                                AppContext.showToast(R.string.remove_group_of);
                            }
                        });
                    }
                }
            }).start();
        } else {
            showLoadDialog(R.string.group_is_blocked);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        EMGroupManager.getInstance().blockGroupMessage(groupId);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                v.setImageResource(R.drawable.open_icon);
                                hideLoadDialog();
                                isBlock = true;
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoadDialog();
                                AppContext.showToast(R.string.group_of_shielding);
                            }
                        });
                    }
                }
            }).start();
        }
    }

    /**
     * 更换群头像
     */
    private void ChooseGroupIv() {
        // Both photo callbacks store the chosen path in the inherited filePath and call
        // compressAndUpload, which builds its request from the overrides at the end of this class.
        PhotoChooseDialog dialog = new PhotoChooseDialog(this);
        dialog.setOnImageCallBack(new PhotoChooseDialog.OnImageCallBack() {
            @Override
            public void onPhotoChoose(String picPath) {
                filePath = picPath;
                compressAndUpload();
            }

            @Override
            public void onPhotoChoose(Intent data) {
                // The picker returns a list; setMaxImgSize(1) limits it to one image, so only the
                // first item is taken.
                List<ImageItem> resultData = (List<ImageItem>) data
                        .getSerializableExtra("image_list");
                filePath = resultData.get(0).sourcePath;
                compressAndUpload();
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.setTitle("选择头像")
                .setMaxImgSize(1);
        dialog.show(getSupportFragmentManager(), "PhotoDialog");
    }


    /**
     * Distinct request codes so onActivityResult can tell the picker and the two input screens
     * apart.
     */
    private static final int REQUEST_CODE_ADD_USER = 0;
    private static final int REQUEST_CODE_NAME = 1;
    private static final int REQUEST_CODE_SIMPLE = 2;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_ADD_USER:// 添加群成员
                    if (data != null) {
                        // The picker returns a FriendList under the same "selected_friends" key
                        // that GroupPick used to send the current members.
                        FriendList _friendList = (FriendList) data.getSerializableExtra("selected_friends");
                        gropAddUser(_friendList.getList());
                    }
                    break;
                case REQUEST_CODE_NAME:
                    String nameStr = data.getStringExtra("__edit_value__");
                    // A request goes out only for a non-empty value that differs from the current
                    // summary, so confirming an unchanged name costs no round trip.
                    if (!StringUtils.isEmpty(nameStr) && !nameStr.equals(itemName.getSummary())) {
                        groupEdit(nameStr, true);
                    }
                    break;
                case REQUEST_CODE_SIMPLE:
                    String simpleStr = data.getStringExtra("__edit_value__");
                    // Same rule for the description: empty or unchanged text sends nothing.
                    if (!StringUtils.isEmpty(simpleStr) && !simpleStr.equals(itemSimple.getSummary())) {
                        groupEdit(simpleStr, false);
                    }
                    break;
            }
        }
    }


    /*****************************
     * 群操作
     ***********************************************************/
    public class GroupOpErrListener implements Response.ErrorListener {
        /**
         * Every error first hides the loading dialog. A failed GET_GROUP leaves the screen because
         * no data can be shown; other tags only show a toast and keep the current UI.
         */
        private int type = -1;

        public GroupOpErrListener(int type) {
            this.type = type;
        }

        @Override
        public void onErrorResponse(VolleyError err) {
            hideLoadDialog();
            if (type == GET_GROUP) {
                AppContext.showToast(R.string.hint_group_detial_load_faile);
                onPressBack();
            } else {
                switch (type) {
                    case EDIT_NAME:
                    case EDIT_DESC:
                    case ADD_USER:
                    case DEL_USER:
                        AppContext.showToast(R.string.action_faile);
                        break;
                    case EXIT_GROUP:
                        AppContext.showToast(R.string.Exit_the_group_chat_failure);
                        break;
                    case DEL_GROUP:
                        AppContext.showToast(R.string.Dissolve_group_chat_tofail);
                        break;
                }
            }
        }
    }


    /**
     * The three constructors differ only in payload: none, the edited text, or the affected
     * members. onResponse parses the body only for GET_GROUP and otherwise treats any response as
     * success.
     */
    public class GroupOpOkListener implements Response.Listener<String> {
        private int type = -1;
        private List<FriendInfo> mFriList;
        private String editVal;


        public GroupOpOkListener(int type) {
            this.type = type;
        }

        public GroupOpOkListener(int type, String editVal) {
            this.type = type;
            this.editVal = editVal;
        }

        public GroupOpOkListener(int type, List<FriendInfo> _listFri) {
            this.type = type;
            this.mFriList = _listFri;
        }

        @Override
        public void onResponse(String result) {
            hideLoadDialog();
            Gson gson = new Gson();
            switch (type) {
                case EDIT_NAME://修改群名字接口
                    // Empty text leaves the row as it was.
                    if (!StringUtils.isEmpty(editVal)) {
                        itemName.setSummary(editVal);
                    }
                    break;
                case EDIT_DESC://修改群简介接口
                    if (!StringUtils.isEmpty(editVal)) {
                        itemSimple.setSummary(editVal);
                    }
                    break;
                case ADD_USER://添加群成员接口
                    // A null or empty list skips the message, the grid update and the broadcast.
                    if (mFriList != null && mFriList.size() > 0) {
                        List<EmUser> _listEm = new ArrayList<EmUser>();
                        for (FriendInfo fInfo : mFriList) {
                            EmUser emUser = new EmUser(fInfo.getId(), fInfo.getNick());
                            _listEm.add(emUser);
                        }
                        // Tells the group about the new members through UserUtils with action 1
                        // and their ids and nicknames.
                        UserUtils.sendMsgGroup(groupId, groupDetail.getName(), groupDetail.getPicture(), 1, _listEm);
                        // The new members are inserted at the position given by the current member
                        // count.
                        mAdapter.appendDatas(mFriList, mAdapter.getMembersCount() );
                        actionbar.setTitle(getString(R.string.group_members, mAdapter.getMembersCount()));
                        // Broadcasts command 12 with no sender or group id through the app-wide
                        // LocalBroadcastManager.
                        setBoardcastCMD(12, null, null);
                    }
                    break;
                case DEL_USER://剔除群成员接口
                    if (mFriList != null && mFriList.size() > 0) {
                        // Only the first entry is used; exitGrop always builds a one-element list.
                        EmUser emUser = new EmUser(mFriList.get(0).getId(), mFriList.get(0).getNick());
                        List<EmUser> _listEm = new ArrayList<EmUser>();
                        _listEm.add(emUser);
                        // Same group notice as for adding, with action 2 for the removed member.
                        UserUtils.sendMsgGroup(groupId, groupDetail.getName(), groupDetail.getPicture(), 2, _listEm);
                        mAdapter.removeData(mFriList.get(0));
                        // Leaves delete mode after a successful removal so the grid returns to
                        // normal.
                        mAdapter.setInDeleteMode(false);
                        actionbar.setTitle(getString(R.string.group_members, mAdapter.getMembersCount()));
                        setBoardcastCMD(12, null, null);
                    }
                    break;
                case EXIT_GROUP://退出群聊接口
                    AppContext.showToast("退群成功");
                    // Finishes this screen and, when ChatActivity's static instance is set, the
                    // chat screen too, since the user is no longer in the group.
                    setResult(RESULT_OK);
                    finish();
                    if (ChatActivity.activityInstance != null)
                        ChatActivity.activityInstance.finish();
                    break;
                case DEL_GROUP://删除群聊接口
                    AppContext.showToast("解散群成功");
                    setResult(RESULT_OK);
                    finish();
                    if (ChatActivity.activityInstance != null)
                        ChatActivity.activityInstance.finish();
                    break;
                case GET_GROUP:
                    // Gson returns null for an empty body, which falls into the load-failure
                    // branch below.
                    GroupDetail group = gson.fromJson(result, GroupDetail.class);
                    if (group != null) {
                        // The content scroll view is made visible only after details parse
                        // successfully.
                        bgShow.setVisibility(View.VISIBLE);
                        groupDetail = group;
                        processData();
                    } else {
                        AppContext.showToast(R.string.hint_group_detial_load_faile);
                        onPressBack();
                    }

                    break;
            }
        }
    }

    //上传更换群头像需要的字段
    @Override
    protected Map<String, String> getStringParams() {
        // The icon upload posts to the group edit URL, so it resends the current name and
        // description and the user id along with the group id.
        Map<String, String> params = new HashMap<>();
        params.put("group_id", groupId);
        params.put("groupname", itemName.getSummary());
        params.put("desc", itemSimple.getSummary());
        params.put("user_id", AppContext.getInstance().getCurrentUserId());
        return params;
    }

    //更换群头像，添加文件
    @Override
    protected Map<String, File> getOrigFiles() {
        // The picture part is added only when a path was chosen; otherwise the map is empty.
        Map<String, File> files = new HashMap<>();
        if (!StringUtils.isEmpty(filePath)) {
            files.put("picture", new File(filePath));
        }
        return files;
    }

    //更换群头像上传地址
    @Override
    protected String getUploadUrl() {
        return NetUrl.groupEdit();
    }

    //更换群头像成功回调  更新ui
    @Override
    protected void onSuccess(String data) {
        ImageLoader.getInstance().displayImage("file://" + filePath, itemGroupIv.getIvMid(), options);
    }

    //更换群头像失败回调
    @Override
    protected void onError(VolleyError error) {
        AppContext.showToast("群头像修改失败");
    }

    @Override
    protected void initBroadcast(LocalBroadcastManager manager) {
        // Reads the command type and group id from each broadcast; type 6 for this group reloads
        // icon and name from GroupDao, and types 8 and 9 for this group close the screen.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int cmdType = intent.getIntExtra(EMCmdIntent.CMD_TYPE, 0);
                String _groupId = intent.getStringExtra(EMCmdIntent.CMD_GROUP);
                switch (cmdType) {
                    case 6:
                        // Only type 6 checks the group id for emptiness before comparing it with
                        // this screen's id.
                        if (!StringUtils.isEmpty(_groupId) && _groupId.equals(groupId)) {
                            GroupJoined group = GroupDao.getJoinedGroup(_groupId);
                            ImageLoader.getInstance().displayImage(group.getPicture(),
                                    itemGroupIv.getIvMid(), options);
                            itemName.setSummary(group.getName());
                        }
                        break;
                    case 8:
                        if (_groupId.equals(groupId)) {
                            finish();
                        }
                        break;
                    case 9:
                        if (_groupId.equals(groupId)) {
                            finish();
                        }
                        break;
                }
            }
        };
        // Listens only for the "com.tangqu.em.cmd" action; unRegisterBoradcast removes this same
        // receiver.
        manager.registerReceiver(mReceiver, new IntentFilter("com.tangqu.em.cmd"));
    }

    @Override
    protected void unRegisterBoradcast(LocalBroadcastManager manager) {
        manager.unregisterReceiver(mReceiver);
    }


    /**
     * The groupId parameter shadows the field; the only callers pass null for both ids, so the
     * command carries only its type.
     */
    private void setBoardcastCMD(int type, String fromId, String groupId) {
        EMCmdIntent cmdIntent = new EMCmdIntent(type, fromId, groupId);
        LocalBroadcastManager.getInstance(AppContext.getInstance()).sendBroadcast(cmdIntent);
    }
}
