/*
 * Wraps each server endpoint in one method that hands a request to RequestUtil and reports the
 * outcome through the caller's CallBack. Methods either forward caller-built RequestParams
 * unchanged or build the parameters from their own arguments, often adding the current user id
 * read from UserLogic at call time. The URL always comes from a NetworkUrl method. The string tag
 * passed last is often shared by unrelated requests. The class keeps no state, so calls need no
 * order and any instance serves as well as another.
 */
package com.pelsalio.tq.network;

import android.content.Context;

import com.pelsalio.tangqu.net.RequestParams;
import com.pelsalio.tq.base.CWActivity;
import com.pelsalio.app.utils.StringUtils;
import com.lannelix.tangqu.activity.BaseActivity;
import com.lannelix.tangqu.logic.UserLogic;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Has no fields, so every instance behaves the same and newInstance simply constructs one; callers
 * can create a throwaway instance per request.
 */
public class NetworkApi {
	public static NetworkApi newInstance() {
		return new NetworkApi();
	}

	/**
	 * Every request fetches its RequestUtil through RequestUtil.newInstance at the moment of the
	 * call; nothing is cached here, so no RequestUtil instance is held between requests.
	 */
	private RequestUtil getRequestUtil() {
		return RequestUtil.newInstance();
	}

	/**
	 * Sends the caller's params as they are, so the caller must put every login field in them; the
	 * tag "login" belongs to this request alone.
	 */
	public void login(RequestParams params, CallBack callback, Context context) {
		getRequestUtil().postNoNet(NetworkUrl.login(), params, callback,
				context, "login");
	}

	/**
	 * Multipart path: text fields go in params and attachments in files, both passed straight to
	 * upload together with the flag true and a tag shared with no other method.
	 */
	public void addEatStatus(Map<String, String> params,
			Map<String, File> files, CallBack callback, Context context) {
		getRequestUtil().upload(NetworkUrl.addEatStatus(), params, files,
				callback, context, true, "add_eat_status");
	}

	/**
	 * The tag "get_cases" is passed by many methods here, including the folder, case, section, job
	 * title, app update and proof requests, so the tag alone does not identify which of them a
	 * response belongs to.
	 */
	public void getCaseFloders(RequestParams params, CallBack callback,
			Context context) {
		getRequestUtil().postNoNet(NetworkUrl.getCaseFloders(), params,
				callback, context, "get_cases");
	}

	public void searchCaseFloders(RequestParams params, CallBack callback,
			Context context) {
		getRequestUtil().postNoNet(NetworkUrl.searchCaseFloders(), params,
				callback, context, "get_cases");
	}

	/**
	 * Unlike the neighbouring case requests, this one uses its own tag, "TAG_IMPORT_CASES".
	 */
	public void importFriendCases(RequestParams params, CallBack callback,
			Context context) {
		getRequestUtil().postNoNet(NetworkUrl.importFriendCases(), params,
				callback, context, "TAG_IMPORT_CASES");
	}

	public void addCaseFloder(RequestParams params, CallBack callback,
			Context context) {
		getRequestUtil().postNoNet(NetworkUrl.addCaseFloder(), params,
				callback, context, "get_cases");
	}

	public void editCaseFloder(RequestParams params, CallBack callback,
			Context context) {
		getRequestUtil().postNoNet(NetworkUrl.editCaseFloder(), params,
				callback, context, "get_cases");
	}

	public void deleteCaseFloder(RequestParams params, CallBack callback,
			Context context) {
		getRequestUtil().postNoNet(NetworkUrl.deleteCaseFloder(), params,
				callback, context, "get_cases");
	}

	public void getPatientCases(RequestParams params, CallBack callback,
			Context context) {
		getRequestUtil().postNoNet(NetworkUrl.getPatientCases(), params,
				callback, context, "get_cases");
	}

