package com.lannelix.tangqu.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * One line of the reasons given with a record (diet, sport, mood...), each an icon with its name.
 * Reasons are collected with addBasicItem and shown by commit; clear empties both.
 */
public class ReasonItemView extends LinearLayout {
    private final List<ListItem> mItemList = new ArrayList<ListItem>();

    public ReasonItemView(Context context) {
        this(context, null);
    }

    public ReasonItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * summary, when not null, is shown after the name.
     */
    public void addBasicItem(int drawable, String title, String summary) {
        mItemList.add(new ListItem(drawable, title, summary));
    }

    /**
     * Adds a view for every reason; the ones already shown stay, so call clear first to refill.
     */
    public void commit() {
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                getResources().getDisplayMetrics());
        for (ListItem item : mItemList) {
            TextView reason = new TextView(getContext());
            reason.setText(item.getSubtitle() == null ? item.getTitle() : item.getTitle() + " " + item.getSubtitle());
            reason.setTextColor(Color.DKGRAY);
            reason.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            reason.setGravity(Gravity.CENTER_VERTICAL);
            reason.setCompoundDrawablePadding(padding);
            if (item.getDrawable() > 0) {
                reason.setCompoundDrawablesWithIntrinsicBounds(item.getDrawable(), 0, 0, 0);
            }
            reason.setPadding(padding, padding, padding * 2, padding);
            addView(reason);
        }
    }

    public void clear() {
        mItemList.clear();
        removeAllViews();
    }
}
