/*
 * Builds the blood pressure list the same way as the medicine list: items are queued with
 * addBasicItem or addViewItem, and commit inflates a top, middle, bottom or single row layout for
 * each one inside lv_item_container, with one-pixel dividers between rows. For ListItem rows the
 * subtitle goes to the item_pressed_up text and the title to the item_pressed_low text, which also
 * takes the item's color. Setting up a row stores those two text views in fields that the getters
 * expose after commit. No popup, window dimming or click listener is set up here.
 */
package com.lannelix.tangqu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.dina.ui.model.IListItem;
import br.com.dina.ui.model.ViewItem;

import com.pelsalio.tangqu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 血压专用list自定义 widget
 * */
public class PressedItemView extends LinearLayout {
	private  LayoutInflater mInflater;
	/**
	 * Created when the field is initialised, so items can be added straight after construction.
	 */
	private List<IListItem> mItemList = new ArrayList<IListItem>();
	private LinearLayout mMainContainer;
    private LinearLayout mListContainer;
    private TextView itemPressedUp;
    private TextView itemPressedLow;
    /**
     * Position of the row being built; commit resets it to 0 and passes it to the setup methods as
     * the row index.
     */
    private int mIndexController = 0;
	
       /**
        * 构造方法。
        * 如果从XML中引入自定义的布局，此构造函数会被调用。
        * @param context
        * @param attrs
        */
	   
    public PressedItemView(Context context,AttributeSet attrs) {
        super(context, attrs);
        
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and then added with fill-parent params, so the container fills
        // this view.
        mMainContainer = (LinearLayout) mInflater.inflate(R.layout.lv_item_container, null);
        
        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        this.addView(mMainContainer, params);
        
        // Rows and dividers are added to this inner container, not to this view.
        mListContainer = (LinearLayout) mMainContainer.findViewById(R.id.buttonsContainer);
    }
    
    public void addBasicItem(String title) {
        mItemList.add(new ListItem(title));
    }
    
    public void addBasicItem(String title, String summary) {
        mItemList.add(new ListItem(title, summary));
    }
    
    public void addBasicItem(String title, String summary, int color) {
        mItemList.add(new ListItem(title, summary, color));
    }
    
    public void addBasicItem(int drawable, String title, String summary) {
        
        mItemList.add(new ListItem(drawable, title, summary));
    }
    
    public void addBasicItem(int drawableLeft,String title,String value,int drawableRight,String remider) {
    	mItemList.add(new ListItem(drawableLeft,title,value,drawableRight,remider));
    }
    
    public void addBasicItem(int drawable, String title, String summary, int color) {
        mItemList.add(new ListItem(drawable, title, summary, color));
    }
    
    /**
     * 通过ListItem 添加 Item
     *
     * @param item
     */
    public void addBasicItem(ListItem item) {
        mItemList.add(item);
        
    }
    
    public void addViewItem(ViewItem itemView) {
        mItemList.add(itemView);
    }
    
    /**
     * item的边界样式。
     * 设置一条一条的分割线
     *
     */
    private void addDivider() {
        View divider = new View(getContext());
        LayoutParams lp = new LayoutParams(
        		(int)getContext().getResources().getDimension(R.dimen.margin_0), 1);
        divider.setLayoutParams(lp);
        divider.setBackgroundResource(R.color.base_start_color_default);
        mListContainer.addView(divider);
        }
    
    /**
     * 提交对item的处理。
     * 1、首item： 加载布局item_view_pressed_top
     * 2、中间item：加载布局item_view_pressed_middle
     * 3、尾item：加载布局item_view_pressed_bottom
     * 4、只有一条item：加载item_view_pressed_single
     */
    public void commit() {
        // commit appends to mListContainer without removing earlier rows, so call clear() first
        // when rebuilding.
        mIndexController = 0;
        // With two items, index 0 gets the top layout, index 1 the bottom layout, and one divider
        // sits between them; an empty list adds nothing.
        if(mItemList.size()>1) {//不止1条
        for (IListItem obj : mItemList) {
        	View tempItemView = null;
        	if(mIndexController==0) {//首item
        		tempItemView = mInflater.inflate(R.layout.item_view_pressed_top, null);
        	}else if(mIndexController==mItemList.size()-1) {//尾item
        		tempItemView = mInflater.inflate(R.layout.item_view_pressed_bottom, null);
        	}else {//中间item
        		tempItemView = mInflater.inflate(R.layout.item_view_pressed_middle, null);
        	}
        	setupItem(tempItemView,obj,mIndexController);
        	tempItemView.setClickable(obj.isClickable());
        	//添加各个item view
        	mListContainer.addView(tempItemView);
        	//添加分割线
        	if (mIndexController<mItemList.size()-1) {
        		addDivider();
			}
        	mIndexController++ ;
        }
    }
        else if(mItemList.size()==1) {//只有1条
        	// A lone item gets the single layout and no divider.
        	View tempItemView = mInflater.inflate(R.layout.item_view_pressed_single, null);
        	IListItem obj = mItemList.get(0);
        	setupItem(tempItemView, obj, mIndexController);
            tempItemView.setClickable(obj.isClickable());
            mListContainer.addView(tempItemView);
        }
    }
    