	public void getFriendCases(RequestParams params, CallBack callback,
			Context context) {
		getRequestUtil().postNoNet(NetworkUrl.getFriendCases(), params,
				callback, context, "get_cases");
	}

	/**
	 * Uses upload rather than a plain post because a new case may carry files; the params map
	 * holds only string values, so numbers must be converted by the caller.
	 */
	public void addPatientCase(Map<String, String> params,
			Map<String, File> files, CallBack callback, Context context) {
		getRequestUtil().upload(NetworkUrl.addPatientCase(), params, files,
				callback, context, true, "get_cases");
	}

	/**
	 * Despite the V2 name, this targets NetworkUrl.editPatientCase() and sends through the same
	 * upload call as addPatientCase.
	 */
	public void editPatientCaseV2(Map<String, String> params,
			Map<String, File> files, CallBack callback, Context context) {
		getRequestUtil().upload(NetworkUrl.editPatientCase(), params, files,
				callback, context, true, "get_cases");
	}

	/**
	 * One of the few methods that calls post instead of postNoNet; switching it would change which
	 * RequestUtil path handles the delete.
	 */
	public void deletePatientCase(RequestParams params, CallBack callback,
			Context context) {
		getRequestUtil().post(NetworkUrl.deletePatientCase(), params, callback,
				context, "get_cases");
	}

	public void getMyCases(RequestParams params, CallBack callback,
			Context context) {
		getRequestUtil().postNoNet(NetworkUrl.getMyCases(), params, callback,
				context, "get_my_cases");
	}

	public void getCities(RequestParams params, CallBack callback,
			Context context) {
		getRequestUtil().postNoNet(NetworkUrl.getCities(), params, callback,
				context, "TAG_GET_CITIES");
	}

	public void getHospitals(RequestParams params, CallBack callback,
			Context context) {
		// The only method in this class that sends through postNewQueue.
		getRequestUtil().postNewQueue(NetworkUrl.getHospitals(), params,
				callback, context, "TAG_GET_HOSPITALS");
	}

	public void getSections(RequestParams params, CallBack callback,
			Context context) {
		getRequestUtil().postNoNet(NetworkUrl.getSections(), params, callback,
				context, "get_cases");
	}

	public void getJobTitles(RequestParams params, CallBack callback,
			Context context) {
		getRequestUtil().postNoNet(NetworkUrl.getJobTitles(), params, callback,
				context, "get_cases");
	}

	public void updateUserInfo(RequestParams params, CallBack callback,
			Context context) {
		getRequestUtil().postNoNet(NetworkUrl.updateUserInfo(), params,
				callback, context, "update_userinfo");
	}

	/* 科普社区的请求开始 */
	// 获取全部的科普标签
	public void getCommunityType(CallBack callback, BaseActivity context) {
		// Builds its own params, so the caller passes only the callback and the activity.
		RequestParams params = new RequestParams();
		// Sends a fixed user_id of "1" instead of the logged-in user's id, so the request is the
		// same whoever is signed in; ADsGet and communityTag do the same.
		params.add("user_id", "1");
		getRequestUtil().postNoNet(NetworkUrl.communityTypeGet(), params,
				callback, context, "TAG_COMMINUITY_TYPE_");
	}

	// 获取咨询列表
	public void getConsultationList(int page, CallBack callback,
			CWActivity context) {
		RequestParams params = new RequestParams();
		// page is added as an int, so it travels as a number-valued parameter with no conversion
		// here.
		params.add("page", page);
		getRequestUtil().postNoNet(NetworkUrl.consultationListGet(), params,
				callback, context, "TAG_CONSULTATION_LIST_");

	}

	// 获取咨询回复列表
	public void getConsultationReplyList(String id, int page,
			CallBack callback, CWActivity context) {
		RequestParams params = new RequestParams();
		params.add("page", page);
		params.add("consultation_id", id);
		getRequestUtil().postNoNet(NetworkUrl.consultationReplyListGet(),
				params, callback, context, "TAG_CONSULTATION_REPLY_LIST_");
	}

