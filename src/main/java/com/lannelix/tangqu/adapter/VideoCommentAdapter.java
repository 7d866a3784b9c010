/*
 * Binds a video's comments into a ListView, with a plain layout when replyUserId is 0 and a reply
 * layout naming both users otherwise. A tap on another user's comment posts a Message whose what
 * field is the row index. The handler stores that index in currentPosition, sets
 * CrossTangActivity.handleMsgFlag and opens the input method. The host then passes the typed text
 * to handleReply, which builds an AddVideoComment aimed at that row's commenter and sends it with
 * AddVideoCommentApi. The new row is added to the list only when the server answers successfully;
 * a failure only shows a toast.
 */
package com.lannelix.tangqu.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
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
import com.lannelix.tangqu.activity.CrossTangActivity;
import com.lannelix.tangqu.activity.FriendHomeActivity;
import com.lannelix.tangqu.constant.Constants;
import com.lannelix.tangqu.data.FriendInfo;
import com.lannelix.tangqu.logic.UserLogic;
import com.lannelix.tangqu.network.api.AddVideoCommentApi;
import com.lannelix.tangqu.network.result.AddVideoCommentResult;
import com.lannelix.tangqu.network.result.VideoCommentResult;
import com.lannelix.tangqu.table.modle.AddVideoComment;
import com.lannelix.tangqu.widget.EditTextPopupWindow;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import java.util.List;

public class VideoCommentAdapter extends BaseAdapter {

    private Context context;

    /**
     * Kept by reference. setCommentList can swap it, and replyListener appends to whichever list
     * is current when the response arrives.
     */
    private List<VideoCommentResult> commentsList ;

    private Intent intentSwitch;
    
    private InputMethodManager imm;

    ViewHolder viewHolder;
    
    ViewRevertHolder viewRevertHolder;
    
    private List<FriendInfo> friendList;
    
    private AddVideoComment dataComment;
    
    /**
     * Row index recorded by handler from the tapped row. It starts at 0 and picks the commenter
     * that handleReply and sendButtonListener answer.
     */
    int currentPosition;
    
    EditTextPopupWindow menuEtWindow;
    
    /**
     * A shared field reassigned on each tap; each tap sends a Message taken fresh from
     * Message.obtain.
     */
    private Message msg;

    public VideoCommentAdapter(Context context , List<VideoCommentResult> commentsList){
        this.context = context;
        this.commentsList = commentsList;
    }
    
