/*
 * Shows a scrollable row of text items built from android:entries and keeps one of them selected.
 * The items sit in a single horizontal LinearLayout inside the scroll view. select() recolours the
 * chosen item and smooth-scrolls it to the middle of the picker. A touch-up or cancel starts a
 * check that re-runs every 50 ms until the scroll position stops changing, then selects the item
 * nearest the middle. selectedItem and lastScrollX are the state shared by these paths.
 */
package com.lannelix.tangqu.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Horizontally scrolling row of values (from android:entries) with one selected value. Tapping a
 * value selects it and reports onItemClicked; when a swipe comes to rest, the value nearest the
 * middle is selected and reported through onItemSelected.
 */
public class HorizontalPicker extends HorizontalScrollView {
    /**
     * The android namespace, used to read android:entries straight from the AttributeSet without a
     * custom styleable.
     */
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private static final int COLOR_NORMAL = Color.GRAY;
    private static final int COLOR_SELECTED = Color.rgb(0x03, 0x7B, 0xFF);

    public interface OnItemSelected {
        void onItemSelected(int index);
    }

    public interface OnItemClicked {
        void onItemClicked(int index);
    }

    private final LinearLayout container;
    private OnItemSelected mOnItemSelected;
    private OnItemClicked mOnItemClicked;
    /**
     * -1 means nothing is selected; getSelectedItem keeps returning -1 until select gets an index
     * inside the item range.
     */
    private int selectedItem = -1;
    /**
     * Set to -1 on every touch-up so the first check always counts as still moving and waits at
     * least one more 50 ms step.
     */
    private int lastScrollX = -1;

    private final Runnable scrollStopCheck = new Runnable() {
        @Override
        public void run() {
            // The view is still flinging while two reads 50 ms apart differ, so store the new
            // position and check again; it settles once two reads match.
            if (getScrollX() != lastScrollX) {
                lastScrollX = getScrollX();
                postDelayed(this, 50);
                return;
            }
            int index = nearestToCenter();
            // nearestToCenter returns -1 only when there are no items.
            if (index >= 0) {
                // select also smooth-scrolls the item to the exact middle, so the resting position
                // snaps onto it. Only a touch-up starts this check, so that scroll does not start
                // another round.
                select(index);
                if (mOnItemSelected != null) {
                    mOnItemSelected.onItemSelected(index);
                }
            }
        }
    };

    public HorizontalPicker(Context context) {
        this(context, null);
    }

    public HorizontalPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        // WRAP_CONTENT width lets the row grow wider than the picker, which is what makes it
        // scrollable.
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // A resource id of 0 means the attribute is absent, and the picker then starts with no
        // items.
        int entries = attrs == null ? 0 : attrs.getAttributeResourceValue(ANDROID_NS, "entries", 0);
        if (entries != 0) {
            setValues(context.getResources().getTextArray(entries));
        }
    }

    private void setValues(CharSequence[] values) {
        container.removeAllViews();
        // Converts 14dp to pixels for this screen, e.g. 28 px at density 2.0.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                getResources().getDisplayMetrics());
        for (int i = 0; i < values.length; i++) {
            // A final copy of the loop index, so each click listener keeps its own item's index.
            final int index = i;
            TextView item = new TextView(getContext());
            item.setText(values[i]);
            item.setGravity(Gravity.CENTER);
            item.setPadding(padding, 0, padding, 0);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            item.setTextColor(COLOR_NORMAL);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                    if (mOnItemClicked != null) {
                        mOnItemClicked.onItemClicked(index);
                    }
                }
            });
            container.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }

    public void setOnItemSelectedListener(OnItemSelected listener) {
        mOnItemSelected = listener;
    }

    public void setOnItemClickedListener(OnItemClicked listener) {
        mOnItemClicked = listener;
    }

    /**
     * Selects and shows the value at index; no listener is told.
     */
    public void setSelectedItem(int index) {
        select(index);
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    private void select(int index) {
        // Out-of-range indexes, including any index on an empty picker, are ignored and leave the
        // selection as it was.
        if (index < 0 || index >= container.getChildCount()) {
            return;
        }
        // The old index is bounds-checked before its colour is reset, because it may still be -1.
        if (selectedItem >= 0 && selectedItem < container.getChildCount()) {
            ((TextView) container.getChildAt(selectedItem)).setTextColor(COLOR_NORMAL);
        }
        selectedItem = index;
        final View item = container.getChildAt(index);
        ((TextView) item).setTextColor(COLOR_SELECTED);
        // Posted instead of run now, so the item's position and this view's width are read on a
        // later main-loop turn; before the first layout they are still 0.
        post(new Runnable() {
            @Override
            public void run() {
                // Puts the item's centre at the picker's centre. Example: left 300, width 100,
                // picker width 400 gives 300 + 50 - 200 = 150. smoothScrollTo clamps this to the
                // scroll range, so items at either end cannot reach the middle.
                smoothScrollTo(item.getLeft() + item.getWidth() / 2 - getWidth() / 2, 0);
            }
        });
    }

    private int nearestToCenter() {
        // The middle of the visible area in content coordinates, the same coordinates that
        // child.getLeft() uses.
        int center = getScrollX() + getWidth() / 2;
        int nearest = -1;
        int best = Integer.MAX_VALUE;
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            int distance = Math.abs(child.getLeft() + child.getWidth() / 2 - center);
            // The comparison is strict, so on a tie the item with the lower index wins.
            if (distance < best) {
                best = distance;
                nearest = i;
            }
        }
        return nearest;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // super still handles dragging and flinging; this override only adds the stop check.
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            lastScrollX = -1;
            // Any pending check is removed first, so repeated touch-ups keep a single polling
            // chain instead of several.
            removeCallbacks(scrollStopCheck);
            postDelayed(scrollStopCheck, 50);
        }
        return handled;
    }
}
