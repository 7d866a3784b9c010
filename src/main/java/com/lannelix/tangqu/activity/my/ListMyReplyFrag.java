/*
 * Shows a paged list of the current user's replies, split into knowledge and question types,
 * loaded through the base list fragment the same way as the saved list. A tap on a knowledge reply
 * opens the post by its post id. A question reply opens either the consultation itself or one
 * comment's reply list, depending on its comment id. A RESULT_OK with data from either screen
 * reloads from page 1.
 */
package com.lannelix.tangqu.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.pelsalio.app.utils.JSONUtils;
import com.pelsalio.tq.adapter.UserReplyNewAdapter;
import com.pelsalio.tq.base.BaseListFragment;
import com.pelsalio.tq.model.ListMyReply;
import com.pelsalio.tq.model.Reply;
import com.pelsalio.tq.model.UserReplyNew;
import com.pelsalio.tq.network.NetworkApi;
import com.pelsalio.tq.ui.activity.CommentReplyListAty;
import com.pelsalio.tq.ui.activity.ConsultationDetailAty;
import com.pelsalio.tq.ui.activity.PostDetailAty;
import com.pelsalio.app.utils.StringUtils;
import com.lannelix.tangqu.constant.Constants;
import com.lannelix.tangqu.logic.UserLogic;

import java.io.Serializable;

public class ListMyReplyFrag extends BaseListFragment<UserReplyNew>{

	private int mType = Constants.TYPE_QUESTION;// 1--糖知识； 2--糖问答

	private static final int request_code_for_reflesh_my_post_reply = 1;
	private static final int request_code_for_reflesh_my_Consultation_reply = 2;

	/**
	 * If the adapter exists, changing type restarts at page 1, updates and empties it, then
	 * requests again. Otherwise only mType is stored for getListAdapter to use.
	 */
	public void setType(int type) {
		mType = type;
		if(mAdapter != null){
			mCurrentPage = 1;
			((UserReplyNewAdapter) mAdapter).setType(type);
			mAdapter.clear();
			sendRequestData();
		}
	}
	
	@Override
	protected UserReplyNewAdapter getListAdapter() {
		return new UserReplyNewAdapter(getActivity(),mType);
	}

	@Override
	protected String getCacheKeyPrefix() {
		// The test here is on question: question gets the question prefix, and any other type,
		// knowledge included, gets the knoeledge prefix.
		return Constants.TYPE_QUESTION == mType ? "TAG_REPLY_LIST_MY_"+"_question_"+"_" :"TAG_REPLY_LIST_MY_"+"_knoeledge_"+"_";
	}

	@Override
	protected ListMyReply parseList(String result) {
		return JSONUtils.fromJson(result,
				ListMyReply.class);
	}

	@Override
	protected ListMyReply readList(Serializable serializable) {
		return (ListMyReply) serializable;
	}
	public void refresh() {
		mCurrentPage = 1;
		sendRequestData();
	}
	@Override
	protected void sendRequestData() {
		NetworkApi.newInstance().getMyReplyList(UserLogic.getInstance().getUserId(),
				mType, mCurrentPage, callback, mActivity);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		UserReplyNew item = mAdapter.getItem(position);// 从zero算起
		if(Constants.TYPE_KNOWLEDGE == mType){
			if (item != null) {
				Intent intent = new Intent(getActivity(), PostDetailAty.class);
				Bundle bundle = new Bundle();
				bundle.putInt("type", 3);// 从 postId 获取文章详情
				// Only the type and the post id are sent; no title is passed here.
				bundle.putString("id", item.getPostId());
				intent.putExtras(bundle);
				startActivityForResult(intent,
						request_code_for_reflesh_my_post_reply);
			}
		}else{
			if (item != null) {
				// A comment id that converts to 0, such as "0", opens the consultation detail. Any
				// other value, such as "15", opens that comment's reply list.
				if(StringUtils.toInt(item.getCommentId()) == 0 ){
					Intent intent = new Intent(getActivity(), ConsultationDetailAty.class);
					Bundle bundle = new Bundle();
					bundle.putString("id", item.getConsultationId());
					intent.putExtras(bundle);
					startActivityForResult(intent, request_code_for_reflesh_my_Consultation_reply);
				}else{
					// Without a consultation id nothing opens for this branch.
					if(!StringUtils.isEmpty(item.getConsultationId())){
						Intent intent = new Intent(getActivity(), CommentReplyListAty.class);
						Bundle bundle = new Bundle();
						bundle.putString("id", item.getConsultationId());
						if(item.getReply() != null){
							Reply reply = item.getReply();
							// The item's own Reply object is changed in place: its id becomes the
							// comment id before it goes into the bundle.
							reply.setId(item.getCommentId());
							bundle.putSerializable("Reply", reply);
						}
						
						intent.putExtras(bundle);
						startActivityForResult(intent, request_code_for_reflesh_my_Consultation_reply);
					}
				}
			}
		}
	}
	protected ListMyReply readData(Serializable serializable) {
		return (ListMyReply) serializable;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both request codes trigger the same reload; they only tell apart which screen returned.
		if (requestCode == request_code_for_reflesh_my_post_reply
				&& resultCode == Activity.RESULT_OK && data != null) {
			refresh();
		} else if (requestCode == request_code_for_reflesh_my_Consultation_reply
				&& resultCode == Activity.RESULT_OK && data != null) {
			refresh();
		}
	}
}