	// 添加咨询点赞
	public void addConsultationPriase(String id, CallBack callback,
			CWActivity context) {
		RequestParams params = new RequestParams();
		// The user id is read from UserLogic at the moment of the call, so a like sent after
		// logout carries whatever getLoginUserId returns then.
		params.add("user_id", UserLogic.getInstance().getLoginUserId());
		params.add("consultation_id", id);

		getRequestUtil().postNoNet(NetworkUrl.consultationPriase(), params,
				callback, context, "TAG_CONSULTATION_PRIASE_");
	}

	// 添加咨询收藏
	public void addConsultationCollection(String id, CallBack callback,
			CWActivity context) {
		RequestParams params = new RequestParams();
		params.add("user_id", UserLogic.getInstance().getLoginUserId());
		params.add("consultation_id", id);
		getRequestUtil().postNoNet(NetworkUrl.consultationCollection(), params,
				callback, context, "TAG_CONSULTATION_OLLECTION_");
	}

	// 添加咨询回复
	public void consultationReply(String contentId, String replyId,
			String content, CallBack callback, BaseActivity context) {

		RequestParams params = new RequestParams();
		params.add("user_id", UserLogic.getInstance().getLoginUserId());
		params.add("consultation_id", contentId);
		// Example: replyId "" sends reply_comment_id "0", while replyId "57" sends "57"; the
		// server therefore always receives a reply_comment_id field.
		if (StringUtils.isEmpty(replyId)) {// 则是添加评论，非回复论坛的回复
			params.add("reply_comment_id", "0");
		} else {// 则是添加回复
			params.add("reply_comment_id", replyId);
		}

		// content is added even when empty, so any check for blank text has to happen before this
		// call.
		params.add("content", content);
		getRequestUtil().postNoNet(NetworkUrl.consultationReply(), params,
				callback, context, "TAG_CONSULTATION_REPLY_");
	}

	// 获取咨询回复的评论列表
	public void consultationReplyCommentList(String commentId, int page,
			CallBack callback, CWActivity context) {

		RequestParams params = new RequestParams();
		params.add("comment_id", commentId);
		params.add("page", page);
		// Unlike getConsultationReplyList, this list request also carries the current user's id
		// alongside the comment id and page.
		params.add("user_id", UserLogic.getInstance().getLoginUserId());
		getRequestUtil().postNoNet(
				NetworkUrl.consultationReplyCommentList(),
				params,
				callback,
				context,
				"TAG_CONSULTATION_REPLY_COMMENT_LIST_");

	}

	// 科普咨询回复点赞
	public void consultationReplyPriase(String replyId, CallBack callback,
			CWActivity context) {
		RequestParams params = new RequestParams();
		params.add("user_id", UserLogic.getInstance().getLoginUserId());
		// The reply is identified by the key "id" rather than a reply-specific key, matching
		// consultationInfo and postInfo.
		params.add("id", replyId);

		getRequestUtil().postNoNet(NetworkUrl.consultationReplyPriase(),
				params, callback, context, "TAG_CONSULTATION_REPLY_PRIASE_");
	}

	// 科普咨询详情
	public void consultationInfo(String _id, CallBack callback,
			CWActivity context) {
		RequestParams params = new RequestParams();
		params.add("user_id", UserLogic.getInstance().getLoginUserId());
		params.add("id", _id);

		getRequestUtil().postNoNet(NetworkUrl.consultationInfo(), params,
				callback, context, "TAG_CONSULTATION_INFO_");
	}

	/* 科普社区的请求结束 */

	/* 论坛部分 添加回复，添加点赞，添加收藏，获取列表 */

	public void getPostList(int page, int id, CallBack callback,
			CWActivity context) {
		RequestParams params = new RequestParams();
		params.add("page", page);
		// The int id becomes category_id, so the post list is filtered by forum category, one page
		// at a time.
		params.add("category_id", id);
		getRequestUtil().postNoNet(NetworkUrl.postListGet(), params, callback,
				context, "TAG_POST_LIST_");

	}

