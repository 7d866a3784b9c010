/*
 * Drives a list view from a linked list of PostBean items, building each row view once and reusing
 * it afterwards via a holder set as its tag. Its list is either assembled from image URLs and the
 * testList strings or is the caller's own. addPost and refreshPost add to the front and leave
 * notifyDataSetChanged to the caller.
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

public class BloodWeightAdapter extends BaseAdapter {
	
	 Context context;

	 
	 /**
	  * Reassigned in each getView call, so it only ever refers to the holder of the last row
	  * bound.
	  */
	 ViewHolder viewHolder;
	 public LinkedList<PostBean> postBeans;
	   
	   private final int FLAG_DATA_TYPE_NORMAL = 0;
	   private final int FLAG_DATA_TYPE_BLOOD = 1;
	   private final int FLAG_DATA_TYPE_MEDICINE = 2;
	   private final int FLAG_DATA_TYPE_SPORRTS = 3;
	   private final int FLAG_DATA_TYPE_EAT = 4;
	 

	   public BloodWeightAdapter(Context context) {
		this.context = context;
	    // The loop runs over the URL array's length and reads the string array at the same index,
	    // which throws if that array is shorter.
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
	   

	    public BloodWeightAdapter(Context context,LinkedList<PostBean> postBeans)
	    {
	    	// The adapter keeps this exact list, so front insertions and clears also alter it for
	    	// the caller.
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
	    // Inflation and the seven lookups happen only for a new row; a recycled row's holder comes
	    // back from getTag.
	    if (convertView == null)
	    {
	      viewHolder = new ViewHolder();

	     LayoutInflater inflater = LayoutInflater.from(context);

	         convertView = inflater.inflate(
	               R.layout.bloodweight_list_view_item, null);
	         
	         viewHolder.monthTime = (TextView)convertView.findViewById(R.id.sugar_lv_month_time);
	         viewHolder.dayKgTime = (TextView)convertView.findViewById(R.id.sugar_lv_kg_daytime);
	         viewHolder.dayCmTime = (TextView)convertView.findViewById(R.id.sugar_lv_cm_daytime);
	         viewHolder.dayBmiTime = (TextView)convertView.findViewById(R.id.sugar_lv_bmi_daytime);
	         viewHolder.dayKgValue = (TextView)convertView.findViewById(R.id.sugar_lv_kg_value);
	         viewHolder.dayCmValue = (TextView)convertView.findViewById(R.id.sugar_lv_cm_value);
	         viewHolder.dayBmiValue = (TextView)convertView.findViewById(R.id.sugar_lv_bmi_value);

	      convertView.setTag(viewHolder);

	    } else {
	      viewHolder = (ViewHolder) convertView.getTag();
	    }

	    viewHolder.monthTime.setText("12月31日");
	    viewHolder.dayKgTime.setText("08:30");
	    viewHolder.dayCmTime.setText("12:30");
	    viewHolder.dayBmiTime.setText("22:30");
	    viewHolder.dayKgValue.setText("60kg");
	    viewHolder.dayCmValue.setText("168cm");
	    viewHolder.dayBmiValue.setText("30");

	    return convertView;
	  }



	class ViewHolder {
		ImageView dayKgTag;
		ImageView dayCmTag;
		ImageView dayBmiTag;
		
		TextView monthTime;
		TextView dayKgTime;
		TextView dayCmTime;
		TextView dayBmiTime;
		
		TextView dayKgValue;
		TextView dayCmValue;
		TextView dayBmiValue;
	}
	
	public void addPost(LinkedList<PostBean> postBeans) {
	    // Items are pushed to the front one by one, so the batch ends up reversed before the older
	    // items: [X] with [P, Q, R] added becomes [R, Q, P, X].
	    for (int i = 0; i < postBeans.size(); i++) {
	      this.postBeans.addFirst(postBeans.get(i));
	    }

	  }
	  public void refreshPost(LinkedList<PostBean> postBeans) {
	    // If the argument is this adapter's own list, clearing it first leaves nothing to copy and
	    // the adapter ends empty.
	    this.postBeans.clear();
	    for (int i = 0; i <postBeans.size(); i++) {
	      this.postBeans.addFirst(postBeans.get(i));
	    }

	  }}
