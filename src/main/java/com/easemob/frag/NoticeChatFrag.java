/*
 * Lists the stored invitation messages from InviteMessgeDao, both friend requests and group
 * applications, and handles the adapter's accept callback. A message with an empty group id goes
 * to acceptFriend, and any other message goes to acceptGroup. Each calls its RequestUtil endpoint,
 * and when the parsed status is 1 it greys out and disables the tapped button, marks the stored
 * message AGREED, shows a toast, sends the inviter a chat or group message through UserUtils and
 * posts a local EMCmdIntent broadcast. acceptInvitationProcess opens the loading dialog, and each
 * network callback closes it.
 */
package com.easemob.frag;

import android.content.ContentValues;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.pelsalio.app.db.InviteMessgeDao;
import com.pelsalio.app.utils.JSONUtils;
import com.pelsalio.app.utils.StringUtils;
import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.base.BaseFragment;
import com.pelsalio.tangqu.model.EmUser;
import com.pelsalio.tangqu.model.FriendInfo;
import com.pelsalio.tangqu.model.StatusApi;
import com.pelsalio.tangqu.net.RequestUtil;
import com.pelsalio.tangqu.widget.CWActionBar;
import com.easemob.adapter.NoticeChatAdapter;
import com.easemob.data.EMCmdIntent;
import com.easemob.data.InviteMessage;
import com.easemob.util.UserUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class NoticeChatFrag extends BaseFragment {

    public static final String TAG = NoticeChatFrag.class.getSimpleName();
    @ViewInject(R.id.action_bar)
    private CWActionBar actionbar;
    @ViewInject(R.id.lv_notice)
    private ListView listView;
    @ViewInject(R.id.rl_empty)
    private View mEmptyView;

    /**
     * The adapter passes back the row's own button, so the callback can restyle that exact button
     * once the request finishes.
     */
    private NoticeChatAdapter.OnNewFriendListener mListener = new NoticeChatAdapter.OnNewFriendListener() {
        @Override
        public void acceptInvitation(Button button, InviteMessage msg) {
            acceptInvitationProcess(button, msg);
        }
    };

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.frag_chat_notice, null);
    }

    @Override
    protected void initWidget(View parentView) {
        actionbar.setTitleWhitle(R.string.Application_and_notify);

        // The header comes from bg_head_empty_view with its divider hidden, and it is added before
        // setAdapter, which older Android versions require for ListView headers.
        LinearLayout headerView = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.bg_head_empty_view, null);
        View headline = headerView.findViewById(R.id.head_line);
        headline.setVisibility(View.GONE);
        listView.addHeaderView(headerView);

        // The message list is read once, while the widgets are being set up.
        List<InviteMessage> msgs = InviteMessgeDao.getMessagesList();
        NoticeChatAdapter adapter = new NoticeChatAdapter(getCWActivity());
        adapter.addData(msgs);
        adapter.setNewFriendListener(mListener);
        listView.setAdapter(adapter);

        listView.setEmptyView(mEmptyView);
        // Opening this page sets the unread counter to 0.
        AppContext.putUnreadMsg(0);
    }

    private void acceptGroup(final InviteMessage msg, final Button button) {
        RequestUtil.newInstance().acceptGroup(msg.getApplyId(), 1, getActivity(), getRequestTag(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        hideLoadDialog();
                        StatusApi status = JSONUtils.fromJson(result, StatusApi.class);
                        // On any other status, including a null parse, only the dialog is closed
                        // and the button is left as it was.
                        if (status != null && status.getStatus() == 1) {
                            button.setText(R.string.has_agreed);
                            button.setTextColor(getResources().getColor(R.color.txt_subtitle));
                            button.setBackgroundDrawable(null);
                            button.setEnabled(false);

                            ContentValues values = new ContentValues();
                            // The status is stored as the enum ordinal, so reordering
                            // InviteMesageStatus would change what rows already saved mean.
                            values.put("status", InviteMessage.InviteMesageStatus.AGREED.ordinal());
                            InviteMessgeDao.updateMessage(msg.getId(), values);

                            AppContext.showToast(R.string.accept_group_success);

                            // Group acceptance broadcasts type 12 before sending its group
                            // message, while friend acceptance broadcasts type 10 after its chat
                            // message.
                            sendBoratcast(12);

                            FriendInfo friendInfo = new FriendInfo();
                            friendInfo.setId(msg.getFrom());
                            friendInfo.setNick(msg.getNick());

                            EmUser emUser = new EmUser(msg.getFrom(), msg.getNick());
                            List<EmUser> _list = new ArrayList<EmUser>();
                            _list.add(emUser);
                            // Notifies the group through UserUtils with a one-element list holding
                            // the inviter's id and nickname.
                            UserUtils.sendMsgGroup(msg.getGroupId(), msg.getGroupName(), msg.getGroupPic(), 1, _list);
                        }
                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError err) {
                        hideLoadDialog();
                        AppContext.showToast(R.string.accept_group_failure);
                    }
                });
    }

    private void acceptFriend(final InviteMessage msg, final Button button) {
        RequestUtil.newInstance().acceptFriend(msg.getFrom(), getActivity(), getRequestTag(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        hideLoadDialog();
                        StatusApi status = JSONUtils.fromJson(result, StatusApi.class);
                        // Same success handling as acceptGroup, except that the status update is
                        // followed by a chat message to the inviter.
                        if (status != null && status.getStatus() == 1) {
                            button.setText(R.string.has_agreed);
                            button.setTextColor(getResources().getColor(R.color.txt_subtitle));
                            button.setBackgroundDrawable(null);
                            button.setEnabled(false);
                            ContentValues values = new ContentValues();
                            values.put("status", InviteMessage.InviteMesageStatus.AGREED.ordinal());
                            InviteMessgeDao.updateMessage(msg.getId(), values);
                            AppContext.showToast(R.string.Agree_with_success);

                            EmUser emUser = new EmUser(msg.getFrom(), msg.getNick());
                            List<EmUser> _list = new ArrayList<EmUser>();
                            _list.add(emUser);
                            // The inviter's id is both the chat target and the only entry in the
                            // user list.
                            UserUtils.sendMsgChat(msg.getFrom(), _list);
                            sendBoratcast(10);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError err) {
                        hideLoadDialog();
                        AppContext.showToast(R.string.accept_friend_failure);
                    }
                });
    }

    private void acceptInvitationProcess(Button button, final InviteMessage msg) {
        // The dialog opened here is closed by whichever callback of acceptFriend or acceptGroup
        // runs.
        showLoadDialog(R.string.Are_agree_with);
        if (mListener != null) {
            /*无群组id为好友申请，否则为群组申请*/
            if (StringUtils.isEmpty(msg.getGroupId())) acceptFriend(msg, button);
            else acceptGroup(msg, button);
        }
    }

    private void sendBoratcast(int type) {
        // With null sender and group, CMD_GROUP is left unset, so receivers that match on the
        // group id, such as GroupSimpleFrag, ignore these broadcasts.
        EMCmdIntent cmdIntent = new EMCmdIntent(type, null, null);
        /*本地广播，用LocalBroadcastManager*/
        LocalBroadcastManager.getInstance(AppContext.getInstance()).sendBroadcast(cmdIntent);
    }
}
