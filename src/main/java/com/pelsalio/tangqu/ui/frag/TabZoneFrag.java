/*
 * Shows the zone feed as a paged, cached list on top of BaseListFrag. sendRequestData asks for
 * page mCurrentPage for the current user, parseList turns the JSON reply into a ZoneList, and
 * readList restores a cached one. onEvent patches already loaded items in place for like, comment
 * and delete events and redraws only the affected row. A forward event triggers a full refresh
 * instead.
 */
package com.pelsalio.tangqu.ui.frag;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.pelsalio.app.utils.JSONUtils;
import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.adapter.ZoneAdapter;
import com.pelsalio.tangqu.base.BaseListFrag;
import com.pelsalio.tangqu.model.Comment;
import com.pelsalio.tangqu.model.UserBase;
import com.pelsalio.tangqu.model.Zone;
import com.pelsalio.tangqu.model.ZoneList;
import com.pelsalio.tangqu.model.result.CWEvent;
import com.pelsalio.tangqu.net.RequestUtil;
import com.pelsalio.tangqu.ui.aty.ZoneDetailAtyV5;
import com.pelsalio.tangqu.ui.aty.ZoneStatusSubmitAty;
import com.pelsalio.tangqu.ui.dialog.TitleIvDialog;
import com.pelsalio.tangqu.utils.EventUtil;
import com.pelsalio.tangqu.widget.CWActionBar;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TabZoneFrag extends BaseListFrag<Zone> {

	@Override
	protected void setActionBar(CWActionBar actionBar) {
		actionBar.setLeftViewGone();
		actionBar.setTitle(R.string.zone);
		// The send button opens a dialog with two choices. Each choice launches
		// ZoneStatusSubmitAty with a different type, and cancelling does nothing.
		actionBar.setRightText(R.string.send, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TitleIvDialog titleIvDlg = new TitleIvDialog(getActivity());
				titleIvDlg.withListener(new TitleIvDialog.OnSureListener() {
					@Override
					public void WriteIv() {
						Bundle bundle = new Bundle();
						bundle.putInt(ZoneStatusSubmitAty.BUNDLE_KEY_TYPE, ZoneStatusSubmitAty.TYPE_STATUS_TXT_IMG);
						showActivity(ZoneStatusSubmitAty.class, bundle);
					}

					@Override
					public void Link() {
						Bundle bundle = new Bundle();
						bundle.putInt(ZoneStatusSubmitAty.BUNDLE_KEY_TYPE, ZoneStatusSubmitAty.TYPE_STATUS_LINK);
						showActivity(ZoneStatusSubmitAty.class, bundle);
					}

					@Override
					public void Cancle() {

					}
				}).show();
			}
		});
	}

	@Override
	protected String getCacheKeyPrefix() {
		// The user id in the key keeps cached lists per user, e.g. id "42" gives
		// "TAG_ZONE_LIST_42_".
		return "TAG_ZONE_LIST_"
				+ AppContext.getInstance().getCurrentUserId() + "_";
	}

	@Override
	protected void sendRequestData() {
		RequestUtil.newInstance().getZoneList(
				AppContext.getInstance().getCurrentUserId(), mCurrentPage,
				null, getRequestTag(), successListener, errorListener);
	}

	@Override
	protected ZoneList parseList(String result) {
		// Entries whose table number is 3 are dropped, e.g. table numbers [1,3,2] become [1,2].
		// Null or empty zone lists are returned unchanged.
		ZoneList _datas = JSONUtils.fromJson(result, ZoneList.class);
		List<Zone> _zones = _datas.getZones();
		if (_zones != null && _zones.size() > 0) {
			List<Zone> temps = new ArrayList<Zone>();
			for (Zone zone : _zones) {
				if (zone.getTableNu() != 3) {
					temps.add(zone);
				}
			}
			_datas.setZones(temps);
		}
		return _datas;
	}

	@Override
	protected ZoneList readList(Serializable seri) {
		return ((ZoneList) seri);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped zone is passed to the detail page as Gson JSON under "__zone_item__".
		Zone zone = mAdapter.getItem(position);
		if (zone != null) {
			Bundle bundle = new Bundle();
			bundle.putString("__zone_item__", new Gson().toJson(zone));
			showActivity(ZoneDetailAtyV5.class, bundle);
		}
	}

	@Override
	protected ZoneAdapter getListAdapter() {
		return new ZoneAdapter(getBaseActivity());
	}

	/**
	 * The refresh flag is stored under "ZONE_LIST_TAB". putrefreshStatus clears it back to false.
	 */
	@Override
	protected boolean getrefreshStatus() {
		return AppContext.getRefreshStatus("ZONE_LIST_TAB");
	}

	@Override
	protected void putrefreshStatus() {
		AppContext.putRefreshStatus("ZONE_LIST_TAB", false);
	}

	public void onEvent(CWEvent event) {
		CWEvent.Type type = event.getType();
		if (type == CWEvent.Type.ZONE_Parise || type == CWEvent.Type.ZONE_Parise_del
				|| type == CWEvent.Type.ZONE_Forward || type == CWEvent.Type.ZONE_Del
				|| type == CWEvent.Type.ZONE_Comment_add
				|| type == CWEvent.Type.ZONE_Comment_del) {
			// Items are looked up by the event id; an index of -1 means the item is not loaded.
			// Every case except forward then ignores the event.
			List<Zone> _list = mAdapter.getData();
			int index = EventUtil.getListIndex(_list, event.getId());
			switch (type) {
			case ZONE_Parise:// 点赞
				if (index != -1) {
					UserBase praise = (UserBase) event.getData();
					_list.get(index).setIsPoint(1);
					// The contains check, which uses UserBase.equals, keeps the same user from
					// being added to hearts twice.
					if (!_list.get(index).getHearts().contains(praise)) {
						_list.get(index).getHearts().add(praise);
					}
					mAdapter.updateView(mListView, index);
				}
				break;
			case ZONE_Parise_del:// 取消点赞
				if (index != -1) {
					UserBase praiseDel = (UserBase) event.getData();
					_list.get(index).setIsPoint(0);
					if (_list.get(index).getHearts().contains(praiseDel)) {
						_list.get(index).getHearts().remove(praiseDel);
					}
					mAdapter.updateView(mListView, index);
				}
				break;
			case ZONE_Forward:// 转播
				onRefresh();
				break;
			case ZONE_Del:// 删除
				if (index != -1) {
					// Removing an item shifts the positions after it, so the whole adapter is
					// notified instead of a single row.
					_list.remove(index);
					mAdapter.notifyDataSetChanged();
				}
				break;
			case ZONE_Comment_add:// 添加评论
				if (index != -1) {
					Comment comment = (Comment) event.getData();
					_list.get(index).getChats().add(comment);
					_list.get(index).addCommentNu();
					mAdapter.updateView(mListView, index);
				}
				break;
			case ZONE_Comment_del:// 删除评论
				if (index != -1) {
					Comment comment = (Comment) event.getData();
					// The comment count is decremented only when the comment is actually found and
					// removed, keeping count and list in step.
					int commentIndex = _list.get(index).getChats()
							.indexOf(comment);
					if (commentIndex != -1) {
						_list.get(index).getChats().remove(commentIndex);
						_list.get(index).delCommentNu();
						mAdapter.updateView(mListView, index);
					}
				}
				break;
				
			default:
				break;
			}
		}
	}
}
