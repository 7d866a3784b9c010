/*
 * Builds the full URL of each backend endpoint the app calls. A static flag picks one of two base
 * hosts, and every endpoint method except fxbgUrl appends its own relative path to that base
 * through getDefaultHost, so they all share one switch. The base strings go through host() once,
 * when the class loads, but the flag is read on each call, so a change to isOnline affects every
 * URL built afterwards. Nothing in this class assigns isOnline, so as written the online base is
 * used.
 */
package com.pelsalio.tq.network;

import static com.pelsalio.tangqu.net.NetUrl.host;

public class NetworkUrl {

    /**
     * Base used when isOnline is true, computed once at class load by host(). It is static but not
     * final. The endpoint paths below start without a slash, so they rely on this base ending with
     * one, as its literal does.
     */
    private  static String HOST_ONLINE = host("http://api.service.example/index.php/");
    /**
     * Alternate base that getDefaultHost returns when isOnline is false. Its literal also ends
     * with a slash, so the same relative paths join onto it.
     */
    private  static String HOST_DEBUG = host("http://10.253.62.250/TangQu/Api/trunk/index.php/");

    /**
     * Chooses between the two bases. Every call to getDefaultHost reads it again rather than
     * caching it.
     */
    private static boolean isOnline = true;

    /**
     * Every endpoint method goes through this one point, so flipping isOnline switches all of them
     * together. For example, while the flag is true, login() yields HOST_ONLINE +
     * "doctor_user/login".
     */
    private static String getDefaultHost() {
        return isOnline ? HOST_ONLINE : HOST_DEBUG;
    }

    /**
     * Doctor login sits under the doctor_user module, while the password check, password recovery
     * and verification-code endpoints further down use the shared user module.
     */
    public static String login() {
        return getDefaultHost() + "doctor_user/login";
    }

    /**
     * The path carries a _v2 suffix. The other versioned paths here (_v2, _v3) also name one
     * specific server route, so each suffix must be kept exactly as written.
     */
    public static String addEatStatus() {
        return getDefaultHost() + "record/food_add_v2";
    }

    /**
     * The folder endpoints from here to deleteCaseFloder all sit under doctor_user and differ only
     * in their path. The caller in RequestUtil chooses the HTTP method.
     */
    public static String getCaseFloders() {
        return getDefaultHost() + "doctor_user/folder";
    }

    public static String searchCaseFloders() {
        return getDefaultHost() + "doctor_user/search_folder";
    }

    public static String importFriendCases() {
        return getDefaultHost() + "doctor_user/import_case";
    }

    public static String addCaseFloder() {
        return getDefaultHost() + "doctor_user/add_folder";
    }

    public static String editCaseFloder() {
        return getDefaultHost() + "doctor_user/edit_folder";
    }

    public static String deleteCaseFloder() {
        return getDefaultHost() + "doctor_user/delete_folder";
    }

    public static String getMyCases() {
        return getDefaultHost() + "doctor_user/user_case_info";
    }

    public static String getPatientCases() {
        return getDefaultHost() + "doctor_user/one_user_case";
    }

    public static String getFriendCases() {
        return getDefaultHost() + "doctor_user/doctor_friend_case";
    }

    // 添加病例接口
    public static String addPatientCase() {
        return getDefaultHost() + "doctor_user/doctor_case";
    }

    // 编辑病例接口
    public static String editPatientCase() {
        return getDefaultHost() + "doctor_user/edit_case";
    }

    public static String deletePatientCase() {
        return getDefaultHost() + "doctor_user/delete_case";

    }

    /**
     * The lookup lists for area, hospital, hospital room and title form a separate doctor_data
     * module rather than sitting under doctor_user.
     */
    public static String getCities() {
        return getDefaultHost() + "doctor_data/area";
    }

    public static String getHospitals() {
        return getDefaultHost() + "doctor_data/hospital";
    }

    public static String getSections() {
        return getDefaultHost() + "doctor_data/hospital_room";
    }

    public static String getJobTitles() {
        return getDefaultHost() + "doctor_data/title";
    }

    public static String updateUserInfo() {
        return getDefaultHost() + "doctor_user/modify";
    }

    public static String getCheckPassword() {
        return getDefaultHost() + "user/check_passwd";
    }

    public static String notifySetting() {
        return getDefaultHost() + "setting/set_user_message";
    }

    public static String feedback() {
        return getDefaultHost() + "sys/sys_comment";
    }

    /**
     * Community endpoints from here on share the community/ prefix. Praise, collection and comment
     * actions on questions use c_ forms of the names used for posts, e.g. add_c_praise against
     * add_praise.
     */
    public static String getCountMessge() {
        return getDefaultHost() + "community/count_message";
    }

    public static String getDoctorInfo() {
        return getDefaultHost() + "doctor_user/doctor_info";
    }

    public static String getMyPostList() {
        return getDefaultHost() + "community/readself_conpost";
    }

    public static String getMyReplyList() {
        return getDefaultHost() + "community/readself_comment";
    }

    public static String getMyCollectList() {
        return getDefaultHost() + "community/user_collection";
    }

    public static String uploadFileApi() {
        return getDefaultHost() + "user/user_picture";
    }

