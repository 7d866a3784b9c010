/*
 * Renders a list of comments as a vertical stack of rows, each holding one CompoundText with
 * clickable spans that report to a ClickListener. setItems replaces the held comments, then commit
 * inflates one row per comment into the injected container. A comment whose cUserId parses to a
 * nonzero number is drawn as a reply, "nick回复cNick: content". Any other comment is drawn as "nick:
 * content". init inflates the layout and injects mListContainer, so the container exists only
 * after init has run. Name spans report a user id, and content spans report the author's id, nick
 * and comment id.
 */
package com.pelsalio.tangqu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.pelsalio.app.utils.StringUtils;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.model.Comment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class CommentView extends CWLinearLayout {
    private LayoutInflater mInflater;
    /**
     * Set by ViewUtils.inject in init from the inflated lv_item_container layout; it stays null
     * until then.
     */
    @ViewInject(R.id.buttonsContainer)
    private LinearLayout mListContainer;

    private List<Comment> mDatas;
    private ClickListener mClickListener;

    public CommentView(Context context) {
        super(context);
    }

    public CommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context, LayoutInflater layoutInflater, AttributeSet attrs) {
        super.init(context, layoutInflater, attrs);
        // Inflating into this must come before inject, because injection finds buttonsContainer
        // among the views inflated here.
        layoutInflater.inflate(R.layout.lv_item_container, this);
        mInflater = layoutInflater;
        ViewUtils.inject(this, this);
        mDatas = new ArrayList<>();
    }

    /**
     * Drops both the data and the drawn rows, so that a rebuild starts from an empty container.
     */
    public void clear() {
        mDatas.clear();
        mListContainer.removeAllViews();
    }

    /**
     * Replaces the contents rather than appending to them: clear runs before addAll, so calling
     * this twice does not duplicate rows. A null list would throw at addAll.
     */
    public void setItems(List<Comment> _list) {
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        clear();
        mDatas.addAll(_list);
        commit();
    }

    /**
     * Returns the live list itself; changing it does not redraw anything until setItems is called.
     */
    public List<Comment> getItems() {
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        return mDatas;
    }

    /**
     * Only appends rows; callers reach it through setItems, which clears first.
     */
    private void commit() {
        if (mDatas != null) {
            for (final Comment comment : mDatas) {
                View tempItemView = mInflater.inflate(R.layout.view_comment_user, null);
                // The id is parsed with 0 as the default, so a zero or unparsable cUserId gives
                // the plain layout. For example, "42" gives the reply layout.
                if (StringUtils.toInt(comment.getcUserId(), 0) == 0) {
                    setupItemUser(tempItemView, comment);
                } else {
                    setupItemToUser(tempItemView, comment);
                }
                mListContainer.addView(tempItemView);
            }
        }
    }

    /**
     * Builds "nick: content" with two spans. For nick "Ann" and content "hi", userNick is "Ann:"
     * (length 4) and allText is "Ann: hi" (length 7). The name span covers 0–4 and the content
     * span covers 4–7.
     */
    private void setupItemUser(View view, final Comment comment) {
        CompoundText userAndComment = (CompoundText) view.findViewById(R.id.tv_user_comment);
        // String concatenation turns a null nick into "null:", so this never throws.
        String userNick = comment.getNick() + ":";
        String commentContent = " " + comment.getContent();
        String allText = userNick + commentContent;
        userAndComment.setCompoundText(allText);
        userAndComment.setSpecialClick(
                0,
                userNick.length(),
                getResources().getColor(R.color.c_13),
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mClickListener != null) {
                            mClickListener.onClickUser(comment.getUserId());
                        }
                    }
                }
        );
        userAndComment.setSpecialClick(
                userNick.length(),
                allText.length(),
                getResources().getColor(R.color.c_11),
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mClickListener != null) {
                            mClickListener.onClickContent(comment.getUserId(), comment.getNick(), comment.getId());
                        }
                    }
                }
        );
    }

    /**
     * Builds three spans over one string. For nick "Ann", cNick "Bo" and content "hi", the pieces
     * are "Ann" (3), "回复" (2), "Bo:" (3) and " hi" (3), for a total length of 11. The spans are
     * 0–3 for the author, 5–8 for the replied-to user and 8–11 for the content. Offsets 3–5 get no
     * click handler.
     */
    private void setupItemToUser(View view, final Comment comment) {
        CompoundText userAndComment = (CompoundText) view.findViewById(R.id.tv_user_comment);
        // String.valueOf turns a null nick into the text "null", so userNick is never null here.
        String userNick = String.valueOf(comment.getNick());
        String repleyStr = "回复";
        String replyNick = comment.getcNick() + ":";
        String commentContent = " " + comment.getContent();
        String allText = userNick + repleyStr + replyNick + commentContent;
        userAndComment.setCompoundText(allText);

        if (!StringUtils.isEmpty(userNick)) {
            userAndComment.setSpecialClick(
                    0,
                    userNick.length(),
                    getResources().getColor(R.color.c_13),
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mClickListener != null) {
                                mClickListener.onClickUser(comment.getUserId());
                            }
                        }
                    }
            );
        }

        if (!StringUtils.isEmpty(replyNick)) {
            userAndComment.setSpecialClick(
                    userNick.length() + repleyStr.length(),
                    userNick.length() + repleyStr.length() + replyNick.length(),
                    getResources().getColor(R.color.c_13),
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mClickListener != null) {
                                // Unlike the author span, this span reports cUserId, the
                                // replied-to user.
                                mClickListener.onClickUser(comment.getcUserId());
                            }
                        }
                    }
            );
        }

        if (!StringUtils.isEmpty(commentContent)) {
            userAndComment.setSpecialClick(
                    userNick.length() + repleyStr.length() + replyNick.length(),
                    allText.length(),
                    getResources().getColor(R.color.c_11),
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mClickListener != null) {
                                mClickListener.onClickContent(comment.getUserId(), comment.getNick(), comment.getId());
                            }
                        }
                    }
            );
        }

    }

    /**
     * Handlers read mClickListener when a click happens, so a listener set after setItems still
     * receives clicks. Passing null silences them.
     */
    public void setClickListener(ClickListener listener) {
        this.mClickListener = listener;
    }

    public interface ClickListener {
        void onClickUser(String userId);

        void onClickContent(String toUserId, String toNick, String id);
    }

}
