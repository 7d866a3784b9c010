package com.lannelix.tangqu.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Record rows of a status (blood sugar, BMI, sport...): left icon, title, value with its unit,
 * then a state icon and a reminder on the right. Items are collected with addBasicItem and shown
 * by commit; clear empties both.
 */
public class UIItemView extends LinearLayout {
    private final List<ListItem> mItemList = new ArrayList<ListItem>();
    private TextView itemValue;

    public UIItemView(Context context) {
        this(context, null);
    }

    public UIItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void addBasicItem(int drawableLeft, String title, String value, int drawableRight, String remider) {
        mItemList.add(new ListItem(drawableLeft, title, value, drawableRight, remider));
    }

    public void addBasicItem(int drawableLeft, String title, String value, int drawableRight, String remider,
            String valueUnit) {
        mItemList.add(new ListItem(drawableLeft, title, value, drawableRight, remider, valueUnit));
    }

    /**
     * Adds a row for every item; the rows already shown stay, so call clear first to refill.
     */
    public void commit() {
        for (ListItem item : mItemList) {
            addView(createRow(item));
        }
    }

    public void clear() {
        mItemList.clear();
        removeAllViews();
        itemValue = null;
    }

    /**
     * The value text of the last row shown by commit, or null before that.
     */
    public TextView getItemValue() {
        return itemValue;
    }

    private View createRow(ListItem item) {
        Context context = getContext();
        int padding = dp(6);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(padding, padding, padding, padding);

        if (item.getDrawable() > 0) {
            row.addView(icon(item.getDrawable()));
        }
        TextView title = text(item.getTitle(), Color.DKGRAY, 14);
        row.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        itemValue = text(item.getSubtitle(), Color.BLACK, 18);
        row.addView(itemValue);
        row.addView(text(item.getValueUnit(), Color.GRAY, 12));
        if (item.getDrawableRight() > 0) {
            row.addView(icon(item.getDrawableRight()));
        }
        if (item.getRemider() != null) {
            row.addView(text(item.getRemider(), Color.GRAY, 12));
        }
        return row;
    }

    private ImageView icon(int resId) {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(resId);
        imageView.setPadding(dp(4), 0, dp(4), 0);
        return imageView;
    }

    private TextView text(String text, int color, int sp) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextColor(color);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        textView.setPadding(dp(4), 0, dp(4), 0);
        return textView;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
