/*
 * Shows a user's profile page: the user id and source position come from the fragment arguments, a
 * five-row table is built, and the profile reply from the server fills the header, the location
 * line and each row. Three relationship flags read from the reply (isAtted, isToAtted, isFriend)
 * decide the follow button, the add-or-message button and the settings icon. Follow and unfollow
 * requests change isAtted locally on success. When the id is the logged-in user's own, those
 * controls are hidden. A local command broadcast and a friend-deleted event keep the friend state
 * in step, or close the page.
 */
package com.pelsalio.tangqu.ui.frag;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.pelsalio.app.utils.CWLog;
import com.pelsalio.app.utils.JSONUtils;
import com.pelsalio.app.utils.StringUtils;
import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.Constants;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.base.BaseFragment;
import com.pelsalio.tangqu.model.StatusApi;
import com.pelsalio.tangqu.model.Tag;
import com.pelsalio.tangqu.model.ViewItem;
import com.pelsalio.tangqu.model.result.CWEvent;
import com.pelsalio.tangqu.model.result.UserHomeRes;
import com.pelsalio.tangqu.net.RequestUtil;
import com.pelsalio.tangqu.ui.EmptyLayout;
import com.pelsalio.tangqu.ui.aty.MyZoneAty;
import com.pelsalio.tangqu.ui.aty.SimpleAty;
import com.pelsalio.tangqu.ui.aty.SimpleBackPage;
import com.pelsalio.tangqu.utils.UIHelper;
import com.pelsalio.tangqu.utils.VolleyImLoader;
import com.pelsalio.tangqu.widget.CircleImageView;
import com.pelsalio.tangqu.widget.UITableView;
import com.pelsalio.tangqu.widget.UserHomeItem;
import com.easemob.data.EMCmdIntent;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户主页
 */

public class UserHomePageFrag extends BaseFragment {

    /**
     * Request code sent when the tag editor is opened from the table. onActivityResult ignores
     * results that carry any other code.
     */
    private final static int request_code_for_label = 2;
    @ViewInject(R.id.img_user_header)
    private CircleImageView ivHeader;
    @ViewInject(R.id.tv_nick)
    private TextView tvNick;
    @ViewInject(R.id.tv_loc)
    private TextView tvLoc; //次级区域
    @ViewInject(R.id.btn_att_state)
    private Button btnAttState; // 关注状态
    @ViewInject(R.id.table_user)
    private UITableView tableUser;
    @ViewInject(R.id.btn_add)
    private Button btnAddOrSend;
    @ViewInject(R.id.error_layout)
    private EmptyLayout mErrorLayout;
    @ViewInject(R.id.iv_right_view)
    private ImageView ivSet;

    /**
     * Row views created in initWidget and filled by parseHomeInfo. The tag row is refilled again
     * after the tag editor returns.
     */
    private UserHomeItem mainoItem, zoneItem, postItem, attItem, tagItem;
    private List<String> mTagNameList;// 标签列表 名字