	public void postPriase(String _id, CallBack callback, CWActivity context) {
		RequestParams params = new RequestParams();
		params.add("user_id", UserLogic.getInstance().getLoginUserId());
		// post_id carries the caller's _id string unchanged; the same two fields are sent by
		// postCollection, with only the URL and tag differing.
		params.add("post_id", _id);

		getRequestUtil().postNoNet(NetworkUrl.postPriase(), params, callback,
				context, "TAG_POST_PRIASE_");
	}

	public void postCollection(String _id, CallBack callback, CWActivity context) {
		RequestParams params = new RequestParams();
		params.add("user_id", UserLogic.getInstance().getLoginUserId());
		params.add("post_id", _id);
		getRequestUtil().postNoNet(NetworkUrl.postCollection(), params,
				callback, context, "TAG_POST_COLLECTION_");
	}

	// 添加回复和添加对回复的评论
	public void postReply(String contentId, String replyId, String content,
			CallBack callback, BaseActivity context) {

		RequestParams params = new RequestParams();
		params.add("user_id", UserLogic.getInstance().getLoginUserId());
		params.add("post_id", contentId);
		// Same rule as consultationReply: an empty replyId becomes "0", otherwise the given id is
		// sent; only the key post_id and the URL differ.
		if (StringUtils.isEmpty(replyId)) {// 则是添加评论，非回复论坛的回复
			params.add("reply_comment_id", "0");
		} else {// 则是添加回复
			params.add("reply_comment_id", replyId);
		}

		params.add("content", content);
		getRequestUtil().postNoNet(NetworkUrl.postReply(), params, callback,
				context, "TAG_POST_REPLY_");
	}

	public void postReplyList(String _id, int page, CallBack callback,
			CWActivity context) {
		// No user_id is sent here, unlike postInfo, so the reply list request does not depend on
		// who is logged in.
		RequestParams params = new RequestParams();
		params.add("page", page);
		params.add("post_id", _id);
		getRequestUtil().postNoNet(NetworkUrl.postReplyListGet(), params,
				callback, context, "TAG_POST_REPLY_LIST_");
	}

	public void postInfo(String _id, CallBack callback, CWActivity context) {
		RequestParams params = new RequestParams();
		params.add("user_id", UserLogic.getInstance().getLoginUserId());
		params.add("id", _id);

		getRequestUtil().postNoNet(NetworkUrl.postInfo(), params, callback,
				context, "TAG_POST_INFO_");
	}

	/* 搜索部分 */

	public void searchCommunity(String _key, int _type, int page,
			CallBack callback, CWActivity context) {
		// key is sent as given, and _type and page as ints; a search with a null key is passed on
		// without any check in this method.
		RequestParams params = new RequestParams();
		params.add("key", _key);
		params.add("type", _type);
		params.add("page", page);

		getRequestUtil().postNoNet(NetworkUrl.searchCommunity(), params,
				callback, context, "TAG_SEARCH_COMMUNITY_");

	}

	public void getCountMessage(RequestParams params, CallBack callback,
			Context context) {
		// Uses post rather than postNoNet and reuses the "update_userinfo" tag of updateUserInfo,
		// as getDoctorInfo also does.
		getRequestUtil().post(NetworkUrl.getCountMessge(), params, callback,
				context, "update_userinfo");
	}

	public void getDoctorInfo(RequestParams params, CallBack callback,
			Context context) {
		getRequestUtil().post(NetworkUrl.getDoctorInfo(), params, callback,
				context, "update_userinfo");
	}

