/*
 * Base class for the list adapters. It keeps items in one ArrayList, answers count, item and id
 * from that list, and routes getView to the abstract getViewNew that subclasses implement. Every
 * mutator changes the list and then calls notifyDataSetChanged, so the attached list redraws
 * without the caller asking.
 */
package com.pelsalio.tangqu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
	protected ArrayList<T> data = new ArrayList<T>();
	protected Context mContext;
	protected LayoutInflater mInflater;

	public BaseListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	public T getItem(int position) {
		// A position before the start (a header row's position - 1) or at or past the end returns
		// null instead of throwing, so subclasses null-check items.
		return position >= 0 && data.size() > position ? data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift whenever items are inserted or removed before it.
		return position;
	}

	@Override
	public int getCount() {
		return getDataSize();
	}

	public int getDataSize() {
		return data.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getViewNew(position, convertView, parent);
	}

	public ArrayList<T> getData() {
		if (data == null) {
			data = new ArrayList<T>();
		}
		return data;
	}

	public void addData(T pItem) {
		data.add(pItem);
		notifyDataSetChanged();
	}

	public void addData(T[] pItems) {
		data.addAll(Arrays.asList(pItems));
		notifyDataSetChanged();
	}

	/**
	 * A null or empty list adds nothing but still triggers a redraw.
	 */
	public void addData(List<T> pItems) {
		if (data != null) {
			if (pItems != null && !pItems.isEmpty())
				this.data.addAll(pItems);
		}
		notifyDataSetChanged();
	}

	/**
	 * Replaces the item in place. An index outside 0..size-1 throws from ArrayList.set before any
	 * redraw.
	 */
	public void setData(int i, T item) {
		data.set(i, item);
		notifyDataSetChanged();
	}

	/**
	 * Removes by index, so later items move down one position and their ids change with them.
	 */
	public void removeData(int index) {
		data.remove(index);
		notifyDataSetChanged();
	}

	public void clear() {
		data.clear();
		notifyDataSetChanged();
	}

	protected abstract View getViewNew(int position, View convertView, ViewGroup parent);
}