    private String mUserId;
    /**
     * Set once in initWidget by comparing mUserId with the logged-in id. It hides the relationship
     * controls and is passed on to the tag row.
     */
    private boolean isMyself = false; // 是否是自己
    private int mPos = 0; // 来源列表位置
    /**
     * The last reply that parsed. It stays null until a reply parses, and the tag editor result
     * writes its new tag list back into it.
     */
    private UserHomeRes mHomeInfo;
    private boolean isFriend = false; // 是好友
    /**
     * Each flag is true only when the matching reply field equals 1. isAtted is also toggled by
     * the follow requests, while isToAtted is only read and passed to the settings page.
     */
    private boolean isAtted = false;
    private boolean isToAtted = false;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return View.inflate(getActivity(), R.layout.frag_user_home_page, null);
    }

    @Override
    protected void processPreData() {
        super.processPreData();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key gives an empty string, which the check below rejects in the same way
            // as an empty value.
            mUserId = getArguments().getString("__user_id__", "");
            // Defaults to 0 when absent. Only the value 2 sets the refresh flag after a follow
            // change.
            mPos = getArguments().getInt("__position__");
            if (StringUtils.isEmpty(mUserId)) {
                AppContext.showToast("\u6570\u636e\u6709\u8bef,userId\u65e0\u6548");
                onPressBack();
            }
        } else {
            AppContext.showToast("\u6570\u636e\u6709\u8bef");
            onPressBack();
        }

    }

    @Override
    protected void initWidget(View v) {
        // The first row gets no arrow and is made non-clickable. The other four rows open detail
        // pages through the click listener below.
        mainoItem = new UserHomeItem(getActivity(), UserHomeItem.ITEM_TYPE_MAINO);
        zoneItem = new UserHomeItem(getActivity(), UserHomeItem.ITEM_TYPE_ZONE);
        postItem = new UserHomeItem(getActivity(), UserHomeItem.ITEM_TYPE_POST);
        attItem = new UserHomeItem(getActivity(), UserHomeItem.ITEM_TYPE_ATT);
        tagItem = new UserHomeItem(getActivity(), UserHomeItem.ITEM_TYPE_TAG);
        tableUser.clear();
        ViewItem maiView = new ViewItem(mainoItem);
        mainoItem.setIvRightGone();
        maiView.setClickable(false);
        tableUser.addViewItem(maiView);
        tableUser.addViewItem(new ViewItem(zoneItem));
        tableUser.addViewItem(new ViewItem(postItem));
        tableUser.addViewItem(new ViewItem(attItem));
        tableUser.addViewItem(new ViewItem(tagItem));

        tableUser.commit();

        // On the user's own page the follow, add-or-message and settings controls are hidden here,
        // and parseHomeInfo then skips the relationship setup.
        if (AppContext.getInstance().getCurrentUserId().equals(mUserId)) {
            isMyself = true;
            btnAttState.setVisibility(View.GONE);
            btnAddOrSend.setVisibility(View.GONE);
            ivSet.setVisibility(View.GONE);
        }
        tableUser.setClickListener(new UITableView.ClickListener() {
            @Override
            public void onClick(int index, ImageView iv) {
                Bundle bundle = new Bundle();
                bundle.putString("__user_id__", mUserId);
                bundle.putString("__nick_name__", mHomeInfo.getUserInfo().getNick());
                // Cases 1 to 4 match the zone, post, attention and tag rows in the order they were
                // added. Index 0 is the non-clickable first row, so it has no case.
                switch (index) {
                    case 1:
                        showActivity(MyZoneAty.class, bundle);
                        break;
                    case 2:
                        SimpleAty.showDetail(mActivity, SimpleBackPage.MY_POST, bundle);
                        break;
                    case 3:
                        SimpleAty.showDetail(mActivity, SimpleBackPage.MY_ATTENTION, bundle);
                        break;
                    case 4: //标签
                        // Only the tag page is opened for a result, so that onActivityResult can
                        // redraw the tag row from the edited list.
                        SimpleAty.showDetailForResult(UserHomePageFrag.this, SimpleBackPage.LABEL_ADD, bundle, request_code_for_label);
                        break;
                }
            }
        });

        // A tap on the error layout reruns the whole fetch, which first switches the layout back
        // to loading.
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getUserHomeInfo();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        getUserHomeInfo();
    }

    private void parseHomeInfo(String result) {
        // A reply that doesn't parse into UserHomeRes leaves mHomeInfo null and shows the network
        // error. No view or flag is updated in that case.
        mHomeInfo = JSONUtils.fromJson(result, UserHomeRes.class);
        if (mHomeInfo == null) {
            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
        } else {
            isAtted = mHomeInfo.getIsAtted() == 1;
            isToAtted = mHomeInfo.getIsToAtted() == 1;
            isFriend = mHomeInfo.getIsFriend() == 1;
            tvNick.setText(mHomeInfo.getUserInfo().getNick());
            String locAndAttr = mHomeInfo.getUserInfo().getpName();
            // For non-doctor users without a pName, the location falls back to the part of the
            // address before the first dash. For example, "A-B-C" gives "A".
            if (mHomeInfo.getUserInfo().getType() != Constants.USER_TYPE_DOCTOR && StringUtils.isEmpty(locAndAttr)) {
                try {
                    locAndAttr = mHomeInfo.getUserInfo().getAddress().split("-")[0];
                } catch (Exception e) {
                    // The split throws on a null address, or on one made only of dashes, because
                    // that yields an empty array. In that case the whole address is used.
                    locAndAttr = mHomeInfo.getUserInfo().getAddress();
                }
            }
            // The separator is appended only when both a location and an attr exist. "X" and "Y"
            // become X, separator, Y, while either one alone is shown without it.
            if (!StringUtils.isEmpty(locAndAttr) && !StringUtils.isEmpty(mHomeInfo.getUserInfo().getAttr()))
                locAndAttr += " \uff0c";
            if (!StringUtils.isEmpty(mHomeInfo.getUserInfo().getAttr())){
                // locAndAttr can still be null here, from getpName or from the address fallback,
                // so it is treated as empty before the attr is appended.
                locAndAttr = (locAndAttr == null ? "" : locAndAttr) + mHomeInfo.getUserInfo().getAttr();
            }
            tvLoc.setText(locAndAttr);
            mainoItem.setTitle("\u4e91\u6a31\u53f7");
            mainoItem.setDesc(StringUtils.isEmpty(mHomeInfo.getUserInfo().getMarkNo()) ? "\u672a\u8bbe\u7f6e" : mHomeInfo.getUserInfo().getMarkNo());
            //动态
            String countStr;
            // Counts above 99 are capped for display: 150 shows as "99+", while 42 stays "42".
            // Posts and attention counts below use the same rule.
            if (mHomeInfo.getZoneCount() > 99) {
                countStr = "99+";
            } else {
                countStr = String.valueOf(mHomeInfo.getZoneCount());
            }
            zoneItem.setTitle(AppContext.getInstance().getString(R.string.user_zone_count, countStr));
            // The preview needs both a positive count and a zone object. Otherwise the icon is
            // hidden and placeholder text is shown.
            if (mHomeInfo.getZoneCount() > 0 && mHomeInfo.getZone() != null) {
                zoneItem.setIconUrl(mHomeInfo.getZone().getImgUrl());
                zoneItem.setDesc(mHomeInfo.getZone().getTitle());
            } else {
                zoneItem.setIconGone();
                zoneItem.setDesc("\u6682\u65e0\u52a8\u6001");
            }

            //帖子
            if (mHomeInfo.getPostCount() > 99) {
                countStr = "99+";
            } else {
                countStr = String.valueOf(mHomeInfo.getPostCount());
            }
            postItem.setTitle(AppContext.getInstance().getString(R.string.user_post_count, countStr));
            if (mHomeInfo.getPostCount() > 0 && mHomeInfo.getPost() != null) {
                postItem.setIconUrl(mHomeInfo.getPost().getImgUrl());
                postItem.setDesc(mHomeInfo.getPost().getTitle());
            } else {
                postItem.setIconGone();
                postItem.setDesc("\u6682\u65e0\u5e16\u5b50");
            }

            //关注
            if (mHomeInfo.getAttCount() > 99) {
                countStr = "99+";
            } else {
                countStr = String.valueOf(mHomeInfo.getAttCount());
            }
            attItem.setTitle(AppContext.getInstance().getString(R.string.user_att_count, countStr));
            attItem.setAttList(mHomeInfo.getAttList());

            // A null tag list is replaced with an empty one, so tagItem always receives a list.
            mTagNameList = mHomeInfo.getTagNames();
            if (mTagNameList == null) {
                mTagNameList = new ArrayList<>();
            }
            tagItem.setTitle("\u6807\u7b7e");
            tagItem.setTagList(mTagNameList, isMyself);

            // The default drawable is shown while the avatar loads and when it has no image.
            VolleyImLoader.getInstance().setDefaultDrawable(R.drawable.head_round_new).get(mHomeInfo.getUserInfo().getAvatar(), ivHeader);

            // Relationship controls are only set up for other users. They stay hidden on the
            // user's own page.
            if (!isMyself) {
                initAttState();
                btnAddOrSend.setText(isFriend ? "\u53d1\u6d88\u606f" : "\u52a0\u4e3a\u597d\u53cb");
            }
        }
    }

    private void getUserHomeInfo() {
        // NETWORK_LOADING shows while the request runs. It is replaced by HIDE_LAYOUT on success
        // or by NETWORK_ERROR on failure, and a retry from the error layout goes through the same
        // steps.
        mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        RequestUtil.newInstance().getUserHome(mUserId, mActivity, getRequestTag(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // This is set before parsing so that a reply that fails to parse can still switch
                // the layout to NETWORK_ERROR.
                mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                parseHomeInfo(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            }
        });
    }

    /**
     * Redraws the follow button and the settings icon from the current flags. It is called after
     * parsing, after each follow change and after a friend-removal broadcast.
     */
    private void initAttState() {
        btnAttState.setSelected(isAtted);
        btnAttState.setText(isAtted ? "\u53d6\u6d88\u5173\u6ce8" : "\u3000\u5173\u6ce8\u3000");
        // The settings icon appears as soon as any one of the three relations holds, and is hidden
        // when none does.
        if (isFriend || isAtted || isToAtted) {
            ivSet.setVisibility(View.VISIBLE);
        } else {
            ivSet.setVisibility(View.GONE);
        }
    }

    /**
     * Follows the user. The reply body is not parsed, so any successful response sets isAtted and
     * redraws the button.
     */
    private void attentionUser() {
        showLoadDialog("\u8bf7\u7a0d\u5019...");
        RequestUtil.newInstance().executeAttention(mUserId, getActivity(), getRequestTag(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideLoadDialog();
                isAtted = true;
                initAttState();
                // The refresh flag for ATTENTION_LIST_MY is set only when the page was opened from
                // position 2.
                if (mPos == 2) {
                    AppContext.putRefreshStatus("ATTENTION_LIST_MY", true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoadDialog();
                // On failure isAtted is left unchanged, so the button keeps its previous state.
                AppContext.showToast(R.string.action_faile);
            }
        });
    }

    /**
     * Mirror of attentionUser. Any successful response clears isAtted and redraws the button.
     */
    private void cancelAttentionUser() {
        showLoadDialog("\u8bf7\u7a0d\u5019...");
        RequestUtil.newInstance().cancelAttention(mUserId, getActivity(), getRequestTag(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideLoadDialog();
                isAtted = false;
                initAttState();
                if (mPos == 2) {
                    AppContext.putRefreshStatus("ATTENTION_LIST_MY", true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoadDialog();
                AppContext.showToast(R.string.action_faile);
            }
        });
    }


    @Override
    @OnClick({R.id.btn_att_state, R.id.btn_add, R.id.iv_right_view, R.id.iv_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_att_state:
                // The button toggles: when the user is already followed the tap unfollows,
                // otherwise it follows.
                if (isAtted) {
                    cancelAttentionUser();
                } else {
                    attentionUser();
                }
                break;
            case R.id.btn_add:
                // Non-friends get a friend request. Friends open a one-to-one chat using the
                // nickname and avatar from the parsed reply.
                if (!isFriend) {
                    addFriendApi(mUserId);
                } else {
                    UIHelper.toChatSingle(mActivity, mUserId, mHomeInfo.getUserInfo().getNick(), mHomeInfo.getUserInfo().getAvatar());
                }
                break;
            case R.id.iv_right_view: //右上角
                // The settings page receives all three relationship flags along with the id and
                // nickname.
                Bundle bundle = new Bundle();
                bundle.putString("__user_id__", mUserId);
                bundle.putString("__nick_name__", mHomeInfo.getUserInfo().getNick());
                bundle.putBoolean("__isFriend__", isFriend);
                bundle.putBoolean("__isAtted__", isAtted);
                bundle.putBoolean("__isToAtted__", isToAtted);
                SimpleAty.showDetail(mActivity, SimpleBackPage.HOME_PAGE_SET, bundle);
                break;
            case R.id.iv_back:
                onPressBack();
                break;
        }
    }

    /**
     * 申请添加好友
     */
    private void addFriendApi(String userId) {
        showLoadDialog(R.string.hint_being_added);
        // The request is sent from the logged-in user to userId. Only a parsed status of 1 counts
        // as sent, and isFriend is not changed here.
        RequestUtil.newInstance().friendAdd(AppContext.getInstance().getCurrentUserId(),
                userId, null,
                null, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        hideLoadDialog();
                        StatusApi status = JSONUtils.fromJson(result, StatusApi.class);
                        if (status != null && status.getStatus() == 1) {
                            AppContext.showToast(R.string.hint_add_friend_send_successful);
                        } else {
                            AppContext.showToast(R.string.hint_add_friend_send_faile);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideLoadDialog();
                        AppContext.showToast(R.string.hint_add_friend_send_faile);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK, or that come with a null intent, are ignored.
        if (resultCode == Activity.RESULT_OK && null != data) {
            if (request_code_for_label == requestCode) {
                String tagVal = data.getStringExtra("tag_value");
                // The tag editor returns its list as JSON under tag_value. If it doesn't parse,
                // the tag row keeps its old tags.
                List<Tag> mDatas = JSONUtils.fromJson(tagVal, new TypeToken<List<Tag>>() {
                });
                if (mDatas != null) {
                    // The list is written into mHomeInfo so that getTagNames returns names that
                    // match it. The name list is then read back from it instead of being built
                    // here.
                    mHomeInfo.setTagList(mDatas); //标签对象列表
                    mTagNameList = mHomeInfo.getTagNames(); //标签名字列表
                    tagItem.setTagList(mTagNameList, isMyself);
                }
            }

        }
    }

    @Override
    protected void initBroadcast(LocalBroadcastManager lbm) {
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // The command type defaults to 0 when absent, which matches no case below.
                int cmdType = intent.getIntExtra(EMCmdIntent.CMD_TYPE, 0);
                String cmdFrom = intent.getStringExtra(EMCmdIntent.CMD_FROM);

                switch (cmdType) {
                    // Types 11 and 3 sent by the viewed user clear isFriend. The follow flags are
                    // kept, and the controls are redrawn except on the user's own page.
                    case 11:
                    case 3:
                        if (mUserId.equals(cmdFrom)) {
                            isFriend = false;
                            // 我的页面不显示右侧发消息按钮
                            if (!isMyself) {
                                initAttState();
                                btnAddOrSend.setText(isFriend ? "\u53d1\u6d88\u606f" : "\u52a0\u4e3a\u597d\u53cb");
                            }
                        }
                        break;
                }
            }
        };
        // Only broadcasts with this action reach the receiver. It is registered through the local
        // manager, so only in-process senders are heard.
        lbm.registerReceiver(mReceiver, new IntentFilter("com.tangqu.em.cmd"));
    }

    @Override
    protected void unRegisterBoradcast(LocalBroadcastManager lbm) {
        // Removes the receiver that initBroadcast registered.
        lbm.unregisterReceiver(mReceiver);
    }

    public void onEvent(CWEvent event) {
        CWEvent.Type type = event.getType();
        // A friend-deleted event closes the host activity when the fragment is attached. The event
        // is not checked against mUserId.
        if (type == CWEvent.Type.FRIEND_Delete) {
            CWLog.e("\u597d\u53cb\u754c\u9762 ------------------>\u5220\u9664\u597d\u53cb");
            if (getCWActivity() != null) {
                getCWActivity().finish();
            }
        }
    }
}
