/*
 * Binds a status's comments into a ListView, using one layout for plain comments and another for
 * replies that show both the replier and the person replied to. Tapping another user's comment
 * records the chosen row in currentPosition or the static replyPosition. handlePopuSoft then sets
 * static flags on MainTabActivity and FriendHomeActivity and opens the soft keyboard. The host
 * later passes the typed text to handleReply, which builds a Comment from the recorded rows,
 * appends it to the shared list at once and sends it with AddCommentApi; that request's error
 * listener takes it back out. getHeaderName resolves user ids to display names from the signed-in
 * user or the application's friend list.
 */
package com.lannelix.tangqu.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.pelsalio.tangqu.R;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.http.RequestManager;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.android.common.util.InputUtils;
import com.lannelix.tangqu.UniApplication;
import com.lannelix.tangqu.activity.FriendHomeActivity;
import com.lannelix.tangqu.activity.MainTabActivity;
import com.lannelix.tangqu.constant.Constants;
import com.lannelix.tangqu.data.FriendInfo;
import com.lannelix.tangqu.logic.UserLogic;
import com.lannelix.tangqu.network.api.AddCommentApi;
import com.lannelix.tangqu.network.result.AddCommentResult;
import com.lannelix.tangqu.table.modle.Comment;
import com.lannelix.tangqu.widget.EditTextPopupWindow;

import java.util.List;

public class CommentLvAdapter extends BaseAdapter {

    private Context context;

    /**
     * When true, name labels open that user's FriendHomeActivity page. When false, names do
     * nothing, and handlePopuSoft and handleReply also write FriendHomeActivity's static fields.
     */
    private boolean isClickable;

    private List<Comment> commentsList ;

    /**
     * Index of the owning status in the outer list, not a comment row; handlePopuSoft hands it to
     * the activities' handleMsgPosition fields.
     */
    private int position;
    private Intent intentSwitch;
    
    private InputMethodManager imm;

    /**
     * Holders are shared fields overwritten on every getView call, so they point at the row being
     * bound only during that call.
     */
    ViewHolder viewHolder;
    
    ViewRevertHolder viewRevertHolder;
    
    /**
     * Static, so every instance of this adapter shares it. -1 means no reply row has been tapped.
     * A tap on a reply row's content sets it, and a tap on a plain comment sets it back to -1.
     */
    private static int replyPosition = -1;
    
    /**
     * Left null until getHeaderName first looks up a user other than the signed-in one, then
     * cached from UniApplication.
     */
    private List<FriendInfo> friendList;
    
    private Comment dataComment;
    
    /**
     * Row index of the last plain comment tapped. It starts at 0, and taps on reply rows leave it
     * unchanged.
     */
    int currentPosition;
    
    EditTextPopupWindow menuEtWindow;

    /**
     * The list is kept by reference, so the caller and handleReply see and change the same rows.
     */
    public CommentLvAdapter(Context context , List<Comment> commentsList, boolean isClickable, int position){
        this.context = context;
        this.commentsList = commentsList;
        this.isClickable = isClickable;
        this.position = position;
    }
    
    /**
     * Returns the live list, including comments that handleReply appended before the server
     * answered.
     */
    public List<Comment> getCommentsList() {
        return commentsList;
    }

    @Override
    public int getCount() {
        return commentsList.size();
    }

    @Override
    public Object getItem(int position) {
        return commentsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }
    
    /**
     * Android requires getItemViewType to return values from 0 to getViewTypeCount()-1, so the two
     * Constant type values must fall in 0..1 for recycled rows to get the matching layout.
     */
    @Override
    public int getItemViewType(int position) {
        return getCommentType(position);
    }
    
