/*
 * Puts header views, data items and footer views into one position space. With h headers and n
 * items, positions 0 to h-1 are headers, h to h+n-1 are items, and the rest are footers. getView
 * chooses by range, and reuses a recycled view only when its ID matches getReuseId; otherwise it
 * asks newView for one and then calls bindView. Header and footer rows are disabled. The item
 * methods never call notifyDataSetChanged, so callers must do so.
 */
package com.lannelix.android.common.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lannelix.android.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView Adapter基类，列表加载用到的Adapter都应该继承此类
 * 
 * 
 * @param <T> Adapter所持有的数据类型
 */
public abstract class FCListAdapter<T> extends BaseAdapter {
    protected LayoutInflater inflater;

    protected Context context;

    private List<T> items = new ArrayList<T>();

    private List<View> headerViews;

    private List<View> footerViews;

    public FCListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        this.headerViews = new ArrayList<View>();
        this.footerViews = new ArrayList<View>();
    }

    /**
     * Every item view gets this ID; a recycled view is reused only if its ID equals it.
     */
    abstract protected int getReuseId();

    /**
     * Receives the unsuitable recycled view, which may be null, and must return a new view to
     * stamp and bind.
     */
    abstract protected View newView(LayoutInflater inflater, View reuseView, ViewGroup parent);

    /**
     * Receives the list position with headers included, not the item index; subtract
     * getHeaderViewCount, or use getItem, to reach the data.
     */
    abstract protected void bindView(int position, View view);

    private boolean isFooterView(int position) {
        // Example: 2 headers and 5 items make positions 7 and above footers.
        return position >= getItemCount() + this.getHeaderViewCount();
    }

    private boolean isHeaderView(int position) {
        return position < this.getHeaderViewCount();
    }

    private int realPosition(int position) {
        return position - getHeaderViewCount();
    }

    public void addFooterView(View view) {
        // A view already present is not added again, so each view appears once.
        if (!this.footerViews.contains(view)) {
            this.footerViews.add(view);
        }
    }

    public void addHeaderView(View view) {
        if (!this.headerViews.contains(view)) {
            this.headerViews.add(view);
        }
    }

    public void appendItem(T item) {
        this.items.add(item);
    }

    public void appendItems(List<T> list) {
        this.items.addAll(list);
    }

    /**
     * 追加list中的前count个数据
     * 
     * @param list
     * @param count
     */
    public void appendItems(List<T> list, int count) {
        // A null or empty list adds nothing; otherwise the first min(count, list size) items are
        // appended, and a count of 0 or less adds none.
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        for (int i = 0; i < count; i++) {
            if (i >= list.size()) {
                break;
            }
            items.add(list.get(i));
        }
    }

    public void clear() {
        this.items.clear();
    }

    @Override
    public int getCount() {
        return getItemCount() + this.getHeaderViewCount() + this.getFooterViewCount();
    }

    public T getFirstItem() {
        return items.size() > 0 ? items.get(0) : null;
    }

    public int getFirstItemPosition() {
        return getHeaderViewCount();
    }

    public T getLastItem() {
        return items.size() > 0 ? items.get(items.size() - 1) : null;
    }

    public int getLastItemPosition() {
        // With no items this is headerCount - 1, which makes isItemView false at every position.
        return getItemCount() + this.getHeaderViewCount() - 1;
    }

    public int getHeaderViewCount() {
        return this.headerViews.size();
    }

    public int getFooterViewCount() {
        return this.footerViews.size();
    }

    public int getItemCount() {
        return this.items.size();
    }

    public List<T> getItems(int from, int to) {
        // Bounds are item indices, not list positions, and the result is List.subList of the item
        // list.
        return this.items.subList(from, to);
    }

    /**
     * @param position list position, header views included
     * @return the item at position - headerCount
     */
    public Object getItem(int position) {
        // Valid only for item positions; a header position gives a negative index and List.get
        // throws.
        return this.items.get(realPosition(position));
    }

    public long getItemId(int position) {
        // The ID is the list position itself, headers included.
        return position;
    }

    public View getView(int position, View reuseView, ViewGroup parent) {
        View result = null;
        if (isHeaderView(position)) {
            // Header positions start at 0, so the position is also the header index.
            result = headerViews.get(position);
        } else if (isFooterView(position)) {
            // Example: 2 headers, 5 items, position 8 gives footer index 1.
            int i = position - getHeaderViewCount() - getItemCount();
            result = footerViews.get(i);
        } else {
            int id = getReuseId();
            if (reuseView == null || id != reuseView.getId()) {
                reuseView = newView(inflater, reuseView, parent);
                // Overwrites any ID the inflated view had, so the next getView call can recognise
                // it as reusable.
                reuseView.setId(id);
            }
            bindView(position, reuseView);
            result = reuseView;
        }
        return result;
    }

    public void insertItems(List<T> list) {
        // The new items go in front of the existing ones, keeping their own order.
        this.items.addAll(0, list);
    }

    @Override
    public boolean isEnabled(int position) {
        if (isHeaderView(position) || isFooterView(position)) {
            return false;
        }
        // Item rows keep BaseAdapter's enabled state.
        return super.isEnabled(position);
    }

    public boolean isItemView(int position) {
        return position >= getFirstItemPosition() && position <= getLastItemPosition();
    }

    public void removeFooterView(View view) {
        this.footerViews.remove(view);
    }

    public void removeHeaderView(View view) {
        this.headerViews.remove(view);
    }

    public void removeItem(int position) {
        // Takes an item index, not a list position; the same holds for setItem.
        this.items.remove(position);
    }

    public void setItem(int position, T item) {
        this.items.set(position, item);
    }

    public void setItems(List<T> list) {
        // Replaces the contents of the existing list, so the caller's list is copied, not kept.
        clear();
        this.items.addAll(list);
    }
}
