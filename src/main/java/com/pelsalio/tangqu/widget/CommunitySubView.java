/*
 * Shows PlateSub boards as inflated rows, each with an image, a name, a thread count and up to
 * four top posts in an AutoScrollView. Tapping a row reports the board's id and name. setItems
 * shows every row with dividers between them. setItemsExpend places the first three rows directly
 * and puts the rest into a collapsible inner container followed by a toggle label. The isExpend
 * flag is shared between the build and the toggle's click handler, which flips it and reports the
 * new state through ClickListener.expend.
 */
package com.pelsalio.tangqu.widget;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.model.PlateSub;
import com.pelsalio.tangqu.model.PostBase;
import com.pelsalio.tangqu.utils.IvLoadUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class CommunitySubView extends CWLinearLayout {

    private LayoutInflater mInflater;
    @ViewInject(R.id.buttonsContainer)
    private LinearLayout mListContainer;
    /**
     * A new container is created on each setItemsExpend call. It holds the rows from the fourth
     * one on and is attached to mListContainer only once those rows are built.
     */
    private LinearLayout mLinExpend;
    private List<PlateSub> mDatas;
    private ClickListener mClickListener;
    /**
     * This flag is the expanded state. It is read when the toggle is built and flipped on each
     * toggle tap.
     */
    private boolean isExpend;
    private TextView tvExpend;
    private Context mContext;


    public CommunitySubView(Context context) {
        super(context);
    }

    public CommunitySubView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommunitySubView(Context context, AttributeSet attrs, int theme) {
        super(context, attrs, theme);
    }

    /**
     * Holds the loop position during a build and is reset to 0 at the start of each commit.
     */
    private int mIndexController = 0;

    @Override
    protected void init(Context context, LayoutInflater layoutInflater, AttributeSet attrs) {
        super.init(context, layoutInflater, attrs);
        mContext = context;
        layoutInflater.inflate(R.layout.list_container, this);
        ViewUtils.inject(this, this);
        mInflater = layoutInflater;
        mDatas = new ArrayList<>();
    }

    /**
     * removeAllViews also drops any earlier expand panel and toggle, because both were added to
     * mListContainer.
     */
    public void clear() {
        mDatas.clear();
        mListContainer.removeAllViews();
    }

    public void setItems(List<PlateSub> _list) {
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        clear();
        mDatas.addAll(_list);
        commit();
    }

    public void setItemsExpend(List<PlateSub> _list, boolean isExpend) {
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        clear();
        mDatas.addAll(_list);
        this.isExpend = isExpend;
        // A fresh panel is used so that rows hidden by an earlier call are not carried over.
        mLinExpend = new LinearLayout(mContext);
        mLinExpend.setOrientation(LinearLayout.VERTICAL);
        commitExpend();
    }

    public List<PlateSub> getItems() {
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        return mDatas;
    }

    /**
     * Adds a divider after every row except the last. For 3 items, dividers follow rows 0 and 1
     * only.
     */
    private void commit() {
        if (mDatas != null) {
            mIndexController = 0;
            for (final PlateSub plateSub : mDatas) {
                View tempItemView;
                tempItemView = mInflater.inflate(R.layout.list_item_community_sub, null);
                setupItemUser(tempItemView, plateSub);
                mListContainer.addView(tempItemView);
                if (mIndexController < mDatas.size() - 1) {
                    addDivider();
                }
                mIndexController++;
            }
        }
    }

    /**
     * Traced with 6 items: rows 0–2 go directly into the list, with a divider after each one (the
     * index is below 5 and at most 2). Rows 3–5 go into mLinExpend, each followed by a divider. At
     * row 5, the last one, the panel and then the toggle are appended. With 3 items or fewer, no
     * panel or toggle is added, and dividers follow every row but the last.
     */
    private void commitExpend() {
        if (mDatas != null) {
            mIndexController = 0;
            for (final PlateSub plateSub : mDatas) {
                View tempItemView;
                tempItemView = mInflater.inflate(R.layout.list_item_community_sub, null);
                if (mIndexController > 2) {
                    setupItemUser(tempItemView, plateSub);
                    mLinExpend.addView(tempItemView);
                    addDividerExpend();
                    // Attaching the panel and the toggle on the last item places them after all
                    // the direct rows, and attaches them only once.
                    if (mIndexController == mDatas.size() - 1) {
                        mListContainer.addView(mLinExpend);
                        tvExpend = (TextView) mInflater.inflate(R.layout.list_item_btn_expend, null);
                        mListContainer.addView(tvExpend);
                        initExpend();
                    }
                } else {
                    setupItemUser(tempItemView, plateSub);
                    mListContainer.addView(tempItemView);
                }
                if (mIndexController < mDatas.size() - 1 && mIndexController <= 2) {
                    addDivider();
                }
                mIndexController++;
            }
        }
    }

    /**
     * Applies the current isExpend to the panel's visibility and the label. The label reads 收起
     * while expanded and 展开 while collapsed.
     */
    private void initExpend() {
        mLinExpend.setVisibility(isExpend ? View.VISIBLE : View.GONE);
        tvExpend.setText(isExpend ? "收起" : "展开");
        tvExpend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The UI is updated first and the listener is told the new state afterwards.
                isExpend = !isExpend;
                tvExpend.setText(isExpend ? "收起" : "展开");
                mLinExpend.setVisibility(!isExpend ? View.GONE : View.VISIBLE);
                if (mClickListener != null) {
                    mClickListener.expend(isExpend);
                }
            }
        });
    }

    /**
     * The divider is margin_left wide and 1 px tall.
     */
    private void addDivider() {
        View divider = new View(mContext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                (int) getContext().getResources().getDimension(R.dimen.margin_left), 1);
        divider.setLayoutParams(lp);
        divider.setBackgroundResource(R.color.base_start_color_default);
        mListContainer.addView(divider);
    }

    private void addDividerExpend() {
        View divider = new View(mContext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                (int) getContext().getResources().getDimension(R.dimen.margin_left), 1);
        divider.setLayoutParams(lp);
        divider.setBackgroundResource(R.color.base_start_color_default);
        mLinExpend.addView(divider);
    }

    /**
     * A null plateSub leaves the inflated row blank, and the row is still added by the caller.
     */
    private void setupItemUser(View view, final PlateSub plateSub) {
        if (plateSub != null) {
            ImageView iv = (ImageView) view.findViewById(R.id.iv_title);
            IvLoadUtil.getInstance().headUri(plateSub.getPic(), iv);
            ((TextView) view.findViewById(R.id.tv_title)).setText(plateSub.getName());
            ((TextView) view.findViewById(R.id.tv_post)).setText(
                    Html.fromHtml(mContext.getString(R.string.post_colon, plateSub.getThreads())));
            List<PostBase> _posts = plateSub.getTops();
            List<PostBase> hotPostTitles = new ArrayList<>();
            if (_posts != null && _posts.size() > 0) {
                // The break runs after the add once i exceeds 2, so at most four posts are kept.
                // With 6 tops, posts 0–3 are added and the loop stops at i = 3.
                for (int i = 0; i < _posts.size(); i++) {
                    hotPostTitles.add(_posts.get(i));
                    if (i > 2) {
                        break;
                    }
                }
                ((AutoScrollView) view.findViewById(R.id.view_subtitle)).setTexts(hotPostTitles, R.layout.view_autoscroll_text, null);
            }
            // The click is bound to the whole row view, and this board's id and name are captured
            // for the callback.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mClickListener != null) {
                        mClickListener.onClick(plateSub.getId(), plateSub.getName());
                    }
                }
            });
        }
    }

    public void setClickListener(ClickListener listener) {
        this.mClickListener = listener;
    }

    public interface ClickListener {
        void onClick(String id, String name);

        void expend(boolean isExpend);
    }
}
