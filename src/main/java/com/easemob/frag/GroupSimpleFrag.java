/*
 * Shows a group's profile from a Group passed in the fragment arguments (name and picture, owner
 * nickname, description) and lets the user send a join request. If onCreate finds no Group, it
 * shows a toast and backs out, and initWidget then stops after setting the title so the rest never
 * touches a null group. The join button posts a request through RequestUtil and reports the parsed
 * StatusApi result by toast. A local receiver listens for EMCmdIntent broadcasts and turns the
 * button back on as a chat entry when a command of type 5 or 7 names this group.
 */
package com.easemob.frag;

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

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.pelsalio.app.utils.JSONUtils;
import com.pelsalio.app.utils.StringUtils;
import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.base.BaseFragment;
import com.pelsalio.tangqu.model.StatusApi;
import com.pelsalio.tangqu.model.ViewItem;
import com.pelsalio.tangqu.net.RequestUtil;
import com.pelsalio.tangqu.widget.CWActionBar;
import com.pelsalio.tangqu.widget.UITableView;
import com.pelsalio.tangqu.widget.UserInfoItem;
import com.easemob.applib.model.Group;
import com.easemob.data.EMCmdIntent;
import com.easemob.widget.GroupSimple;
import com.easemob.widget.NoticeItem;
import com.lidroid.xutils.view.annotation.ViewInject;

public class GroupSimpleFrag extends BaseFragment {

    /**
     * Argument key under which callers put the Serializable Group.
     */
    public static final String BUNDLE_GROUP_SIMPLE = "BUNDLE_GROUP_SIMPLE";
    @ViewInject(R.id.action_bar)
    private CWActionBar actionbar;
    @ViewInject(R.id.btn_add_to_group)
    private Button btnGroupJoin;
    /**
     * Set only in onCreate, and stays null when the arguments are missing or hold no Group.
     */
    private Group groupSimple;
    private NoticeItem itemTitle;

    @ViewInject(R.id.tab_group_title)
    private UITableView tabGroupTitle;

    @ViewInject(R.id.tab_group_simple)
    private UITableView tabGroupSimple;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            groupSimple = (Group) args.getSerializable(BUNDLE_GROUP_SIMPLE);
            // Covers arguments that exist but lack the Group entry; the else branch covers having
            // no arguments at all.
            if (null == groupSimple) {
                AppContext.showToast("暂无该群组信息");
                onPressBack();
            }
        } else {
            AppContext.showToast("暂无该群组信息");
            onPressBack();
        }
    }

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.frag_group_simple, null);
    }

    @Override
    protected void initWidget(View parentView) {
        actionbar.setTitleWhitle(R.string.group_simple);
        // Leaves the page with only its title when onCreate found no group, and no click listener
        // is set.
        if (groupSimple == null) {
            return;
        }
        btnGroupJoin.setOnClickListener(this);
        // A join flag of 1 disables the button with a joined label, so a member cannot send a
        // second request.
        if (groupSimple.getJoin() == 1) {
            btnGroupJoin.setText("已加入该群");
            btnGroupJoin.setEnabled(false);
        }

        itemTitle = new NoticeItem(getActivity());
        itemTitle.setIvLeftShow(groupSimple.getName(), R.drawable.ic_group, groupSimple.getPicture());
        itemTitle.setIvRightShow(false);
        tabGroupTitle.addViewItem(new ViewItem(itemTitle, false));
        tabGroupTitle.commit();

        UserInfoItem ownerItem = new UserInfoItem(getCWActivity());
        ownerItem.setTitle(R.string.group_of_Lord);
        ownerItem.setSummary(groupSimple.getNickname());
        ownerItem.setIvRightGone();

        GroupSimple simpleItem = new GroupSimple(getCWActivity());
        simpleItem.setTitle(R.string.group_chat_profile);
        simpleItem.setSummary(groupSimple.getDesc());
        simpleItem.setIvRightGone();

        tabGroupSimple.addViewItem(new ViewItem(ownerItem, false));
        tabGroupSimple.addViewItem(new ViewItem(simpleItem, false));
        tabGroupSimple.commit();
    }

    @Override
    protected void widgetClick(View v) {
        super.widgetClick(v);
        if (v == btnGroupJoin) {
            // This can only run after initWidget set the listener, and that only happens with a
            // non-null groupSimple.
            joinGroupApi(groupSimple.getGroupId());
        }
    }

    private void joinGroupApi(String groupId) {
        // The loading dialog names the group, and both network callbacks hide it before showing
        // their toast.
        showLoadDialog(getString(R.string.apply_to_the_group_of,groupSimple.getName()));
        RequestUtil.newInstance()
                .groupJoin(
                        groupId,
                        getActivity(),
                        getRequestTag(),
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String result) {
                                hideLoadDialog();
                                StatusApi status = JSONUtils.fromJson(result, StatusApi.class);
                                // A null parse result counts as failure, the same as any status
                                // other than 1.
                                if (status != null && status.getStatus() == 1) {
                                    AppContext.showToast(R.string.hint_add_group_send_successful);
                                } else {
                                    AppContext.showToast(R.string.hint_add_group_send_faile);
                                }
                            }

                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                hideLoadDialog();
                                AppContext.showToast(R.string.hint_add_group_send_faile);
                            }
                        });
    }

    @Override   /*根据groupId判断是否为本群的操作*/
    protected void initBroadcast(LocalBroadcastManager manager) {
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing type extra defaults to 0, which matches no case and is ignored.
                int cmdType = intent.getIntExtra(EMCmdIntent.CMD_TYPE, 0);
                String _groupId = intent.getStringExtra(EMCmdIntent.CMD_GROUP);
                switch (cmdType) {
                    case 5:
                        // An absent or empty group id, or one for another group, leaves the button
                        // unchanged.
                        if (!StringUtils.isEmpty(_groupId) && _groupId.equals(groupSimple.getGroupId())) {
                            btnGroupJoin.setText(R.string.To_join_the_chat);
                            btnGroupJoin.setEnabled(true);
                        }
                        break;
                    // Type 7 gets exactly the same handling as type 5.
                    case 7:
                        if (!StringUtils.isEmpty(_groupId) && _groupId.equals(groupSimple.getGroupId())) {
                            btnGroupJoin.setText(R.string.To_join_the_chat);
                            btnGroupJoin.setEnabled(true);
                        }
                        break;
                }
            }
        };
        // The filter uses the action string set by EMCmdIntent's three-argument constructor, so
        // intents built that way reach this receiver.
        manager.registerReceiver(mReceiver, new IntentFilter("com.tangqu.em.cmd"));
    }

    @Override
    protected void unRegisterBoradcast(LocalBroadcastManager manager) {
        // Removes the receiver that initBroadcast registered, using the shared mReceiver field.
        manager.unregisterReceiver(mReceiver);
    }
}
