/*
 * Static catalogue of server endpoint strings. Three base addresses pass through host() once, when
 * the class initialises. Each endpoint getter joins a private section prefix (common, login,
 * users, zone, community, friend, hx, system), built on API_URL, with a fixed path and returns a
 * new string per call. Several getters return the same URL, for example getZoneList, deleteZone
 * and submitTxtImgZone, so only the HTTP method the caller picks tells those operations apart.
 */
package com.pelsalio.tangqu.net;

public class NetUrl {
	//显示在标题栏的url
	public static final String IS_APP = "#isapp";
	
	/**
	 * The bare host, without the index.php/v1 path that every endpoint getter below builds on.
	 */
	public static final String API_URL_BASE = host("http://api.service.example/");
	/**
	 * Ends in an open uid= query parameter, so a user id must be appended to form a usable
	 * address.
	 */
	public static final String URL_USER_DATA = host("http://report.service.example/maitian/index.html?uid=");

	/**
	 * Base for every section prefix; because it is resolved at class initialisation, setting
	 * tangqu.server after NetUrl has loaded changes no URL here.
	 */
	private static final String API_URL = host("http://api.service.example/index.php/v1/");

	/**
	 * 服务器地址：系统属性 tangqu.server（如 http://127.0.0.1:8080）换掉地址的协议和主机，路径不变；
	 * 没有设置时地址保持原样。
	 */
	public static String host(String url) {
		// Reads a JVM system property; null means no override, and the url comes back unchanged.
		String server = System.getProperty("tangqu.server");
		return server == null ? url : url.replaceFirst("^https?://[^/]+", server);
	}

	private static String getCommon() {// 公共
		return NetUrl.API_URL + "common/";
	}

	private static String getLogin() {// 登录相关
		return NetUrl.API_URL + "login/";
	}

	private static String getUser() {// 用户相关
		return NetUrl.API_URL + "users/";
	}

	/**
	 * Unlike the other section prefixes this one has no trailing slash, so every zone endpoint
	 * appends a path that starts with '/', and getZoneList returns this base as it is.
	 */
	private static String getZone() {// 糖区相关
		return NetUrl.API_URL + "zone";
	}

	private static String getCommunity() {// 社区相关
		return NetUrl.API_URL + "community/";
	}
	
	private static String getFriend() {// 好友关系 相关
		return NetUrl.API_URL + "friend/";
	}
	private static String getHX() {// 环信 相关
		return NetUrl.API_URL + "hx/";
	}
	private static String getSystem() {// 系统 相关
		return NetUrl.API_URL + "system/";
	}
	

	public static String getTags() {// 获取常规标签
		return NetUrl.getCommon() + "tags";
	}

	public static String getRole() {// 角色
		return NetUrl.getCommon() + "role";
	}

	public static String getHospital() {// 医院
		return NetUrl.getCommon() + "hospital";
	}

	public static String getRoom() {// 科室
		return NetUrl.getCommon() + "room";
	}

	/**
	 * Ends with a slash, as getCommunityTab does, unlike the other endpoints in their sections.
	 */
	public static String getLoginCode() {
		return NetUrl.getLogin() + "code/";
	}

	public static String loginPhone() {
		return NetUrl.getLogin() + "login";
	}

	public static String loginOther() {
		return NetUrl.getLogin() + "login-outh";
	}
	
	public static String loginInviteCode() {
		return NetUrl.getLogin() + "invite";
	}

	public static String completeInfoTang() {
		return NetUrl.getLogin() + "tang-perfect";
	}

	public static String completeInfoDoctor() {
		return NetUrl.getLogin() + "doctor-perfect";
	}

	public static String completeInfoOther() {
		return NetUrl.getLogin() + "other-perfect";
	}

	/**
	 * Uses the same tags segment as getTags, but under login/ rather than common/, so the two are
	 * different addresses.
	 */
	public static String getAttentionTags() {
		return NetUrl.getLogin() + "tags";
	}

	/**
	 * Attention is set under login/ here, while cancelAttention uses users/attention; the two do
	 * not share a prefix.
	 */
	public static String executeAttention() {
		return NetUrl.getLogin() + "attention";
	}

	// ///////////////////////////////////////////////////////////////////////////
	// / 糖趣数据
	// ///////////////////////////////////////////////////////////////////////////

	public static String getZoneList() {// 糖趣列表
		return NetUrl.getZone();
	}

	public static String getZoneDetali() {// 糖趣详情
		return NetUrl.getZone() + "/zone-one";
	}

	/**
	 * Same URL as executePraise; likewise getComment, executeComment and deleteComment share
	 * zone/comment, and getForward and executeForward share zone/forward, so only the request
	 * method separates them.
	 */
	public static String getPonit() {// 获取赞列表
		return NetUrl.getZone() + "/point";
	}

	public static String getComment() {// 获取评论列表
		return NetUrl.getZone() + "/comment";
	}

