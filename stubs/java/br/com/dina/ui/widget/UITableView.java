// Stand-in for the android-uitableview library's UITableView (br.com.dina.ui, not served): a vertical
// group of rows built on commit() from the added items; a tap on a clickable row reports its index.
package br.com.dina.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.dina.ui.R;
import br.com.dina.ui.model.BasicItem;
import br.com.dina.ui.model.IListItem;
import br.com.dina.ui.model.ViewItem;

import java.util.ArrayList;
import java.util.List;

public class UITableView extends LinearLayout {

    /**
     * The app implements either form; a row tap calls the two-argument one with the row's arrow.
     */
    public interface ClickListener {
        default void onClick(int index) {
        }

        default void onClick(int index, ImageView arrow) {
            onClick(index);
        }
    }

    private final List<IListItem> mItems = new ArrayList<IListItem>();
    private ClickListener mClickListener;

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

    public int getCount() {
        return mItems.size();
    }

    public void setClickListener(ClickListener listener) {
        mClickListener = listener;
    }

    /** Drops the items and their rows. */
    public void clear() {
        mItems.clear();
        removeAllViews();
    }

    /** Lays out one row per added item, in the order added, with a divider between rows. */
    public void commit() {
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < mItems.size(); i++) {
            if (i > 0) {
                View divider = new View(getContext());
                divider.setBackgroundColor(0xFFDDDDDD);
                addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
            }
            addView(createRow(inflater, mItems.get(i), i));
        }
    }

    private View createRow(LayoutInflater inflater, IListItem item, final int index) {
        View row = inflater.inflate(R.layout.uitable_row, this, false);
        TextView title = (TextView) row.findViewById(R.id.title);
        ViewGroup container = (ViewGroup) row.findViewById(R.id.itemContainer);
        final ImageView arrow = (ImageView) row.findViewById(R.id.chevron);
        if (item instanceof BasicItem) {
            title.setText(((BasicItem) item).getTitle());
            title.setCompoundDrawablesWithIntrinsicBounds(((BasicItem) item).getDrawable(), 0, 0, 0);
            container.setVisibility(GONE);
            arrow.setVisibility(item.isClickable() ? VISIBLE : GONE);
        } else {
            View content = ((ViewItem) item).getView();
            if (content.getParent() != null) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            container.addView(content);
            title.setVisibility(GONE);
            arrow.setVisibility(GONE);
        }
        if (item.isClickable()) {
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener != null) {
                        mClickListener.onClick(index, arrow);
                    }
                }
            });
        }
        return row;
    }
}
