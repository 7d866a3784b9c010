/*
 * Maps a status-list reply. content becomes a Status array, comment and praise become Comment and
 * LikeStatus arrays, message becomes one StatusTips, flush_time becomes a long and big becomes an
 * int. Each field is private and reached only through its getter and setter, and any array whose
 * key is missing stays null.
 */
package com.lannelix.tangqu.network.result;

import com.lannelix.android.common.data.BaseData;
import com.lannelix.tangqu.table.modle.Comment;
import com.lannelix.tangqu.table.modle.LikeStatus;
import com.lannelix.tangqu.table.modle.Status;
import com.lannelix.tangqu.table.modle.StatusTips;
import com.google.gson.annotations.SerializedName;

public class GetStatusResult extends BaseData {

	@SerializedName("content")
	private Status[] status;

	/**
	 * Stored as a long, so flush_time values beyond int range are not truncated.
	 */
	@SerializedName("flush_time")
	private long lastFlushTime;

	@SerializedName("comment")
	private Comment[] comments;
	
	@SerializedName("praise")
	private LikeStatus[] likeStatus;
	
	@SerializedName("message")
	private StatusTips statusTips;

	@SerializedName("big")
	private int big;
	

	public Status[] getStatus() {
		return status;
	}

	public void setStatus(Status[] status) {
		this.status = status;
	}

	public Comment[] getComments() {
		return comments;
	}

	public void setComments(Comment[] comments) {
		this.comments = comments;
	}

	public long getLastFlushTime() {
		return lastFlushTime;
	}

	public void setLastFlushTime(long lastFlushTime) {
		this.lastFlushTime = lastFlushTime;
	}

	public LikeStatus[] getLikeStatus() {
		return likeStatus;
	}

	public void setLikeStatus(LikeStatus[] likeStatus) {
		this.likeStatus = likeStatus;
	}

	public StatusTips getStatusTips() {
		return statusTips;
	}

	public void setStatusTips(StatusTips statusTips) {
		this.statusTips = statusTips;
	}

	public int getBig() {
		return big;
	}

	public void setBig(int big) {
		this.big = big;
	}
	
	
}
