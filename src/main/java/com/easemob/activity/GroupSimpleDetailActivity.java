/*
 * Shows a group's name, description and owner nick, and lets the user join it or apply to it. The
 * group comes either from the "groupinfo" intent extra, in which case the full group is fetched
 * from the server on a worker thread, or from PublicGroupsSeachActivity.searchedGroup, which is
 * shown directly. showGroupDetail fills the text views and asks UsersSearchApi for the owner's
 * user record, whose nick goes into the admin field. addToGroup works only once group has been
 * loaded.
 */
package com.easemob.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.pelsalio.tangqu.R;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupInfo;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.tangqu.activity.FriendAskedActivity;
import com.lannelix.tangqu.data.FriendInfo;
import com.lannelix.tangqu.network.api.UsersSearchApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示群组详情页面
 * 
 */
public class GroupSimpleDetailActivity extends HXBaseActivity {
	/**
	 * The tag comes from FriendAskedActivity's simple name and is used as the request tag of the
	 * owner lookup.
	 */
	public static final String TAG = FriendAskedActivity.class.getSimpleName();

	private TextView tv_admin;
	private Button btn_add_group;
	private TextView tv_name;
	private TextView tv_introduction;

	private String groupid;
	/**
	 * Written by the fetch thread and read on the UI thread by showGroupDetail and addToGroup; it
	 * stays null if no group could be loaded.
	 */
	private EMGroup group;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_simle_details);
		tv_name = (TextView) findViewById(R.id.name);
		tv_admin = (TextView) findViewById(R.id.tv_admin);
		btn_add_group = (Button) findViewById(R.id.btn_add_to_group);
		tv_introduction = (TextView) findViewById(R.id.tv_introduction);
		// 获取传过来的group
		EMGroupInfo groupInfo = (EMGroupInfo) getIntent().getSerializableExtra("groupinfo");
		//是否传递的是groupinfo,获取EMGroup的时候需要groupid
		String groupname = null;
		// The intent extra takes precedence; searchedGroup is read only when no groupinfo was
		// passed.
		if(groupInfo!=null){
			groupname = groupInfo.getGroupName();
			groupid = groupInfo.getGroupId();
		}else{
			group = PublicGroupsSeachActivity.searchedGroup;
			// With neither source the screen keeps its layout text and group stays null, so
			// addToGroup reports a failure toast.
			if(group == null) return;
			groupname = group.getGroupName();
			groupid = group.getGroupId();
		}
		//设置群组名称
		tv_name.setText(groupname);
		
		//开始请求服务器，更新数据信息
		if (group != null) {
			// A group taken from searchedGroup is already a full object, so no server fetch is
			// made.
			showGroupDetail();
		} else {
			showLoadingClass("获取群组详情中...");
			new Thread(new Runnable() {
				public void run() {
					try {
						// Blocking server call on the worker thread; on success the details are
						// drawn on the UI thread, on EaseMobException the loading dialog is closed
						// and a toast shown.
						group = EMGroupManager.getInstance().getGroupFromServer(groupid);
						// 更新界面
						runOnUiThread(new Runnable() {
							public void run() {
								showGroupDetail();
							}
						});
					} catch (EaseMobException e) {
						e.printStackTrace();
						runOnUiThread(new Runnable() {
							public void run() {
								// 关闭progressbar
								dismissLoadingClass();
								UIUtils.toast(R.string.Failed_to_get_group_chat_information);
							}
						});
					}
				}
			}).start();
		}
	}

	/**
	 * 申请加入群聊
	 * 
	 * @param v
	 */
	public void addToGroup(View v) {
		String sendingText = getResources().getString(R.string.Is_sending_a_request);
		final String applyReason = getResources().getString(R.string.Apply_to_the_group_of);
		final String requestSentText = getResources().getString(R.string.send_the_request_is);
		final String joinedText = getResources().getString(R.string.Join_the_group_chat);
		final String joinFailedText = getResources().getString(R.string.Failed_to_join_the_group_chat);
		if (group == null) {
			UIUtils.toast(R.string.Failed_to_get_group_chat_information);
			return;
		}
		// If the current user is already in the member list, only a toast is shown and no request
		// is sent.
		if (group.getMembers().contains(EMChatManager.getInstance().getCurrentUser())) {
			UIUtils.toast("您已经在群组中了");
			return;
		} 
		//否则发送申请
		showLoadingClass(sendingText);
		new Thread(new Runnable() {
			public void run() {
				try {
					// A members-only group gets an application with applyReason as its reason; any
					// other group is joined directly. The same test picks the success toast.
					if (group.isMembersOnly()) {
						EMGroupManager.getInstance().applyJoinToGroup(groupid,applyReason);
					} else {
						EMGroupManager.getInstance().joinGroup(groupid);
					}
					runOnUiThread(new Runnable() {
						public void run() {
							dismissLoadingClass();
							if (group.isMembersOnly())
								UIUtils.toast(requestSentText);
							else
								UIUtils.toast(joinedText);
							// Disabled after success so this screen cannot send the same join or
							// apply request again.
							btn_add_group.setEnabled(false);
						}
					});
				} catch (final EaseMobException e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							dismissLoadingClass();
							UIUtils.toast(joinFailedText);
						}
					});
				}
			}
		}).start();
	}

	private void showGroupDetail() {
		dismissLoadingClass();
		tv_name.setText(group.getGroupName());
		tv_introduction.setText(group.getDescription());
		List<String> ids = new ArrayList<String>();
		// Only the owner's id is looked up.
		ids.add(group.getOwner());
		getUsersInfo(ids);
	}

	private void getUsersInfo(List<String> ids){
		getRequestManager().call(new UsersSearchApi(ids, friendListListener, errorListener, getActivity()),TAG);
	}
	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// Errors are only logged; the admin field keeps whatever it showed before.
			FCLog.e(this, error.toString());
		}
	};
	private Response.Listener<FriendInfo[]> friendListListener = new Response.Listener<FriendInfo[]>(){
		@Override
		public void onResponse(FriendInfo[] response) {
			// Each returned user overwrites the admin text, so the last entry wins; an empty
			// response leaves it unchanged.
			for(FriendInfo friendInfo:response){
				tv_admin.setText(friendInfo.getNick());
			}
		}
	};

	public void back(View view) {
		finish();
	}
}
