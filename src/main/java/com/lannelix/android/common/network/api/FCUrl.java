/*
 * Builds each API endpoint URL by joining a fixed path to one host, grouped by the first path
 * segment: user, setting, sys, friend, statuses, comment, record, doctor_user, doctor_data and
 * video. The two host strings are computed once, when the class is initialized, and kept for the
 * life of the process. Each getter concatenates anew on every call and holds no other state.
 */
package com.lannelix.android.common.network.api;

import static com.pelsalio.tangqu.net.NetUrl.host;

/**
 * The URLs of the com.lannelix API (all POST with a JSON or multipart body). Both hosts go through
 * NetUrl.host, so one setting points them at another server.
 */
public class FCUrl {

    private static final String HOST = host("http://api.service.example/index.php/");
    /**
     * Points at a different server from HOST and has no trailing slash; no path is joined to it in
     * this class.
     */
    private static final String FXBG_HOST = host("http://report.service.example");

    /**
     * Each path method reads the base through this getter rather than through HOST directly, so
     * the base is read in a single place.
     */
    public static String getDefaultHost() {
        return HOST;
    }

    /** The health report page, opened in a WebView with ?uid=. */
    public static String fxbgUrl() {
        return FXBG_HOST;
    }

    public static String getLoginUrl() {
        return getDefaultHost() + "user/login";
    }

    public static String getLoginOauthUrl() {
        return getDefaultHost() + "user/login_oauth";
    }

    public static String registerUrl() {
        return getDefaultHost() + "user/reg";
    }

    public static String getVCodeUrl() {
        return getDefaultHost() + "user/vcode";
    }

    /**
     * Returns the URL of the user-detection endpoint, not an answer; a request must still be sent
     * there to learn whether the phone exists.
     */
    public static String isPhoneExist() {
        return getDefaultHost() + "user/detection_user";
    }

    public static String getCheckPasswordUrl() {
        return getDefaultHost() + "user/check_passwd";
    }

    public static String findPasswordUrl() {
        return getDefaultHost() + "user/find_password";
    }

    public static String updateUserInfoUrl() {
        return getDefaultHost() + "user/modify";
    }

    public static String insertUserInfo() {
        return getDefaultHost() + "user/complete_info";
    }

    public static String getUserExtraUrl() {
        return getDefaultHost() + "user/user_extra";
    }

    public static String uploadLocUrl() {
        return getDefaultHost() + "user/location";
    }

    public static String uploadFileUrl() {
        return getDefaultHost() + "user/user_picture";
    }

    public static String userSearchUrl() {
        return getDefaultHost() + "user/user_search";
    }

    /**
     * A separate _v2 endpoint beside user_search above; both URLs stay available and neither
     * refers to the other.
     */
    public static String usersSearchUrl() {
        return getDefaultHost() + "user/user_search_v2";
    }

    public static String notifySettingUrl() {
        return getDefaultHost() + "setting/set_user_message";
    }

    public static String friendRequestSettingUrl() {
        return getDefaultHost() + "setting/set_friend_status";
    }

    public static String feedbackUrl() {
        return getDefaultHost() + "sys/sys_comment";
    }

    public static String checkAppUpdateUrl() {
        return getDefaultHost() + "sys/sys_detection";
    }

    public static String listInfo() {
        return getDefaultHost() + "friend/list_info";
    }

    public static String friendListUrl() {
        return getDefaultHost() + "friend/list";
    }

    public static String friendRequestUrl() {
        return getDefaultHost() + "friend/request_list";
    }

    public static String friendAddUrl() {
        return getDefaultHost() + "friend/add";
    }

    public static String friendAgreeUrl() {
        return getDefaultHost() + "friend/agree";
    }

    public static String friendDeleteUrl() {
        return getDefaultHost() + "friend/del";
    }

    public static String friendGroupUrl() {
        return getDefaultHost() + "friend/group";
    }

    /**
     * Points at statuses_info_v3, while getStatusUrl below points at the unversioned
     * statuses_info; the two are distinct endpoints.
     */
    public static String getHomeStatusNew() {
        return getDefaultHost() + "statuses/statuses_info_v3";
    }

