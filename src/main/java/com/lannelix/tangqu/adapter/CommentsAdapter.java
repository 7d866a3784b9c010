/*
 * Shows the comments of one status in a list, using one row layout for top-level comments (reply
 * id 0) and another for replies, and names each user from the current user's profile or the cached
 * friend list. Taps on a row go to the host activity through OnCommentsClickListener: someone
 * else's comment asks for a reply, the user's own comment asks for a delete. The host then calls
 * handleReply or handleDelete, which send a network request whose listener edits commentList,
 * redraws the list and calls the host back. The context must be an activity that is an FCActivity
 * and implements both listener interfaces, because it is cast to each of them.
 */
package com.lannelix.tangqu.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.pelsalio.tangqu.R;
import com.easemob.util.UserUtils;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.http.RequestManager;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.tangqu.activity.FriendHomeActivityNew;
import com.lannelix.tangqu.constant.Constants;
import com.lannelix.tangqu.data.FriendInfo;
import com.lannelix.tangqu.datasource.DbStore;
import com.lannelix.tangqu.logic.FriendLogic;
import com.lannelix.tangqu.logic.UserLogic;
import com.lannelix.tangqu.network.api.AddCommentApi;
import com.lannelix.tangqu.network.api.CommentDelApi;
import com.lannelix.tangqu.network.result.AddCommentResult;
import com.lannelix.tangqu.network.result.NormalResult;
import com.lannelix.tangqu.table.modle.Comment;

import java.util.List;

public class CommentsAdapter extends BaseAdapter {

    private Context context;
    private Activity activity;
    /**
     * Holders of the row bound most recently; getView sets them at its start, and they only mean
     * something inside that call.
     */
    CommentViewHolder commentViewHolder;
    ReplyViewHolder replyViewHolder;

    /**
     * Held by reference, so the adds and removes done by the response listeners also change the
     * caller's list.
     */
    private List<Comment> commentList;
    /**
     * Comment of the latest reply or delete request. Each response listener sets it back to the
     * comment of its own request before reading it.
     */
    private Comment curOpComment;
    /**
     * Loaded from FriendLogic on the first lookup of a user other than the current one and reused
     * after that.
     */
    private List<FriendInfo> friendList;
    /**
     * Position of the owning status in the host's list; every host callback passes it back
     * unchanged.
     */
    private int statusPos;
    /**
     * When this equals STATUS_USE_IN_FRIEND, names get no click listener, so tapping them does
     * nothing.
     */
    private int statusUseWhere = Constants.STATUS_USE_IN_MAIN;

    /**
     * Implemented by the host activity; row clicks and the delete response call these methods.
     */
    public static interface OnCommentsClickListener {
        public void onCommentReply(int statusPos, int commentPos);

        public void onCommentDelete(int statusPos, int commentPos);

        public void onCommentClear(int statusPos);
    }

    /**
     * Implemented by the host activity and called after a reply has been added to the list.
     */
    public static interface OnCommentsChangeListener {
        public void onCommentRefresh(int statusPos);
    }

    public CommentsAdapter(Context context, List<Comment> commentList,
                           int statusUseWhere, int statusPos) {
        this.context = context;
        this.activity = (Activity) context;
        this.commentList = commentList;
        this.statusPos = statusPos;
        this.statusUseWhere = statusUseWhere;
    }

    /**
     * Does not call notifyDataSetChanged; the caller must do so for the list to redraw.
     */
    public void setCommentList(List<Comment> commentList) {
        this.commentList = commentList;
    }

    public List<Comment> getCommentList() {
        return commentList;
    }

    @Override
    public int getCount() {
        return this.commentList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return commentList.get(arg0);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The two types are the values of Constant.COMMENT_TYPE_COMMENT and COMMENT_TYPE_REVERT, 0 and
     * 1, which lie in the range 0 to getViewTypeCount() - 1 that the list requires.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getCommentType(position);
    }

    /**
     * A reply id of 0 marks a top-level comment; otherwise it is the user id of the person replied
     * to, as handleReply sets it. For example, replyId 0 gives type 0 and replyId 57 gives type 1.
     */
    private int getCommentType(int position) {
        return (commentList.get(position).getReplyId() == 0) ?
                Constant.COMMENT_TYPE_COMMENT : Constant.COMMENT_TYPE_REVERT;
    }

