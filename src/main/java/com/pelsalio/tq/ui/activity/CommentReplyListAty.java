/*
 * Shows one reply, passed in the launching intent as a serialized Reply, as a list header above a
 * paged list of the replies made to it, fetched by that reply's id. It relies on fields and hooks
 * from BaseHeaderListAty, such as mListCb, mCurrentPage, mAdapter, tvPraiseNum and ivPraise.
 * Tapping the header or an item leads to report, reply, praise and delete actions, and most of
 * them first require a login id other than 0. Network actions show a loading dialog, and every
 * callback path hides it again.
 */
package com.pelsalio.tq.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.error.VolleyError;
import com.pelsalio.app.utils.JSONUtils;
import com.pelsalio.tangqu.R;
import com.pelsalio.tq.adapter.ReplyAdapter;
import com.pelsalio.tq.base.BaseHeaderListAty;
import com.pelsalio.tq.enu.SimpleBackPage;
import com.pelsalio.tq.model.Reply;
import com.pelsalio.tq.model.ReplyList;
import com.pelsalio.tq.network.CallBack;
import com.pelsalio.tq.network.NetworkApi;
import com.pelsalio.tq.ui.fragment.JubaoFrag;
import com.pelsalio.tq.ui.fragment.dialog.ReplyActionDialog;
import com.pelsalio.tq.util.ImageLoaderUtil;
import com.pelsalio.tangqu.AppContext;
import com.pelsalio.app.utils.StringUtils;
import com.lannelix.tangqu.constant.Constants;
import com.lannelix.tangqu.logic.UserLogic;
import com.pelsalio.tangqu.model.StatusApi;

import java.io.Serializable;

public class CommentReplyListAty extends BaseHeaderListAty<Reply> {
	private ImageView ivHeader;
	private TextView tvName, tvDate, tvContent, tvJubao;
	private String mContentId;
	private Reply mReply;
	
	/**
	 * Builds the arguments for the COMMENT_ADD page: reply type 1, the content id from the intent,
	 * and the id of the reply being answered.
	 */
	private Bundle getBundleComment(String replyId) {
		Bundle bundle = new Bundle();
		bundle.putInt("BUNDLE_REPLY_TYPE", 1);
		bundle.putString("BUNDLE_CONTENT_ID", mContentId);
		bundle.putString("BUNDLE_REPLY_ID", replyId);
		return bundle;
	}
	
	/**
	 * Every report sent from this screen uses MSG_TYPE 7 and passes only the target id.
	 */
	private Bundle getBundleJubao(String _id) {
		Bundle bundle = new Bundle();
		bundle.putString(JubaoFrag.TABLE_ID, _id);
		bundle.putInt(JubaoFrag.MSG_TYPE, 7);
		return bundle;
	}

