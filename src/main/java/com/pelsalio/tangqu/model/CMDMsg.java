package com.pelsalio.tangqu.model;

import com.google.gson.annotations.SerializedName;

/**
 * JSON action of an Easemob CMD message. status: 1 friend request, 2 friend agreed, 3 friend
 * deleted, 4 group join request, 5 group join agreed, 6 group changed, 7 added to a group,
 * 8 removed from a group, 9 group dissolved.
 */
public class CMDMsg {

	@SerializedName("status")
	private int status;
	@SerializedName("from_id")
	private String fromId;
	@SerializedName("from_nick")
	private String fromNick;
	@SerializedName("nick")
	private String nick;
	@SerializedName("head")
	private String head;
	@SerializedName("time")
	private String time;
	@SerializedName("apply_id")
	private String applyId;
	@SerializedName("group_id")
	private String groupdId;
	@SerializedName("group_name")
	private String groupName;
	@SerializedName("group_pic")
	private String groupPic;
	@SerializedName("group_type")
	private int groupType;

	public int getStatus() {
		return status;
	}

	public String getFromId() {
		return fromId;
	}

	public String getFromNick() {
		return fromNick;
	}

	public String getNick() {
		return nick;
	}

	public String getHead() {
		return head;
	}

	public String getTime() {
		return time;
	}

	public String getApplyId() {
		return applyId;
	}

	public String getGroupdId() {
		return groupdId;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getGroupPic() {
		return groupPic;
	}

	public int getGroupType() {
		return groupType;
	}
}
