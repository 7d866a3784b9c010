/*
 * Action strings for the app's broadcasts, declared in an interface so each field is implicitly
 * public static final. Intent classes pass them to BroadcastIntent's action constructor, such as
 * KILL_ACTIVITY for KillActivityIntent and DIALOG_CANCELED for DialogCancelIntent. A receiver sees
 * only the action string, so each value here is distinct and must stay so. Senders and receivers
 * must use the same constant, because changing a literal silently breaks matching with anything
 * registered under the old string.
 */
package com.lannelix.android.common.constant;

public interface FCBroadcastConst
{
    String KILL_ACTIVITY = "kill.activity";
    String SUBMIT_EXERCISE = "submit.exercise";
    String UPDATE_USER_INFO = "update.user_info";
    String GOT_QUESTION = "got.question";
    String STATUS_SUCCESS = "status.success";
    String UPDATE_CASE = "update.case";
    String UPDATE_DATA = "update.data";
    String START_UPDATE_CLIENT = "start.update.client";
    String UPDATE_CONTENT_SYNC = "update.content.sync";
    String UPDATE_BROWSE_PROGRESS = "update.browse.progress";
    String UPDATE_OPTION_PANEL = "update.option.panel";
    String CHANGE_FONT_SIZE = "change.font.size";
    String CHECK_USER_DATA_SYNC = "check.user.data.sync";
    String DOWNLOAD_USER_DATA_SYNC = "download.user.data.sync";
    String UPLOAD_USER_DATA_SYNC = "upload.user.data.sync";
    String CONTENT_SYNC = "content.sync";
    String FINISH_SYNC = "finish.sync";
    String START_SYNC = "start.sync";
    String FINISH_USER_DATA_UPLOAD_SYNC = "finish.user.data.upload.sync";
    String FINISH_USER_DATA_DOWNLOAD_SYNC = "finish.user.data.download.sync";
    String SEND_BROADCAST_UPDATE_FEEDBACK_CONTENT = "send.broadcast.update.feedback.content";
    String CONTENT_FINISH = "content.finish";
    String UPDATE_VERSION_INFO = "update.version.info";
    String UPDATE_VERSION_INFO_MANUAL = "update.version.info.manual";
    String UPDATE_HOME_DATA = "update.home.data";
    String REFRESH_HOME_STATUS = "refresh.home.status";
    String UPDATE_SWITCH = "update.switch";
    String UPDATE_THEME = "update.theme";
    String ALREADY_LOGIN = "already.login";
    /**
     * These two values repeat the constant name in upper case rather than following the dotted
     * lower-case form; only exact string equality matters.
     */
    String DIALOG_CANCELED = "DIALOG_CANCELED";
    String DIALOG_BUTTON_CLICKED = "DIALOG_BUTTON_CLICKED";
    String FINISH_GUIDE_PAGE = "finish.guide.page";
    String UBB_IMAGE_LIFE_TIME = "ubb.image.life.time";
    String NOTIFY_HOME_DATA_SET_CHANGED = "notify.home.data.changed";

    /**
     * These two carry a package-style prefix, unlike the short dotted actions above.
     */
    String LOGIN_DATA_SET = "com.tangqu.login.data";
    String EM_CMD = "com.tangqu.em.cmd";
}
