/*
 * Keeps the signed-in user's session, profile, health readings, post counters and settings in the
 * preference store from getPrefStore(). Most methods are save/get pairs that each forward to one
 * store key. saveUserInfo and getUserInfo move a whole UserInfo in and out through those pairs,
 * and saveUserExtra and getUserExtra do the same for blood pressure and ghb. logout undoes a login
 * by removing the push alias and tags, resetting the stored keys and clearing the local database.
 * Callers share one object obtained from getInstance.
 */
package com.lannelix.tangqu.logic;

import com.pelsalio.tangqu.umeng.UPushMgr;
import com.pelsalio.tq.model.CountMessage;
import com.pelsalio.tangqu.AppContext;
import com.lannelix.android.common.logic.FCUserLogic;
import com.lannelix.tangqu.data.SettingDatas;
import com.lannelix.tangqu.data.UserInfo;
import com.lannelix.tangqu.datasource.DbStore;
import com.lannelix.tangqu.network.result.UserExtraResult;

public class UserLogic extends FCUserLogic {
	/**
	 * Created lazily by the first getInstance call and held in a static field, so every later call
	 * returns the same object and the same preference store.
	 */
	private static UserLogic instance;
	
	public static UserLogic getInstance(){
		if (instance == null) {
			instance = new UserLogic();
		}
		return instance;
	}
	
	@Override
	public void logout(){
		// The alias is removed using getUserId() before saveUserId(0) runs, so it still carries
		// the old id; if these lines were swapped, the alias removed would be "0".
		UPushMgr.deleteAlias(getUserId());
		UPushMgr.clearTag();
		saveUserId(0);
		AppContext.getInstance().setUserName(null);
		AppContext.getInstance().setPassword(null);
		saveUserPwd("");
		saveSid("");
		// Both last-flush times go back to 0, so no refresh marker from the previous account stays
		// behind for the next login.
		getPrefStore().saveLastFlushTime(0);
		getPrefStore().saveFriendLastFlushTime(0);
		//退出登录后的第一次标志
		getPrefStore().saveIsFristTimeLaunch(true);
		getPrefStore().saveBirthday("");
		//在退出登陆的时候清除
		getPrefStore().saveWeight(0);
		getPrefStore().saveDiabetesType(0);
		getPrefStore().saveHeight(0);
		getPrefStore().saveLoginUM(0);
		// Writes 0 to blood pressure and ghb directly; the positive-only savers below would ignore
		// a 0.
		clearUserExtra();
		//清空数据库
		DbStore.getInstance().clear();
	}
	
	
	/**
	 * Returns the stored id unchanged, which is 0 after logout because logout calls saveUserId(0).
	 */
	public int getLoginUserId(){
		return getPrefStore().getCurrentLoginUserId();
	}
	
	/**
	 * Same value as getLoginUserId but as text, for example 42 becomes "42" and a logged-out state
	 * gives "0".
	 */
	public String getUserId(){
		return String.valueOf(getPrefStore().getCurrentLoginUserId());
	}
	
	public void saveSid(String sid){
		getPrefStore().saveSid(sid);
	}
	
	public String getSid(){
		return getPrefStore().getSid();
	}
	
	public void saveUserId(int userId){
		getPrefStore().saveCurrentLoginUserId(userId);
	}
	
	public void saveAvatar(String avatar){
		getPrefStore().saveAvatarUrl(avatar);
	}
	
	public String getAvatarUrl(){
		return getPrefStore().getAvatarUrl();
	}
	
	public void saveNickName(String nickName){
		getPrefStore().saveNickName(nickName);
	}
	
	public String getNickName(){
		// Falls back to the mark number when the stored nickname equals "": nickname "" with mark
		// number "A7" returns "A7", while nickname "Lily" returns "Lily".
		if (getPrefStore().getNickName().equals("")) {
			return getPrefStore().getMarkNumber();
		}
		return	getPrefStore().getNickName();
	}
	
	public void saveUserName(String userName){
		getPrefStore().saveUserName(userName);
	}
	
	public String getUserName(){
		return getPrefStore().getUserName();
	}
	
	public void saveUserPwd(String userPwd){
		getPrefStore().saveUserPwd(userPwd);
	}
	
