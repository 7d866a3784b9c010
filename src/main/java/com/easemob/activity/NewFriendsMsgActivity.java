/*
 * Lists the stored friend and group invite messages, resets the saved unread count when opened,
 * and handles the accept button on each row. A tap shows a progress dialog and starts a background
 * thread. A friend request is accepted through a server request; only its success callback marks
 * the message agreed, saves it, updates the button and broadcasts to the main screen. A group
 * application is accepted through EMGroupManager, then the button and stored status are updated on
 * the UI thread. Both paths keep the status as the enum ordinal.
 */
package com.easemob.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.pelsalio.tangqu.R;
import com.easemob.adapter.NewFriendsMsgAdapter;
import com.easemob.chat.EMGroupManager;
import com.easemob.data.InviteMessage;
import com.lannelix.android.common.annotaion.ViewId;
import com.pelsalio.app.utils.StringUtils;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.tangqu.logic.InviteMessgeLogic;
import com.lannelix.tangqu.logic.UserLogic;
import com.lannelix.tangqu.network.api.FriendAgreeApi;
import com.lannelix.tangqu.network.result.FriendAgreeResult;
import com.lannelix.tangqu.utils.UIHelper;

import java.util.List;

/**
 * 申请与通知
 */
public class NewFriendsMsgActivity extends HXBaseActivity {
	public static final String TAG = NewFriendsMsgActivity.class.getSimpleName();
	private ListView listView;
	private String friendId;
	@ViewId(R.id.rl_empty)
	private View mEmptyView;
	/**
	 * The adapter calls this when a row's accept button is tapped, passing that row's button and
	 * message.
	 */
	private NewFriendsMsgAdapter.OnNewFriendListener mListener = new NewFriendsMsgAdapter.OnNewFriendListener() {

		@Override
		public void acceptInvitation(Button button, InviteMessage msg) {
			acceptInvitationProcess(button, msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_friends_msg);
		listView = (ListView) findViewById(R.id.list);
		// The adapter is built on the list returned here, so rows reflect whatever that list
		// holds.
		List<InviteMessage> msgs = InviteMessgeLogic.getInstance().getMessagesList();
		NewFriendsMsgAdapter adapter = new NewFriendsMsgAdapter(this, 1, msgs);
		adapter.setNewFriendListener(mListener);
		listView.setAdapter(adapter);

		// The view bound to rl_empty is shown while the adapter has no rows.
		listView.setEmptyView(mEmptyView);

		// 还原消息数量
		UserLogic.getInstance().saveUnreadMsgNum(0);

	}

	/**
	 * 返回
	 * 
	 * @param view
	 */
	@Override
	public void back(View view) {
		finish();
	}

	/**
	 * 用户同意好友
	 * 
	 * @param friendId
	 * @param btn
	 */
	private void callFriendAgreeApi(String friendId, final Button btn, final InviteMessage msg) {
		// The request is tagged with TAG. The button is disabled and its background cleared only
		// after the server confirms, so a failed call leaves it tappable for a retry.
		getRequestManager().call(new FriendAgreeApi(friendId, new Response.Listener<FriendAgreeResult>() {
			@Override
			@SuppressLint("ResourceAsColor")
			public void onResponse(FriendAgreeResult result) {
				UIUtils.toast(R.string.Agree_with_success);
				btn.setText(R.string.Has_agreed_to);
				btn.setTextColor(getResources().getColor(R.color.txt_subtitle));
				btn.setBackgroundDrawable(null);
				btn.setEnabled(false);
				msg.setStatus(InviteMessage.InviteMesageStatus.AGREED);
				ContentValues values = new ContentValues();
				// The status is stored as its ordinal, so reordering the InviteMesageStatus
				// constants would change what saved rows mean.
				values.put("status", msg.getStatus().ordinal());
				InviteMessgeLogic.getInstance().updateMessage(msg.getId(), values);
				// 将同意好友发送广播到首页
				UIHelper.sendBroad2HXMain(4, "");
			}
		}, errorListener, getActivity()), TAG);
	}

	/**
	 * On failure this only logs; the message status, the database row and the button stay
	 * unchanged.
	 */
	public Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			Log.e("TAG", "好友同意失败");
		}
	};

	/**
	 * 同意好友请求或者群申请
	 * 
	 * @param button
	 * @param msg
	 */
	private void acceptInvitationProcess(final Button button, final InviteMessage msg) {

		final ProgressDialog pd = new ProgressDialog(getActivity());
		pd.setMessage(getResources().getString(R.string.Are_agree_with));
		pd.setCanceledOnTouchOutside(false);
		pd.show();

		// The accept work runs on a new thread. All view and db updates run on the UI thread.
		new Thread(new Runnable() {
			public void run() {
				try {
					// 调用sdk的同意方法
					if (StringUtils.isEmpty(msg.getGroupId())) // 同意好友请求
					{

						if (mListener != null) {
							// friendId is overwritten with the sender of each accepted friend
							// request.
							friendId = msg.getFrom();
							// 调用好友同意接口
							callFriendAgreeApi(friendId, button, msg);
						}

					} else {
						// 同意加群申请
						EMGroupManager.getInstance().acceptApplication(msg.getFrom(), msg.getGroupId());
					}

					// For a friend request this runs as soon as the request has been handed to the
					// request manager, so the dialog closes before the server answers. The early
					// return then leaves every update to onResponse.
					runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							if (StringUtils.isEmpty(msg.getGroupId())) return;
							button.setText(R.string.Has_agreed_to);
							msg.setStatus(InviteMessage.InviteMesageStatus.AGREED);
							// 更新db
							ContentValues values = new ContentValues();
							values.put("status", msg.getStatus().ordinal());
							InviteMessgeLogic.getInstance().updateMessage(msg.getId(), values);
							button.setBackgroundDrawable(null);
							button.setEnabled(false);

						}
					});
				} catch (Exception e) {
					// Reached when the group accept call or the issuing of the friend request
					// throws. The dialog closes and a failure toast shows, with the message left
					// unagreed.
					runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							UIUtils.toast(R.string.Agree_with_failure);
						}
					});

				}

			}
		}).start();
	}
}
