/*
 * Abstract base for list adapters over an untyped list. Every mutator calls notifyDataSetChanged,
 * and getView hands rendering to the subclass's getViewNew, which can use the inflater built once
 * in the constructor.
 */
package com.lannelix.tangqu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class CLAdapter extends BaseAdapter{

	private List<Object> listData = new ArrayList<Object>();
	protected Context context;
	protected LayoutInflater inflater;
	
	public CLAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	public void addData(Object data) {
		listData.add(data);
		this.notifyDataSetChanged();
	}
	
	public void setData(List<Object> theData) {
		// Replaces by reference, so later addData or clear calls change the caller's list.
		listData = theData;
		this.notifyDataSetChanged();
	}
	
	public void setData(Object[] objs){
		// A null array is ignored; otherwise elements are appended after the current data rather
		// than replacing it.
		if(objs != null){
			for(int i=0; i< objs.length;i++){
				listData.add(objs[i]);
			}
			this.notifyDataSetChanged();
		}
	}
	
	public void clear() {
		listData.clear();
		this.notifyDataSetChanged();
	}
	
	public void removeDataAtPosition(int position) {  
		  // Removes by index; a position outside 0..size-1 throws IndexOutOfBoundsException.
		  listData.remove(position);
		  this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getViewNew(position, convertView, parent);
	}
	
	public abstract View getViewNew(int position, View convertView, ViewGroup parent);
}