	public String getUserPwd(){
		return getPrefStore().getUserPwd();
	}
	
	public void saveSex(int sex){
		getPrefStore().saveSex(sex);
	}
	
	public int getSex(){
		return getPrefStore().getSex();
	}
	
	public void saveBirthday(String birthday){
		getPrefStore().saveBirthday(birthday);
	}
	
	public String getBirthday(){
		return getPrefStore().getBirthday();
	}
	
	public void saveHeight(int height){
		getPrefStore().saveHeight(height);
	}
	
	public int getHeight(){
		return getPrefStore().getHeight();
	}
	
	public void saveWeight(int weight){
		getPrefStore().saveWeight(weight);
	}
	
	public int getWeight(){
		return getPrefStore().getWeight();
	}
	
	public void saveMarkNumber(String number){
		getPrefStore().saveMarkNumber(number);
	}
	
	public String getMarkNumber(){
		return getPrefStore().getMarkNumber();
	}
	
	public void saveDiabetesType(int type){
	 getPrefStore().saveDiabetesType(type);
	}
	
	public int getDiabetesType(){
		return getPrefStore().getDiabetesType();
	}
	
	
	//消息接受设置
	public void saveNotifySetting(int reciceNotifytion) {
		getPrefStore().saveNotifySetting(reciceNotifytion);
	}
	
	public  boolean getNotifySetting(){
		return getPrefStore().getNotifySetting();
	}
	
	//关注好友请求设置
	public void saveFriendRequestSetting(int friendRequestSetting) {
		getPrefStore().saveFriendRequestSetting(friendRequestSetting);
	}
	
	public  boolean getFriendRequestSetting(){
		return getPrefStore().getFriendRequestSetting();
	}
	
	//保存聊天未读消息数
	public void saveUnreadMsgNum(int num){
		getPrefStore().saveUnreadMsgNum(num);
	}
	public int getUnreadMsgNum(){
		return getPrefStore().getUnreadMsgNum();
	}
	public void saveUMLogin(int type){
		getPrefStore().saveLoginUM(type);
	}
	public int getUMlogin(){
		return getPrefStore().getLoginUM();
	}
	/**
	 * 保存由来记录表返回的增加状态信息
	 */
	public void saveBpDiastolic(int diastolic) {
		// Only positive readings are stored, so 0 or a negative value keeps the earlier reading.
		// The only reset in this class is clearUserExtra.
		if (diastolic > 0) {
			getPrefStore().saveBpDiastolic(diastolic);
		}
		
	}
	public int getBpDiastolic() {
		return getPrefStore().getBpDiastolic();
	}
	
	public void saveBpSystolic(int systolic) {
		// Same positive-only rule as saveBpDiastolic.
		if (systolic > 0) {
			getPrefStore().saveBpSystolic(systolic);
		}
	}
	public int getBpSystolic() {
		return getPrefStore().getBpSystolic();
	}
	
	public void saveGhb(float ghb) {
		// Same positive-only rule, applied to the float: 0.0 or less is not written.
		if (ghb >0) {
			getPrefStore().saveGhb(ghb);
		}
	}
	public float getGhb() {
		return getPrefStore().getGhb();
	}
	
	/**
	 * Bypasses the positive-only guards by writing 0 straight to the store. logout relies on this
	 * to wipe the readings.
	 */
	public void clearUserExtra() {
		//TODO 登录时如何传递信息??
		getPrefStore().saveBpDiastolic(0);
		getPrefStore().saveBpSystolic(0);
		getPrefStore().saveGhb(0);
	}
	
	public void saveUserExtra(UserExtraResult userExtra) {
		// Each field is guarded on its own. A result with diastolic 80, systolic 0 and ghb 6.5
		// updates diastolic and ghb and keeps the old systolic value.
		if (userExtra.getBpDiastolic() > 0) {
			getPrefStore().saveBpDiastolic(userExtra.getBpDiastolic());
		}
		
		if (userExtra.getBpSystolic() >0) {
			getPrefStore().saveBpSystolic(userExtra.getBpSystolic());
		}
		if (userExtra.getGhb() >0) {
			getPrefStore().saveGhb(userExtra.getGhb());
		}
	}
	 public UserExtraResult getUserExtra() {
		// Builds a new result on each call from the three stored values. Changing the returned
		// object does not change the store.
		UserExtraResult userExtra = new UserExtraResult();
		userExtra.setBpDiastolic(getPrefStore().getBpDiastolic());
		userExtra.setBpSystolic(getPrefStore().getBpSystolic());
		userExtra.setGhb(getPrefStore().getGhb());
		return userExtra;
	}
	
