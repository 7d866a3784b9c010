/*
 * Reads and writes the signed-in user's profile, session id, counters, settings and timestamps in
 * the user preference store inherited from FCPrefStore, through one lazily created shared
 * instance. Each save writes one key and calls commit, whose result is ignored. Each get returns a
 * fixed default when the key was never saved, mostly an empty string or 0.
 */
package com.lannelix.tangqu.datasource;

import com.lannelix.android.common.datasource.FCPrefStore;

public class PrefStore extends FCPrefStore {
	
	/**
	 * These strings are the stored key names, so changing one makes values saved under the old
	 * name unreadable. For example, renaming IS_FIRST_TIME_LAUNCH's value would make
	 * getIsFristTimeLaunch return true once more for every user.
	 */
	private static final String SID = "sid";
	private static final String USER_ID = "user_id";
	private static final String AVATAR_URL = "avatar_url";
	private static final String NICK_NAME = "nick_name";
	private static final String USER_NAME = "user_name";
	private static final String USER_PWD = "user_pwd";
	private static final String SEX = "sex";
	private static final String BIRTHDAY = "birthday";
	private static final String HEIGHT = "height";
	private static final String WEIGHT = "weight";
	private static final String DIABETES_TYPE = "diabetes_type";
	private static final String BP_DIASTOLIC = "bp_diastolic";
	private static final String BP_SYSTOLIC = "bp_systolic";
	private static final String GHB = "ghb";
	private static final String KEY_NUM_POST_REPLY = "num_post_reply";
	private static final String KEY_NUM_COMMENT_REPLY = "num_comment_reply";
	private static final String KEY_NUM_CHECK_UNQUALIFY = "num_check_unqualify";
	private static final String LAST_FLUSH_TIME = "last_flush_time";
	private static final String LAST_GET_DATA_FROM_DB_TIME = "last_flush_time";
	private static final String FRIEND_LAST_FLUSH_TIME = "friend_last_flush_time";
	private static final String MARK_NUMBER = "mark_number";
	private static final String IS_FIRST_TIME_LAUNCH = "is_frist_time_launch";
	
	private static final String UNREAD_MSG_COUNT = "unreadMsgCount";
	
	private static final String NOTIFY_SETTING = "notify_setting";
	private static final String FRIEND_REQUEST_SETTING = "friend_request_setting";
	
	private static final String ISUMLOGIN = "UMSocialService_Login";
	/**
	 * Created on the first call to getInstance and reused afterwards.
	 */
	private static PrefStore instance;
	public static PrefStore getInstance() {
		if (instance == null) {
			instance = new PrefStore();
		}
		return instance;
	}
	/**
	 * Returns an empty string until saveSid has stored a session id.
	 */
	public String getSid() {
		return userPreference().getString(SID, "");
	}
	
	public void saveSid(String sid) {
		userPreference().edit().putString(SID, sid).commit();
	}
	
	/**
	 * 0 means no user id has been saved.
	 */
	public int getCurrentLoginUserId() {
		return userPreference().getInt(USER_ID, 0);
	}
	
	public void saveCurrentLoginUserId(int userId) {
		userPreference().edit().putInt(USER_ID, userId).commit();
	}	
	
	public void saveAvatarUrl(String avatarurl) {
		userPreference().edit().putString(AVATAR_URL, avatarurl).commit();
	}	
	public void saveMarkNumber(String markNUMBER) {
		userPreference().edit().putString(MARK_NUMBER, markNUMBER).commit();
	}	
	public String getMarkNumber() {
		return userPreference().getString(MARK_NUMBER, "");
	}	
	public String getAvatarUrl() {
		return userPreference().getString(AVATAR_URL, "");
	}	
	public void saveNickName(String nickname) {
		userPreference().edit().putString(NICK_NAME, nickname).commit();
	}	
	public String getNickName() {
		return userPreference().getString(NICK_NAME, "");
	}
	public void saveUserName(String userName) {
		userPreference().edit().putString(USER_NAME, userName).commit();
	}	
	public String getUserName() {
		return userPreference().getString(USER_NAME, "");
	}
	public void saveUserPwd(String userPwd) {
		userPreference().edit().putString(USER_PWD, userPwd).commit();
	}	
	public String getUserPwd() {
		return userPreference().getString(USER_PWD, "");
	}
	/**
	 * Sex, height, weight, diabetes type and both blood pressures are stored as ints, and 0 is
	 * returned for any of them that was never saved.
	 */
	public void saveSex(int sex) {
		userPreference().edit().putInt(SEX, sex).commit();
	}	
	public int getSex() {
		return userPreference().getInt(SEX, 0);
	}	
	public void saveBirthday(String birthday) {
		userPreference().edit().putString(BIRTHDAY, birthday).commit();
	}	
	public String getBirthday() {
		return userPreference().getString(BIRTHDAY, "");
	}
	public void saveHeight(int height) {
		userPreference().edit().putInt(HEIGHT, height).commit();
	}	
	public int getHeight() {
		return userPreference().getInt(HEIGHT, 0);
	}
	public void saveWeight(int weight) {
		userPreference().edit().putInt(WEIGHT, weight).commit();
	}	
	public int getWeight() {
		return userPreference().getInt(WEIGHT, 0);
	}
	public void saveDiabetesType(int diabetesType) {
		userPreference().edit().putInt(DIABETES_TYPE, diabetesType).commit();
	}	
	public int getDiabetesType() {
		return userPreference().getInt(DIABETES_TYPE, 0);
	}
	public void saveBpDiastolic(int bpDiastolic) {
		userPreference().edit().putInt(BP_DIASTOLIC, bpDiastolic).commit();
	}	
	public int getBpDiastolic() {
		return userPreference().getInt(BP_DIASTOLIC, 0);
	}
	public void saveBpSystolic(int bpSystolic) {
		userPreference().edit().putInt(BP_SYSTOLIC, bpSystolic).commit();
	}	
	public int getBpSystolic() {
		return userPreference().getInt(BP_SYSTOLIC, 0);
	}
	/**
	 * Stored as a float so fractional values keep their decimals; 0 when unset.
	 */
	public void saveGhb(float ghb) {
		userPreference().edit().putFloat(GHB, ghb).commit();
	}	
	public float getGhb() {
		return userPreference().getFloat(GHB, 0);
	}
	