	public static String getForward() {// 获取转发列表
		return NetUrl.getZone() + "/forward";
	}

	public static String deleteZone() {// 删除糖区 DELETE
		return NetUrl.getZone();
	}

	public static String executePraise() {// 赞糖区 POST
		return NetUrl.getZone() + "/point";
	}

	public static String cancelPraise() {// 取消赞糖区 POST
		return NetUrl.getZone() + "/del-point";
	}

	public static String executeForward() {// 转发糖区 POST
		return NetUrl.getZone() + "/forward";
	}

	public static String executeComment() {// 评论糖区 POST
		return NetUrl.getZone() + "/comment";
	}

	public static String deleteComment() {// 删除评论 DELETE
		return NetUrl.getZone() + "/comment";
	}

	public static String executeCollect() {// 收藏糖区 POST
		return NetUrl.getZone() + "/collect";
	}
	
	/**
	 * Blood sugar goes through the zone prefix, like the meal, medicine, insulin and sports
	 * submissions below.
	 */
	public static String executeBloodSuger() {// 血糖
		return NetUrl.getZone() + "/bloodsugar";
	}

	public static String cancelCollect() {// 取消收藏糖区 POST
		return NetUrl.getZone() + "/cancel-collect";
	}

	public static String submitTxtImgZone() {// 发表糖区（文字+图片） POST
		return NetUrl.getZone();
	}

	public static String submitLinkZone() {// 发表糖区（连接） POST
		return NetUrl.getZone() + "/link";
	}

	public static String submitZoneMeal() {// 发表糖区（饮食） POST
		return NetUrl.getZone() + "/food";
	}

	public static String submitZoneOral() {// 发表糖区（口服药） POST
		return NetUrl.getZone() + "/medicine";
	}

	public static String submitZoneInsulin() {// 发表糖区（胰岛素） POST
		return NetUrl.getZone() + "/insulin";
	}

	public static String submitZoneSport() {// 发表糖区（运动） POST
		return NetUrl.getZone() + "/sports";
	}

	/**
	 * addMedicine, delMedicine and getMediList all resolve to users/insulin-medicine; only
	 * editMedicine has a path of its own.
	 */
	public static String addMedicine() {// 添加药物 POST
		return NetUrl.getUser() + "insulin-medicine";
	}

	public static String delMedicine() {// 删除药物 DELETE
		return NetUrl.getUser() + "insulin-medicine";
	}

	public static String editMedicine() {// 编辑药物 POST
		return NetUrl.getUser() + "insulin-medicine-edit";
	}

	public static String getMediList() {// 获取药物列表 GET
		return NetUrl.getUser() + "insulin-medicine";
	}

	// ///////////////////////////////////////////////////////////////////////////
	// / 社区数据
	// ///////////////////////////////////////////////////////////////////////////

	public static String getCommunityForums() {// 获取全部论坛
		return NetUrl.getCommunity() + "forums-lists";
	}

	public static String getCommunityTab() {// 根据fid 获取社区tab
		return NetUrl.getCommunity() + "forums/";
	}

	public static String getCommunityThreads() {// 获取社区内容
		return NetUrl.getCommunity() + "threads";
	}

	public static String getSearchPost() {// 搜索
		return NetUrl.getCommunity() + "search";
	}

	/**
	 * Same community/thread URL as postDelete, told apart by the request method.
	 */
	public static String postCommunityPub() {// 发表帖子
		return NetUrl.getCommunity() + "thread";
	}

	// ///////////////////////////////////////////////////////////////////////////
	// / 我的数据
	// ///////////////////////////////////////////////////////////////////////////

	public static String updateUserInfo() {// 修改用户信息
		return NetUrl.getUser() + "edit-my-info";
	}

	public static String excuteMarkNo() {// 标记糖信指数
		return NetUrl.getUser() + "mark-number";
	}

	public static String getMyZoneList() {// 获取我的糖区
		return NetUrl.getUser() + "m-zone";
	}

	public static String getMyRecordList() {// 获取我的数据
		return NetUrl.getUser() + "my-zone-record";
	}

	public static String getUserHome() {// 获取个人主页数据
		return NetUrl.getUser() + "index";
	}

	public static String getFollowsList() {// 获取关注列表
		return NetUrl.getUser() + "follows";
	}

	public static String getUserTags() {// 获取用户标签
		return NetUrl.getUser() + "getUserTags";
	}

	public static String updateUserTags() {// 更新用户标签
		return NetUrl.getUser() + "userTags";
	}

	public static String cancelAttention() {// 取消关注
		return NetUrl.getUser() + "attention";
	}

	public static String getUserInfo() {// 获取完整用户信息
		return NetUrl.getUser() + "my-info";
	}

	public static String getZoneCollect() {// 获取我的糖区收藏
		return NetUrl.getUser() + "zone-collect";
	}

	public static String getPostCollect() {// 获取我的社区收藏
		return NetUrl.getUser() + "community-collect";
	}

