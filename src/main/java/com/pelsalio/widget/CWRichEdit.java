/*
 * Editor made of a fixed head EditText followed by appended items, each holding an image path, a
 * preview, a text field and a delete button, kept in mViews in display order. Deleting an item
 * merges its text into the item above it or into the head. toJson and getPicPaths read mViews in
 * the same order, so an image named "n" in the JSON has its path at index n-1 of getPicPaths.
 */
package com.pelsalio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelsalio.tangqu.R;
import com.pelsalio.tq.util.ImageLoaderUtil;
import com.pelsalio.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CWRichEdit extends LinearLayout{

	/**
	 * Source of the ids tagged on delete buttons; it only grows, so an id stays unique after
	 * deletions shift list positions.
	 */
	private int mIndexController = 0;
	private EditText etHead;
	private List<ViewData> mViews;
	
	public CWRichEdit(Context context) {
		super(context);
		initHeadView();
	}

	public CWRichEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeadView();
	}

	public CWRichEdit(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initHeadView();
	}
	
	private void initHeadView() {
		mViews = new ArrayList<ViewData>();
		View view = LayoutInflater.from(getContext()).inflate(R.layout.richedit_item_head, null);
		etHead = (EditText)view.findViewById(R.id.et_head);
		addView(view);
	}
	
	/**
	 * Pairs an item's root view, needed for removeView, with its holder for reading its fields.
	 */
	private class ViewData {
		private ViewHolder holder;
		private View view;
		
		public ViewHolder getHolder() {
			return holder;
		}
		public void setHolder(ViewHolder holder) {
			this.holder = holder;
		}
		public View getView() {
			return view;
		}
		public void setView(View view) {
			this.view = view;
		}
	}
	
	private class ViewHolder {
		EditText et;
		ImageView ivShow;
		ImageView ivDel;
	}
	
	public void appendViewNext(String path) {
		ViewHolder holder = new ViewHolder();
		View view = LayoutInflater.from(getContext()).inflate(R.layout.richedit_item_next, null);
		holder.et = (EditText)view.findViewById(R.id.et_detail);
		holder.ivShow = (ImageView)view.findViewById(R.id.iv_detail);
		holder.ivDel = (ImageView)view.findViewById(R.id.iv_del);
		
		// The path is kept in the preview's tag; getPicPaths reads it back from there.
		holder.ivShow.setTag(path);
		// Id assigned before the increment below, so the first item gets 0; the listener looks
		// items up by this id because list positions change on deletion.
		holder.ivDel.setTag(mIndexController);
		holder.ivDel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickProcess((Integer)v.getTag());
			}
		});
		
		ViewData vd = new ViewData();
		vd.setView(view); 
		vd.setHolder(holder);
		mViews.add(vd);
		
		addView(view);
		ImageLoaderUtil.displayPhotoSDCard(path, holder.ivShow);
		mIndexController ++;
	}
	
	private void onClickProcess(int tag) {
		if(mViews == null) {
			mViews = new ArrayList<ViewData>();
		}
		// Linear search by tag; a lookup that throws skips that item rather than ending the
		// search.
		for(int i = 0; i < mViews.size(); i++) {
			ViewHolder viewHolder = mViews.get(i).getHolder();
			try {
				int t = (Integer)viewHolder.ivDel.getTag();
				if(tag == t) {
					// 删除时把本段文字并入上一段
					if(i > 0) {
						ViewHolder preHolder = mViews.get(i - 1).getHolder();
						String curString = viewHolder.et.getText().toString();
						EditText preEdit = preHolder.et;
						// The earlier text is trimmed but the deleted text is not, e.g. "abc "
						// plus "def" becomes "abcdef".
						preEdit.setText(new StringBuilder(preEdit.getText().toString().trim()).append(curString).toString());
					} else {
						String curString = viewHolder.et.getText().toString();
						etHead.setText(new StringBuilder(etHead.getText().toString().trim()).append(curString).toString());
					}
					this.removeView(mViews.get(i).getView());
					mViews.remove(i);
					break;
				}
			} catch (Exception e) {
				continue;
			}
		}
	}

	/**
	 * An item counts as content even with empty text, since it carries an image.
	 */
	public boolean isMainEmpty() {
		String headString = etHead.getText().toString().trim();
		if(StringUtils.isEmpty(headString) && (mViews == null || mViews.size() == 0)) {
			return true;
		} else {
			return false;
		}
	}
	
	public int getViewsSize() {
		return mViews == null ? 0 : mViews.size();
	}

	public List<String> getPicPaths() {
		List<String> pathes = new ArrayList<String>();
		for(ViewData vd : mViews) {
			pathes.add((String)vd.holder.ivShow.getTag());
		}
		return pathes;
	}
	
	/**
	 * Example: head "Hi" and two items, the first with text "a", gives
	 * [{"type":"txt","content":"Hi"},{"type":"img","name":"1"},{"type":"txt","content":"a"},{"type":"img","name":"2"}];
	 * with nothing entered it gives [].
	 */
	public String toJson() {
			StringBuffer jsonBuffer = new StringBuffer("");

			String headStr = etHead.getText().toString().trim();
			jsonBuffer.append("[");
			if(!StringUtils.isEmpty(headStr)) {
				addObjectToBuffer(jsonBuffer, headStr, 0);
				
				// Comma only when items follow, since the loop below writes no leading separator.
				if(mViews.size() > 0) {
					jsonBuffer.append(",");
				}
			}

			for (int i = 0; i < mViews.size(); i++) {
				ViewData vd = mViews.get(i);
				addObjectToBuffer(jsonBuffer, String.valueOf(i + 1), 1);
				
				String etStr = vd.getHolder().et.getText().toString().trim();
				if(!StringUtils.isEmpty(etStr)) {
					jsonBuffer.append(",");
					addObjectToBuffer(jsonBuffer, etStr, 0);
				}
				// Separator between items, skipped after the last one to keep the array valid.
				if(i < mViews.size() - 1) {
					jsonBuffer.append(",");
				}
			}
			jsonBuffer.append("]");
			return jsonBuffer.toString();
	}
	/**
	 * Type 0 writes escaped text; any other type writes an img entry with the name as given, which
	 * here is always a position number.
	 */
	private static void addObjectToBuffer(StringBuffer jsonBuffer, String str, int type) {
		jsonBuffer.append("{");
		if (type == 0)
			jsonBuffer.append("\"type\":\"txt\",\"content\":\"" + escapeJson(str) + "\"");
		else
			jsonBuffer.append("\"type\":\"img\",\"name\":\"" + str + "\"");
		jsonBuffer.append("}");
	}

	// 转义用户输入中的 JSON 特殊字符
	private static String escapeJson(String str) {
		// Backslashes are doubled first, so the backslashes added for quotes and line breaks are
		// not doubled again.
		return str.replace("\\", "\\\\").replace("\"", "\\\"")
				.replace("\n", "\\n").replace("\r", "\\r");
	}
}
