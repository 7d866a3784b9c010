/*
 * Serves the login user's friends from the friend relationship table in several forms: a flat
 * list, a map keyed by username, three fixed groups with checked flags, and groups filtered by
 * excluded usernames. The checked and unchecked variants follow one pattern. Rows are loaded from
 * the table, then marked or dropped in memory, so these calls do not change the table itself.
 */
package com.lannelix.tangqu.logic;

import com.lannelix.tangqu.data.FriendGroup;
import com.lannelix.tangqu.data.FriendInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FriendLogic extends BaseLogic {

    private static FriendLogic instance;

    public static FriendLogic getInstance() {
        if (instance == null) {
            instance = new FriendLogic();
        }
        return instance;
    }

    public List<FriendInfo> getFriends() {
        return getDbStore().getFriendRelationshipTable().getAllFriend(getCurrentLoginUserId());
    }

    /**
     * Drops each friend whose username appears in checkFriends, and a null or empty checkFriends
     * returns the full list. Removal goes through the iterator, so the list can shrink during the
     * walk without a ConcurrentModificationException. For example, friends a, b and c with
     * checkFriends [b] give a and c.
     */
    public List<FriendInfo> getFriendsUnChecked(List<String> checkFriends) {
        List<FriendInfo> friendList = getFriends();
        Iterator<FriendInfo> sListIterator = friendList.iterator();
        while (sListIterator.hasNext()) {
            String username = sListIterator.next().getUsername();
            if (checkFriends != null && checkFriends.size() > 0 && checkFriends.contains(username)) {
                sListIterator.remove();
            }
        }
        return friendList;
    }

    public List<String> getPhones() {
        return getDbStore().getFriendRelationshipTable().getAllPhone(getCurrentLoginUserId());
    }

    /**
     * Keys the update by the id from UserLogic's user info rather than getCurrentLoginUserId(), so
     * it needs that user info to be non-null.
     */
    public void updateFriendInfo(FriendInfo friendInfo) {
        getDbStore().getFriendRelationshipTable().updateFriendInfo(UserLogic.getInstance().getUserInfo().getUserId(), friendInfo);
    }

    /**
     * Keys the map by username. If two friends share a username, HashMap.put keeps the later one.
     */
    public Map<String, FriendInfo> getContactList() {
        List<FriendInfo> friendList = getDbStore().getFriendRelationshipTable().getAllFriend(getCurrentLoginUserId());
        Map<String, FriendInfo> friends = new HashMap<String, FriendInfo>();
        for (FriendInfo friendInfo : friendList) {
            friends.put(friendInfo.getUsername(), friendInfo);
        }
        return friends;
    }

    /**
     * Builds exactly three groups with types 1 to 3, even when a group has no members. Each
     * group's member list gets its checked flags from getFriendsItem.
     */
    public List<FriendGroup> getGroupFriends(List<FriendInfo> checkFriends) {
        List<FriendGroup> groupList = new ArrayList<FriendGroup>();
        for (int i = 1; i < 4; i++) {
            FriendGroup friendGroup = new FriendGroup();
            friendGroup.setFriendGroupType(i);
            List<FriendInfo> memberList = getDbStore().getFriendRelationshipTable().getGroupMembers(getCurrentLoginUserId(), i);
            friendGroup.setMemberList(getFriendsItem(memberList, i, checkFriends));
            groupList.add(friendGroup);
        }
        return groupList;
    }

    /**
     * Marks the flat list in place. The return of getFriendsItem is ignored because, for a
     * non-empty list, it is the same list object.
     */
    public List<FriendInfo> getFriends(List<FriendInfo> checkFriends) {
        List<FriendInfo> memberList = getFriends();
        getFriendsItem(memberList, 0, checkFriends);
        return memberList;
    }

    /**
     * Sets each member's checked flag to whether checkFriends contains it, using List.contains and
     * therefore FriendInfo.equals. A null or empty checkFriends clears every flag. A null or empty
     * memberList yields a new empty list, so callers never get null back.
     */
    private List<FriendInfo> getFriendsItem(List<FriendInfo> memberList, int type, List<FriendInfo> checkFriends) {
        List<FriendInfo> memberListTemp;
        if (memberList == null || memberList.size() == 0) {
            memberListTemp = new ArrayList<FriendInfo>();
        } else {
            memberListTemp = memberList;
        }
        for (FriendInfo friendInfo : memberListTemp) {
            if (checkFriends == null || checkFriends.size() == 0) {
                friendInfo.setChecked(false);
            } else {
                if (checkFriends.contains(friendInfo)) {
                    friendInfo.setChecked(true);
                } else {
                    friendInfo.setChecked(false);
                }
            }

        }
        return memberListTemp;
    }

    /**
     * Loads every group, reloads its members, removes members whose username is in checkFriends,
     * and records the remaining count. A second pass then drops groups left with zero members. For
     * example, a group of a and b with checkFriends [a, b] ends with count 0 and is removed, while
     * a group of a and c keeps c with count 1.
     */
    public List<FriendGroup> getGroupFriendsUnChecked(List<String> checkFriends) {
        List<FriendGroup> groupList = getDbStore().getFriendRelationshipTable().getAllGroups(getCurrentLoginUserId());
        List<FriendInfo> memberList = new ArrayList<FriendInfo>();
        for (FriendGroup friendGroup : groupList) {
            memberList = getDbStore().getFriendRelationshipTable().getGroupMembers(getCurrentLoginUserId(), friendGroup.getFriendGroupType());
            Iterator<FriendInfo> sListIterator = memberList.iterator();
            while (sListIterator.hasNext()) {
                String username = sListIterator.next().getUsername();
                if (checkFriends != null && checkFriends.size() > 0 && checkFriends.contains(username)) {
                    sListIterator.remove();
                }
            }
            friendGroup.setMemberList(memberList);
            friendGroup.setFriendNum(memberList.size());
        }
        // Groups are removed in a separate pass, so the first loop never changes groupList while
        // iterating over it.
        Iterator<FriendGroup> sListIterator = groupList.iterator();
        while (sListIterator.hasNext()) {
            FriendGroup friendGroup = sListIterator.next();
            if (friendGroup.getFriendNum() == 0) {
                sListIterator.remove();
            }
        }
        return groupList;
    }

    public void addFriend(FriendInfo friendInfo) {
        getDbStore().getFriendRelationshipTable().addFriend(getCurrentLoginUserId(), friendInfo);
    }

    public void deleteFriend(String friendUserId) {
        getDbStore().getFriendRelationshipTable().deleteFriendInfo(getCurrentLoginUserId(), friendUserId);
    }

    public void deleteFriendAll() {
        getDbStore().getFriendRelationshipTable().deleteFriendAll(getCurrentLoginUserId());
    }

    public long getLastFriendFlushTime() {
        return getDbStore().getFriendRelationshipTable().getLastFriendFlushTime(getCurrentLoginUserId());
    }

}