    /**
     * 根据不同的ITEM对象调用不同的初始化方法：
     * 1、ListItem
     * 2、ViewItem 
     * 
     * @param view
     * @param item
     * @param index
     */
   private void setupItem(View view, IListItem item, int index) {
        // Both branches pass mIndexController, which equals index during commit.
        if(item instanceof ListItem){
            ListItem tempItem = (ListItem)item;
            setupBasicItem(view, tempItem, mIndexController);
        }
        if(item instanceof ViewItem){
            ViewItem tempItem = (ViewItem)item;
            setupViewItem(view, tempItem, mIndexController);
        }
    }
    
    /**
     * ListItem初始化它的所有属性。
     * 
     * @param view
     * @param item
     * @param index item的位置
     * 
     */
    private void setupBasicItem(View view, ListItem item, int index) {
    	if (item.getDrawable()>-1) {//加左标签中的图片
    		((ImageView) view.findViewById(R.id.item_left_img)).setBackgroundResource(item.getDrawable());
    	}
    	// These fields are overwritten for every ListItem row, so after commit they point at the
    	// views of the last ListItem row.
    	itemPressedUp =(TextView) view.findViewById(R.id.item_pressed_up);
    	itemPressedLow =(TextView) view.findViewById(R.id.item_pressed_low);
    	if (item.getSubtitle() != null) {//右标签中说明
    		itemPressedUp.setText(item.getSubtitle());
    	} else {
    		// A null subtitle hides the upper reading with GONE.
    		itemPressedUp.setVisibility(View.GONE);
    	}
       
    	((TextView)view.findViewById(R.id.item_pressed_low)).setText(item.getTitle());
    	
    	((TextView)view.findViewById(R.id.item_left_type)).setText(item.getMedicineType());
        
        // The color applies only to the lower reading; the -1 default leaves its layout color as
        // it is.
        if (item.getColor()>-1) {
        	itemPressedLow.setTextColor(item.getColor());
		}
        
        // drawableRight is 0 when it was never set, which still passes this check.
        if (item.getDrawableRight()>-1) {//右标签中图像
        	((ImageView) view.findViewById(R.id.item_result_iv)).setBackgroundResource(item.getDrawableRight());
        }
        if (item.getRemider()!=null) {//右标签中说明
        	((TextView) view.findViewById(R.id.item_result_tv)).setText(item.getRemider());
        }
        
        // The row keeps its position as its tag.
        view.setTag(index);
        // A clickable row only keeps its chevron; commit sets the row's clickable flag.
        if (!item.isClickable()) {
            view.findViewById(R.id.chevron).setVisibility(View.GONE);
        }
    }
    
    /**
     * ViewItem初始化它的所有属性。
     * 
     * @param view
     * @param itemView
     */
    private void setupViewItem(View view, ViewItem itemView, int index) {

        if (itemView.getView() != null) {
            LinearLayout itemContainer =
                    (LinearLayout) view.findViewById(R.id.itemContainer);
            // Children of the inflated layout are removed so only the item's own view remains;
            // adding a view that still has another parent makes addView throw
            // IllegalStateException.
            itemContainer.removeAllViews();
            itemContainer.addView(itemView.getView());

            if (itemView.isClickable()) {
                // The tag goes on the inner container, and only for clickable items.
                itemContainer.setTag(index);
            }
        }
    }
    
    /**
     * 得到item的数量。
     * 
     * @return
     */

    public int getCount() {
        return mItemList.size();
    }
    
    // Clear API
    
    /**
     * 清空列表
     */
    public void clear() {
        mItemList.clear();
        // Empties both the queued items and the built rows; the pressure text fields keep their
        // last views.
        mListContainer.removeAllViews();
    }
    
    public void setClickListener(ClickListener clickListener) {
        
    }
    
    public void removeClickListener() {
        
    }
    
    public static interface ClickListener {
        public void onClick(int position);
    }
    /*用药信息专用*/
    public void addBasicItem(int drawableLeft, String medicineType,
    		String medicineName, String value, int drawableRight, String remider) {
    	// The medicine type ends up in the row's item_left_type text.
    	mItemList.add(new ListItem(drawableLeft, medicineType, medicineName, value, drawableRight, 
    			remider));
		
	}

	/**
	 * Returns null until a commit has set up at least one ListItem row.
	 */
	public TextView getItemPressedUp() {
		return itemPressedUp;
	}

	/**
	 * Replaces only the stored reference; the row already in the list is unchanged.
	 */
	public void setItemPressedUp(TextView itemPressedUp) {
		this.itemPressedUp = itemPressedUp;
	}

	public TextView getItemPressedLow() {
		return itemPressedLow;
	}

	public void setItemPressedLow(TextView itemPressedLow) {
		this.itemPressedLow = itemPressedLow;
	}

   
}