	 /**
	  * POST相关
	  */
	 public CountMessage getPostState(){
		 // Copies the three stored counters into a new CountMessage on each call.
		 CountMessage msg = new CountMessage();
		 msg.setPostReplyCount(getPrefStore().getPostReply());
		 msg.setCommentReplyCount(getPrefStore().getCommentReply());
		 msg.setCheckUnqualify(getPrefStore().getUnqualify());
		 return msg;
	 }
	 
		public void savePostState(CountMessage msg){
			// A null message is ignored and leaves all three stored counters unchanged.
			if (msg!=null) {
				getPrefStore().savePostReply(msg.getPostReplyCount());
				getPrefStore().saveCommentReply(msg.getCommentReplyCount());
				getPrefStore().saveUnqualify(msg.getCheckUnqualify());
			}
		}
		
		/**
		 * 保存全部用户数据
		 */
		public void saveUserInfo(UserInfo userInfo) {
			// Birthday is written only when non-empty, and height and weight only when non-zero,
			// so a partial record keeps those stored values. The other fields are always
			// overwritten, including with null or empty values.
			if (!userInfo.getBirthday().equals("")) {
				saveBirthday(userInfo.getBirthday());
			}
			saveDiabetesType(userInfo.getDiabetesType());
			if (userInfo.getHeight() !=0) {
				saveHeight(userInfo.getHeight());
			}
			if (userInfo.getWeight() !=0) {
				saveWeight(userInfo.getWeight());
			}
			saveSex(userInfo.getSex());
			saveUserId(userInfo.getUserId());
			// AppContext gets the numeric id as text, for example 42 becomes "42". The account
			// name from getUserName is stored separately by saveUserName below.
			AppContext.getInstance().setUserName(userInfo.getUserId()+"");
			saveNickName(userInfo.getNickname());
			saveSid(userInfo.getSessionId());
			saveAvatar(userInfo.getAvatar());
			saveMarkNumber(userInfo.getMarkNumber());

			saveUserName(userInfo.getUserName());
			saveUserPwd(userInfo.getPassword());
		}
		/**
		 * 获得全部用户数据
		 */
		public UserInfo getUserInfo() {
			// The nickname is read through getNickName, so it can come back as the mark number. A
			// saveUserInfo with an empty nickname followed by getUserInfo returns the mark number
			// in the nickname field.
			UserInfo userInfo = new UserInfo();
			userInfo.setBirthday(getBirthday());
			userInfo.setDiabetesType(getDiabetesType());
			userInfo.setHeight(getHeight());
			userInfo.setSex(getSex());
			userInfo.setUserId(getLoginUserId());
			userInfo.setWeight(getWeight());
			userInfo.setUserName(getUserName());
			userInfo.setNickname(getNickName());
			userInfo.setPassword(getUserPwd());
			userInfo.setSessionId(getSid());
			userInfo.setAvatar(getAvatarUrl());
			userInfo.setMarkNumber(getMarkNumber());
			return userInfo;
		}
		/**
		 * 保存设置页面 参数 
		 */
		public void saveSettingDatas(SettingDatas settingDatas) {
			saveNotifySetting(settingDatas.isNotifySetting());
			saveFriendRequestSetting(settingDatas.isFriendRequestSetting());
		}

		public SettingDatas getSettingDatas() {
			// The stored booleans become 1 or 0 here. With notifications on and friend requests
			// off, this gives notify 1 and friend request 0.
			SettingDatas settingDatas = new SettingDatas();
			settingDatas.setFriendRequestSetting(getFriendRequestSetting() ? 1 : 0);
			settingDatas.setNotifySetting(getNotifySetting() ? 1 : 0);
			return settingDatas;
		}
	 
}
