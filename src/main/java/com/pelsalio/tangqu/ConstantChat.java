/*
 * Holds the keys and codes used in Easemob chat messages and broadcasts: message attribute names,
 * the body keys of sync command messages, and the integer command codes 1 to 12 that such a
 * message carries.
 */
package com.pelsalio.tangqu;

public class ConstantChat {

    public static final String MEMORY_MIN = "memory_min";

    public static final String CMD_HX_MAIN = "HX_CMD_MAIN_RECEIVER";
    public static final String ACCOUNT_REMOVED = "account_removed";

    public static final String ACCOUNT_CONFLICT = "account_conflict";

    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";

    public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";

    //#################同步 body 的 key############
    public static final String MSG_KEY = "CWCmdKey";
    /**
     * These values appear to be the field names in a sync command's body: the command code, its
     * parameter, and the sender's avatar URL and nickname.
     */
    public static final String MSG_USERS = "CWParamKey";
    public static final String MSG_HEAD = "CWHeaderIconUrl";
    public static final String MSG_NICK = "CWNickname";

    //#################同步 CmdKey############
    public static final int OTHER_FRIEND_ADD_APPLY = 1;
    /**
     * The OTHER_ codes 1 to 9 and the USER_ codes 10 to 12 form one unbroken range with no
     * repeats, so each code identifies exactly one command.
     */
    public static final int OTHER_FRIEND_ADD_ARGEE = 2;
    public static final int OTHER_FRIEND_DEL = 3;
    public static final int OTHER_GROUP_JOIN = 4;
    public static final int OTHER_GROUP_JOINED = 5;
    public static final int OTHER_GROUP_EDIT = 6;
    public static final int OTHER_GROUP_ADD_USER = 7;
    public static final int OTHER_GROUP_DEL_USER = 8;
    public static final int OTHER_GROUP_DEL = 9;
    public static final int USER_FRIEND_AGREE = 10;
    public static final int USER_FRIEND_DEL = 11;
    public static final int USER_GROUP_ADD_DEL = 12;
}
