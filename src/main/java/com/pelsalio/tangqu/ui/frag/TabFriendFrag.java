/*
 * Chat conversation list with swipe-to-delete and empty-state handling.
 * loadConversationsWithRecentChat takes every conversation from the chat manager and keeps only
 * those that have messages. It sorts them newest-last-message first, feeds them to the adapter,
 * and records their count in chatSize. refresh repeats that load on every resume. When the count
 * is zero, showEmpty chooses between a bare empty panel and an add-friends prompt, depending on
 * the contact list. Row taps, the contact-list button and the add-friend button all check chat
 * login first. A SyncListener registered in initData and removed in onDestroyViewLoad re-checks
 * the empty state after a contact sync.
 */
package com.pelsalio.tangqu.ui.frag;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.pelsalio.app.showload.ShowLoadFrag;
import com.pelsalio.app.utils.AppDevice;
import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.model.FriendInfo;
import com.pelsalio.tangqu.ui.aty.SimpleAty;
import com.pelsalio.tangqu.ui.aty.SimpleBackPage;
import com.pelsalio.tangqu.utils.UIHelper;
import com.easemob.adapter.ChatAllHistoryAdapter;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.applib.model.GroupJoined;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.util.UserUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

/**
 * 好友列表界面
 */
public class TabFriendFrag extends ShowLoadFrag {
	
	/**
	 * Created in initData; refresh checks it for null because onResumeLoad may call refresh before
	 * it exists.
	 */
	private ChatAllHistoryAdapter adapter;
	@ViewInject(R.id.rl_empty)
	private RelativeLayout rlEmpty;
	@ViewInject(R.id.list_history)
	private SwipeMenuListView mHistoryList;
	@ViewInject(R.id.btn_contact_list)
	private Button mListBtn;
	@ViewInject(R.id.tv_request)
	private ImageView mRequest;
	@ViewInject(R.id.rl_error_item)
	private RelativeLayout mErrorItem;
	@ViewInject(R.id.tv_connect_errormsg)
	private TextView mErrorText;
	@ViewInject(R.id.btn_add_friend)
	private Button addFriendBtn;
	@ViewInject(R.id.tv_empty)
	private TextView tvEmpty;
	
	/**
	 * Set by every loadConversationsWithRecentChat call to the number of conversations with
	 * messages; refresh and SyncListener read it to decide whether to show the empty state.
	 */
	private int chatSize;
	/**
	 * Held so the same instance can be unregistered from HXSDKHelper when the view is destroyed.
	 */
	private SyncListener syncListener;

	@Override
	protected void onCreateViewLoad(Bundle savedInstanceState) {
		super.onCreateViewLoad(savedInstanceState);
		
		setContentView(R.layout.frag_tab_friend);
	}
	
	@Override
	public void onResumeLoad() {
		super.onResumeLoad();
		// Reloads on every resume so that conversations changed elsewhere appear in their current
		// order.
		refresh();
		updateRequest(AppContext.getUnreadMsg());
	}
	
	@Override
	protected void onDestroyViewLoad() {
		if (syncListener != null) {
			HXSDKHelper.getInstance().removeSyncContactListener(syncListener);
			// Cleared after removal so a repeated destroy call does not try to unregister it
			// again.
			syncListener = null;
		}
		super.onDestroyViewLoad();
	}
	
