/*
 * Carries one feed status: author header, times, the LikeStatus support list, comments and the
 * owning user, together with the adapter objects for its comments and photo grid. Subclasses fix
 * the type by overriding getStatusType, so setStatusType only has effect on a plain StatusData.
 * Equality is by statusesId alone.
 */
package com.lannelix.tangqu.data;

import com.lannelix.android.common.data.BaseData;
import com.lannelix.tangqu.adapter.CommentLvAdapter;
import com.lannelix.tangqu.adapter.CommentsAdapter;
import com.lannelix.tangqu.adapter.ItemGridAdapter;
import com.lannelix.tangqu.table.modle.Comment;
import com.lannelix.tangqu.table.modle.LikeStatus;

import java.util.ArrayList;
import java.util.List;

public class StatusData extends BaseData {
    /**
     * The three adapters are held per item. Nothing in this type creates them, so they stay null
     * until their setters run.
     */
    private CommentsAdapter commentsAdapter;

    private CommentLvAdapter commentAdapter;

    private ItemGridAdapter photoGridAdapter;

    private int statusType;

    private long addTime;

    /**
     * showTime is set separately from addTime. Neither setter derives one from the other.
     */
    private String showTime;

    private String headerImgUrl;

    private String headerName;

    private int flushTime;

    private TimeShow timeShow;

    private int statusesId;

    /**
     * Starts null, unlike commentsList, so callers must check it before iterating. hasSupport is
     * stored separately and is not derived from this list.
     */
    private List<LikeStatus> supportList;

    private int userId;

    private boolean hasSupport;

    /**
     * Starts as an empty list, but setCommentsList stores whatever reference it is given,
     * including null.
     */
    List<Comment> commentsList = new ArrayList<Comment>();

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public boolean isHasSupport() {
        return hasSupport;
    }

    public void setHasSupport(boolean hasSupport) {
        this.hasSupport = hasSupport;
    }

    public List<LikeStatus> getSupportList() {
        return supportList;
    }

    public void setSupportList(List<LikeStatus> supportList) {
        this.supportList = supportList;
    }

    public int getStatusesId() {
        return statusesId;
    }

    public void setStatusesId(int statusesId) {
        this.statusesId = statusesId;
    }

    public int getFlushTime() {
        return flushTime;
    }

    public void setFlushTime(int flushTime) {
        this.flushTime = flushTime;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public List<Comment> getCommentsList() {
        return commentsList;
    }

    public void setCommentsList(List<Comment> list) {
        this.commentsList = list;
    }

    public int getStatusType() {
        return statusType;
    }

    /**
     * StatusDataBMI and StatusDataCase override getStatusType to return 4 and 8, so this field
     * does not reach their callers.
     */
    public void setStatusType(int statusType) {
        this.statusType = statusType;
    }

    public String getHeaderImgUrl() {
        return headerImgUrl;
    }

    public void setHeaderImgUrl(String headerImgUrl) {
        this.headerImgUrl = headerImgUrl;
    }

    public String getHeaderName() {
        return headerName;
    }

    public void setHeaderName(String headerName) {
        this.headerName = headerName;
    }

    public TimeShow getTimeShow() {
        return timeShow;
    }

    public void setTimeShow(TimeShow timeShow) {
        this.timeShow = timeShow;
    }

    public String getShowTime() {
        return showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public CommentLvAdapter getCommentAdapter() {
        return commentAdapter;
    }

    public void setCommentAdapter(CommentLvAdapter commentAdapter) {
        this.commentAdapter = commentAdapter;
    }

    public CommentsAdapter getCommentsAdapter() {
        return commentsAdapter;
    }

    public void setCommentsAdapter(CommentsAdapter commentsAdapter) {
        this.commentsAdapter = commentsAdapter;
    }

    public ItemGridAdapter getPhotoGridAdapter() {
        return photoGridAdapter;
    }

    public void setPhotoGridAdapter(ItemGridAdapter photoGridAdapter) {
        this.photoGridAdapter = photoGridAdapter;
    }

    /**
     * Statuses are equal when statusesId matches, regardless of subclass or content. For example,
     * a StatusDataBMI and a StatusDataCase that both have id 7 compare equal.
     */
    public boolean equals(Object o) {
        return this.statusesId == ((StatusData) o).getStatusesId();
    }
}
