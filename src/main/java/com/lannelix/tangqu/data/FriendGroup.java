/*
 * Models a friend group as a type code, a display name and a member list, with list helpers that
 * pass straight through to memberList. Equality depends on the type code alone. Setting the type
 * rewrites the name from getTypeName, so whichever of setFriendGroupType and setFriendGroupName
 * runs last decides the name. friendNum is stored apart from the list and is not kept in step with
 * getChildSize.
 */
package com.lannelix.tangqu.data;

import com.lannelix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FriendGroup extends BaseData {

    @SerializedName("friend_group_name")
    private String friendGroupName;

    @SerializedName("friend_group_type")
    private int friendGroupType; // 好友分组类型:1 亲友 2 医生 3 患者

    private int friendNum;// 好友数量

    private List<FriendInfo> memberList = new ArrayList<FriendInfo>();

    public FriendGroup() {
    }

    /**
     * Assigns the fields directly, so the name is kept as passed rather than derived from the
     * type. The given list itself becomes memberList, so add and remove also change the caller's
     * list.
     */
    public FriendGroup(String name, int type,
                       List<FriendInfo> list) {
        friendGroupName = name;
        friendGroupType = type;
        memberList = list;
    }

    /**
     * Groups with the same type code are equal whatever their names or members. List.contains or
     * remove over groups therefore matches by type.
     */
    public boolean equals(Object o) {
        int oId = ((FriendGroup) o).getFriendGroupType();
        return friendGroupType == oId;
    }


    /**
     * Maps 1, 2 and 3 to fixed labels. Any other code, such as 0 or 4, falls through to 默认.
     */
    public static String getTypeName(int type) {
        String name;
        switch (type) {
            case 1:
                name = "亲友";
                break;
            case 2:
                name = "医生";
                break;
            case 3:
                name = "患者";
                break;
            default:
                name = "默认";
                break;
        }
        return name;
    }

    public String getFriendGroupName() {
        return friendGroupName;
    }

    public void setFriendGroupName(String friendGroupName) {
        this.friendGroupName = friendGroupName;
    }

    public int getFriendGroupType() {
        return friendGroupType;
    }

    public void setFriendGroupType(int friendGroupType) {
        this.friendGroupType = friendGroupType;
        friendGroupName = getTypeName(friendGroupType);
    }

    public List<FriendInfo> getMemberList() {
        return memberList;
    }

    public void setMemberList(List<FriendInfo> list) {
        memberList = list;
    }

    public void add(FriendInfo m) {
        memberList.add(m);
    }

    public void remove(FriendInfo m) {
        memberList.remove(m);
    }

    public void remove(int index) {
        memberList.remove(index);
    }

    public int getChildSize() {
        return memberList.size();
    }

    public FriendInfo getChild(int index) {
        return memberList.get(index);
    }

    public int getFriendNum() {
        return friendNum;
    }

    public void setFriendNum(int friendNum) {
        this.friendNum = friendNum;
    }

}