	@Override
	protected void initData() {
		LinearLayout headerView = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.bg_head_empty_view, null);
		// The header is added before setAdapter, because ListView on older Android versions
		// rejects addHeaderView after an adapter is set. This header is the reason row positions
		// are offset by one below.
		mHistoryList.addHeaderView(headerView);
		adapter = new ChatAllHistoryAdapter(getBaseActivity());
		mHistoryList.setAdapter(adapter);
		adapter.addData(loadConversationsWithRecentChat());
		mHistoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(!EMChat.getInstance().isLoggedIn()){
					AppContext.showToast("网络异常，请重新尝试登录！");
				}else {
					// Taps on the header row are ignored; otherwise position - 1 maps past the
					// single header, so tapped row 1 is adapter item 0.
					if (position < mHistoryList.getHeaderViewsCount())
						return;
					EMConversation conversation = adapter.getItem(position - 1);
					String username = conversation.getUserName();
					// Opening a chat with the current user's own id is refused with a toast.
					if (username.equals(AppContext.getInstance().getCurrentUserId()))
						AppContext.showToast(getResources().getString(R.string.Cant_chat_with_yourself));
					else {
						if (conversation.isGroup()) {
							GroupJoined groupJoined = UserUtils.getGroupJoined(username);
							// Name and picture come from the locally cached group info; when none
							// is cached, the chat opens with empty strings for both.
							if (groupJoined != null)
								UIHelper.toChatGroup(getActivity(), username, groupJoined.getName(), groupJoined.getPicture());
							else
								UIHelper.toChatGroup(getActivity(), username, "", "");
						} else {
							FriendInfo fInfo = UserUtils.getUserInfo(username);
							if (fInfo != null)
								UIHelper.toChatSingle(getActivity(), username, fInfo.getNick(), fInfo.getAvatar());
							else
								UIHelper.toChatSingle(getActivity(), username, "", "");
						}
					}
				}
			}
		});
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
				// Builds one red "delete" item whose 60 dp width is converted to pixels for the
				// current screen.
				openItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x3b, 0x30)));
				openItem.setWidth((int)AppDevice.dpToPixel(60));
				openItem.setTitle("删除");
				openItem.setTitleSize(15);
				openItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(openItem);
			}
		};
		mHistoryList.setMenuCreator(creator);
		mHistoryList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				EMConversation conversation = adapter.getItem(position);
				switch (index) {
					case 0:
						// Deletes the conversation in the chat manager first, then removes the
						// same row from the adapter so the list matches without a full reload.
						EMChatManager.getInstance().deleteConversation(conversation.getUserName(), conversation.isGroup(), true);
						adapter.removeData(position);
						break;
				}
				return false;
			}
		});
		mListBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!EMChat.getInstance().isLoggedIn()){
					AppContext.showToast("网络异常，请重新尝试登录！");
				}else {
					UIHelper.toContactList(getActivity());
				}
			}
		});
		addFriendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!EMChat.getInstance().isLoggedIn()){
					AppContext.showToast("网络异常，请重新尝试登录！");
				}else {
					SimpleAty.showDetail(getActivity(), SimpleBackPage.SEARCH_CHAT_FRIEND);
				}
			}
		});
		syncListener = new SyncListener();
		HXSDKHelper.getInstance().addSyncContactListener(syncListener);
	}
	
	/**
	 * Hides the empty panel before reloading, and shows it again only when the reload finds no
	 * conversations; showEmpty then decides how that panel looks.
	 */
	public void refresh(){
		if(rlEmpty != null){
			rlEmpty.setVisibility(View.GONE);
		}
		if(adapter != null){
			adapter.clear();
			adapter.addData(loadConversationsWithRecentChat());
		}
		if(chatSize == 0){
			showEmpty();
		}
	}
	
	public void updateRequest(int num){
		if(mRequest != null){
			// The request indicator is shown for any positive unread count and hidden for zero or
			// below.
			mRequest.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
		}
	}
	
	/**
	 * 获取会话列表
	 */
	private List<EMConversation> loadConversationsWithRecentChat() {
		// 获取所有会话，包括陌生人
		Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
		List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
		/**
		 * lastMsgTime will change if there is new message during sorting so use
		 * synchronized to make sure timestamp of last message won't change.
		 */
		synchronized (conversations) {
			for (EMConversation conversation : conversations.values()) {
				// Conversations with no messages are skipped, which also guarantees that
				// getLastMessage below has a message to return.
				if (conversation.getAllMessages().size() != 0) {
					// 获取最后一条消息的时间戳
					sortList.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
				}
			}
		}
		// If sorting throws, the failure is only printed and the list keeps the unsorted order.
		try {
			sortConversationByLastChatTime(sortList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		List<EMConversation> list = new ArrayList<EMConversation>();
		for (Pair<Long, EMConversation> sortItem : sortList) {
			list.add(sortItem.second);
		}
		chatSize = list.size();
		return list;
	}
	
	/**
	 * 根据最后一条消息的时间排序
	 * 
	 * @param conversationList
	 */
	@SuppressWarnings("unchecked")
	private void sortConversationByLastChatTime(List<Pair<Long, EMConversation>> conversationList) {
		Collections.sort(conversationList, new Comparator<Pair<Long, EMConversation>>() {
			@Override
			public int compare(final Pair<Long, EMConversation> con1, final Pair<Long, EMConversation> con2) {
				// Orders by descending timestamp: times 100 and 200 put the 200 conversation
				// first. Equal times return 0, and Collections.sort is stable, so such entries
				// keep their relative order.
				if (con1.first.equals(con2.first)) {
					return 0;
				} else if (con2.first > con1.first) {
					return 1;
				} else {
					return -1;
				}
			}
		});
	}
	
	/**
	 * The error text is updated only when the bar is shown; hiding it leaves the old message in
	 * place.
	 */
	public void showErrorItme(boolean isShow, String msg){
		if(mErrorItem != null){
			if(isShow){
				mErrorItem.setVisibility(View.VISIBLE);
				mErrorText.setText(msg);
			}else {
				mErrorItem.setVisibility(View.GONE);
			}
		}
	}
	
	private void showEmpty(){
		if(rlEmpty != null){
			// A null contact list counts as zero friends.
			int friendsNum = AppContext.getInstance().getContactList() == null ? 0 : 
				AppContext.getInstance().getContactList().size();
			// Friends but no conversations gives the panel with no text, no icon and no add
			// button. Friends with conversations hides the panel. No friends at all shows the
			// add-friends prompt.
			if(friendsNum > 0){
				if(adapter.getDataSize() == 0){
					rlEmpty.setVisibility(View.VISIBLE);
					addFriendBtn.setVisibility(View.GONE);
					tvEmpty.setText("");
					tvEmpty.setCompoundDrawables(null, null, null, null);
				}else {
					rlEmpty.setVisibility(View.GONE);
				}
			}else {
				rlEmpty.setVisibility(View.VISIBLE);
				addFriendBtn.setVisibility(View.VISIBLE);
				tvEmpty.setText("您还没有好友，快去添加吧！");
				Drawable addFriendsDraw = getResources().getDrawable(R.drawable.ic_add_friends);
				// setCompoundDrawables draws using the drawable's own bounds, so the 51 by 50 dp
				// size must be set first or the icon will not appear.
				addFriendsDraw.setBounds(0, 0, (int)AppDevice.dpToPixel(51), (int)AppDevice.dpToPixel(50));
				tvEmpty.setCompoundDrawables(null, addFriendsDraw, null, null);
			}
		}
	}
	
	class SyncListener implements HXSDKHelper.HXSyncListener
	{
		@Override
		public void onSyncSucess(boolean success) {
			// Acts only when the sync succeeded and the last load found no conversations, since
			// the friend count that showEmpty checks may have changed.
			if(success && chatSize == 0){
				showEmpty();
			}
		}
	}
}