	public static String getMyPost() {// 获取我的社区数据
		return NetUrl.getUser() + "my-community";
	}

	public static String pushMessage() {// 推送权限
		return NetUrl.getUser() + "push-message";
	}
	
	// ///////////////////////////////////////////////////////////////////////////
	// / 社区详情数据
	// ///////////////////////////////////////////////////////////////////////////

	public static String getPostDetail() {// 获取帖子详情
		return NetUrl.getCommunity() + "info";
	}

	public static String getPostComments() {// 帖子回复列表
		return NetUrl.getCommunity() + "info-comments";
	}

	public static String postHeart() {// 帖子点赞 add_point
		return NetUrl.getCommunity() + "addition-threads-point";
	}

	public static String postCancelHeart() {// 帖子取消点赞 del_point
		return NetUrl.getCommunity() + "del-threads-point";
	}

	/**
	 * postReply and postReplyDelete both give community/post, and postReplyComment and
	 * postReplyCommentDelete both give community/comment.
	 */
	public static String postReply() {// 帖子回复
		return NetUrl.getCommunity() + "post";
	}

	public static String postReplyHeart() {// 帖子回复点赞 add_point
		return NetUrl.getCommunity() + "addition-posts-point";
	}

	public static String postReplyComment() {// 帖子回复评论 add_comment
		return NetUrl.getCommunity() + "comment";
	}

	public static String postReplyCommentDelete() {// 帖子回复评论 del_comment
		return NetUrl.getCommunity() + "comment";
	}

	public static String postReplyDelete() {// 删除帖子回复 DELETE
		return NetUrl.getCommunity() + "post";
	}

	public static String postDelete() {// 删除帖子 DELETE
		return NetUrl.getCommunity() + "thread";
	}
	
	public static String collectPost() {// 社区数据收藏 
		return NetUrl.getCommunity() + "collect";
	}
	
	public static String cancelCollectPost() {// 取消收藏 
		return NetUrl.getCommunity() + "cancel-collect";
	}

	public static String postToZone() {// 社区分享到糖区 
		return NetUrl.getCommunity() + "to-zone";
	}
	
	// ///////////////////////////////////////////////////////////////////////////
	// / 好友关系
	// ///////////////////////////////////////////////////////////////////////////

	public static String getFriends() {// 获取好友列表
		return NetUrl.getFriend() + "list";
	}

	/**
	 * User search goes through friend/, while searchGroupList uses the hx/ prefix.
	 */
	public static String searchUserList() {// 搜索用户列表
		return NetUrl.getFriend() + "user-search";
	}
	
	public static String searchGroupList() {// 搜索群组列表
		return NetUrl.getHX() + "search";
	}
	public static String friendAdd() {// 添加好友
		return NetUrl.getFriend() + "add";
	}
	public static String acceptFriend() {// 接受或拒绝好友
		return NetUrl.getFriend() + "agree";
	}
	public static String friendDel() {// 删除好友
		return NetUrl.getFriend() + "del";
	}
	
	public static String groupCreate() {// 创建群
		return NetUrl.getHX() + "create";
	}
	/**
	 * addGroup and groupJoin return the same hx/add_group URL.
	 */
	public static String addGroup() {// 加群
		return NetUrl.getHX() + "add_group";
	}
	public static String acceptGroup() {// 接受或拒绝群
		return NetUrl.getHX() + "agree";
	}
	
	public static String groupEdit() {// 编辑群消息（自身）
		return NetUrl.getHX() + "edit";
	}
	/**
	 * Same hx/group URL as groupInfo.
	 */
	public static String groupDel() {// 删除成员 和删除群
		return NetUrl.getHX() + "group";
	}
	public static String groupJoin() {// 加群（邀请）
		return NetUrl.getHX() + "add_group";
	}
	public static String groupUser() {// 删除或添加成员
		return NetUrl.getHX() + "user";
	}
	
	public static String groupInfo() {// 获取群（组）信息
		return NetUrl.getHX() + "group";
	}
	
	public static String getGroupJoined() {// 获取已加入群列表
		return NetUrl.getHX() + "user-join";
	}
	
	// ///////////////////////////////////////////////////////////////////////////
	// / 设置相关
	// ///////////////////////////////////////////////////////////////////////////	
	
	public static String getUserSet() {// 获取用户设置
		return NetUrl.getUser() + "setting";
	}
	
	public static String executeUserSet() {// 更改用户设置
		return NetUrl.getUser() + "do-setting";
	}
	
	// ///////////////////////////////////////////////////////////////////////////
	// / 系统接口
	// ///////////////////////////////////////////////////////////////////////////	
	
	public static String jubao() {// 举报
		return NetUrl.getSystem() + "report";
	}
	
	public static String update() {// 检测更新
		return NetUrl.getSystem() + "check-v";
	}
	
	public static String openAD() {// 开屏广告
		return NetUrl.getSystem() + "open-ad";
	}
}