	@Override
	protected void initView() {
		actionbar.setTitle(R.string.comment);
		rlCollect.setVisibility(View.GONE);
		// Without extras, mReply stays null, so sendRequestListData never fetches the list and the
		// header stays blank.
		Bundle args = getIntent().getExtras();
		if (args != null) {
			mContentId = args.getString("id", null);
			mReply = (Reply) args.getSerializable("Reply");
			// The delete action appears only when the logged-in user's id equals the reply
			// author's id.
			if (mReply != null
					&& UserLogic.getInstance().getUserId()
							.equals(mReply.getUserId())) {
				actionbar.setRightText(R.string.delete,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (mReply != null) {
									// isHead is true, so a successful delete closes the screen
									// instead of refreshing the list.
									delete(mReply.getId(), true);
								}
							}
						});

			}
		}
	}

	@Override
	protected View initHeaderView() {
		View headView = LayoutInflater.from(getActivity()).inflate(
				R.layout.head_comment_reply, null);
		ivHeader = (ImageView) headView.findViewById(R.id.iv_head);
		tvName = (TextView) headView.findViewById(R.id.tv_name);
		tvDate = (TextView) headView.findViewById(R.id.tv_date);
		tvContent = (TextView) headView.findViewById(R.id.tv_content);
		tvJubao = (TextView) headView.findViewById(R.id.tv_jubao);
		tvJubao.setOnClickListener(jubaoListener);
		
		// The header is filled from mReply, so it shows data only if initView has already read the
		// extras.
		if (mReply != null) {
			tvName.setText(mReply.getNicky());
			// The avatar is loaded only when pic is a URL, and otherwise the image view keeps its
			// layout default.
			if (StringUtils.isURL(mReply.getPic())) {
				ImageLoaderUtil.displayHead(mReply.getPic(), ivHeader);
			}
			tvDate.setText(StringUtils.getFriendlyDate(mReply.getCreateTime()));
			tvContent.setText(mReply.getContent());
			tvPraiseNum.setText(String.valueOf(mReply.getPraiseCount()));
		}

		return headView;
	}

	@Override
	protected ReplyAdapter getListAdapter() {
		return new ReplyAdapter(this, true);
	}

	@Override
	protected ReplyList parseList(String _result) {
		// Parsing also sets the praise state, so praise 0 deselects both praise views and any
		// other value selects them.
		ReplyList _datas = JSONUtils.fromJson(_result, ReplyList.class);
		if (_datas != null) {
			int num = _datas.getPraise();
			tvPraiseNum.setSelected(num != 0);
			ivPraise.setSelected(num != 0);
		}
		return _datas;
	}

	@Override
	protected ReplyList readList(Serializable seri) {
		// The cached object is cast directly, so it must have been stored as a ReplyList.
		return (ReplyList) seri;
	}

	@Override
	protected void requestDetailData() {
		linBottom.setVisibility(View.VISIBLE);
		sendRequestListData();
	}

	@Override
	protected void executeOnLoadDetailSuccess(String _result) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The header view takes list position 0, so tapping the first reply gives position 1,
		// which maps to adapter item 0.
		Reply reply = mAdapter.getItem(position - 1);
		if (reply != null)
		{
			ReplyActionDialog mDialog = ReplyActionDialog.newInstance();
			mDialog.setId(reply.getId());
			// setUser(true) is passed only for the current user's own replies.
			if (UserLogic.getInstance().getUserId().equals(reply.getUserId())) {
				mDialog.setUser(true);
			}
			mDialog.setmReplyCallBack(mReplyCallBack);
			mDialog.show(getSupportFragmentManager(),
					ReplyActionDialog.class.getSimpleName());
			
		}
	}
	
	@Override
	protected void sendRequestListData() {
		if (mReply != null) {
			getReplyCommentList();
		}
	}
	
	private void getReplyCommentList() {
		NetworkApi.newInstance().consultationReplyCommentList(mReply.getId(), mCurrentPage, mListCb, getActivity());
	}

	public View.OnClickListener jubaoListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A login id of 0 is treated as not logged in, here and in the other actions.
			if (UserLogic.getInstance().getLoginUserId() == 0) {
				AppContext.showToast(R.string.no_login);
			} else if (mReply != null){
				SimpleAty.showDetail(getActivity(), SimpleBackPage.JUBAO,
						getBundleJubao(mReply.getId()));
			}
		}
	};
	
	/**
	 * 添加回复
	 */
	public void addReplyListener(View v) {
		if (UserLogic.getInstance().getLoginUserId() == 0) {
			AppContext.showToast(R.string.no_login);
		} else if(mReply != null) {
			consultationReply(mReply.getId());
		}
	}
	
	public void praiseListener(View v) {
		// An already-selected praise icon stops a repeat praise before the login is even checked.
		if (ivPraise.isSelected()) {
			AppContext.showToast(R.string.praised);
		} else if (UserLogic.getInstance().getLoginUserId() == 0) {
			AppContext.showToast(R.string.no_login);
		} else {
			if (mReply != null) {
				consultationReplyPriase(mReply.getId());
			}
		}
	}
	
	private ReplyActionDialog.ReplyCallBack mReplyCallBack = new ReplyActionDialog.ReplyCallBack() {

		@Override
		public void onReply(String _id) {
			consultationReply(_id);
		}
		
		@Override
		public void onJuBao(String _id) {
			// 没有登录
			if (UserLogic.getInstance().getLoginUserId() == 0) {
				AppContext.showToast(R.string.no_login);
			} else if (!StringUtils.isEmpty(_id)) {
				SimpleAty.showDetail(getActivity(), SimpleBackPage.JUBAO, getBundleJubao(_id));
			}
		}

		@Override
		public void onDelete(String _id) {
			if (UserLogic.getInstance().getLoginUserId() == 0) {
				AppContext.showToast(R.string.no_login);
			} else if (!StringUtils.isEmpty(_id)) {
				delete(_id, false);
			}
		}
	};
	
	private void consultationReplyPriase(String _id) {
		if (!StringUtils.isEmpty(_id)) {
			if (ivPraise.isSelected()) {
				AppContext.showToast(R.string.praised);
			} else {
				if (ivPraise.isSelected()) {
					AppContext.showToast(R.string.praised);
				} else {
					// On status 1, the count is increased from the text on screen rather than
					// reloaded, so "5" becomes "6" and both praise views are selected.
					CallBack callback = new CallBack() {
						@Override
						protected void onSuccess(String result) {
							hideLoadDialog();
							StatusApi status = JSONUtils.fromJson(result,
									StatusApi.class);
							if (status != null && status.getStatus() == 1) {
								AppContext.showToast(R.string.praise_success);
								ivPraise.setSelected(true);
								tvPraiseNum.setSelected(true);
								int num = StringUtils.toInt(tvPraiseNum
										.getText().toString());
								tvPraiseNum.setText(String
										.valueOf(++num));
							} else {
								AppContext.showToast(R.string.praise_false);
							}
						}

						@Override
						protected void onError(VolleyError error) {
							hideLoadDialog();
							AppContext.showToast(error.getMessage());
						}

						@Override
						protected void noNet() {
							hideLoadDialog();
							AppContext.showToast(R.string.no_net);
						}
					};
					// The dialog is shown before the request, and onSuccess, onError and noNet
					// each hide it.
					showLoadDialog(R.string.submit);
					NetworkApi.newInstance().consultationReplyPriase(_id, callback,
							getActivity());
				}
			}
		}
	}
	
	private void consultationReply(String consultationId) {
		// Replying needs the content id from the intent, and without it the call does nothing and
		// shows no message.
		if (!StringUtils.isEmpty(mContentId)) {
			if (UserLogic.getInstance().getLoginUserId() == 0) {
				AppContext.showToast(R.string.no_login);
			} else {
				// 添加回复
				if (!StringUtils.isEmpty(consultationId)) {
					// The add page is opened for a result under REQUEST_REPLY_ADD, so the outcome
					// comes back to this activity.
					SimpleAty.showDetailForResult(
							getActivity(),
							SimpleBackPage.COMMENT_ADD,
							getBundleComment(consultationId),
							REQUEST_REPLY_ADD);
				}
			}
		}
	}
	
	private void delete(String _id, final boolean isHead) {
		if (!StringUtils.isEmpty(_id)) {
			// Deletion does not depend on the praise state.
			{
				CallBack callback = new CallBack() {
					@Override
					protected void onSuccess(String result) {
						hideLoadDialog();
						StatusApi status = JSONUtils.fromJson(result,
								StatusApi.class);
						if (status != null && status.getStatus() == 1) {
							AppContext.showToast(R.string.delete_success);
							// Deleting the header reply leaves the screen, while deleting a list
							// item reloads the list through onRefresh.
							if (isHead) {
								onPressBack();
							} else {
								onRefresh();
							}
						} else {
							AppContext.showToast(R.string.delete_faile);
						}
					}

					@Override
					protected void onError(VolleyError error) {
						hideLoadDialog();
						AppContext.showToast(error.getMessage());
					}

					@Override
					protected void noNet() {
						hideLoadDialog();
						AppContext.showToast(R.string.no_net);
					}
				};
				showLoadDialog(R.string.submit);
				// Header and item deletions both send DELETE_TYPE_CONSULTATION_REPLY, and only the
				// id differs.
				NetworkApi.newInstance().delete(_id,
						Constants.DELETE_TYPE_CONSULTATION_REPLY, callback,
						getActivity());
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// The launching intent is returned with RESULT_OK on every back press, whether or not
		// anything changed.
		setResult(RESULT_OK, getIntent());
		super.onBackPressed();
	}

}