	// 获取我的帖子列表
	public void getMyPostList(String userId, int statusType, int postType,
			int curPage, CallBack callback, Context context) {

		// The user id comes from the caller instead of UserLogic, so the same call can list posts
		// for any user id supplied.
		RequestParams params = new RequestParams();
		params.add("user_id", userId);
		params.add("status", statusType);
		params.add("type", postType);
		params.add("page", curPage);

		getRequestUtil().postNoNet(NetworkUrl.getMyPostList(), params, callback,
				context, "TAG_COMMUNITY_LIST_MY");
	}

	// 获取我的回复列表
	public void getMyReplyList(String userId, int type, int curPage,
			CallBack callback, Context context) {
		// Like getMyPostList, the user id is supplied by the caller; type and page are ints.
		RequestParams params = new RequestParams();
		params.add("user_id", userId);
		params.add("type", type);
		params.add("page", curPage);

		getRequestUtil().postNoNet(NetworkUrl.getMyReplyList(), params,
				callback, context, "TAG_REPLY_LIST_MY_");
	}

	// 获取我的收藏列表
	public void getMyCollectList(String userId, int type, int curPage,
			CallBack callback, Context context) {
		RequestParams params = new RequestParams();
		params.add("user_id", userId);
		params.add("type", type);
		params.add("page", curPage);

		getRequestUtil().postNoNet(NetworkUrl.getMyCollectList(), params,
				callback, context, "TAG_COLLECT_LIST_MY_");
	}

	// 修改密码
	public void ModifyPassword(RequestParams params, CallBack callBack,
			Context context) {
		// The password change is posted to NetworkUrl.getCheckPassword(), with whatever old and
		// new values the caller placed in params.
		getRequestUtil().postNoNet(NetworkUrl.getCheckPassword(), params,
				callBack, context, "TAG_MODIFY_PASSWORD");
	}

	// 消息提醒
	public void SettingNotify(RequestParams params, CallBack callBack,
			Context context) {
		getRequestUtil().postNoNet(NetworkUrl.notifySetting(), params,
				callBack, context, "TAG_NOTIFY_SETTING");
	}

	// 意见反馈
	public void FeedBack(RequestParams params, CallBack callBack,
			Context context) {
		getRequestUtil().postNoNet(NetworkUrl.feedback(), params,
				callBack, context, "TAG_FEED_BACK");
	}

	// 删除
	public void delete(String id, int type, CallBack callback, Context context) {
		// One endpoint serves every kind of deletion; the int type tells the server which kind of
		// item id refers to.
		RequestParams params = new RequestParams();
		params.add("user_id", UserLogic.getInstance().getLoginUserId());
		params.add("id", id);
		params.add("type", type);
		getRequestUtil().postNoNet(NetworkUrl.delete(), params, callback,
				context, "TAG_DELETE_");
	}

	// 举报
	public void jubao(String id, int msgType, String content, String type,
			CallBack callback, Context context) {
		RequestParams params = new RequestParams();
		params.add("user_id", UserLogic.getInstance().getLoginUserId());
		params.add("table_id", id);
		params.add("message_type", msgType);
		params.add("type", type);
		// A report without text omits the content key entirely rather than sending an empty value.
		if (!StringUtils.isEmpty(content)) {
			params.add("content", content);
		}
		getRequestUtil().postNoNet(NetworkUrl.jubao(), params, callback,
				context, "TAG_JUBAO_");
	}

	// 用户注册
	public void userRegister(RequestParams params, CallBack callBack,
			Context context) {
		// Registration, password recovery, phone validation and code requests all reuse the
		// "TAG_FEED_BACK" tag of FeedBack.
		getRequestUtil().postNoNet(NetworkUrl.userRegister(), params, callBack,
				context, "TAG_FEED_BACK");
	}

	// 用户找回密码
	public void findPassword(RequestParams params, CallBack callBack,
			Context context) {
		getRequestUtil().postNoNet(NetworkUrl.findPassword(), params, callBack,
				context, "TAG_FEED_BACK");
	}

