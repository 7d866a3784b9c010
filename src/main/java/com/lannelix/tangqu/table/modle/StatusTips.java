/*
 * Holds a status-update tip filled by Gson from the JSON keys count, last_user_id, comment and
 * praise. The array getters hand back the stored arrays themselves, so any change to them is seen
 * by every holder.
 */
package com.lannelix.tangqu.table.modle;

import com.lannelix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

/**
 * 状态更新提示
 */
public class StatusTips extends BaseData {

	@SerializedName("count")
	private int count;
	@SerializedName("last_user_id")
	private int lastUserId;
	/**
	 * Stays null when the JSON has no comment key, so check for null before iterating.
	 */
	@SerializedName("comment")
	private int[] commentIds;
	@SerializedName("praise")
	private int[] likeIds;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getLastUserId() {
		return lastUserId;
	}

	public void setLastUserId(int lastUserId) {
		this.lastUserId = lastUserId;
	}

	public int[] getCommentIds() {
		return commentIds;
	}

	public void setCommentIds(int[] commentIds) {
		this.commentIds = commentIds;
	}

	public int[] getLikeIds() {
		return likeIds;
	}

	public void setLikeIds(int[] likeIds) {
		this.likeIds = likeIds;
	}

}