    public static String getStatusUrl() {
        return getDefaultHost() + "statuses/statuses_info";
    }

    public static String getHomeStatus() {
        return getDefaultHost() + "statuses/home";
    }

    public static String getStatusDetail() {
        return getDefaultHost() + "statuses/statuses_show_v2";
    }

    public static String deleteStatus() {
        return getDefaultHost() + "statuses/statuses_delete";
    }

    public static String insertPraise() {
        return getDefaultHost() + "statuses/statuses_add_praise";
    }

    public static String canclePraise() {
        return getDefaultHost() + "statuses/statuses_cancel_praise";
    }

    public static String insertComment() {
        return getDefaultHost() + "comment/add_comment";
    }

    public static String deleteComment() {
        return getDefaultHost() + "comment/delete_comment";
    }

    public static String insertBloodSugarUrl() {
        return getDefaultHost() + "record/sugar_add";
    }

    /**
     * Sits beside record/sugar_add above; the record group pairs other old paths with _v2 ones the
     * same way (sport, food).
     */
    public static String insertBloodSugarNewUrl() {
        return getDefaultHost() + "record/sugar_add_v2";
    }

    public static String insertBloodPressedUrl() {
        return getDefaultHost() + "record/pressure_add";
    }

    public static String insertBloodBMIUrl() {
        return getDefaultHost() + "record/weight_add";
    }

    public static String insertGHbUrl() {
        return getDefaultHost() + "record/ghb_add";
    }

    public static String insertSportsUrl() {
        return getDefaultHost() + "record/sport_add";
    }

    /**
     * The _v2 counterpart of the record/sport_add path in insertSportsUrl.
     */
    public static String addSportStatus() {
        return getDefaultHost() + "record/sport_add_v2";
    }

    public static String insertFoodRecord() {
        return getDefaultHost() + "record/food_add";
    }

    /**
     * The _v2 counterpart of the record/food_add path in insertFoodRecord.
     */
    public static String addEatStatus() {
        return getDefaultHost() + "record/food_add_v2";
    }

    /**
     * Only a _v2 photo path is listed in this class, with no unversioned one.
     */
    public static String insertPhotoRecordNew() {
        return getDefaultHost() + "record/photo_add_v2";
    }

    /**
     * The medicine endpoints (add, edit, delete, take, list) all sit under record, next to the
     * measurement records.
     */
    public static String insertMedicineUrl() {
        return getDefaultHost() + "record/medicine_add";
    }

    public static String updateMedicineUrl() {
        return getDefaultHost() + "record/medicine_edit";
    }

    public static String deleteMedicineUrl() {
        return getDefaultHost() + "record/medicine_delete";
    }

    public static String takeMedicinesUrl() {
        return getDefaultHost() + "record/medicine_take";
    }

    public static String getMedicinesUrl() {
        return getDefaultHost() + "record/medicine_list";
    }

    /**
     * The case endpoints go under doctor_user, while the lookup lists for cities, hospitals and
     * sections go under doctor_data below.
     */
    public static String addCase() {
        return getDefaultHost() + "doctor_user/doctor_case";
    }

    public static String updateCase() {
        return getDefaultHost() + "doctor_user/edit_case";
    }

    public static String deleteCase() {
        return getDefaultHost() + "doctor_user/delete_case";
    }

    public static String getCitiesUrl() {
        return getDefaultHost() + "doctor_data/area";
    }

    public static String getHospitalsUrl() {
        return getDefaultHost() + "doctor_data/hospital";
    }

    public static String getSectionsUrl() {
        return getDefaultHost() + "doctor_data/hospital_room";
    }

    public static String getVideoList() {
        return getDefaultHost() + "video/list";
    }

    public static String playVedioCount() {
        return getDefaultHost() + "video/play_count";
    }

    public static String getVideoCommentList() {
        return getDefaultHost() + "video/comment_list";
    }

    /**
     * A distinct endpoint from video/comment_list above; both stay available.
     */
    public static String getVideoPagedCommentList() {
        return getDefaultHost() + "video/comment_page";
    }

    public static String getAddVideoComment() {
        return getDefaultHost() + "video/add_comment";
    }
}
