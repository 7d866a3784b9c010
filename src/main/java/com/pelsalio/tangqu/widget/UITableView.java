/*
 * Keeps an ordered list of items and turns them into rows only when commit() runs, so items added
 * afterwards appear only after the next commit(). commit() rebuilds every row from scratch. A
 * BasicItem gets a freshly inflated row whose layout depends on its place: single, top, middle or
 * bottom. A ViewItem's own view is moved in from any old parent. Clickable rows forward their
 * index and arrow to the one ClickListener, and setClickable(View, boolean) changes a ViewItem's
 * taps without another commit().
 */
package com.pelsalio.tangqu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.model.BasicItem;
import com.pelsalio.tangqu.model.IListItem;
import com.pelsalio.tangqu.model.ViewItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Grouped table of rows, built by commit() from the items added before it. A BasicItem row shows
 * its icon, title, subtitle and, when clickable, an arrow; a ViewItem row is the item's own view.
 * A tap on a clickable row reports the row's index (in the order added) and its arrow, if any.
 */
public class UITableView extends LinearLayout {

    public interface ClickListener {
        /**
         * arrow is null when the row holds no R.id.chevron view, which a ViewItem's own view may
         * lack.
         */
        void onClick(int index, ImageView arrow);
    }

    /**
     * The order of adding gives both the row order and the index passed to ClickListener; only
     * clear() removes items.
     */
    private final List<IListItem> mItems = new ArrayList<IListItem>();
    private ClickListener mClickListener;

    public UITableView(Context context) {
        this(context, null);
    }

    public UITableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void addBasicItem(BasicItem item) {
        mItems.add(item);
    }

    public void addViewItem(ViewItem item) {
        mItems.add(item);
    }

    public void setClickListener(ClickListener listener) {
        mClickListener = listener;
    }

    /** Drops the items and their rows. */
    public void clear() {
        mItems.clear();
        removeAllViews();
    }

    /** Lays out one row per item, with a divider between rows. */
    public void commit() {
        // Removing the old rows first lets commit() run again after more items are added, without
        // duplicating rows.
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        int count = mItems.size();
        for (int i = 0; i < count; i++) {
            // Dividers go only between rows, so three items give row, divider, row, divider, row:
            // five children.
            if (i > 0) {
                View divider = new View(getContext());
                divider.setBackgroundColor(0xFFE5E5E5);
                // The divider is 1 pixel high, not 1 dp, so it stays a hairline on every screen
                // density.
                addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
            }
            IListItem item = mItems.get(i);
            View row;
            ImageView arrow;
            if (item instanceof BasicItem) {
                // Passing this as root with attachToRoot false gives the row LinearLayout params
                // without adding it yet; it is added at the end of the loop, after its divider.
                row = inflater.inflate(rowLayout(i, count), this, false);
                arrow = (ImageView) row.findViewById(R.id.chevron);
                setupBasicItem(row, (BasicItem) item, arrow);
            } else {
                row = ((ViewItem) item).getView();
                // addView throws IllegalStateException for a view that still has a parent, so a
                // ViewItem view held by another layout is detached first.
                if (row.getParent() != null) {
                    ((ViewGroup) row.getParent()).removeView(row);
                }
                arrow = (ImageView) row.findViewById(R.id.chevron);
            }
            // Rows that are not clickable get no listener from this table.
            if (item.isClickable()) {
                bindClick(row, i, arrow);
            }
            addView(row);
        }
    }

    /**
     * index and arrow are fixed per row, but mClickListener is read at tap time, so a listener set
     * after commit() still hears taps.
     */
    private void bindClick(View row, final int index, final ImageView arrow) {
        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onClick(index, arrow);
                }
            }
        });
    }

    /**
     * Turns taps on the ViewItem row showing view on or off, before or after commit().
     */
    public void setClickable(View view, boolean clickable) {
        for (int i = 0; i < mItems.size(); i++) {
            IListItem item = mItems.get(i);
            // Matches by identity, so only the ViewItem holding this very view instance is
            // changed, and BasicItems are skipped.
            if (item instanceof ViewItem && ((ViewItem) item).getView() == view) {
                item.setClickable(clickable);
                // Only a view already placed by commit() is rebound now; otherwise the item's flag
                // alone decides at the next commit().
                if (view.getParent() == this) {
                    if (clickable) {
                        bindClick(view, i, (ImageView) view.findViewById(R.id.chevron));
                    } else {
                        view.setOnClickListener(null);
                        // setOnClickListener(null) leaves a view clickable, so the clickable flag
                        // is cleared as well.
                        view.setClickable(false);
                    }
                }
            }
        }
    }

    private static int rowLayout(int index, int count) {
        // A lone item uses the single layout; with four items, indices 0 to 3 get top, middle,
        // middle, bottom.
        if (count == 1) {
            return R.layout.list_item_single;
        } else if (index == 0) {
            return R.layout.list_item_top;
        } else if (index == count - 1) {
            return R.layout.list_item_bottom;
        }
        return R.layout.list_item_middle;
    }

    private void setupBasicItem(View row, BasicItem item, ImageView arrow) {
        ImageView image = (ImageView) row.findViewById(R.id.image);
        TextView title = (TextView) row.findViewById(R.id.title);
        TextView subtitle = (TextView) row.findViewById(R.id.subtitle);
        // A drawable id of 0 or below means no icon, and the image view is hidden rather than left
        // empty.
        if (item.getDrawable() > 0) {
            image.setImageResource(item.getDrawable());
            image.setVisibility(VISIBLE);
        } else {
            image.setVisibility(GONE);
        }
        title.setText(item.getTitle());
        // Both null and "" hide the subtitle view.
        if (item.getSubtitle() != null && item.getSubtitle().length() > 0) {
            subtitle.setText(item.getSubtitle());
            subtitle.setVisibility(VISIBLE);
        } else {
            subtitle.setVisibility(GONE);
        }
        // The arrow shows only on clickable rows, matching the rows that got a listener in
        // commit().
        arrow.setVisibility(item.isClickable() ? VISIBLE : GONE);
    }
}