	/**
	 * The three counters below are plain stored ints: nothing here increments them, and each save
	 * replaces the previous total.
	 */
	public void savePostReply(int postreply) {
		userPreference().edit().putInt(KEY_NUM_POST_REPLY, postreply).commit();
	}
	public int  getPostReply() {
		return userPreference().getInt(KEY_NUM_POST_REPLY, 0);
	}
	
	public void saveCommentReply(int commentply) {
		userPreference().edit().putInt(KEY_NUM_COMMENT_REPLY, commentply).commit();
	}
	public int  getCommentReply() {
		return userPreference().getInt(KEY_NUM_COMMENT_REPLY, 0);
	}
	
	public void saveUnqualify(int unqualify) {
		userPreference().edit().putInt(KEY_NUM_CHECK_UNQUALIFY, unqualify).commit();
	}
	public int  getUnqualify() {
		return userPreference().getInt(KEY_NUM_CHECK_UNQUALIFY, 0);
	}
	/**
	 * The setting is saved as an int but read back as a boolean, where any non-zero value counts
	 * as on. For example, saveNotifySetting(2) followed by getNotifySetting() gives true, and with
	 * nothing saved it gives false.
	 */
	public void saveNotifySetting(int reciceNotifytion) {
		userPreference().edit().putInt(NOTIFY_SETTING, reciceNotifytion).commit();
	}
	
	public boolean  getNotifySetting() {
		return userPreference().getInt(NOTIFY_SETTING, 0) != 0;
	}
	
	public void saveFriendRequestSetting(int friendRequestSetting) {
		userPreference().edit().putInt(FRIEND_REQUEST_SETTING, friendRequestSetting).commit();
	}
	/**
	 * Follows the same int-to-boolean rule as the notify setting and is off when unset.
	 */
	public boolean  getFriendRequestSetting() {
		return userPreference().getInt(FRIEND_REQUEST_SETTING, 0) != 0;
	}
	
	/**
	 * Defaults to 0 when no flush time has been saved.
	 */
	public void saveLastFlushTime(long lastFlushTime) {
		userPreference().edit().putLong(LAST_FLUSH_TIME, lastFlushTime).commit();
	}
	public long getLashFlushTime() {
		return userPreference().getLong(LAST_FLUSH_TIME, 0);
	}
	
	public void saveFriendLastFlushTime(long lastFlushTime) {
		userPreference().edit().putLong(FRIEND_LAST_FLUSH_TIME, lastFlushTime).commit();
	}
	/**
	 * Unlike the other timestamps, this fallback is a fixed seconds-scale value rather than 0 or
	 * the current time in milliseconds.
	 */
	public long getFriendLashFlushTime() {
		return userPreference().getLong(FRIEND_LAST_FLUSH_TIME, 1422720000L);//Time规格是10位，需要小1000
	}
	
	public void saveLastGetDataFromDbTime(long lastGetDataFromDbTime) {
		userPreference().edit().putLong(LAST_GET_DATA_FROM_DB_TIME, lastGetDataFromDbTime).commit();
	}
	/**
	 * When nothing is stored, the current time in milliseconds is returned, so an unset value
	 * reads as just now.
	 */
	public long getLastGetDataFromDbTime() {
		return userPreference().getLong(LAST_GET_DATA_FROM_DB_TIME, System.currentTimeMillis());//毫秒
	}
	/**
	 * Read-and-clear: the first call returns true (the default) and immediately saves false, so
	 * every later call returns false until saveIsFristTimeLaunch(true) is called. Calling it only
	 * to peek uses up the flag.
	 */
	public boolean getIsFristTimeLaunch() {
		boolean IsFrist = userPreference().getBoolean(IS_FIRST_TIME_LAUNCH,true);
		saveIsFristTimeLaunch(false);
		return IsFrist;
	}	
	public void saveIsFristTimeLaunch(boolean IsFrist) {
		userPreference().edit().putBoolean(IS_FIRST_TIME_LAUNCH,IsFrist).commit();
	}	
	
    /**
     * Stores the unread message count as given; 0 is returned when none was saved.
     */
    public void saveUnreadMsgNum(int num) {
        userPreference().edit().putInt(UNREAD_MSG_COUNT, num).commit();
    }
	
    public int getUnreadMsgNum() {
    	return userPreference().getInt(UNREAD_MSG_COUNT, 0);
    }
    
    /**
     * Kept as an int flag that reads as 0 when unset; this class gives no meaning to its other
     * values.
     */
    public void saveLoginUM(int num) {
        userPreference().edit().putInt(ISUMLOGIN, num).commit();
    }
    
    public int getLoginUM() {
    	return userPreference().getInt(ISUMLOGIN, 0);
    }
}
