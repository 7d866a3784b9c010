/*
 * Backs a list view with a linked list of PostBean items, one row per item, reusing row views
 * through a holder kept as each view's tag. The list is built from image URLs paired with a string
 * array, or taken from the caller. addPost and refreshPost push items onto its front without
 * calling notifyDataSetChanged, so the caller must call it afterwards.
 */
package com.lannelix.tangqu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalio.tangqu.R;

import java.util.LinkedList;

public class BloodPressedAdapter extends BaseAdapter {
	
	 Context context;

	 
	 ViewHolder viewHolder;
	 public LinkedList<PostBean> postBeans;
	   
	   private final int FLAG_DATA_TYPE_NORMAL = 0;
	   private final int FLAG_DATA_TYPE_BLOOD = 1;
	   private final int FLAG_DATA_TYPE_MEDICINE = 2;
	   private final int FLAG_DATA_TYPE_SPORRTS = 3;
	   private final int FLAG_DATA_TYPE_EAT = 4;
	 

	   public BloodPressedAdapter(Context context) {
		this.context = context;
	    // Entries are paired by index, so the testList array needs at least as many entries as
	    // imageUrls, or ArrayIndexOutOfBoundsException is thrown.
	    String[] pictureUrls = Constant.imageUrls;
	    String[] pictureContents = context.getResources().getStringArray(R.array.testList);
	    this.postBeans = new LinkedList<PostBean>();

	      for (int i=0; i <pictureUrls.length; i++) {
	    	  PostBean postBean=new PostBean();
	    	  postBean.setImageUrl(pictureUrls[i]);
	    	  postBean.setText(pictureContents[i]);
	    	  postBeans.add(postBean);
	      }
	   }
	   

	    public BloodPressedAdapter(Context context,LinkedList<PostBean> postBeans)
	    {
	    	// Kept by reference, so addPost and refreshPost also change the caller's list.
	    	this.postBeans = postBeans;
	    	this.context = context;
	    }

	   @Override
	   public int getCount() {
	      return postBeans.size();
	   }

	   @Override
	   public Object getItem(int position) {
	      return postBeans.get(position);
	   }

	   @Override
	   public long getItemId(int position) {
	      return position;
	   }

	   @Override
	  public View getView(int position, View convertView, ViewGroup parent) {
	    PostBean postBean = this.postBeans.get(position);
	    // No recycled row: inflate the layout and cache its text views in a new holder; later
	    // reuse reads them back from the tag instead.
	    if (convertView == null)
	    {
	      viewHolder = new ViewHolder();

	     LayoutInflater inflater = LayoutInflater.from(context);

	         convertView = inflater.inflate(
	               R.layout.bloodpressed_list_view_item, null);
	         
	         viewHolder.monthTime = (TextView)convertView.findViewById(R.id.sugar_lv_month_time);
	         viewHolder.expandTextTime = (TextView)convertView.findViewById(R.id.sugar_lv_expand_time);
	         viewHolder.shrinkTextTime = (TextView)convertView.findViewById(R.id.sugar_lv_shrink_daytime);
	         viewHolder.expandTextValue = (TextView)convertView.findViewById(R.id.sugar_lv_expand_value);
	         viewHolder.shrinkTextValue = (TextView)convertView.findViewById(R.id.sugar_lv_shrink_value);

	      convertView.setTag(viewHolder);

	    } else {
	      viewHolder = (ViewHolder) convertView.getTag();
	    }

	    viewHolder.monthTime.setText("12月31日");
	    viewHolder.expandTextTime.setText("08:30");
	    viewHolder.shrinkTextTime.setText("12:30");
	    viewHolder.expandTextValue.setText("5mmol/L");
	    viewHolder.shrinkTextValue.setText("4mmol/L");

	    return convertView;
	  }



	class ViewHolder {
		ImageView expandTextTag;
		ImageView shrinkTextTag;
		
		
		TextView monthTime;
		TextView expandTextTime;
		TextView shrinkTextTime;
		
		TextView expandTextValue;
		TextView shrinkTextValue;
	}
	
	public void addPost(LinkedList<PostBean> postBeans) {
	    // Each item goes to the front in turn, so a batch lands reversed ahead of the old items:
	    // [X] plus [A, B, C] becomes [C, B, A, X].
	    for (int i = 0; i < postBeans.size(); i++) {
	      this.postBeans.addFirst(postBeans.get(i));
	    }

	  }
	  public void refreshPost(LinkedList<PostBean> postBeans) {
	    // Passing this adapter's own list empties it here, leaving nothing to copy; otherwise the
	    // result is the given list reversed.
	    this.postBeans.clear();
	    for (int i = 0; i <postBeans.size(); i++) {
	      this.postBeans.addFirst(postBeans.get(i));
	    }

	  }}
