/*
 * Maps a status-detail reply. content becomes a single string, comment and praise become Comment
 * and LikeStatus arrays, message becomes one StatusTips, flush_time becomes a long and big becomes
 * an int. Every key matches GetStatusResult, except that content here is text rather than a Status
 * array.
 */
package com.lannelix.tangqu.network.result;

import com.lannelix.android.common.data.BaseData;
import com.lannelix.tangqu.table.modle.Comment;
import com.lannelix.tangqu.table.modle.LikeStatus;
import com.lannelix.tangqu.table.modle.StatusTips;
import com.google.gson.annotations.SerializedName;

public class GetStatusDetaiResult extends BaseData {

	
	/**
	 * The same content key that GetStatusResult reads as a Status array is read here as plain
	 * text.
	 */
	@SerializedName("content")
	private String statusDetail;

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
	

	public String getStatusDetail() {
		return statusDetail;
	}

	public void setStatusDetail(String statusDetail) {
		this.statusDetail = statusDetail;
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
