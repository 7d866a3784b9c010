// Stand-in for the ArcMenu library (com.capricorn, not served; the app used a modified copy): a round
// hub at the bottom centre; tapping it lays the added items out on a half circle above it, tapping
// an item folds them away and runs the item's listener.
// In this copy isExpanded() and onStateChanged(...) carry true while the items are folded away and
// false while they are laid out: MainTabActivity shows its mask for false and folds the menu on
// back for false.
package com.capricorn;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ArcMenu extends ViewGroup {

    public interface OnStateChangedListener {
        void onStateChanged(boolean isExpand);
    }

    private final TextView mHub;
    private OnStateChangedListener mListener;
    private boolean mItemsShown;

    public ArcMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                getResources().getDisplayMetrics());
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.getPaint().setColor(0xFF2E9E8F);
        mHub = new TextView(context);
        mHub.setBackground(circle);
        mHub.setGravity(Gravity.CENTER);
        mHub.setText("+");
        mHub.setTextColor(Color.WHITE);
        mHub.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        mHub.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
        addView(mHub, new LayoutParams(size, size));
    }

    public void addItem(View item, final OnClickListener listener) {
        item.setVisibility(mItemsShown ? VISIBLE : GONE);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        addView(item, indexOfChild(mHub), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        mListener = listener;
    }

    /** true while the items are folded away (see the note at the top). */
    public boolean isExpanded() {
        return !mItemsShown;
    }

    /** Lays the items out if they are folded away, folds them away otherwise. */
    public void toggle() {
        mItemsShown = !mItemsShown;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHub) {
                child.setVisibility(mItemsShown ? VISIBLE : GONE);
            }
        }
        mHub.setRotation(mItemsShown ? 45 : 0);
        if (mListener != null) {
            mListener.onStateChanged(isExpanded());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int hub = mHub.getMeasuredWidth();
        setMeasuredDimension(resolveSize(hub * 5, widthMeasureSpec), resolveSize(hub * 3, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        int cx = width / 2;
        int cy = height - mHub.getMeasuredHeight() / 2;
        mHub.layout(cx - mHub.getMeasuredWidth() / 2, cy - mHub.getMeasuredHeight() / 2,
                cx + mHub.getMeasuredWidth() / 2, cy + mHub.getMeasuredHeight() / 2);
        int items = getChildCount() - 1;
        for (int i = 0; i < items; i++) {
            View item = getChildAt(i);
            int w = item.getMeasuredWidth();
            int h = item.getMeasuredHeight();
            int radius = Math.max(0, Math.min(cx - w / 2, cy - h / 2));
            // from the left end of the half circle to its right end
            double angle = items == 1 ? Math.PI / 2 : Math.PI - Math.PI * i / (items - 1);
            int x = cx + (int) (radius * Math.cos(angle));
            int y = cy - (int) (radius * Math.sin(angle));
            item.layout(x - w / 2, y - h / 2, x + w / 2, y + h / 2);
        }
    }
}