    @Override
    public View getView(int position, View view, ViewGroup arg2) {
        int commentType = getCommentType(position);

        // The list only passes back a recycled view of the same type, so the holder read from its
        // tag matches the layout.
        if (view == null) {
            switch (commentType) {
                case Constant.COMMENT_TYPE_COMMENT:
                    commentViewHolder = new CommentViewHolder();
                    view = LayoutInflater.from(context).inflate(
                            R.layout.home_list_view_item_content, null);
                    commentViewHolder.itemCommentName = (TextView) view
                            .findViewById(R.id.comment_lv_item_name);
                    commentViewHolder.itemCommentContent = (TextView) view
                            .findViewById(R.id.comment_lv_item_content);
                    commentViewHolder.itemRootLayout = ((RelativeLayout) view
                            .findViewById(R.id.comment_relative_layout));
                    view.setTag(commentViewHolder);
                    break;
                case Constant.COMMENT_TYPE_REVERT:
                    replyViewHolder = new ReplyViewHolder();
                    view = LayoutInflater.from(context).inflate(
                            R.layout.home_list_view_item_revert, null);
                    replyViewHolder.commentContent = (TextView) view
                            .findViewById(R.id.comment_lv_item_content);
                    replyViewHolder.commentRevetName = (TextView) view
                            .findViewById(R.id.comment_lv_item_revert);
                    replyViewHolder.commentRevetedName = (TextView) view
                            .findViewById(R.id.comment_lv_item_reverted);
                    replyViewHolder.itemRootLayout = ((RelativeLayout) view
                            .findViewById(R.id.revert_relative_layout));
                    view.setTag(replyViewHolder);
                    break;
            }
        } else {
            switch (commentType) {
                case Constant.COMMENT_TYPE_COMMENT:
                    commentViewHolder = (CommentViewHolder) view.getTag();
                    break;
                case Constant.COMMENT_TYPE_REVERT:
                    replyViewHolder = (ReplyViewHolder) view.getTag();
                    break;
            }
        }
        Comment comment = commentList.get(position);
        switch (commentType) {
            case Constant.COMMENT_TYPE_COMMENT:
                // getHeaderName returns an empty name for a user who is neither the current user
                // nor a friend.
                commentViewHolder.itemCommentName.setText(getHeaderName(comment.getUserId()) + ":");
                commentViewHolder.itemCommentContent.setText(comment.getContent());

                if (statusUseWhere!=Constants.STATUS_USE_IN_FRIEND){
                    commentViewHolder.itemCommentName.setOnClickListener(new UserNameClickListener(
                            commentList.get(position).getUserId()));
                }

                // Both the text and the whole row start the reply-or-delete choice for this
                // position.
                commentViewHolder.itemCommentContent
                        .setOnClickListener(new CommentsClickListener(statusPos, position));
                commentViewHolder.itemRootLayout
                        .setOnClickListener(new CommentsClickListener(statusPos, position));
                break;


            case Constant.COMMENT_TYPE_REVERT:
                replyViewHolder.commentContent.setText(comment.getContent());
                // The replier's name, the replied-to name followed by a colon, and the text each
                // go into their own view; only the text takes the reply-or-delete click.
                replyViewHolder.commentRevetName.setText(getHeaderName(comment.getUserId()));
                replyViewHolder.commentRevetedName.setText(getHeaderName(comment.getReplyId()) + ":");

                if (statusUseWhere!=Constants.STATUS_USE_IN_FRIEND){
                    replyViewHolder.commentRevetName.setOnClickListener(new UserNameClickListener(
                            commentList.get(position).getUserId()));
                    replyViewHolder.commentRevetedName.setOnClickListener(new UserNameClickListener(
                            commentList.get(position).getReplyId()));
                }

                replyViewHolder.commentContent.setOnClickListener(new CommentsClickListener(
                        statusPos, position));
                break;
        }
        return view;
    }

    /**
     * Opens the friend's home page if UserUtils finds the id as a friend; otherwise it shows a
     * toast saying the user is not a friend and cannot be viewed.
     */
    private class UserNameClickListener implements View.OnClickListener {

        private int userId;

        public UserNameClickListener(int userId) {
            this.userId = userId;
        }

        @Override
        public void onClick(View v) {
            if (UserUtils.getFriendInfo(userId) == null) {
                UIUtils.toast("不是好友,无法查看");
            } else {
                goToFriendHome(userId);
            }
        }
    }

    /**
     * The positions are captured when the row is bound, so they refer to the list as it was at
     * that moment.
     */
    private class CommentsClickListener implements View.OnClickListener {

        private int statusPos;
        private int commentPos;

        public CommentsClickListener(int statusPos, int commentPos) {
            this.commentPos = commentPos;
            this.statusPos = statusPos;
        }

        @Override
        public void onClick(View v) {
            // A comment by another user leads to a reply, and the current user's own comment leads
            // to a delete.
            if (activity != null) {
                if (UserLogic.getInstance().getUserInfo().getUserId() != commentList
                        .get(commentPos).getUserId()) {
                    ((OnCommentsClickListener) activity).onCommentReply(statusPos, commentPos);
                } else {
                    ((OnCommentsClickListener) activity).onCommentDelete(statusPos, commentPos);
                }
            }
        }
    }

    private void goToFriendHome(int userId) {
        Intent intent = new Intent(context, FriendHomeActivityNew.class);
        intent.putExtra("uid", userId);
        context.startActivity(intent);
    }

