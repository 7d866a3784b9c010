/*
 * Stores and reads the current user's friends in the friend table of the DbOpenHelper database,
 * and builds picker lists from them. Every method except updateFriendInfo reads the current user
 * id from AppContext and does nothing, or returns an empty result, when that id is empty. Rows are
 * keyed by user id plus friend id, so one device can hold the friend lists of several users.
 * getAllFriend is the single read path: the map, filtered, sorted and grouped views all start from
 * its result and mark or group the FriendInfo objects it returns.
 */
package com.pelsalio.app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelsalio.app.utils.PinyinUtils;
import com.pelsalio.app.utils.StringUtils;
import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.Constants;
import com.pelsalio.tangqu.model.FriendGroup;
import com.pelsalio.tangqu.model.FriendInfo;
import com.pelsalio.tangqu.utils.ListSort;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FriendDao {

	public static final String TABLE_NAME = "friend"; // 表名
	public static final String USER_ID = "user_id"; // 用户ID
	public static final String FRIEND_ID = "friend_id"; // 好友ID
	public static final String MARK_NUMBER = "mark_number"; // 好友就ID
	public static final String NICK_NAME = "friend_nickname"; // 昵称
	public static final String AVATAR_URL = "friend_avatar_url"; // 头像
	public static final String TYPE = "friend_type";

	/**
	 * The composite primary key makes each friend appear once per user. addFriend's REPLACE relies
	 * on it to overwrite an existing row instead of adding a second one.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " " + "(" + USER_ID + " TEXT NOT NULL, " + FRIEND_ID + " TEXT NOT NULL, " + MARK_NUMBER + " TEXT NOT NULL, " + NICK_NAME + " TEXT , " + AVATAR_URL + " TEXT , " + TYPE + " INTEGER , "
			+ " PRIMARY KEY (" + USER_ID + "," + FRIEND_ID + "))";

	/**
	 * Both accessors fetch a handle from the helper singleton on every call, so they pick up the
	 * new helper after DbOpenHelper.closeDB.
	 */
	private static SQLiteDatabase getWsd() {
		return DbOpenHelper.getInstance().getWritableDatabase();
	}

	private static SQLiteDatabase getRsd() {
		return DbOpenHelper.getInstance().getReadableDatabase();
	}

	/**
	 * 添加好友
	 * 
	 * @param friend
	 */
	public static void addFriend(FriendInfo friend) {
		String userId = AppContext.getInstance().getCurrentUserId();
		if (!StringUtils.isEmpty(userId)) {
			String sql = "REPLACE INTO " + TABLE_NAME + " (" + USER_ID + "," + FRIEND_ID + "," + MARK_NUMBER + "," + NICK_NAME + "," + AVATAR_URL + "," + TYPE + ") VALUES (?,?,?,?,?,?)";
			Object[] args = { userId, friend.getId(), friend.getMark(), friend.getNick(), friend.getAvatar(), friend.getType() };
			getWsd().execSQL(sql, args);
		}

	}

	public static void updateFriendInfo(FriendInfo user) {
		// This update is not scoped by user id: the avatar and nickname change in every row with
		// this friend id, whichever user owns it.
		getWsd().execSQL("UPDATE " + TABLE_NAME + " SET " + AVATAR_URL + " = ?, " + NICK_NAME + " = ? WHERE " + FRIEND_ID + " = ?", new Object[] { user.getAvatar(), user.getNick(), user.getId() });
	}

	/**
	 * 删除好友
	 * 
	 * @param friendId
	 */
	public static void deleteFriendInfo(String friendId) {
		String userId = AppContext.getInstance().getCurrentUserId();
		if (!StringUtils.isEmpty(userId)) {
			getWsd().delete(TABLE_NAME, USER_ID + " = ? and " + FRIEND_ID + " = ?", new String[] { userId, friendId });
		}

	}

	/**
	 * 删除所有好友
	 */
	public static void deleteFriendAll() {
		String userId = AppContext.getInstance().getCurrentUserId();
		if (!StringUtils.isEmpty(userId)) {
			getWsd().delete(TABLE_NAME, USER_ID + " = ?", new String[] { userId });
		}

	}

	/**
	 * 获取所有好友信息
	 * 
	 * @return
	 */
	public static List<FriendInfo> getAllFriend() {
		List<FriendInfo> friendList = new ArrayList<FriendInfo>();

		String userId = AppContext.getInstance().getCurrentUserId();
		if (!StringUtils.isEmpty(userId)) {

			String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + USER_ID + " = ?";

			Cursor cursor = getRsd().rawQuery(sql, new String[] { userId });

			while (cursor.moveToNext()) {
				FriendInfo friendInfo = new FriendInfo();
				friendInfo.setId(cursor.getString(cursor.getColumnIndex(FRIEND_ID)));
				friendInfo.setNick(cursor.getString(cursor.getColumnIndex(NICK_NAME)));
				friendInfo.setAvatar(cursor.getString(cursor.getColumnIndex(AVATAR_URL)));
				friendInfo.setMark(cursor.getString(cursor.getColumnIndex(MARK_NUMBER)));
				friendInfo.setType(cursor.getInt(cursor.getColumnIndex(TYPE)));
				friendList.add(friendInfo);
			}
			cursor.close();
		}
		return friendList;
	}

	public static List<String> getAllPhone() {
		List<String> phoneList = new ArrayList<String>();

		String userId = AppContext.getInstance().getCurrentUserId();
		if (!StringUtils.isEmpty(userId)) {

			String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + USER_ID + " = ?";

			Cursor cursor = getRsd().rawQuery(sql, new String[] { userId });

			// friend_phone is not among the columns in CREATE_TABLE. When the cursor lacks that
			// column the index is -1, the loop never runs and the list comes back empty.
			int phoneIndex = cursor.getColumnIndex("friend_phone");
			while (phoneIndex != -1 && cursor.moveToNext()) {
				phoneList.add(cursor.getString(phoneIndex));
			}
			cursor.close();
		}
		return phoneList;
	}

	public static Map<String, FriendInfo> getContactList() {
		List<FriendInfo> friendList = getAllFriend();
		Map<String, FriendInfo> friends = new HashMap<String, FriendInfo>();
		for (FriendInfo user : friendList) {
			// Friend ids are unique per user because of the primary key, so no entry is
			// overwritten.
			friends.put(user.getId(), user);
		}
		return friends;
	}

	/**
	 * 获取未选择的好友，排除已选择的好友 防止重复处理
	 * 
	 * @param checkFriends
	 * @return List<FriendInfo>
	 */
	public static List<FriendInfo> getFriendsUnChecked(List<String> checkFriends) {
		List<FriendInfo> friendList = getAllFriend();
		Iterator<FriendInfo> sListIterator = friendList.iterator();
		while (sListIterator.hasNext()) {
			String friendId = sListIterator.next().getId();
			// A null or empty checkFriends removes nothing, so every friend is returned. Matching
			// is by id string.
			if (checkFriends != null && checkFriends.size() > 0) {
				if (checkFriends.contains(friendId)) {
					sListIterator.remove();
				}
			}
		}
		return friendList;
	}

	/**
	 * 返回所有好友 标记已选择的好友并按首字母排序
	 * 
	 * @param checkFriends
	 * @return List<FriendInfo>
	 */
	public static List<FriendInfo> getAllFriends(List<FriendInfo> checkFriends) {
		return getAllFriends(checkFriends, null);
	}

	/**
	 * 返回所有好友 标记已选择的好友并按首字母排序
	 * 
	 * @param checkFriends
	 * @param exceptFriends
	 * @return List<FriendInfo>
	 */
	public static List<FriendInfo> getAllFriends(List<FriendInfo> checkFriends, List<FriendInfo> exceptFriends) {
		List<FriendInfo> allFriends = getAllFriend();
		List<FriendInfo> resList = new ArrayList<FriendInfo>();
		for (FriendInfo fi : allFriends) {
			// Matching uses List.contains, so FriendInfo's equals decides which friends are
			// skipped and which are checked. getAllFriend builds new objects on each call, so the
			// flags are set on the objects the caller receives.
			if (exceptFriends != null && exceptFriends.contains(fi)) {
				continue;
			}
			// 选中好友
			if (checkFriends != null && checkFriends.size() != 0) {
				if (checkFriends.contains(fi)) {
					fi.setChecked(true);
				} else {
					fi.setChecked(false);
				}
			} else {
				fi.setChecked(false);
			}
			if (StringUtils.isEmpty(fi.getNick())) {
				fi.setGroupName("#");
			} else {
				// The group name is the first character of the uppercased first-letter spelling of
				// the nickname. An empty nickname goes to #.
				String friendNickFisrtSpell = PinyinUtils.converterToFirstSpell(fi.getNick()).toUpperCase().trim().substring(0, 1);
				fi.setGroupName(friendNickFisrtSpell);
			}
			resList.add(fi);
		}
		// Passes ListSort the getter name getGroupName, the order asc and the string type, so the
		// list is ordered on the group names set above.
		new ListSort<FriendInfo>().Sort(resList, "getGroupName", "asc", Constants.TYPE_String);
		return resList;
	}

	/**
	 * 返回按首字母分组的好友 标记已选择的好友
	 * 
	 * @param checkFriends
	 * @return List<FriendGroup>
	 */
	public static List<FriendGroup> getGroupFriends(List<FriendInfo> checkFriends) {
		return getGroupFriends(checkFriends, null);
	}

	/**
	 * 返回按首字母分组的好友 标记已选择的好友
	 * 
	 * @param checkFriends
	 * @param exceptFriends
	 * @return List<FriendGroup>
	 */
	public static List<FriendGroup> getGroupFriends(List<FriendInfo> checkFriends, List<FriendInfo> exceptFriends) {
		List<FriendGroup> groupList = new ArrayList<FriendGroup>();
		List<FriendInfo> allFriends = getAllFriend();
		// 所有好友分组
		String[] allGroups = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
		for (String groupName : allGroups) {
			FriendGroup friendGroup = new FriendGroup(groupName);
			groupList.add(friendGroup);
		}
		for (FriendInfo fi : allFriends) {
			if (exceptFriends != null && exceptFriends.contains(fi)) {
				continue;
			}
			// 选中好友
			if (checkFriends != null && checkFriends.size() != 0) {
				if (checkFriends.contains(fi)) {
					fi.setChecked(true);
				} else {
					fi.setChecked(false);
				}
			} else {
				fi.setChecked(false);
			}
			// 下标26为"#"分组
			if (StringUtils.isEmpty(fi.getNick())) {
				groupList.get(26).add(fi);
				continue;
			}
			String friendNickFisrtSpell = PinyinUtils.converterToFirstSpell(fi.getNick()).toUpperCase().trim().substring(0, 1);
			// indexOf compares through FriendGroup's equals against a new group with the same
			// name. A first character outside A to Z, for example 3, gives -1, and the friend
			// lands in #.
			int index = groupList.indexOf(new FriendGroup(friendNickFisrtSpell));

			if (index != -1) {
				groupList.get(index).add(fi);
			} else {
				groupList.get(26).add(fi);
			}
		}
		// Empty groups are dropped in place, and after each removal j steps back so the group that
		// moved into slot j is checked too. With B and C both empty at indexes 1 and 2, removing B
		// moves C to 1, and the loop checks 1 again.
		for (int j = 0; j < groupList.size(); j++) {
			FriendGroup cg = groupList.get(j);
			if (cg.getChildSize() == 0) {
				groupList.remove(j);
				j--; // 删除，部分后面的前移，修正下标
			}
		}

		return groupList;
	}
}