    /**
     * A replyId of 0 marks a plain comment; any other value is the id of the user being answered.
     * For example, replyId 42 gives a reply row labelled with the commenter and user 42.
     */
    private int getCommentType(int position){
        int type = Constant.COMMENT_TYPE_COMMENT;
        if (commentsList.get(position).getReplyId() == 0) {
            type = Constant.COMMENT_TYPE_COMMENT;
        }else {
            type = Constant.COMMENT_TYPE_REVERT;
        }
        
        return type;
    }
    

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int commentType = getCommentType(position);
        final Comment comment = commentsList.get(position);
        // A new row is inflated for its type, and its holder is stored as the tag. A recycled row
        // already carries the holder for its type, because ListView only hands back views of the
        // same view type.
        if (convertView == null) {
            switch (commentType) {
            case Constant.COMMENT_TYPE_COMMENT:
                viewHolder = new ViewHolder();
                // Inflating with a null parent means the layout parameters on the XML root are not
                // applied.
                convertView = LayoutInflater.from(context).inflate(R.layout.home_list_view_item_content, null);
                viewHolder.itemCommentName = (TextView) convertView.findViewById(R.id.comment_lv_item_name);
                viewHolder.itemCommentContent = (TextView) convertView.findViewById(R.id.comment_lv_item_content);
                viewHolder.itemRootLayout = (RelativeLayout) convertView.findViewById(R.id.comment_relative_layout);
                convertView.setTag(viewHolder);
                break;
                
            case Constant.COMMENT_TYPE_REVERT:
                viewRevertHolder = new ViewRevertHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.home_list_view_item_revert, null);
                viewRevertHolder.commentContent = (TextView) convertView.findViewById(R.id.comment_lv_item_content);
                viewRevertHolder.commentRevetName = (TextView) convertView.findViewById(R.id.comment_lv_item_revert);
                viewRevertHolder.commentRevetedName = (TextView) convertView.findViewById(R.id.comment_lv_item_reverted);
                viewRevertHolder.itemRootLayout = (RelativeLayout) convertView.findViewById(R.id.revert_relative_layout);
                convertView.setTag(viewRevertHolder);
                break;

            default:
                break;
            }
        }else {
            switch (commentType) {
            case Constant.COMMENT_TYPE_COMMENT:
                viewHolder = (ViewHolder) convertView.getTag();
                break;
                
            case Constant.COMMENT_TYPE_REVERT:
                viewRevertHolder = (ViewRevertHolder) convertView.getTag();
                break;

            default:
                break;
            }
        }
        
        // Text and listeners are set on every bind, because a recycled row still carries the
        // listeners of the comment it showed before.
        switch (commentType) {
        case Constant.COMMENT_TYPE_COMMENT:
            viewHolder.itemCommentName.setText(getHeaderName(comment.getUserId()));
            viewHolder.itemCommentContent.setText(comment.getContent());
            if (isClickable) {
                viewHolder.itemCommentName.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // position is captured as final and the list is read at tap time, so the
                        // tap acts on whatever comment sits at that index then.
                        goToUserHomePager(commentsList.get(position).getUserId());
                    }
                });
            }
            viewHolder.itemCommentContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping your own comment does nothing. Otherwise this row becomes the reply
                    // target, and replyPosition is cleared so handleReply answers this commenter.
                    if (UserLogic.getInstance().getUserInfo().getUserId() != commentsList.get(position).getUserId()) {
                        currentPosition = position;
                        replyPosition = -1;
                        handlePopuSoft();
                    }
                }
            });
            // The whole row behaves like its content text, so a tap anywhere on it starts the same
            // reply.
            viewHolder.itemRootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserLogic.getInstance().getUserInfo().getUserId() != commentsList.get(position).getUserId()) {
                        currentPosition = position;
                        replyPosition = -1;
                        handlePopuSoft();
                    }
                }
            });
            break;
        case Constant.COMMENT_TYPE_REVERT:
            viewRevertHolder.commentContent.setText(comment.getContent());
            viewRevertHolder.commentRevetName.setText(getHeaderName(comment.getUserId()));
            // For reply rows, replyId holds the user being answered, so the second label and its
            // tap target use it instead of userId.
            viewRevertHolder.commentRevetedName.setText(getHeaderName(comment.getReplyId()));
            Log.i("jun_tag", "jun_tag  COMMENT_TYPE_REVERT ");
            if (isClickable) {
                viewRevertHolder.commentRevetName.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        goToUserHomePager(commentsList.get(position).getUserId());
                    }
                });
            }
            if (isClickable) {
                viewRevertHolder.commentRevetedName.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        goToUserHomePager(commentsList.get(position).getReplyId());
                    }
                });
            }
            // Only the content text starts a reply on a reply row, and it sets replyPosition
            // without touching currentPosition.
            viewRevertHolder.commentContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserLogic.getInstance().getUserInfo().getUserId() != commentsList.get(position).getUserId()) {
                        replyPosition = position;
                        Log.i("comment", "comment   replyPosition: "+ replyPosition);
                        handlePopuSoft();
                    }
                }
            });
            break;

        default:
            break;
        }
        
        return convertView;
    }
    
    class ViewHolder{
        TextView itemCommentName;
        TextView itemCommentContent;
        RelativeLayout itemRootLayout;
    }
    
    class ViewRevertHolder{
        TextView commentContent;
        TextView commentRevetName;
        TextView commentRevetedName;
        RelativeLayout itemRootLayout;
    }
    
    /**
     * FriendHomeActivity receives the profile to show in the "uid" int extra.
     */
    private void goToUserHomePager(int userId){
        intentSwitch = new Intent(context, FriendHomeActivity.class);
        intentSwitch.putExtra("uid", userId);
        context.startActivity(intentSwitch);
    }

    /**
     * Must follow a tap that set currentPosition or replyPosition. Example with rows [0: comment
     * by user 5, 1: reply by user 7]: tapping row 0 gives replyId 5 and row 0's statusId. Tapping
     * row 1's content next gives replyId 7, while statusId still comes from row 0.
     */
    public void handleReply(String replyContent) {
        Log.i("comment", "comment flag handleSendComment 回复2");
        dataComment = new Comment();
        dataComment.setContent(replyContent);
        dataComment.setUserId(UserLogic.getInstance().getUserInfo().getUserId());
        Log.i("comment", "comment flag handleReply currentPosition： " + currentPosition);
        //回复
        if (replyPosition != -1) {
            Log.i("comment", "comment   replyPosition: " + replyPosition);
            dataComment.setReplyId(commentsList.get(replyPosition).getUserId());

        }else {
            //评论
            dataComment.setReplyId(commentsList.get(currentPosition).getUserId());
        }
        //设置说说的statusId
        dataComment.setStatusId(commentsList.get(currentPosition).getStatusId());
        
        Log.i("comment", "comment   UserLogic.getInstance().getUserInfo().getUserId() comment userid: " + UserLogic.getInstance().getUserInfo().getUserId());
        Log.i("comment", "comment   commentsList.get(currentPosition).getUserId() reply userid: " + commentsList.get(currentPosition).getUserId());

        // The status id always comes from the currentPosition row, even when the target came from
        // replyPosition. The comment is appended before the request is made. Success only redraws,
        // and the error listener removes this request's comment from the list again.
        commentsList.add(dataComment);
        notifyDataSetChanged();
        // commentFlag is true only when this adapter is in its non-clickable mode.
        if (!isClickable) {
            FriendHomeActivity.commentFlag = true;
        }else {
            FriendHomeActivity.commentFlag = false;
        }
        // A fresh error listener captures this request's comment, because the next handleReply
        // replaces dataComment and may do so before this response arrives.
        RequestManager.getInstance().call(new AddCommentApi(dataComment, statusListListener, errorListener(dataComment), (FCActivity)context), "REVERT");
    }

    private Response.Listener<AddCommentResult> statusListListener = new Response.Listener<AddCommentResult>() {
        @Override
        public void onResponse(AddCommentResult response) {
            // The new comment is already in commentsList from handleReply, so this refresh only
            // redraws the list.
            CommentLvAdapter.this.notifyDataSetChanged();
        }
    };
    
    /**
     * remove(Object) drops the first element equal to sent, so a failed send undoes its own insert
     * rather than whatever was added last.
     */
    private Response.ErrorListener errorListener(final Comment sent) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("jun_tag", "jun_tag   statusListListener  VolleyError: " + error.toString());
                commentsList.remove(sent);
                CommentLvAdapter.this.notifyDataSetChanged();
                Toast.makeText(context, "评论失败", Toast.LENGTH_SHORT).show();
            }
        };
    }
    
    /**
     * For the signed-in user, returns the nickname, or the mark number when the nickname is empty.
     * For others, returns the friend entry's nickname or mark number. Returns null when uid
     * matches neither.
     */
    private String getHeaderName(int uid) {
        FCLog.d(this, "getHeaderName:" + uid);
        String name = null;
        if (uid == UserLogic.getInstance().getUserInfo().getUserId()) {
            name = UserLogic.getInstance().getUserInfo().getNickname();
            if (name.equals("")) {
                name = UserLogic.getInstance().getUserInfo().getMarkNumber() + "";
            }
        } else {
            // Only the reference is fetched, once, on the first lookup of another user; later
            // calls reuse it.
            if (friendList == null) {
                friendList = UniApplication.getInstance().getFriendList();
            }
            // Lookup uses a probe FriendInfo that holds only uid, so whether it matches depends on
            // FriendInfo's equals.
            FriendInfo friend = new FriendInfo();
            friend.setUserId(uid);
            int index = friendList.indexOf(friend);

            if (index > -1) {
                name = friendList.get(index).getNickName();
                if (name.equals("")) {
                    name = friendList.get(index).getMarkNumber() + "";
                }
            }

        }
        return name;
    }
    
    /**
     * Writes static fields that the activities read later. FLAG_HOME_REPLY and this adapter's
     * status position always go to MainTabActivity, and also to FriendHomeActivity in
     * non-clickable mode, before the input method is shown.
     */
    public void handlePopuSoft() {
        MainTabActivity.handleMsgFlag = Constants.FLAG_HOME_REPLY;
        MainTabActivity.handleMsgPosition = position;
        if (!isClickable) {
            FriendHomeActivity.handleMsgPosition = position;
            FriendHomeActivity.handleMsgFlag = Constants.FLAG_HOME_REPLY;
        }
        InputUtils.popupInputMethodWindow(context, true);
    }

}
