/*
 * Extends the chat SDK helper for this app: it tracks the app's own activities, registers a chat
 * event listener, and turns custom command messages into local database changes and in-app
 * broadcasts. An incoming command message carries JSON in its action, which is parsed into a
 * CMDMsg; processCMDBody then dispatches on its status (1 to 9) to a handler that updates
 * InviteMessgeDao, GroupDao, FriendDao or a conversation, and finishes with setBoardcastCMD using
 * the same number. The activity list filled by pushActivity and popActivity is shared with the
 * event listener, where an empty list means no tracked activity is showing and a system
 * notification is raised instead. The contact map is loaded lazily by getContactList and reset to
 * null on a successful logout.
 */
package com.pelsalio.tangqu;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.pelsalio.app.db.FriendDao;
import com.pelsalio.app.db.GroupDao;
import com.pelsalio.app.db.InviteMessgeDao;
import com.pelsalio.app.utils.CWLog;
import com.pelsalio.app.utils.JSONUtils;
import com.pelsalio.app.utils.StringUtils;
import com.pelsalio.tangqu.model.CMDMsg;
import com.pelsalio.tangqu.model.FriendInfo;
import com.pelsalio.tangqu.ui.aty.MainAty;
import com.pelsalio.tangqu.utils.ReflectUtil;
import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.applib.model.ChatModel;
import com.easemob.applib.model.GroupJoined;
import com.easemob.applib.model.HXNotifier;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.data.EMCmdIntent;
import com.easemob.data.InviteMessage;
import com.easemob.util.CommonUtils;
import com.easemob.util.EMLog;
import com.easemob.util.EasyUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TQHXSDKHelper extends HXSDKHelper {
	public static final String TAG = TQHXSDKHelper.class.getSimpleName();
	protected EMEventListener eventListener = null;
	/**
	 * Newest activity first. The event listener treats an empty list as the app being in the
	 * background.
	 */
	private List<Activity> activityList = new ArrayList<Activity>();
	/**
	 * Cached contacts; null means not yet loaded, and getContactList only loads while it is null.
	 */
	private Map<String, FriendInfo> contactList;

	/**
	 * Inserts at index 0 so the latest activity leads, and ignores an activity already in the
	 * list, so repeated pushes keep a single entry.
	 */
	public void pushActivity(Activity activity) {
		if (!activityList.contains(activity)) {
			activityList.add(0, activity);
		}
	}

	/**
	 * Removing an activity that was never pushed leaves the list unchanged.
	 */
	public void popActivity(Activity activity) {
		activityList.remove(activity);

	}

	@Override
	protected void initHXOptions() {
		super.initHXOptions();
		// Applied after the base options, so this setting is added on top of the SDK defaults.
		EMChatManager.getInstance().getChatOptions().allowChatroomOwnerLeave(true);
	}

	@Override
	protected void initListener() {
		super.initListener();
		// Runs after the base listeners are set up and registers this helper's own listener with
		// the chat manager.
		initEventListener();
	}

	protected void initEventListener() {

		eventListener = new EMEventListener() {

			@Override
			public void onEvent(EMNotifierEvent event) {

				// Stays null when the event data is not a single message; the offline-message
				// event carries a list, which that branch casts separately.
				EMMessage message = null;
				if (event.getData() instanceof EMMessage) {
					message = (EMMessage) event.getData();
					CWLog.e(TAG, "receive event:" + event.getEvent() + ",id : " + message.getMsgId());
				}

				switch (event.getEvent()) {
					case EventNewMessage:
						// 应用在后台，不需要刷新UI,通知栏提示新消息
						if (activityList.size() <= 0) {
							// Only notifies when no tracked activity is showing; otherwise the
							// message is left for the visible screens to pick up.
							HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
						}
						break;
					case EventNewCMDMessage: {
						CmdMessageBody cmdMsgBody = (CmdMessageBody) message.getBody();

						final String action = cmdMsgBody.action;// 获取自定义action

						CWLog.e(TAG, "收到透传消息 体:" + action);
						// The action string is JSON; if parsing yields null, the command is
						// dropped with no database change or broadcast.
						final CMDMsg msgCMD = JSONUtils.fromJson(action, CMDMsg.class);
						if (msgCMD != null) {
							processCMDBody(msgCMD);
						}
						break;
					}
					case EventReadAck:
						// Read and delivery acknowledgements only set flags on the message object
						// the event refers to.
						message.setAcked(true);
						break;
					case EventDeliveryAck:
						message.setDelivered(true);
						break;
					case EventOfflineMessage:
						if (activityList.size() <= 0) {
							@SuppressWarnings("unchecked")
							List<EMMessage> messages = (List<EMMessage>) event.getData();
							// Offline messages arrive as one list and are passed to the notifier
							// in a single call.
							HXSDKHelper.getInstance().getNotifier().onNewMesg(messages);
						}
						break;
					default:
						break;
				}
			}
		};

		EMChatManager.getInstance().registerEventListener(eventListener);
	}

	@Override
	protected com.easemob.applib.model.HXNotifier.HXNotificationInfoProvider getNotificationListener() {
		return new HXNotifier.HXNotificationInfoProvider() {

			@Override
			public String getTitle(EMMessage message) {
				return null;
			}

			@Override
			public int getSmallIcon(EMMessage message) {
				return 0;
			}

			@Override
			public String getDisplayedText(EMMessage message) {
				// For text messages the digest has bracketed two- or three-character tokens
				// replaced, e.g. "[ab]" becomes the placeholder.
				String ticker = CommonUtils.getMessageDigest(message, appContext);
				if (message.getType() == EMMessage.Type.TXT)
					ticker = ticker.replaceAll("\\[.{2,3}\\]", "[表情]");
				// Every notification shows this same fixed prompt, whatever the message holds.
				return "您收到一条新消息";
			}

			@Override
			public String getLatestText(EMMessage message, int fromUsersNum, int messageNum) {
				return null;
			}

			@Override
			public Intent getLaunchIntent(EMMessage message) {
				return new Intent();
			}
		};
	}

	@Override
	protected void onConnectionConflict() {
		// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
		// context rather than from an activity; the extra tells the main screen why it was opened.
		Intent intent = new Intent(appContext, MainAty.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("account_conflict", true);
		appContext.startActivity(intent);
	};

	@Override
	protected void onCurrentAccountRemoved() {
		// Same launch as the conflict case, but flags that the current account was removed.
		Intent intent = new Intent(appContext, MainAty.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("account_removed", true);
		appContext.startActivity(intent);
	}

	@Override
	protected ChatModel createModel() {
		return new MaitianChatModel(appContext);
	}

	@Override
	public HXNotifier createNotifier() {
		return new HXNotifier() {

			@Override
			public synchronized void onNewMsg(final EMMessage message) {
				// Silenced conversations produce no notification, sound or vibration.
				if (!EMChatManager.getInstance().isSlientMessage(message)) { // 判断消息是否暂停接收提示
					String chatUsename = null;
					List<String> notNotifyIds = null;

					if (notNotifyIds == null || !notNotifyIds.contains(chatUsename)) {
						// 判断app是否在后台
						if (!EasyUtils.isAppRunningForeground(appContext)) {
							EMLog.d(TAG, "app is running in backgroud");
							sendNotification(message, false);
						} else {
							sendNotification(message, true);
						}
						// Runs for every non-silent message after the notification is sent.
						viberateAndPlayTone(message);
					}

				}
			}
		};
	}

	public Map<String, FriendInfo> getContactList() {

		// load only when logged into HuanXin and not loaded yet
		if (getHXId() != null && contactList == null) {
			contactList = FriendDao.getContactList();
			// The map cached in the field is the one returned by the model, so later calls return
			// this instance until setContactList replaces it. If not logged in, the field is
			// returned unchanged and may be null.
			contactList = ((MaitianChatModel) getModel()).getContactList();
		}

		return contactList;
	}

	/**
	 * Passing null makes the next getContactList call reload from the model.
	 */
	public void setContactList(Map<String, FriendInfo> contactList) {
		this.contactList = contactList;
	}

	/**
	 * 退出登录
	 * 
	 * @param callback
	 *            callback
	 */
	@Override
	public void logout(final EMCallBack callback) {
		// Any active call is ended before the SDK logout starts; endCall swallows its own
		// exceptions so logout still proceeds.
		endCall();
		// Wraps the caller's callback so that, on success, the contact cache is cleared and the
		// model database closed before the caller hears of it; errors and progress are forwarded
		// unchanged.
		super.logout(new EMCallBack() {

			@Override
			public void onSuccess() {

				setContactList(null);
				getModel().closeDB();
				if (callback != null) {
					callback.onSuccess();
				}
			}

			@Override
			public void onError(int code, String message) {
				if (callback != null) {
					callback.onError(code, message);
				}
			}

			@Override
			public void onProgress(int progress, String status) {
				if (callback != null) {
					callback.onProgress(progress, status);
				}
			}

		});
	}

	/**
	 * Exceptions are only printed, so callers such as logout continue even if ending the call
	 * fails.
	 */
	void endCall() {
		try {
			EMChatManager.getInstance().endCall();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 处理CMD类消息
	 * 
	 * @param result
	 *            收到CMD的消息
	 */
	private void processCMDBody(CMDMsg result) {

		// Status values outside 1 to 9 match no case and are ignored. Each handler broadcasts its
		// own status number as the intent type.
		switch (result.getStatus()) {
			case 1:
				CWLog.e(TAG, "对方申请好友...");
				onContactInvited(result);
				break;
			case 2:
				CWLog.e(TAG, "对方同意好友...");
				onContactAgreed(result);
				break;
			case 3:
				CWLog.e(TAG, "对方删除好友...");
				onContactDeleted(result);
				break;
			case 4:
				CWLog.e(TAG, "对方申请加群...");
				onContactGroupJoin(result);
				break;
			case 5:

				CWLog.e(TAG, "对方同意加群...");
				onContactGroupJoined(result);
				break;
			case 6:
				CWLog.e(TAG, "群信息改变...");
				onContactGroupChanged(result);
				break;
			case 7:
				CWLog.e(TAG, "群组加人-- 被邀请加入群...");
				onContactGroupUserAdd(result);
				break;
			case 8:
				CWLog.e(TAG, "群组减人 -- 被T出群...");
				onContactGroupUserDel(result);
				break;
			case 9:
				CWLog.e(TAG, "群删除 -- 群解散-- 群发...");
				onContactGroupDel(result);
				break;
		}
	}

	/**
	 * 处理添加好友(只是收到了)
	 * 
	 * 
	 * @param result
	 */
	private void onContactInvited(CMDMsg result) {
		// 找到username对应的好友邀请信息,如果找到则删除(过期)
		List<InviteMessage> msgs = InviteMessgeDao.getMessagesList();
		// Friend invitations (no group id) already stored from this sender are removed before the
		// new one is saved, so the sender's old request is replaced.
		for (InviteMessage inviteMessage : msgs) {
			if (StringUtils.isEmpty(inviteMessage.getGroupId()) && inviteMessage.getFrom().equals(result.getFromId())) {
				InviteMessgeDao.deleteMessage(result.getFromId());
			}
		}

		// 自己封装的javabean

		InviteMessage msg = new InviteMessage();
		msg.setFrom(result.getFromId());
		msg.setNick(result.getNick());
		msg.setHead(result.getHead());
		msg.setTime(result.getTime());
		msg.setStatus(InviteMessage.InviteMesageStatus.BEINVITEED);
		// Saves the invitation, marks unread and plays the alert tone.
		notifyNewIviteMessage(msg);
		// 广播发送
		setBoardcastCMD(1, result.getFromId(), null);

	}

	/**
	 * 处理被同意好友(只是收到了)
	 * 
	 * @param result
	 */
	private void onContactAgreed(CMDMsg result) {
		List<InviteMessage> msgs = InviteMessgeDao.getMessagesList();
		// If any stored invite message from this sender exists, friend or group, the agreement is
		// neither saved nor broadcast. E.g. a pending request from user A means A's agreement
		// stops here.
		for (InviteMessage inviteMessage : msgs) {
			if (inviteMessage.getFrom().equals(result.getFromId())) {
				return;
			}
		}
		// 自己封装的javabean
		InviteMessage msg = new InviteMessage();
		msg.setFrom(result.getFromId());
		msg.setNick(result.getNick());
		msg.setHead(result.getHead());
		msg.setTime(result.getTime());
		msg.setStatus(InviteMessage.InviteMesageStatus.BEAGREED);
		notifyNewIviteMessage(msg);
		// 广播发送
		setBoardcastCMD(2, result.getFromId(), null);
	}

	/**
	 * 被删除好友
	 * 
	 * @param result
	 */
	private void onContactDeleted(CMDMsg result) {
		// Clears the chat history with the sender; failures are ignored so the invite and friend
		// cleanup below still runs.
		if (!StringUtils.isEmpty(result.getFromId()))
			try {
				EMChatManager.getInstance().clearConversation(result.getFromId());
			} catch (Exception e) {
			}
		// 找到username对应的好友邀请信息,如果找到则删除(过期)
		List<InviteMessage> msgs = InviteMessgeDao.getMessagesList();
		for (InviteMessage inviteMessage : msgs) {
			if (StringUtils.isEmpty(inviteMessage.getGroupId()) && inviteMessage.getFrom().equals(result.getFromId())) {
				InviteMessgeDao.deleteMessage(result.getFromId());
			}
		}
		// Removes the sender from the local friend table after its invitations are gone.
		FriendDao.deleteFriendInfo(result.getFromId());
		// 广播发送
		setBoardcastCMD(3, result.getFromId(), null);

	}

	/**
	 * 对方申请加群(只是收到了)
	 * 
	 * @param result
	 */
	private void onContactGroupJoin(CMDMsg result) {

		// 找到username对应的邀请信息,如果找到则删除(过期)
		List<InviteMessage> msgs = InviteMessgeDao.getMessagesList();
		for (InviteMessage inviteMessage : msgs) {
			// The inverse filter of the friend handlers: only stored messages that carry a group
			// id and come from this sender are removed.
			if (!StringUtils.isEmpty(inviteMessage.getGroupId()) && inviteMessage.getFrom().equals(result.getFromId())) {
				InviteMessgeDao.deleteMessage(result.getFromId());
			}
		}

		// 自己封装的javabean

		InviteMessage msg = new InviteMessage();
		ReflectUtil.print(result);
		msg.setFrom(result.getFromId());
		msg.setNick(result.getNick());
		msg.setHead(result.getHead());
		msg.setTime(result.getTime());
		msg.setGroupName(result.getGroupName());
		msg.setGroupId(result.getGroupdId());
		msg.setStatus(InviteMessage.InviteMesageStatus.BEAPPLYED);
		msg.setApplyId(result.getApplyId());
		msg.setGroupPic(result.getGroupPic());
		msg.setFromNick(result.getFromNick());
		notifyNewIviteMessage(msg);
		// 广播发送
		setBoardcastCMD(4, result.getFromId(), result.getGroupdId());
	}

	/**
	 * 邀请人进群 同意被加群
	 * 
	 * @param result
	 */
	private void onContactGroupJoined(CMDMsg result) {

		// 找到username对应的邀请信息,如果找到则删除(过期)
		List<InviteMessage> msgs = InviteMessgeDao.getMessagesList();
		for (InviteMessage inviteMessage : msgs) {
			if (!StringUtils.isEmpty(inviteMessage.getGroupId()) && inviteMessage.getFrom().equals(result.getFromId())) {
				InviteMessgeDao.deleteMessage(result.getFromId());
			}
		}

		// 自己封装的javabean

		InviteMessage msg = new InviteMessage();
		ReflectUtil.print(result);
		msg.setFrom(result.getFromId());
		msg.setNick(result.getNick());
		msg.setHead(result.getHead());
		msg.setTime(result.getTime());
		msg.setGroupName(result.getGroupName());
		msg.setGroupId(result.getGroupdId());
		msg.setStatus(InviteMessage.InviteMesageStatus.BEAGREED);
		msg.setApplyId(result.getApplyId());
		msg.setGroupPic(result.getGroupPic());
		msg.setFromNick(result.getFromNick());
		notifyNewIviteMessage(msg);

		// The joined group is recorded only when a group id is present; the invite message and
		// broadcast happen either way.
		if (!StringUtils.isEmpty(result.getGroupdId())) {
			GroupJoined _group = new GroupJoined();
			_group.setGroupId(result.getGroupdId());
			_group.setName(result.getGroupName());
			_group.setType(result.getGroupType());

			_group.setPicture(result.getGroupPic());
			GroupDao.addJoinedGroups(_group);
		}
		// 广播发送
		setBoardcastCMD(5, result.getFromId(), result.getGroupdId());

	}

	/**
	 * 群主改变群信息
	 * 
	 * @param result
	 */
	private void onContactGroupChanged(CMDMsg result) {
		// Overwrites the stored details of a joined group; without a group id only the broadcast
		// is sent.
		if (!StringUtils.isEmpty(result.getGroupdId())) {
			GroupJoined _group = new GroupJoined();
			_group.setGroupId(result.getGroupdId());
			_group.setName(result.getGroupName());
			_group.setType(result.getGroupType());
			_group.setPicture(result.getGroupPic());
			GroupDao.updateJoinedGroups(_group);
		}

		// 广播发送
		setBoardcastCMD(6, result.getFromId(), result.getGroupdId());
	}

	/**
	 * 群主添加人 -- 群发.
	 * 
	 * @param result
	 */
	private void onContactGroupUserAdd(CMDMsg result) {
		// Being added to a group stores it as joined, using the same fields as an accepted join
		// request.
		if (!StringUtils.isEmpty(result.getGroupdId())) {
			GroupJoined _group = new GroupJoined();
			_group.setGroupId(result.getGroupdId());
			_group.setName(result.getGroupName());
			_group.setType(result.getGroupType());
			_group.setPicture(result.getGroupPic());
			GroupDao.addJoinedGroups(_group);
		}
		// 广播发送
		setBoardcastCMD(7, result.getFromId(), result.getGroupdId());
	}

	/**
	 * 群主T人
	 * 
	 * @param result
	 */
	private void onContactGroupUserDel(CMDMsg result) {
		// The group's conversation is deleted and its joined-group record removed; both steps need
		// a non-empty group id, and the broadcast is sent regardless.
		if (!StringUtils.isEmpty(result.getGroupdId()))
			try {
				EMChatManager.getInstance().deleteConversation(result.getGroupdId(), true);
			} catch (Exception e) {
			}
		if (!StringUtils.isEmpty(result.getGroupdId())) {
			GroupDao.deleteJoinedGroups(result.getGroupdId());
		}

		// 广播发送
		setBoardcastCMD(8, result.getFromId(), result.getGroupdId());
	}

	/**
	 * For a dissolved group the conversation history is cleared rather than deleted, then the
	 * joined-group record is removed.
	 */
	private void onContactGroupDel(CMDMsg result) {
		if (!StringUtils.isEmpty(result.getGroupdId()))
			try {
				EMChatManager.getInstance().clearConversation(result.getGroupdId());
			} catch (Exception e) {
			}
		if (!StringUtils.isEmpty(result.getGroupdId())) {
			GroupDao.deleteJoinedGroups(result.getGroupdId());
		}

		// 广播发送
		setBoardcastCMD(9, result.getFromId(), result.getGroupdId());
	}

	/**
	 * 保存并提示消息的方法
	 * 
	 * @param msg
	 */
	private void notifyNewIviteMessage(InviteMessage msg) {
		// Saves first so the stored message exists before the alert; null is passed because no
		// chat message backs the alert.
		saveInviteMsg(msg);
		// 提示有新消息
		getNotifier().viberateAndPlayTone(null);
	}

	/**
	 * 保存邀请等msg
	 * 
	 * @param msg
	 */
	private void saveInviteMsg(InviteMessage msg) {
		// 保存msg
		InviteMessgeDao.saveMessage(msg);
		// 没有未读数时标记为1
		int num = AppContext.getUnreadMsg();
		// The unread counter is raised only from 0 to 1; any existing count stays as it is, e.g. 3
		// remains 3.
		if (num == 0)
			AppContext.putUnreadMsg(num + 1);
	}

	private void setBoardcastCMD(int type, String fromId, String groupId) {
		// The intent carries the status number, sender id and group id (null for friend events);
		// LocalBroadcastManager delivers it only to receivers inside this app process.
		EMCmdIntent cmdIntent = new EMCmdIntent(type, fromId, groupId);
		LocalBroadcastManager.getInstance(AppContext.getInstance()).sendBroadcast(cmdIntent);
	}
}
