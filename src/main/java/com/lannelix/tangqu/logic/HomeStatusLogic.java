/*
 * Moves the home status feed between a network result and local storage.
 * insertAndUpdateStatusDatas writes statuses, comments, likes and tips inside one write
 * transaction and saves the result's flush time. The getters read back status pages, per-status
 * comments and likes, and tip notices. getListStatusTipsItems joins the stored tips with the
 * comment and like tables and merges both kinds into one list, newest first.
 */
package com.lannelix.tangqu.logic;

import com.lannelix.android.common.util.CollectionUtils;
import com.lannelix.tangqu.network.result.GetStatusResult;
import com.lannelix.tangqu.table.modle.Comment;
import com.lannelix.tangqu.table.modle.LikeStatus;
import com.lannelix.tangqu.table.modle.Status;
import com.lannelix.tangqu.table.modle.StatusTips;
import com.lannelix.tangqu.table.modle.StatusTipsComment;
import com.lannelix.tangqu.table.modle.StatusTipsItem;
import com.lannelix.tangqu.table.modle.StatusTipsLike;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HomeStatusLogic extends BaseLogic {

    private static HomeStatusLogic instance;

    public static HomeStatusLogic getInstance() {
        if (instance == null) {
            instance = new HomeStatusLogic();
        }
        return instance;
    }

    /**
     * Returns the value saved by updateLashFlushTime and by insertAndUpdateStatusDatas. All three
     * go through the pref store that BaseLogic takes from the data source.
     */
    public long getLastHomeStatusFlushTime() {
        return getDatasource().getPrefStore().getLashFlushTime();
    }

    public void updateLashFlushTime(long time) {
        getPrefStore().saveLastFlushTime(time);
    }

    public List<Status> getHomeStatusNew(long sinceTime) {
        return getDbStore().getStatusTable().getListStatusNew(sinceTime);
    }

    public List<Status> getHomeStatusOld(long maxTime) {
        return getDbStore().getStatusTable().getListStatusOld(maxTime);
    }

    public List<Status> getHomeStatusById(int uid, int statusId) {
        return getDbStore().getStatusTable().getListStatusById(statusId);
    }

    /**
     * Removes both the user's statuses and the user's comments, as two separate table calls.
     */
    public void delStatusByUserId(int uid) {
        getDbStore().getStatusTable().delStatusByUserId(uid);
        getDbStore().getCommentTable().delCommentByUserId(uid);
    }

    public List<Status> getHomeStatusNewFriend(long sinceTime, int uid) {
        return getDbStore().getStatusTable().getListStatusFriendNew(sinceTime, uid);
    }

    public List<Status> getHomeStatusOldFriend(long maxTime, int uid) {
        return getDbStore().getStatusTable().getListStatusFriendOld(maxTime, uid);
    }

    /**
     * Null arrays and a null tips object in the result are skipped, so a result with only some
     * parts set still commits. Elements are added one row at a time.
     */
    public void insertAndUpdateStatusDatas(GetStatusResult getStatusResult) {
        Status[] status = getStatusResult.getStatus();
        Comment[] comments = getStatusResult.getComments();
        LikeStatus[] likeStatus = getStatusResult.getLikeStatus();
        StatusTips statusTips = getStatusResult.getStatusTips();
        long lastFlushTime = getStatusResult.getLastFlushTime();
        // Every insert and the flush time save run before the commit, so the flush time is saved
        // only when no earlier step threw. On an exception the transaction ends with false, and
        // the error is printed rather than rethrown.
        try {
            getDbStore().getStatusTable().beginWriteTransaction();
            if (status != null) {
                for (Status s : status) {
                    getDbStore().getStatusTable().addStatusByUser(s);
                }
            }

            if (comments != null) {
                for (Comment comment : comments) {
                    getDbStore().getCommentTable().addComment(comment);
                }
            }

            if (likeStatus != null) {
                for (LikeStatus ls : likeStatus) {
                    getDbStore().getLikeTable().addLike(ls);
                }
            }

            if (statusTips != null) {
                // Tips are stored only when they carry at least one id. For example, 2 comment ids
                // and 0 like ids give a sum of 2 and the tips are added, while 0 and 0 are
                // skipped.
                if (statusTips.getCommentIds().length + statusTips.getLikeIds().length > 0) {
                    getDbStore().getStatusTipsTable().addStatusTips(statusTips);
                }
            }
            getPrefStore().saveLastFlushTime(lastFlushTime);
            getDbStore().getStatusTable().endWriteTransaction(true);
        } catch (Exception e) {
            getDbStore().getStatusTable().endWriteTransaction(false);
            e.printStackTrace();
        }
    }

    public List<StatusTips> getListStatusTips() {
        return getDbStore().getStatusTipsTable().getListStatusTips();
    }

    public List<Comment> getListComment(int statusId) {
        return getDbStore().getCommentTable().getListComment(statusId);
    }

    public void insertComment(int statusId) {
    }

    public List<LikeStatus> getListLikeStatus(int statusId) {
        return getDbStore().getLikeTable().getListLikeStatus(statusId);
    }

    /**
     * Collects comment and like ids from every stored tips row, turning each int array into
     * Integer values for the lists. It then fetches the matching comments and likes in two
     * queries, one for each id list.
     */
    public List<StatusTipsItem> getListStatusTipsItems() {
        List<StatusTipsItem> statusTipsItems = new ArrayList<>();
        List<StatusTips> statusTipses = getListStatusTips();
        List<Integer> commentIds = new ArrayList<>();
        List<Integer> likeIds = new ArrayList<>();
        for (StatusTips statusTips : statusTipses) {
            commentIds.addAll(Arrays.asList(CollectionUtils.toBoxed(statusTips.getCommentIds())));
            likeIds.addAll(Arrays.asList(CollectionUtils.toBoxed(statusTips.getLikeIds())));
        }

        List<StatusTipsComment> statusTipsComments = getDbStore().getCommentTable().getListComment(commentIds);
        // Comments are added before likes. Collections.sort is stable, so items with equal publish
        // times keep comments ahead of likes.
        statusTipsItems.addAll(statusTipsComments);
        List<StatusTipsLike> statusTipsLikes = getDbStore().getLikeTable().getListLikeStatus(likeIds);
        statusTipsItems.addAll(statusTipsLikes);

        // The comparator compares the times instead of subtracting them, so large long values
        // cannot overflow into a wrong sign.
        Collections.sort(statusTipsItems, new Comparator<StatusTipsItem>() {
            @Override
            public int compare(StatusTipsItem item1, StatusTipsItem item2) {
                // Comparing item2 with item1 sorts in descending order. For example, times 200
                // and 100 give a positive result here, so the 200 item comes first.
                return item2.publishTime() < item1.publishTime() ? -1 : (item2.publishTime() == item1.publishTime() ? 0 : 1);
            }
        });
        return statusTipsItems;
    }

    public void clearStatusTips() {
        getDbStore().getStatusTipsTable().clear();
    }

}