    // 获取话题分类
    public static String communityTypeGet() {
        return getDefaultHost() + "community/category";
    }

    // 获取问答列表接口
    public static String consultationListGet() {
        return getDefaultHost() + "community/consultation";
    }

    // 获取list评论列表
    public static String consultationReplyListGet() {
        return getDefaultHost() + "community/c_comment";
    }

    // 问答点赞
    public static String consultationPriase() {
        return getDefaultHost() + "community/add_c_praise";
    }

    // 问答收藏
    public static String consultationCollection() {
        return getDefaultHost() + "community/add_c_collection";
    }

    // 添加问答回复
    public static String consultationReply() {
        return getDefaultHost() + "community/add_consultation_comment";
    }

    // 获取某条回答下的评论列表
    public static String consultationReplyCommentList() {
        // Comments under a single answer use c_comment_c, one level below the answer list at
        // c_comment. Their praise counterpart is add_c_c_praise.
        return getDefaultHost() + "community/c_comment_c";
    }

    // 评论点赞
    public static String consultationReplyPriase() {
        return getDefaultHost() + "community/add_c_c_praise";
    }

    // 问答详情接口
    public static String consultationInfo() {
        return getDefaultHost() + "community/consultation_info";
    }

    // 获取list讨论列表
    public static String postListGet() {
        return getDefaultHost() + "community/post";
    }

    // 讨论点赞
    public static String postPriase() {
        return getDefaultHost() + "community/add_praise";
    }

    // 讨论收藏
    public static String postCollection() {
        return getDefaultHost() + "community/add_collection";
    }

    // 添加讨论评论
    public static String postReply() {
        return getDefaultHost() + "community/add_comment";
    }

    // 获取讨论评论接口
    public static String postReplyListGet() {
        return getDefaultHost() + "community/comment";
    }

    // 获取讨论详情接口
    public static String postInfo() {
        return getDefaultHost() + "community/post_info";
    }

    // 搜索讨论
    public static String searchCommunity() {
        return getDefaultHost() + "community/search_post";
    }

    // 删除接口
    public static String delete() {
        // delete and report are shared community endpoints. They are not split into question and
        // post variants like the actions above.
        return getDefaultHost() + "community/delete";
    }

    // 举报接口
    public static String jubao() {
        return getDefaultHost() + "community/report";
    }

    // 用户注册
    public static String userRegister() {
        return getDefaultHost() + "doctor_user/reg";
    }

    // 找回密码
    public static String findPassword() {
        return getDefaultHost() + "user/find_password";
    }

    // 用户验证
    public static String isPhoneValid() {
        return getDefaultHost() + "user/detection_user";
    }

    // 发送验证码
    public static String getVCode() {
        return getDefaultHost() + "user/vcode";
    }

    public static String getProve() {
        return getDefaultHost() + "doctor_user/prove";
    }

    // 添加提问
    public static String QuestionAdd() {
        return getDefaultHost() + "community/add_consultation";
    }

    // 广告获取
    public static String ADsGet() {
        return getDefaultHost() + "community/ad";
    }

    // 好友idList
    public static String listInfo() {
        // Friend endpoints use the friend/ module, except user search, which sits under user/ with
        // a _v2 suffix.
        return getDefaultHost() + "friend/list_info";
    }

    // 好友列表
    public static String friendList() {
        return getDefaultHost() + "friend/list";
    }

    // 好友搜索
    public static String usersSearchUrl() {
        return getDefaultHost() + "user/user_search_v2";
    }

    // 加为好友
    public static String friendAddUrl() {
        return getDefaultHost() + "friend/add";
    }

    // 同意添加好友
    public static String friendAgreeUrl() {
        return getDefaultHost() + "friend/agree";
    }

    // 删除好友接口
    public static String friendDeleteUrl() {
        return getDefaultHost() + "friend/del";
    }

    public static String CheckAppUpdate() {
        return getDefaultHost() + "sys/sys_detection";
    }

    // 讨论tag获取
    public static String communityTag() {
        return getDefaultHost() + "community/tag";
    }

    // 分析报告
    public static String fxbgUrl() {
        // Ignores isOnline and getDefaultHost: it returns its own base with no path appended, so
        // the flag never switches this one.
        return host("http://report.service.example");
    }

    /**
     * 朋友详情
     */
    public static String getFriendHome() {
        // The statuses and comment endpoints below form a group separate from the community ones.
        // Note that comment/add_comment is distinct from community/add_comment.
        return getDefaultHost() + "statuses/statuses_info_v3";
    }

    /**
     * 动态详情
     */
    public static String getStatusDetail() {
        return getDefaultHost() + "statuses/statuses_show_v2";
    }

    /**
     * 添加朋友评论
     */
    public static String addStatusComment() {
        return getDefaultHost() + "comment/add_comment";
    }

    /**
     * 删除朋友评论
     */
    public static String deleteStatusComment() {
        return getDefaultHost() + "comment/delete_comment";
    }

    /**
     * 朋友点赞
     */
    public static String addStatusPraise() {
        return getDefaultHost() + "statuses/statuses_add_praise";
    }

    /**
     * 取消点赞
     */
    public static String cancelStatusPraise() {
        return getDefaultHost() + "statuses/statuses_cancel_praise";
    }
}
