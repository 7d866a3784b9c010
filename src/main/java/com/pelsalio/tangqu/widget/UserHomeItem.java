/*
 * Builds one row of a user's home screen, with its layout and image settings chosen by the view
 * type passed to the constructor. Zone and post rows show a rounded thumbnail, attention rows show
 * up to four avatars, and tag rows show up to two tags and a count. init inflates the layout for
 * the type and then injects the annotated fields, so every setter depends on init having run and
 * on the chosen layout containing the views it touches. Icon and avatar views keep the last bound
 * value in their tag, which lets a repeated bind skip a reload.
 */
package com.pelsalio.tangqu.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelsalio.app.utils.AppDevice;
import com.pelsalio.app.utils.StringUtils;
import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.model.AttInfo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class UserHomeItem extends CWLinearLayout {

	@ViewInject(R.id.view_icon)
	private View layoutIcon;
	
	@ViewInject(R.id.icon)
	private ImageView img;
	
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	
	@ViewInject(R.id.tv_desc)
	private TextView tvDesc;
	
	@ViewInject(R.id.layout_att_0)
	private View layoutAtt0;
	@ViewInject(R.id.layout_att_1)
	private View layoutAtt1;
	@ViewInject(R.id.layout_att_2)
	private View layoutAtt2;
	@ViewInject(R.id.layout_att_3)
	private View layoutAtt3;
	@ViewInject(R.id.att_0)
	private ImageView imgAtt0;
	@ViewInject(R.id.att_1)
	private ImageView imgAtt1;
	@ViewInject(R.id.att_2)
	private ImageView imgAtt2;
	@ViewInject(R.id.att_3)
	private ImageView imgAtt3;
	/**
	 * These arrays line up index by index with the four avatar slots. init builds them only for
	 * ITEM_TYPE_ATT, so setAttList needs a row of that type.
	 */
	private ImageView[] mImgAttList;
	private View[] mLayoutAttList;
	
	@ViewInject(R.id.tv_tag_one)
	private TextView tvTagOne;
	
	@ViewInject(R.id.tv_tag_two)
	private TextView tvTagTwo;
	
	@ViewInject(R.id.tv_count)
	private TextView tvCount;
	/**
	 * Holds the original text colors of tvCount, captured in init, so setTagList can restore them
	 * after showing the empty-state color.
	 */
	private ColorStateList mCountColors;
	
	@ViewInject(R.id.chevron)
	private ImageView ivRightArrow;
    private Context mCurContext;
	
	private DisplayImageOptions mOptions;
	
	/**
	 * These are the view types picked by the constructor argument; ZONE and POST share one layout
	 * and one set of image options.
	 */
	public static final int ITEM_TYPE_ZONE = 0;
	public static final int ITEM_TYPE_POST = 1;
	public static final int ITEM_TYPE_ATT  = 2;
	public static final int ITEM_TYPE_TAG  = 3;
	public static final int ITEM_TYPE_MAINO= 4;

	public UserHomeItem(Context context, int viewType) {
		super(context, viewType);
	}
	
	@Override
	protected void init(Context context, LayoutInflater inflater,AttributeSet attrs) {
		super.init(context, inflater, attrs);
		 // Forces full width and content height, reusing the existing params when there are any so
		 // their other fields are kept.
		 LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) this
                 .getLayoutParams();
         if (lp == null) {
                 lp = new LinearLayout.LayoutParams(
                                 LinearLayout.LayoutParams.MATCH_PARENT,
                                 LinearLayout.LayoutParams.WRAP_CONTENT);
         } else {
                 lp.width = LayoutParams.MATCH_PARENT;
                 lp.height = LayoutParams.WRAP_CONTENT;
         }
         this.setLayoutParams(lp);
		// Only ZONE, POST and ATT build image options; TAG and MAINO rows leave mOptions null.
		switch (mViewType) {
		case ITEM_TYPE_ZONE:
		case ITEM_TYPE_POST:
			
			inflater.inflate(R.layout.view_user_item_zone, this);
			mOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.url_image_loading_new)
			.showImageForEmptyUri(R.drawable.url_image_loading_new)
			.displayer(new RoundedBitmapDisplayer((int) AppDevice.dpToPixel(5)))
			.showImageOnFail(R.drawable.url_image_loading_new)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();
			break;
		case ITEM_TYPE_ATT:
			inflater.inflate(R.layout.view_user_item_att, this);
			mOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.head_default_new)
			.showImageForEmptyUri(R.drawable.head_default_new)
			.displayer(new RoundedBitmapDisplayer((int) AppDevice.dpToPixel(5)))
			.showImageOnFail(R.drawable.head_default_new)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();
			break;
		case ITEM_TYPE_TAG:
			inflater.inflate(R.layout.view_user_item_tag, this);
			break;
		case ITEM_TYPE_MAINO:
			inflater.inflate(R.layout.view_user_item_maino, this);
			break;
		default:
			break;
		}
		mCurContext = context;
		// Injection must follow inflation, because it looks up the ids of the views just added;
		// run earlier, every annotated field would stay null.
		ViewUtils.inject(this,this);
		// Layouts without a count view leave tvCount null, hence the check.
		if(tvCount!=null){
			mCountColors = tvCount.getTextColors();
		}
		
		if(ITEM_TYPE_ATT==mViewType){
			mImgAttList = new ImageView[4];
			mImgAttList[0] = imgAtt0;
			mImgAttList[1] = imgAtt1;
			mImgAttList[2] = imgAtt2;
			mImgAttList[3] = imgAtt3;
			
			mLayoutAttList = new View[4];
			mLayoutAttList[0] = layoutAtt0;
			mLayoutAttList[1] = layoutAtt1;
			mLayoutAttList[2] = layoutAtt2;
			mLayoutAttList[3] = layoutAtt3;
		}
		
	}
	
	public void setTitle(String title){
		tvTitle.setText(title);
	}
	
	public void setTitle(String title,boolean isRequired){
		if(isRequired){
			tvTitle.setText(getFormatStr(mCurContext,title));
		}else{
			tvTitle.setText(title);
		}
		
	}
	
	public void setTitle(int resId){
		tvTitle.setText(this.getResources().getString(resId));
	}
	
	public void setIconGone(){
		layoutIcon.setVisibility(GONE);
	}
	
	/**
	 * An empty url hides the icon container and leaves the stored tag unchanged.
	 */
	public void setIconUrl(String url){
		if(StringUtils.isEmpty(url)){
			layoutIcon.setVisibility(GONE);
		}else{
			layoutIcon.setVisibility(VISIBLE);
			// The tag holds the url last requested, so binding the same url again, as when a row
			// is rebound, starts no new load.
			if(img.getTag()==null||!img.getTag().equals(url)){
				ImageLoader.getInstance().displayImage(url, img,mOptions);
			}
			img.setTag(url);
		}
	}
	
	/**
	 * Returns the last non-empty url passed to setIconUrl, or null if there has been none.
	 */
	public String getIconUrl(){
		return (String)img.getTag();
	}
	
	public void setDesc(String desc){
		tvDesc.setText(desc);
	}
	
	public String getDesc(){
		return tvDesc.getText().toString();
	}
	
	public void setAttList(List<AttInfo> attUrlList){
		// A null or empty list hides nothing but shows the empty-state text in tvDesc instead of
		// the avatars.
		if(attUrlList!=null&&attUrlList.size()>0){
			tvDesc.setVisibility(View.GONE);
			for(int i =0;i<attUrlList.size();i++){
				mLayoutAttList[i].setVisibility(VISIBLE);
				// The tag holds the AttInfo itself, while the load uses its avatar url. A list of
				// 6 binds slots 0 to 3, and then the break at index 3 stops the loop.
				if(mImgAttList[i].getTag()==null||!mImgAttList[i].getTag().equals(attUrlList.get(i))){
					ImageLoader.getInstance().displayImage(attUrlList.get(i).getUserAvatar(), mImgAttList[i],mOptions);
				}
				mImgAttList[i].setTag(attUrlList.get(i));
				// 最多显示4个头像
				if(i==3){
					break;
				}
			}
		}else{
			tvDesc.setVisibility(View.VISIBLE);
			tvDesc.setText("暂无关注");
		}
		
	}
	
	public void setTagList(List<String> tagList,boolean isNotEdit){
		// With one tag, the first slot turns INVISIBLE rather than GONE, keeping its space so the
		// single tag sits in the second slot. With three tags, the slots show items 0 and 1, and
		// the count text is formatted with 3.
		if(tagList.size()==0){
			tvTagOne.setVisibility(View.GONE);
			tvTagTwo.setVisibility(View.GONE);
			tvCount.setText("暂无标签");
			tvCount.setTextColor(getResources().getColor(R.color.c_3));
		}else if(tagList.size()==1){
			tvTagOne.setVisibility(View.INVISIBLE);
			tvTagTwo.setVisibility(View.VISIBLE);
			tvTagTwo.setText(tagList.get(0));
			tvCount.setText(AppContext.getInstance().getString(R.string.tag_count,tagList.size()));
			tvCount.setTextColor(mCountColors);
		}else if(tagList.size()>=2){
			tvTagOne.setVisibility(View.VISIBLE);
			tvTagTwo.setVisibility(View.VISIBLE);
			tvTagOne.setText(tagList.get(0));
			tvTagTwo.setText(tagList.get(1));
			tvCount.setText(AppContext.getInstance().getString(R.string.tag_count,tagList.size()));
			tvCount.setTextColor(mCountColors);
		}
	}
	
	
	public void setIvRightShow(boolean isShow) {
		ivRightArrow.setVisibility(isShow?VISIBLE:INVISIBLE);
	}
	
	public void setIvRightGone() {
		ivRightArrow.setVisibility(GONE);
	}
	
	/**
	 * Appends a space and a star and colors only the star red. For "Name" this gives "Name *",
	 * with starIndex 4 + 1 = 5 and the span over [5, 6). Empty or null content returns null.
	 */
	private SpannableStringBuilder getFormatStr(Context mCurContext,String content){
		SpannableStringBuilder spanStr = null;
		if(!TextUtils.isEmpty(content))
		{
			String space = " ";
			String str = "*";
			String formatStr = content + space + str;
			int starIndex = content.length() + space.length();
			spanStr = new SpannableStringBuilder(formatStr);
			ForegroundColorSpan redSpan = new ForegroundColorSpan(mCurContext.getResources().getColor(R.color.red));
			if (starIndex != -1) {
				spanStr.setSpan(redSpan, starIndex,
						starIndex + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			}
		}
		return spanStr;
	
	}

}