    public List<VideoCommentResult> getCommentsList() {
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
    
    @Override
    public int getItemViewType(int position) {
        return getCommentType(position);
    }
    
    /**
     * Example: replyUserId 0 gives a plain row, while replyUserId 42 gives a reply row whose
     * second label resolves user 42.
     */
    private int getCommentType(int position){
        int type = Constant.COMMENT_TYPE_COMMENT;
        if (commentsList.get(position).getReplyUserId() == 0) {
            type = Constant.COMMENT_TYPE_COMMENT;
        }else {
            type = Constant.COMMENT_TYPE_REVERT;
        }
        
        return type;
    }
    

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int commentType = getCommentType(position);
        final VideoCommentResult comment = commentsList.get(position);
        // ListView only passes back a recycled view of the same view type, so the tag cast in the
        // else branch matches the holder made here.
        if (convertView == null) {
            switch (commentType) {
            case Constant.COMMENT_TYPE_COMMENT:
                viewHolder = new ViewHolder();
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
        
        // Unlike CommentLvAdapter, name labels here always open profiles, and taps go through
        // handler instead of calling the input code directly.
        switch (commentType) {
        case Constant.COMMENT_TYPE_COMMENT:
            viewHolder.itemCommentName.setText(getHeaderName(comment.getCommentUserId()));
            viewHolder.itemCommentContent.setText(comment.getContent());
            
            viewHolder.itemCommentName.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    goToUserHomePager(commentsList.get(position).getCommentUserId());
                }
            });
            viewHolder.itemCommentContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Your own comments are ignored. For anyone else's, the row index travels in
                    // msg.what so handleMessage can record it.
                    if (UserLogic.getInstance().getUserInfo().getUserId() != commentsList.get(position).getCommentUserId()) {
                        msg = Message.obtain();
                        msg.what = position;
                        handler.sendMessage(msg);
                    }
                }
            });
            viewHolder.itemRootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserLogic.getInstance().getUserInfo().getUserId() != commentsList.get(position).getCommentUserId()) {
                        msg = Message.obtain();
                        msg.what = position;
                        handler.sendMessage(msg);
                    }
                }
            });
            break;
        case Constant.COMMENT_TYPE_REVERT:
            viewRevertHolder.commentContent.setText(comment.getContent());
            viewRevertHolder.commentRevetName.setText(getHeaderName(comment.getCommentUserId()));
            viewRevertHolder.commentRevetedName.setText(getHeaderName(comment.getReplyUserId()));
            Log.i("jun_tag", "jun_tag  COMMENT_TYPE_REVERT ");
            viewRevertHolder.commentRevetName.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    goToUserHomePager(commentsList.get(position).getCommentUserId());
                }
            });
            // On reply rows, the second label opens the profile of the user being answered.
            viewRevertHolder.commentRevetedName.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    goToUserHomePager(commentsList.get(position).getReplyUserId());
                }
            });
            viewRevertHolder.commentContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserLogic.getInstance().getUserInfo().getUserId() != commentsList.get(position).getCommentUserId()) {
                        msg = Message.obtain();
                        msg.what = position;
                        handler.sendMessage(msg);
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
     * FLAG_ACTIVITY_NEW_TASK lets startActivity work even when context is not an Activity; the
     * target reads the user from the "uid" extra.
     */
    private void goToUserHomePager(int userId){
        intentSwitch = new Intent(context, FriendHomeActivity.class);
        intentSwitch.putExtra("uid", userId);
        intentSwitch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intentSwitch);
    }

    // 切换软键盘
    private void popupInputMethodWindow() {
        // A Handler built without a Looper binds to the calling thread's Looper, so the zero delay
        // runs the toggle after the current message has been handled.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 0L);
    }

    /**
     * Reads currentPosition, so it must run after a tap has gone through handler, and it answers
     * that row's commenter. Example: after tapping row 3 by user 9, handleReply("ok") sends
     * content "ok" with replyUserId 9, and the row count grows by one only on success.
     */
    public void handleReply(String replyContent) {
        dataComment = new AddVideoComment();
        dataComment.setContent(replyContent);
        dataComment.setCommentUserId(UserLogic.getInstance().getUserInfo().getUserId());
        dataComment.setReplyUserId(commentsList.get(currentPosition).getCommentUserId());
        
        CrossTangActivity.handleMsgFlag = Constants.FLAG_CROSS_REPLY;
        
        // replyListener receives this request's comment, so a later handleReply that replaces
        // dataComment does not change which row a late success adds.
        RequestManager.getInstance().call(new AddVideoCommentApi(dataComment, replyListener(dataComment), errorListener, (FCActivity)context), "REVERT");
    }
    
    /**
     * The field initializer runs during construction, so handleMessage runs on the Looper of the
     * thread that built the adapter.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what carries the row index set in the tap listener.
            currentPosition = msg.what;
            CrossTangActivity.handleMsgFlag = Constants.FLAG_CROSS_REPLY;
            InputUtils.popupInputMethodWindow(context, false);
        };
    };
    
    
    private View.OnClickListener sendButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Text that is blank after trimming is rejected with a toast and the window stays
            // open. Otherwise the window closes and the untrimmed text is sent.
            if (menuEtWindow.getText().trim().equals("")) {
                Toast.makeText(context, "回复不能为空！", Toast.LENGTH_SHORT).show();
            }else {
                menuEtWindow.dismiss();
                dataComment = new AddVideoComment();
                dataComment.setContent(menuEtWindow.getText());
                dataComment.setCommentUserId(UserLogic.getInstance().getUserInfo().getUserId());
                dataComment.setReplyUserId(commentsList.get(currentPosition).getCommentUserId());
                
                Log.i("jun_tag", "jun_tag  dataComment sendButtonListener huifu: "+UserLogic.getInstance().getUserInfo().getUserId());
                
                RequestManager.getInstance().call(new AddVideoCommentApi(dataComment, replyListener(dataComment), errorListener, (FCActivity)context), "REVERT");
            }
            
        }
    };
    
    /**
     * Copies from the dataComment field as it stands when the response arrives, not from the
     * comment sent with this request.
     */
    private Response.Listener<AddVideoCommentResult> statusListListener = new Response.Listener<AddVideoCommentResult>() {
        @Override
        public void onResponse(AddVideoCommentResult response) {
            Log.i("jun_tag", "jun_tag   comment statusListListener: " + response.toString());
            VideoCommentResult comment = new VideoCommentResult();
            comment.setCommentUserId(dataComment.getCommentUserId());
            comment.setContent(dataComment.getContent());
            comment.setReplyUserId(dataComment.getReplyUserId());
            commentsList.add(comment);
            VideoCommentAdapter.this.notifyDataSetChanged();
        }
    };
    
    /**
     * Builds the new row from the comment that this request sent. It is appended only on success.
     */
    private Response.Listener<AddVideoCommentResult> replyListener(final AddVideoComment sent) {
        return new Response.Listener<AddVideoCommentResult>() {
            @Override
            public void onResponse(AddVideoCommentResult response) {
                VideoCommentResult comment = new VideoCommentResult();
                comment.setCommentUserId(sent.getCommentUserId());
                comment.setContent(sent.getContent());
                comment.setReplyUserId(sent.getReplyUserId());
                commentsList.add(comment);
                VideoCommentAdapter.this.notifyDataSetChanged();
            }
        };
    }
    
    /**
     * One instance is shared by all requests. Because nothing is added before success, a failure
     * leaves the list as it was.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Log.i("jun_tag", "jun_tag   statusListListener  VolleyError: " + error.toString());
            ToastUtil.showToast(context, "回复失败");
        }
    };
    
    /**
     * Same lookup as in CommentLvAdapter, except that a null friend list leaves index at -1, so
     * the method returns null without searching.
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
            if (friendList == null) {
                friendList = UniApplication.getInstance().getFriendList();
            }
            int index = -1;
            FriendInfo friend = new FriendInfo();
            friend.setUserId(uid);
           if (friendList != null) {
               index = friendList.indexOf(friend);
           }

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
     * Appends without calling notifyDataSetChanged, so the caller must refresh the view after
     * adding.
     */
    public void addData(VideoCommentResult comment) {
        commentsList.add(comment);
    }
    
    /**
     * Swaps the backing list without notifying; getCount and getView use the new list from the
     * next refresh.
     */
    public void setCommentList(List<VideoCommentResult> commentsList) {
        this.commentsList = commentsList;
    }


}
