/*
 * Shows one user's profile and lets the signed-in user chat with them, send a friend request,
 * delete them, or change their friend type. The profile comes from a JSON extra or, when that is
 * missing or fails to parse, from a user search request; either way initViews and then createList
 * fill the screen from friendInfo. Every request goes through getRequestManager with Volley
 * listeners and shares errorListener. A type change starts from onTypeClick, comes back as a
 * dialog broadcast in onBroadcast, and is applied to friendInfo only when Grouplistener gets a
 * success status. A delete runs from the nav bar's right title through FriendListener to
 * deleteFriendByHX, which sets a result and closes the screen.
 */
package com.lannelix.tangqu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.dina.ui.model.ViewItem;
import br.com.dina.ui.widget.UITableView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.pelsalio.tangqu.Constants;
import com.pelsalio.tangqu.R;
import com.easemob.chat.EMChatManager;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.broadcast.BroadcastConfig;
import com.lannelix.android.common.constant.FCBroadcastConst;
import com.lannelix.android.common.exception.JsonException;
import com.lannelix.android.common.fragment.dialog.DialogButtonClickIntent;
import com.pelsalio.app.utils.JsonMapper;
import com.lannelix.android.common.util.FCLog;
import com.pelsalio.app.utils.StringUtils;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.tangqu.activity.UserInfoActivity;
import com.lannelix.tangqu.data.FriendInfo;
import com.lannelix.tangqu.fragment.dialog.ChooseDataDialog;
import com.lannelix.tangqu.logic.FriendLogic;
import com.lannelix.tangqu.logic.UserLogic;
import com.lannelix.tangqu.network.api.FriendAddApi;
import com.lannelix.tangqu.network.api.FriendDeleteApi;
import com.lannelix.tangqu.network.api.FriendGroupApi;
import com.lannelix.tangqu.network.api.UsersSearchApi;
import com.lannelix.tangqu.network.result.AddFriendResult;
import com.lannelix.tangqu.network.result.DeleteFriendResult;
import com.lannelix.tangqu.network.result.FriendGroupResult;
import com.lannelix.tangqu.singleton.SingletonFactory;
import com.lannelix.tangqu.utils.UIHelper;
import com.lannelix.tangqu.widget.BackNavBar;
import com.pelsalio.tangqu.widget.CircleImageView;
import com.lannelix.tangqu.widget.UserInfoItem1;

import java.util.ArrayList;
import java.util.List;

public class UserInfoDetailActivity extends BaseActivity {
    /**
     * Used both as the dialog's default value and as the preselected value when the friend's type
     * has no entry in friendTypeList.
     */
    private static final String default_friendType = "亲友";
    /**
     * Passed to the type dialog and checked again in onBroadcast, so only answers from this dialog
     * start a group change.
     */
    private static final int dialog_id_friendType = 0;
    public static final String TAG                = UserInfoActivity.class.getSimpleName();

    @ViewId(R.id.back_nav_bar)
    private BackNavBar          backNavBar;
    @ViewId(R.id.friend_type)
    private LinearLayout        friendType;
    @ViewId(R.id.tv_type_name)
    private TextView            typeName;
    @ViewId(R.id.btn_watch_home)
    private Button              watchHome;
    @ViewId(R.id.btn_send_msg)
    private Button              btnSend;
    @ViewId(R.id.btn_friend_add)
    private Button              btnAdd;
    @ViewId(R.id.tableView0)
    private UITableView         tableView0;

    private CircleImageView     circleImageView;
    private Intent              intentSwitch;

    private UserInfoItem1       tvNickName;
    private UserInfoItem1       tvSex;
    private UserInfoItem1       tvMarkNumber;
    private String              userId;
    private FriendInfo          friendInfo;
    /**
     * The type number chosen in the dialog, which is the list position plus one. It is kept until
     * Grouplistener answers, so the same value is applied after the request succeeds.
     */
    private int                 friendTypeIndex;
    /**
     * Filled by initViews. Position plus one is the type number, and getTypeName maps each number
     * back to the same label.
     */
    private List<String>        friendTypeList    = new ArrayList<String>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The "user_id" extra is read even when "user_info" is present, because the home page, the
        // add request and the search fallback all use it.
        String sFriendInfo = getIntent().getExtras().getString("user_info");
        userId = getIntent().getExtras().getString("user_id");

