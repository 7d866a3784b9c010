/*
 * Static helpers that open screens, send a local broadcast or recolor a tag. Most methods build an
 * Intent for a target activity and put the ids it needs as extras under fixed keys such as "id",
 * "position" or "userId". The receiving activities must read those same keys. Two methods start an
 * activity for a result, so the caller has to match the request code in onActivityResult.
 * showConsultType only changes a tag's background color.
 */
package com.lannelix.tangqu.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.pelsalio.tangqu.R;
import com.pelsalio.tq.base.CWFragment;
import com.pelsalio.tq.model.Reply;
import com.pelsalio.tq.ui.activity.CommentReplyListAty;
import com.pelsalio.tq.ui.activity.ConsultationDetailAty;
import com.pelsalio.tq.ui.activity.JubaoContentAddAty;
import com.pelsalio.tq.ui.activity.PostDetailAty;
import com.pelsalio.tq.ui.fragment.JubaoFrag;
import com.easemob.activity.ChatActivity;
import com.easemob.activity.ChatSetActivity;
import com.easemob.activity.ContactListActivity;
import com.easemob.activity.NewGroupActivity;
import com.lannelix.tangqu.UniApplication;
import com.lannelix.tangqu.activity.JuBaoActivity;

/**
 * 
 * 应用程序UI工具包：封装UI相关的一些操作
 * 
 */
public class UIHelper {

	/**
	 * Puts the id under the "id" key. A null id is stored as a null extra, not rejected.
	 */
	public static void showPostDetail(Context context, String id) {
		Intent intent = new Intent(context, PostDetailAty.class);
		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	
	/**
	 * Same shape as showPostDetail with a different target, so both detail screens read the id
	 * from the "id" key.
	 */
	public static void showConsultationDetail(Context context, String id) {
		Intent intent = new Intent(context, ConsultationDetailAty.class);
		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	
	/**
	 * The reply is stored as a Serializable under "Reply" only when it is non-null, so the
	 * receiving screen must handle that key being absent.
	 */
	public static void showCommentRelyList(Context context, String id,Reply reply) {
		Intent intent = new Intent(context, CommentReplyListAty.class);
		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		if(reply != null)
		{
			bundle.putSerializable("Reply", reply);
		}
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	
	/**
	 * Started through the fragment with JubaoFrag.REQUEST_CODE, so the returned result must be
	 * matched against that code there.
	 */
	public static void showJubaoContentAdd(CWFragment context, String intro) {
		// Precondition: the fragment must be attached, because the Intent is built from
		// getActivity().
		Intent intent = new Intent(context.getActivity(), JubaoContentAddAty.class);
		Bundle bundle = new Bundle();
		bundle.putString("intro", intro);
		intent.putExtras(bundle);
		// Starting from the fragment, not its activity, sends the result back to the fragment's
		// onActivityResult.
		context.startActivityForResult(intent, JubaoFrag.REQUEST_CODE);
	}
	
	// 跳转到举报页
	public static void toJuBao(Activity _activity, String id, int type) {
		// The id goes under the key "position" and type goes in as an int extra. These are put on
		// the Intent directly rather than through a Bundle, and the receiver reads them the same
		// way.
		Intent intent = new Intent(_activity, JuBaoActivity.class);
		intent.putExtra("position", id);
		intent.putExtra("type", type);
		_activity.startActivity(intent);
	}
	
	// 跳转到联系人界面
	public static void toContactList(Activity activity) {
		activity.startActivity(new Intent(activity, ContactListActivity.class));
	}
	
	// 跳转到单聊界面
	public static void toChatSingle(Activity activity, String userName) {
		// The user name is sent under the "userId" key, and no chatType extra is set; that is what
		// separates this launch from toChatGroup.
		activity.startActivity(new Intent(activity, ChatActivity.class).putExtra("userId", userName));
	}
	
	// 跳转到群聊界面
	public static void toChatGroup(Activity activity, String groupId) {
		// CHATTYPE_GROUP is what marks this ChatActivity launch as a group chat, unlike toChatSingle.
		activity.startActivity(new Intent(activity, ChatActivity.class).putExtra("groupId", groupId).putExtra("chatType", ChatActivity.CHATTYPE_GROUP));
	}
	
	// 跳转到创建群聊界面
	public static void toNewGroup(Activity activity) {
		activity.startActivity(new Intent(activity, NewGroupActivity.class));
	}
	
	// 跳转到群设置界面
	public static void toChatSet(Activity activity,String toChatUsername,int code){
		Bundle bd = new Bundle();
		bd.putString("toChatUsername", toChatUsername);
		// The code is passed through as the request code, so the calling activity must match it
		// when the result comes back.
		ActivityUtils.startActivityForResult(activity, ChatSetActivity.class, bd, code);
	}
	
	
	public static void sendBroad2HXMain(int cmdType,String from){
		// 发送本地广播给环信主界面的广播接收器
		Intent intent = new Intent("HX_CMD_MAIN_RECEIVER");
		intent.putExtra("cmd_type", cmdType);
		intent.putExtra("cmd_from", from);
		// LocalBroadcastManager delivers only to receivers in this process that are registered for
		// the action HX_CMD_MAIN_RECEIVER. The application instance is the context, so this works
		// without an activity.
		LocalBroadcastManager.getInstance(UniApplication.getInstance()).sendBroadcast(intent);
	}

	/**
	 * 按咨询类型设置标签背景色
	 */
	public static void showConsultType(Context context, TextView tv, int tagId) {
		// The cast assumes the background is a GradientDrawable, such as one from a shape
		// resource. Any other drawable type throws ClassCastException, and with no background at
		// all the method does nothing.
		GradientDrawable myGrad = (GradientDrawable)tv.getBackground();
		if (myGrad != null) {
			// Tag ids 1 to 10 map to colors type_1 to type_10. Any other id, such as 0 or 11,
			// falls to the default and gets type_10, the same color as 10.
			switch (tagId) {
				case 1:
					myGrad.setColor(context.getResources().getColor(R.color.type_1));
					break;
				case 2:
					myGrad.setColor(context.getResources().getColor(R.color.type_2));
					break;
				case 3:
					myGrad.setColor(context.getResources().getColor(R.color.type_3));
					break;
				case 4:
					myGrad.setColor(context.getResources().getColor(R.color.type_4));
					break;
				case 5:
					myGrad.setColor(context.getResources().getColor(R.color.type_5));
					break;
				case 6:
					myGrad.setColor(context.getResources().getColor(R.color.type_6));
					break;
				case 7:
					myGrad.setColor(context.getResources().getColor(R.color.type_7));
					break;
				case 8:
					myGrad.setColor(context.getResources().getColor(R.color.type_8));
					break;
				case 9:
					myGrad.setColor(context.getResources().getColor(R.color.type_9));
					break;
				case 10:
					myGrad.setColor(context.getResources().getColor(R.color.type_10));
					break;
				default:
					myGrad.setColor(context.getResources().getColor(R.color.type_10));
					break;
			}
		}
	}
}