    /**
     * For the current user this returns the nickname, or the mark number as text when the nickname
     * is empty. For anyone else it searches the friend list with a FriendInfo probe whose only set
     * field is the username, e.g. "1024" for uid 1024, so a match depends on FriendInfo.equals
     * comparing that field. An empty friend nick also falls back to the mark number, and no match
     * gives an empty string.
     */
    private String getHeaderName(int uid) {
        String nick = "";
        if (uid == UserLogic.getInstance().getUserInfo().getUserId()) {
            nick = UserLogic.getInstance().getUserInfo().getNickname();
            if (nick.equals("")) {
                nick = UserLogic.getInstance().getUserInfo().getMarkNumber() + "";
            }
        } else {
            if (friendList == null) {
                friendList = FriendLogic.getInstance().getFriends();
            }
            FriendInfo fInfo = new FriendInfo();
            fInfo.setUsername(uid + "");
            int fInd = friendList.indexOf(fInfo);
            if (fInd > -1) {
                nick = friendList.get(fInd).getNick();
                if (nick.equals("")) {
                    nick = friendList.get(fInd).getMarkNumber() + "";
                }
            }
        }
        return nick;
    }

    /**
     * Builds the reply locally: the current user is the author, the author of the tapped comment
     * becomes the reply id, and the status stays the same. The comment id is filled in from the
     * response, and the request is tagged "REPLY".
     */
    public void handleReply(final String replyContent, int comment_pos) {
        curOpComment = new Comment();
        curOpComment.setContent(replyContent);
        curOpComment.setUserId(UserLogic.getInstance().getUserInfo().getUserId());
        curOpComment.setReplyId(commentList.get(comment_pos).getUserId());
        curOpComment.setStatusId(commentList.get(comment_pos).getStatusId());
        RequestManager.getInstance().call(new AddCommentApi(curOpComment,
                        bindComment(curOpComment, commentAddListener),
                        errorListener, (FCActivity) context),
                "REPLY");
    }

    /**
     * The comment stays in commentList until the server confirms; the request carries the current
     * user id and the comment's id and is tagged "DELETE".
     */
    public void handleDelete(int comment_pos) {
        curOpComment = commentList.get(comment_pos);
        int userId = UserLogic.getInstance().getUserInfo().getUserId();
        int commentId = curOpComment.getCommentId();
        RequestManager.getInstance().call(new CommentDelApi(userId, commentId,
                        bindComment(curOpComment, commentDelListener), errorListener, (FCActivity) context),
                "DELETE");
    }

    /**
     * Wraps a listener so that curOpComment is the request's own comment when the response runs.
     */
    private <T> Response.Listener<T> bindComment(final Comment comment,
                                                 final Response.Listener<T> listener) {
        return new Response.Listener<T>() {
            @Override
            public void onResponse(T response) {
                // Without this, a reply sent while a delete is pending would make the delete's
                // response act on the reply's comment instead.
                curOpComment = comment;
                listener.onResponse(response);
            }
        };
    }

    /**
     * Removes the comment's row from the local comment table off the main thread, using only the
     * first id given, then redraws the list on the main thread.
     */
    class DelCommentTask extends AsyncTask<Integer, Void, Void> {
        @Override
        protected Void doInBackground(Integer... commentIds) {
            DbStore.getInstance().getCommentTable().delCommentById(commentIds[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            notifyDataSetChanged();
        }
    }

    /**
     * A result status of 1 counts as success; any other value leaves the list as it is and shows a
     * failure toast.
     */
    private Response.Listener<NormalResult> commentDelListener = new Response.Listener<NormalResult>() {
        @Override
        public void onResponse(NormalResult response) {
            Log.e("AppTag", "----------------->delete：" + response.getResStatus());
            if (response.getResStatus() == 1) {
                // remove drops the first element equal to curOpComment, which is the same object
                // handleDelete took from the list.
                commentList.remove(curOpComment);
                notifyDataSetChanged();

                // The list is notified now, and again once the database delete finishes.
                new DelCommentTask().execute(curOpComment.getCommentId());

                // When the last comment is gone, the host is told to clear the comment area of
                // this status.
                if (commentList == null || commentList.size() == 0) {
                    ((OnCommentsClickListener) activity).onCommentClear(statusPos);
                }
            } else {
                UIUtils.toast("删除失败");
            }
        }
    };

    /**
     * Takes the server's id for the new comment, appends the comment at the end of the list,
     * redraws and lets the host refresh the status; the result status is not checked here.
     */
    private Response.Listener<AddCommentResult> commentAddListener = new Response.Listener<AddCommentResult>() {
        @Override
        public void onResponse(AddCommentResult response) {
            curOpComment.setCommentId(response.getCommitId());
            commentList.add(curOpComment);
            CommentsAdapter.this.notifyDataSetChanged();
            ((OnCommentsChangeListener) activity).onCommentRefresh(statusPos);
        }
    };

    /**
     * Only logs, so a failed reply or delete leaves the list and its rows as they were and shows
     * no message.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Log.e("AppTag", "----------------->error：" + error.getMessage());
        }
    };

    /**
     * Views of a top-level comment row.
     */
    class CommentViewHolder {
        TextView itemCommentName;
        TextView itemCommentContent;
        RelativeLayout itemRootLayout;
    }

    /**
     * Views of a reply row.
     */
    class ReplyViewHolder {
        TextView commentContent;
        TextView commentRevetName;
        TextView commentRevetedName;
        RelativeLayout itemRootLayout;
    }

}