        if (!StringUtils.isEmpty(sFriendInfo)) {
            try {
                friendInfo = JsonMapper.parseJsonObject(sFriendInfo, FriendInfo.class);
                initViews();
                createList();
            } catch (JsonException e) {
                e.printStackTrace();
                List<String> userids = new ArrayList<String>();
                userids.add(userId);
                getUsersInfo(userids);
            }
        } else {
            List<String> userids = new ArrayList<String>();
            userids.add(userId);
            getUsersInfo(userids);
        }
    }

    private Response.Listener<FriendInfo[]> friendListListener = new Response.Listener<FriendInfo[]>() {

        @Override
        public void onResponse(FriendInfo[] paramT) {
            // Only the last entry of the array is kept. If the array is empty and nothing was
            // parsed before, friendInfo stays null and no views are built.
            for (FriendInfo newFriend : paramT) {
                Log.e("TAG", "use data:" + newFriend.writeJson());
                friendInfo = newFriend;
            }
            if (friendInfo == null) {
                return;
            }
            initViews();
            createList();
        }
    };

    private void initViews() {
        friendTypeList.add("亲友");
        friendTypeList.add("医生");
        friendTypeList.add("患者");

        Log.e("TAG", "use type:" + friendInfo.getUserType());
        // Types 1 to 3 count as an existing friend: the send button and the delete action are
        // shown, and the home button is hidden only for userType 1. Any other type shows the add
        // button with no right action, and setWatchHome hides both the home and send buttons.
        switch (friendInfo.getType()) {
            case 1:
            case 2:
            case 3:
                btnSend.setVisibility(View.VISIBLE);
                btnAdd.setVisibility(View.GONE);
                backNavBar.initNavTitle("好友资料", "删除");
                backNavBar.setBackNavListener(mBackListener);
                backNavBar.setRightTitleListener(mRightListener);
                if (friendInfo.getUserType() == 1) {
                    watchHome.setVisibility(View.GONE);
                } else
                    watchHome.setVisibility(View.VISIBLE);
                break;
            default:
                btnSend.setVisibility(View.GONE);
                btnAdd.setVisibility(View.VISIBLE);
                backNavBar.initNavTitle("好友资料", "");
                backNavBar.setBackNavListener(mBackListener);
                setWatchHome(View.GONE);
        }

        // For example, type 2 shows the second label, and type 0 shows the fallback label from
        // getTypeName.
        typeName.setText(getTypeName(friendInfo.getType()));
        friendType.setOnClickListener(onTypeClick);

        watchHome.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Uses userId from the intent, not friendInfo, so the home page opens even for
                // data from the search fallback.
                goToUserHomePager(userId);
            }
        });
    }

    /**
     * Numbers 1 to 3 map to the labels in friendTypeList order. Every other value maps to a label
     * that is not in the list.
     */
    private String getTypeName(int _typeIndex) {
        String type = "";
        switch (_typeIndex) {
            case 1:
                type = "亲友";
                break;
            case 2:
                type = "医生";
                break;
            case 3:
                type = "患者";
                break;
            default:
                type = "默认";
                break;
        }
        return type;
    }

    /**
     * Shared by every request on this screen. It only logs the error, so a failed request leaves
     * the views and friendInfo unchanged.
     */
    private Response.ErrorListener errorListener     = new Response.ErrorListener() {

                                                         @Override
                                                         public void onErrorResponse(VolleyError error) {
                                                             FCLog.e(this, error.toString());
                                                         }

                                                     };

    /**
     * Always called with a one-element list holding userId.
     */
    private void getUsersInfo(List<String> ids) {
        getRequestManager().call(
                new UsersSearchApi(ids, friendListListener, errorListener, getActivity()), TAG);
    }

    /**
     * Applies the same visibility to both the home button and the send button.
     */
    private void setWatchHome(int visible) {
        watchHome.setVisibility(visible);
        btnSend.setVisibility(visible);
    }

    /**
     * Adds four rows in order: avatar header, nickname, sex and mark number. Each row is set
     * unclickable, and commit is called once after the last row is added.
     */
    private void createList() {
        tableView0.setClickable(false);
        RelativeLayout appbaseHeader = (RelativeLayout) ((LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.userinfo_header, null);
        circleImageView = (CircleImageView) appbaseHeader.findViewById(R.id.home_user_header_img);
        SingletonFactory.getInstance().getImageLoader()
                .get(friendInfo.getAvatarUrl(), circleImageView);
        ViewItem viewItemHeader = new ViewItem(appbaseHeader);
        tableView0.addViewItem(viewItemHeader);
        viewItemHeader.setClickable(false);

        tvNickName = new UserInfoItem1(getActivity());
        tvNickName.setTitle("昵称");
        // An empty nickname falls back to the mark number.
        tvNickName.setSummary(friendInfo.getNick().equals("") ? friendInfo.getMarkNumber()
                : friendInfo.getNick());
        ViewItem viewItemNick = new ViewItem(tvNickName);
        tableView0.addViewItem(viewItemNick);
        viewItemNick.setClickable(false);

        tvSex = new UserInfoItem1(getActivity());
        tvSex.setTitle("性别");
        // Only Constants.USER_SEX_MALE gives the first label. Any other value, including unknown
        // ones, gives the second.
        tvSex.setSummary(friendInfo.getSex() == Constants.USER_SEX_MALE ? "男" : "女");
        ViewItem viewItemSex = new ViewItem(tvSex);
        tableView0.addViewItem(viewItemSex);
        viewItemSex.setClickable(false);

        tvMarkNumber = new UserInfoItem1(getActivity());
        tvMarkNumber.setTitle("糖号");
        tvMarkNumber.setSummary(friendInfo.getMarkNumber());
        ViewItem viewItemMarkNumber = new ViewItem(tvMarkNumber);
        tableView0.addViewItem(viewItemMarkNumber);
        viewItemMarkNumber.setClickable(false);

        tableView0.commit();
    }

    private void goToUserHomePager(String userId) {
        intentSwitch = new Intent(getActivity(), FriendHomeActivityNew.class);
        // userId must be a numeric string, since Integer.parseInt throws otherwise.
        intentSwitch.putExtra("uid", Integer.parseInt(userId));
        startActivity(intentSwitch);
    }

    /**
     * Tells the two buttons apart by comparing view references. Other views do nothing.
     */
    public void onFriendClick(View view) {

        if (view == btnSend) {
            if (friendInfo != null) {
                UIHelper.toChatSingle(getActivity(), friendInfo.getUsername());
            }

        } else if (view == btnAdd) {
            // An empty userId means no request is sent.
            if (!StringUtils.isEmpty(userId))
                callAddFriendApi(userId);
        }
    }

    public View.OnClickListener onTypeClick = new View.OnClickListener() {

                                           @Override
                                           public void onClick(View v) {
                                               // types outside 1..3 have no entry in the list
                                               int typeIndex = friendInfo.getType() - 1;
                                               // For example, type 3 gives index 2 and selects the
                                               // third label, while type 0 gives index -1 and falls
                                               // back to the default label.
                                               String selectedType = typeIndex >= 0
                                                       && typeIndex < friendTypeList.size()
                                                       ? friendTypeList.get(typeIndex)
                                                       : default_friendType;
                                               // The label list is sent to the dialog as JSON. The
                                               // user's choice does not come back here but through
                                               // the DIALOG_BUTTON_CLICKED broadcast handled in
                                               // onBroadcast.
                                               mContextDelegate.showDialog(
                                                       ChooseDataDialog.class,
                                                       ChooseDataDialog.newBundle(
                                                               "请选择好友类型",
                                                               JsonMapper
                                                                       .listToJson(friendTypeList),
                                                               selectedType,
                                                               default_friendType,
                                                               dialog_id_friendType));
                                           }
                                       };

    private void callAddFriendApi(String friendId) {

        // The friend is identified by a numeric id here, while delete and group requests use the
        // username.
        getRequestManager().call(
                new FriendAddApi(UserLogic.getInstance().getLoginUserId(),
                        Integer.parseInt(friendId), addFriendListener, errorListener, getActivity()),
                "addFriendApi");
    }

    private Response.Listener<AddFriendResult> addFriendListener = new Response.Listener<AddFriendResult>() {

                                                            @Override
                                                            public void onResponse(
                                                                    AddFriendResult arg0) {
                                                                // Only a toast is shown; the buttons stay the same
                                                                // until the screen is rebuilt.
                                                                UIUtils.toast(R.string.send_successful);
                                                            }
                                                        };

    private void callAddDeleteApi(String deleteName) {
        // Uses the username taken from friendInfo by mRightListener.
        getRequestManager().call(
                new FriendDeleteApi(UserLogic.getInstance().getLoginUserId(), deleteName,
                        FriendListener, errorListener, getActivity()), "delFriendApi");
    }

    private Response.Listener<DeleteFriendResult> FriendListener = new Response.Listener<DeleteFriendResult>() {

                                                            @Override
                                                            public void onResponse(
                                                                    DeleteFriendResult arg0) {
                                                                Log.e("TAG", "自己删除好友 :"
                                                                        + arg0.isRelation());
                                                                // Local cleanup runs only when the server reports
                                                                // isRelation true; otherwise a failure toast is
                                                                // shown and the screen stays open.
                                                                if (arg0.isRelation()) {
                                                                    deleteFriendByHX();
                                                                } else {
                                                                    UIUtils.toast("删除好友失败");
                                                                }
                                                            }
                                                        };

    public BackNavBar.OnBackNavClickListener mBackListener = new BackNavBar.OnBackNavClickListener() {

                                                                @Override
                                                                public void onBackClick() {
                                                                    finish();
                                                                }
                                                            };
    public BackNavBar.OnRightTitleClickListener mRightListener = new BackNavBar.OnRightTitleClickListener() {

                                                                   @Override
                                                                   public void onTitleClick() {
                                                                       // The right title is set only for types 1 to 3 in
                                                                       // initViews, so this action is reachable only for
                                                                       // existing friends.
                                                                       if (friendInfo != null) {
                                                                           callAddDeleteApi(friendInfo
                                                                                   .getUsername());
                                                                       }
                                                                   }
                                                               };

    private void deleteFriendByHX() {
        // 删除此会话
        if (friendInfo != null) {
            try {
                // A failure to clear the conversation is swallowed, so the broadcast, result and
                // finish still run.
                EMChatManager.getInstance().clearConversation(friendInfo.getUsername());
            } catch (Exception e) {
            }
        }
        // Sends code 5 with the username, then returns RESULT_OK with "delete_friend" true so the
        // caller can tell a delete happened.
        UIHelper.sendBroad2HXMain(5, friendInfo.getUsername());
        UIUtils.toast(R.string.Delete_success);
        Intent resultIntent = new Intent();
        resultIntent.putExtra("delete_friend", true);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public BroadcastConfig onCreateBroadcastConfig() {
        // Registers three actions. DIALOG_CANCELED gets no handling here beyond the super call.
        return super.onCreateBroadcastConfig().addConfig(FCBroadcastConst.EM_CMD, this)
                .addConfig(FCBroadcastConst.DIALOG_BUTTON_CLICKED, this).addConfig(FCBroadcastConst.DIALOG_CANCELED, this);
    }

    @Override
    public void onBroadcast(Intent paramIntent) {
        super.onBroadcast(paramIntent);
        if (paramIntent.getAction().equals(FCBroadcastConst.EM_CMD)) {
            int action = paramIntent.getIntExtra("em_cmd_type", 0);
            String from = paramIntent.getStringExtra("em_cmd_from");
            // A command of type 3 or 5 closes this screen, but only when it comes from the user
            // being shown. Nothing happens while friendInfo is not loaded yet.
            if (action == 3 || action == 5) {
                if (friendInfo != null && friendInfo.getUsername().equals(from)) {
                    finish();
                }
            }
        } else if (paramIntent.getAction().equals(FCBroadcastConst.DIALOG_BUTTON_CLICKED)) {
            DialogButtonClickIntent intent = new DialogButtonClickIntent(paramIntent);
            if (intent.match(getActivity(), ChooseDataDialog.class)) {
                // The dialog id defaults to 0 when missing, which equals dialog_id_friendType.
                String chooseValue = intent.getArguments().getString("selected_value");
                int dialogId = intent.getArguments().getInt("dialogId", 0);
                switch (dialogId) {
                    case dialog_id_friendType:
                        // Values not in the list are ignored. For example, the third label gives
                        // friendTypeIndex 3. friendInfo is not changed until the request succeeds.
                        if (friendTypeList.indexOf(chooseValue) != -1) {
                            friendTypeIndex = friendTypeList.indexOf(chooseValue) + 1;
                            getRequestManager().call(
                                    new FriendGroupApi(UserLogic.getInstance()
                                            .getLoginUserId(), friendInfo.getUsername(),
                                            friendTypeIndex, Grouplistener, errorListener,
                                            getActivity()), TAG);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private Response.Listener<FriendGroupResult> Grouplistener = new Response.Listener<FriendGroupResult>() {

                                                          @Override
                                                          public void onResponse(
                                                                  FriendGroupResult arg0) {
                                                              Log.e("TAG",
                                                                      "group friend service:"
                                                                              + arg0.getStatus());
                                                              // Only status 1 counts as success. Then the type is
                                                              // written to friendInfo, the label is refreshed, and
                                                              // the friend is saved through FriendLogic; any other
                                                              // status leaves everything unchanged.
                                                              if (arg0.getStatus() == 1) {
                                                                  UIUtils.toast("更改成功");
                                                                  friendInfo
                                                                          .setType(friendTypeIndex);
                                                                  typeName.setText(getTypeName(friendTypeIndex));
                                                                  FriendLogic.getInstance()
                                                                          .updateFriendInfo(
                                                                                  friendInfo);
                                                              } else {
                                                                  UIUtils.toast("修改好友类型失败");
                                                              }
                                                          }
                                                      };

}