	// 验证手机是否有效
	public void isPhoneValid(RequestParams params, CallBack callBack,
			Context context) {
		getRequestUtil().postNoNet(NetworkUrl.isPhoneValid(), params, callBack,
				context, "TAG_FEED_BACK");
	}

	// 获取验证码
	public void getVCode(RequestParams params, CallBack callBack,
			Context context) {
		getRequestUtil().postNoNet(NetworkUrl.getVCode(), params, callBack,
				context, "TAG_FEED_BACK");
	}

	public void getProve(Map<String, String> params, Map<String, File> files,
			CallBack callback, Context context) {
		getRequestUtil().upload(NetworkUrl.getProve(), params, files, callback,
				context, true, "get_cases");
	}

	public void questionAdd(String categoryId, String title, String content,
			Map<String, File> files, CallBack callback, Context context) {
		// The choice rests only on files being non-null: an empty map still takes the upload path,
		// and only a null map falls back to postNoNet.
		if (files != null) {// 有图片的上传请求
			Map<String, String> params = new HashMap<String, String>();
			// Uses getUserId, while most other methods here use getLoginUserId; both branches send
			// the same four fields.
			params.put("user_id", UserLogic.getInstance().getUserId());
			params.put("tag_id", categoryId);
			params.put("title", title);
			params.put("content", content);
			getRequestUtil().upload(NetworkUrl.QuestionAdd(), params, files,
					callback, context, true, "TAG_POST_ADD");
		} else {
			RequestParams params = new RequestParams();
			params.add("user_id", UserLogic.getInstance().getUserId());
			params.add("tag_id", categoryId);
			params.add("title", title);
			params.add("content", content);
			getRequestUtil().postNoNet(NetworkUrl.QuestionAdd(), params,
					callback, context, "TAG_POST_ADD");
		}
	}

	// 获取广告
	public void ADsGet(CallBack callback, Context context) {
		RequestParams params = new RequestParams();
		params.add("user_id", "1");
		getRequestUtil().postNoNet(NetworkUrl.ADsGet(), params, callback,
				context, "TAG_ADS_GET");
	}

	// 好友详细信息
	public void listInfoGet(List<String> ids, CallBack callback,
			Context context) {
		RequestParams params = new RequestParams();
		params.add("user_id", UserLogic.getInstance().getLoginUserId());
		// The id list is joined with commas; for example ["3", "8"] becomes "3,8".
		params.add("ids", listToString(ids));
		getRequestUtil().postNoNet(NetworkUrl.listInfo(), params, callback,
				context, "TAG_LIST_INFO");
	}

	// 获取好友列表
	public void friendList(CallBack callback, Context context) {
		RequestParams params = new RequestParams();
		params.add("user_id", UserLogic.getInstance().getLoginUserId());
		// flush_time is always 0 here, so the request sends no earlier refresh time.
		params.add("flush_time", 0);
		getRequestUtil().postNoNet(NetworkUrl.friendList(), params, callback,
				context, "TAG_LIST_FRIEND");
	}

	// 根据用户编号搜索用户
	public void usersSearchUrl(String str, CallBack callback, Context context) {
		RequestParams params = new RequestParams();
		params.add("user_id", UserLogic.getInstance().getLoginUserId());
		params.add("mark_number", str);
		getRequestUtil().postNoNet(NetworkUrl.usersSearchUrl(), params,
				callback, context, "TAG_SEARCH_USER");
	}

	// 添加好友
	public void friendAddUrl(String str, CallBack callback, Context context) {
		RequestParams params = new RequestParams();
		params.add("user_id", UserLogic.getInstance().getLoginUserId());
		// The string from the caller is sent as friend_id; friendAgreeUrl and friendDeleteUrl
		// build the same two fields and differ only in URL and tag.
		params.add("friend_id", str);
		getRequestUtil().postNoNet(NetworkUrl.friendAddUrl(), params, callback,
				context, "TAG_FRIEND_ADD");
	}

