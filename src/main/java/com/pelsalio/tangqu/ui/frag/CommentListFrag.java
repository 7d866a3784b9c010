/*
 * Shows the comments of one zone entry, whose id arrives in the arguments under ID_ZONE and is
 * used for both the request and the cache key. sendRequestData fetches the comments for that id
 * without a page number, and parseList wraps the JSON array into a CommentList for the base list
 * fragment. Tapping your own comment offers deletion, and tapping anyone else's opens a reply box.
 * Both outcomes are posted as CWEvent events with the entry id instead of changing the adapter
 * here. The list also asks the base class to size it, with a minimum height worked out from the
 * screen.
 */
package com.pelsalio.tangqu.ui.frag;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.pelsalio.app.utils.JSONUtils;
import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.adapter.CommentListAdapter;
import com.pelsalio.tangqu.base.BaseListFragForScroll;
import com.pelsalio.tangqu.model.CommentDetail;
import com.pelsalio.tangqu.model.CommentList;
import com.pelsalio.tangqu.model.StatusApi;
import com.pelsalio.tangqu.model.result.CWEvent;
import com.pelsalio.tangqu.net.RequestUtil;
import com.pelsalio.tangqu.ui.aty.ZoneDetailAtyV5;
import com.pelsalio.tangqu.ui.dialog.InputCommentDialog;
import com.pelsalio.tangqu.ui.dialog.TipsDialog;
import com.pelsalio.tangqu.utils.EventUtil;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

public class CommentListFrag extends BaseListFragForScroll<CommentDetail> {

	/**
	 * Argument key for the zone entry id; without arguments, mId stays null.
	 */
	public final static String ID_ZONE = "ID_ZONE";

	private String mId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getArguments();
		if (b != null) {
			mId = b.getString(ID_ZONE);

		}
	}

	@Override
	protected boolean refreshAction() {
		return true;
	}

	@Override
	protected String getCacheKeyPrefix() {
		// For example, page 1, entry z9 and user 42 give TAG_DETAIL_COMMENT_LIST_1_z9_42_.
		// mCurrentPage is part of the key even though the request sends no page.
		return "TAG_DETAIL_COMMENT_LIST_" + mCurrentPage + "_" + mId + "_"
				+ AppContext.getInstance().getCurrentUserId() + "_";
	}

	@Override
	protected void sendRequestData() {
		RequestUtil.newInstance().getComment(mId, null, getRequestTag(),
				successListener, errorListener);

	}

	@Override
	protected boolean getSingle() {
		return true;
	}

	@Override
	protected boolean needShowEmptyNoData() {
		return false;
	}

	@Override
	protected CommentListAdapter getListAdapter() {
		return new CommentListAdapter(getActivity());
	}

	@Override
	protected CommentList parseList(String result) {
		// Expects the body to be a bare JSON array of CommentDetail; the anonymous TypeToken keeps
		// the element type for Gson.
		List<CommentDetail> commentList = JSONUtils.fromJson(result,
				new TypeToken<List<CommentDetail>>() {
				});

		CommentList _datas = new CommentList();
		_datas.setmList(commentList);
		return _datas;
	}

	@Override
	protected CommentList readList(Serializable seri) {
		return (CommentList) seri;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
		// pos is used directly as the adapter index, with no header offset.
		final CommentDetail item = mAdapter.getItem(pos);
		if (item != null) {
			// own comment: offer deletion; otherwise reply to its author
			if (AppContext.getInstance().getCurrentUserId()
					.equals(item.getUser().getId())) {
				new TipsDialog(getActivity()).setTitle("").setDoStr("确定")
						.setTips("确定删除？").setOnOkClick(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The load dialog opens once the user confirms, and both delete
								// callbacks close it.
								showLoadDialog(R.string.submit);
								RequestUtil.newInstance().deleteComment(
										item.getId(), getActivity(),
										getRequestTag(),
										new Response.Listener<String>() {

											@Override
											public void onResponse(
													String response) {
												hideLoadDialog();
												StatusApi api = JSONUtils
														.fromJson(response,
																StatusApi.class);
												// Only status 1 counts as success; a failed parse or
												// any other status shows the delete-failed toast.
												if (api != null
														&& api.getStatus() == 1) {
													// Posts the deleted item together with mId.
													EventUtil
															.post(CWEvent.Type.ZONE_Comment_del,
																	item, mId);
												} else {
													AppContext
															.showToast(R.string.delete_faile);
												}
											}
										}, new Response.ErrorListener() {

											@Override
											public void onErrorResponse(
													VolleyError error) {
												hideLoadDialog();
												AppContext
														.showToast(R.string.action_faile);
											}
										});
							}
						}).show();
			} else {
				InputCommentDialog inputDlg = new InputCommentDialog(
						getActivity());
				// Prefills the reply target with the author's id and nick.
				inputDlg.setInput(item.getUserId(), item.getUser().getNick());
				inputDlg.withListener(new InputCommentDialog.OnOkListener() {

					@Override
					public void onOk(String data) {
						// Sends the typed text as a reply to the comment's author within this
						// entry.
						RequestUtil.newInstance().executeComment(mId,
								item.getUser().getId(), data, getActivity(),
								getRequestTag(), new Response.Listener<String>() {

									@Override
									public void onResponse(String response) {
										hideLoadDialog();
										StatusApi api = JSONUtils.fromJson(
												response, StatusApi.class);
										if (api != null && api.getStatus() == 1) {
											// On status 1, the new comment object taken from the
											// response is posted together with mId.
											EventUtil.post(
													CWEvent.Type.ZONE_Comment_add,
													api.getComment(), mId);
										} else {
											AppContext
													.showToast(R.string.comment_failed);
										}
									}
								}, new Response.ErrorListener() {

									@Override
									public void onErrorResponse(
											VolleyError error) {
										hideLoadDialog();
										AppContext
												.showToast(R.string.action_faile);
									}
								});
					}
				});
				inputDlg.show(getChildFragmentManager(),
						"__InputCommentDialog__");
			}
		}
	}

	@Override
	protected void getListSize(int size) {
		if (mActivity != null) {
			boolean isZone = mActivity instanceof ZoneDetailAtyV5;
		}
	}

	@Override
	protected boolean needCalcListHeight() {
		return true;
	};

	private int mMinListHeight = -1;

	@Override
	protected int getMinListHeight() {

		// -1 marks the value as not yet computed. It is the content view height minus two action
		// bar heights and one tab height; for example, 1800 - 2*144 - 120 = 1392 px. A negative
		// result, such as from a content view that still reports 0, fails the check again and is
		// recomputed on the next call.
		if (mMinListHeight < 0) {
			mMinListHeight = getActivity().findViewById(android.R.id.content)
					.getHeight()
					- (AppContext.getInstance().getResources()
							.getDimensionPixelSize(R.dimen.action_bar_height) * 2)
					- AppContext.getInstance().getResources()
							.getDimensionPixelSize(R.dimen.tab_height);
		}

		return mMinListHeight;
	}

}
