/*
 * Shows the chat conversations that hold at least one message, ordered so the newest last message
 * comes first, and opens a group or single chat when a row is tapped. The list is loaded once when
 * the view is created and reloaded on every resume and on a command broadcast of type 3 or 5. The
 * loader snapshots each conversation's last-message time, sorts on that snapshot and shows or
 * hides the empty view as a side effect. Reloads clear and refill one list instance that the
 * adapter also holds.
 */
package com.easemob.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.AppContext;
import com.easemob.adapter.ChatAllHistoryAdapter;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.lannelix.android.common.broadcast.BroadcastConfig;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.tangqu.fragment.BaseFragment;
import com.lannelix.tangqu.utils.UIHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

public class ChatAllHistoryFragment extends BaseFragment {

	private RelativeLayout rlEmpty;//界面相关的
	private TextView mErrorText;
	private Button mListBtn;
	private ListView mHistoryList;
	private RelativeLayout mErrorItem;
	private ImageView mRequest;

	private ChatAllHistoryAdapter adapter;
	/**
	 * The adapter is built on this same instance, so refresh must clear and refill it in place;
	 * assigning a new list would leave the adapter showing stale rows.
	 */
	private List<EMConversation> conversationList = new ArrayList<EMConversation>();

	@Override
	protected View innerCreateView(LayoutInflater paramLayoutInflater,
			ViewGroup paramViewGroup, Bundle paramBundle) {
		View v = paramLayoutInflater.inflate(R.layout.fragment_chat_history, null);
		setContentView(v);
		initViews();
		// initDatas uses mHistoryList and mListBtn, so it must run after initViews has looked them
		// up.
		initDatas();
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	private void initViews() {
		mListBtn = (Button) findViewById(R.id.btn_contact_list);
		mHistoryList = (ListView) findViewById(R.id.list_history);
		mErrorItem = (RelativeLayout) findViewById(R.id.rl_error_item);
		mErrorText = (TextView) findViewById(R.id.tv_connect_errormsg);
		rlEmpty = (RelativeLayout) findViewById(R.id.rl_empty);
		mRequest = (ImageView)findViewById(R.id.tv_request);
	}

	private void initDatas() {
		conversationList.addAll(loadConversationsWithRecentChat());
		adapter = new ChatAllHistoryAdapter(getActivity(), 1,conversationList);
		mHistoryList.setAdapter(adapter);

		mHistoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				EMConversation conversation = adapter.getItem(position);
				String username = conversation.getUserName();
				// A conversation whose user name equals the logged-in user only shows a toast; any
				// other opens group chat when isGroup() is true, else single chat.
				if (username.equals(AppContext.getInstance().getUserName()))
					UIUtils.toast(ChatAllHistoryFragment.this.getResources().getString(R.string.Cant_chat_with_yourself));
				else {
					// 进入聊天页面
					if (conversation.isGroup()) {
						// it's group chat
						UIHelper.toChatGroup(getActivity(), username);
					} else {
						// it's single chat
						UIHelper.toChatSingle(getActivity(), username);
					}
				}
			}
		});
		mListBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				//进入通讯录页面
				UIHelper.toContactList(getActivity());
			}
		});
	}

	/**
	 * Can run before innerCreateView (for example from a broadcast), so adapter may still be null;
	 * the list is refilled anyway and shown when the adapter is built.
	 */
	public void refresh() {
		conversationList.clear();
		conversationList.addAll(loadConversationsWithRecentChat());
		if(adapter!=null)
			adapter.notifyDataSetChanged();
	}
	/**
	 * Any count above zero shows the request marker; zero or a negative count hides it with GONE.
	 * The null check lets this be called before initViews has run.
	 */
	public void updateRequest(int num) {
		if(num>0){
			if(mRequest!=null) mRequest.setVisibility(View.VISIBLE);
		}else{
			if(mRequest!=null) mRequest.setVisibility(View.GONE);
		}
	}
	/**
	 * 获取所有会话
	 */
	private List<EMConversation> loadConversationsWithRecentChat() {
		// 获取所有会话，包括陌生人
		Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
		// 过滤掉messages size为0的conversation
		/**
		 * 如果在排序过程中有新消息收到，lastMsgTime会发生变化 影响排序过程，Collection.sort会产生异常
		 * 保证Conversation在Sort过程中最后一条消息的时间不变 避免并发问题
		 */
		List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
		// Hashtable methods lock on the table itself, so holding that lock keeps other threads
		// from adding or removing conversations while values() is iterated.
		synchronized (conversations) {
			for (EMConversation conversation : conversations.values()) {
				if (conversation.getAllMessages().size() != 0) {
					// The last-message time is read once into the pair, so the comparator works on
					// fixed keys even if a new message changes the conversation during the sort.
					sortList.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
				}
			}
		}
		try {
			// Any exception from sorting is printed and the list is used in whatever order it then
			// holds.
			sortConversationByLastChatTime(sortList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		List<EMConversation> list = new ArrayList<EMConversation>();
		for (Pair<Long, EMConversation> sortItem : sortList) {
			list.add(sortItem.second);
		}
		// Called on every load, so the empty view tracks each refresh; an empty result shows it.
		showEmpty(list.size() <= 0);
		return list;
	}
	/**
	 * 根据最后一条消息的时间排序
	 * 
	 * @param conversationList
	 */
	private void sortConversationByLastChatTime(List<Pair<Long, EMConversation>> conversationList) {
		Collections.sort(conversationList,new Comparator<Pair<Long, EMConversation>>() {
			@Override
			public int compare(final Pair<Long, EMConversation> con1,final Pair<Long, EMConversation> con2) {
				// Sorts descending by time: for times 100 and 200, compare(100, 200) returns 1, so
				// 200 goes first. equals is used because the keys are boxed Long objects; equal
				// times return 0.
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
	 * 显示或隐藏错误提示
	 */
	public void showErrorItme(boolean show,String error) {
		// mErrorText is set only when showing; hiding leaves its text as it was.
		if(mErrorItem!=null){
			if(show){
				mErrorItem.setVisibility(View.VISIBLE);
				mErrorText.setText(error);
			}else{
				mErrorItem.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * 当前数据是否为空，
	 */
	private void showEmpty(boolean empty) {
		if(rlEmpty != null){
			rlEmpty.setVisibility(empty ? View.VISIBLE : View.GONE);
		}
	}
	@Override
	public BroadcastConfig onCreateBroadcastConfig() {
		// Adds the "com.tangqu.em.cmd" action to the broadcasts this fragment receives through
		// onBroadcast.
		return super.onCreateBroadcastConfig().addConfig("com.tangqu.em.cmd",this);
	}
	//广播事件
	@Override
	public void onBroadcast(Intent paramIntent) {
		super.onBroadcast(paramIntent);
		if(paramIntent.getAction().equals("com.tangqu.em.cmd")){
			// A missing type extra reads as 0, which triggers no reload.
			int type = paramIntent.getIntExtra("em_cmd_type", 0);
			if(type == 3 || type == 5){
				refresh();
			}
		}
	}
}