	// 同意添加好友
	public void friendAgreeUrl(String _id, CallBack callback, Context context) {
		RequestParams params = new RequestParams();
		params.add("user_id", UserLogic.getInstance().getLoginUserId());
		params.add("friend_id", _id);
		getRequestUtil().postNoNet(NetworkUrl.friendAgreeUrl(), params,
				callback, context, "TAG_FRIEND_AGREE");
	}

	// 删除好友
	public void friendDeleteUrl(String _id, CallBack callback, Context context) {
		RequestParams params = new RequestParams();
		params.add("user_id", UserLogic.getInstance().getLoginUserId());
		params.add("friend_id", _id);
		getRequestUtil().postNoNet(NetworkUrl.friendDeleteUrl(), params,
				callback, context, "TAG_FRIEND_DEL");
	}

	// 检查App是否有更新
	public void CheckAppUpdate(RequestParams params, CallBack callback,
			Context context) {
		// Sends the caller's params unchanged and reuses the "get_cases" tag of the case requests.
		getRequestUtil().postNoNet(NetworkUrl.CheckAppUpdate(), params,
				callback, context, "get_cases");
	}

	public void communityTag(CallBack callback, Context context) {
		RequestParams params = new RequestParams();
		// Like getCommunityType and ADsGet, sends the fixed user_id "1".
		params.add("user_id", "1");

		getRequestUtil().postNoNet(NetworkUrl.communityTag(), params, callback,
				context, "TAG_QUESTION_TAG");
	}

	public void getFriendHome(RequestParams params, CallBack callback,
			Context context) {
		getRequestUtil().postNoNet(NetworkUrl.getFriendHome(), params, callback,
				context, "TAG_FRIEND_HOME");
	}

	public void getStatusDetail(RequestParams params, CallBack callback,
			Context context) {
		getRequestUtil().postNoNet(NetworkUrl.getStatusDetail(), params,
				callback, context, "TAG_STATUS_DETAIL");
	}

	public void addStatusComment(RequestParams params, CallBack callback,
			Context context) {
		getRequestUtil().postNoNet(NetworkUrl.addStatusComment(), params,
				callback, context, "TAG_STATUS_COMMENT_ADD");
	}

	public void deleteStatusComment(RequestParams params, CallBack callback,
			Context context) {
		getRequestUtil().postNoNet(NetworkUrl.deleteStatusComment(), params,
				callback, context, "TAG_STATUS_COMMENT_DEL");
	}

	public void addStatusPraise(RequestParams params, CallBack callback,
			Context context) {
		// Adding a praise reuses the "TAG_STATUS_COMMENT_DEL" tag, as does cancelStatusPraise, so
		// all three requests share that tag.
		getRequestUtil().postNoNet(NetworkUrl.addStatusPraise(), params,
				callback, context, "TAG_STATUS_COMMENT_DEL");
	}

	public void cancelStatusPraise(RequestParams params, CallBack callback,
			Context context) {
		getRequestUtil().postNoNet(NetworkUrl.cancelStatusPraise(), params,
				callback, context, "TAG_STATUS_COMMENT_DEL");
	}

	/**
	 * List转String
	 * 
	 * @param stringList
	 *            The string list.
	 * @return The comma-separated string;
	 */
	public static String listToString(List<String> stringList) {
		// A null list throws NullPointerException here; an empty list skips both steps below and
		// returns "".
		final int length = stringList.size();
		StringBuffer buf = new StringBuffer("");

		if (length > 0) {
			// The first element is appended on its own so that a comma goes only between elements,
			// never before the first or after the last.
			buf.append(stringList.get(0));
		}

		// Example: ["a", "b", "c"] gives "a", then ",b" at i = 1, then ",c" at i = 2, so the
		// result is "a,b,c"; a null element is appended as the text "null".
		for (int i = 1; i < length; i++) {
			buf.append(',');
			buf.append(stringList.get(i));
		}

		return buf.toString();
	}
}
