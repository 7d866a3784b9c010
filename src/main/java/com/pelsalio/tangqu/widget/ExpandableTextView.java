package com.pelsalio.tangqu.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelsalio.tangqu.R;

/**
 * Text that shows at most maxCollapsedLines lines until its expand/collapse button is tapped. The
 * layout holds the text view (id expandable_text) and the button (id expand_collapse); the button
 * shows only when the text is longer than the collapsed height. In a list, the state of each row is
 * kept in the SparseBooleanArray passed to setText (true = collapsed).
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    private static final int MAX_COLLAPSED_LINES = 8;

    private TextView mTv;
    private View mButton;
    private boolean mRelayout;
    private boolean mCollapsed = true;
    private final int mMaxCollapsedLines;
    private final Drawable mExpandDrawable;
    private final Drawable mCollapseDrawable;
    private SparseBooleanArray mCollapsedStatus;
    private int mPosition;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
        mMaxCollapsedLines = a.getInt(R.styleable.ExpandableTextView_maxCollapsedLines, MAX_COLLAPSED_LINES);
        Drawable expand = a.getDrawable(R.styleable.ExpandableTextView_expandDrawable);
        Drawable collapse = a.getDrawable(R.styleable.ExpandableTextView_collapseDrawable);
        a.recycle();
        mExpandDrawable = expand != null ? expand : getResources().getDrawable(R.drawable.icon_unexpand);
        mCollapseDrawable = collapse != null ? collapse : getResources().getDrawable(R.drawable.icon_expanded);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTv = (TextView) findViewById(R.id.expandable_text);
        mButton = findViewById(R.id.expand_collapse);
        mButton.setOnClickListener(this);
        mTv.setOnClickListener(this);
        updateButton();
    }

    @Override
    public void onClick(View v) {
        if (mButton.getVisibility() != View.VISIBLE) {
            return;
        }
        mCollapsed = !mCollapsed;
        if (mCollapsedStatus != null) {
            mCollapsedStatus.put(mPosition, mCollapsed);
        }
        mTv.setMaxLines(mCollapsed ? mMaxCollapsedLines : Integer.MAX_VALUE);
        updateButton();
        requestLayout();
    }

    private void updateButton() {
        if (mButton instanceof ImageView) {
            ((ImageView) mButton).setImageDrawable(mCollapsed ? mExpandDrawable : mCollapseDrawable);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!mRelayout || getVisibility() == View.GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        mRelayout = false;
        // Measures the full text first to learn whether it needs the button at all.
        mButton.setVisibility(View.GONE);
        mTv.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mTv.getLineCount() <= mMaxCollapsedLines) {
            return;
        }
        if (mCollapsed) {
            mTv.setMaxLines(mMaxCollapsedLines);
        }
        mButton.setVisibility(View.VISIBLE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void setText(CharSequence text) {
        mRelayout = true;
        mTv.setText(text);
        setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        requestLayout();
    }

    /**
     * Restores the row's state from collapsedStatus (collapsed when it has none) and shows text.
     */
    public void setText(CharSequence text, SparseBooleanArray collapsedStatus, int position) {
        mCollapsedStatus = collapsedStatus;
        mPosition = position;
        mCollapsed = collapsedStatus.get(position, true);
        updateButton();
        setText(text);
    }
}
