/*
 * Builds a vertical list of medicine rows. Callers queue items with addBasicItem or addViewItem,
 * then commit inflates one row per item inside the lv_item_container layout, picking a top,
 * middle, bottom or single layout by position and putting one-pixel dividers between rows. Tapping
 * a clickable row's name dims the hosting activity's window and shows a popup with the text that
 * detailName registered under that row's index; dismissing the popup restores full opacity. clear
 * empties both the item list and the built rows so the list can be refilled and committed again.
 */
package com.lannelix.tangqu.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import br.com.dina.ui.model.IListItem;
import br.com.dina.ui.model.ViewItem;

import com.pelsalio.tangqu.R;
import com.lannelix.android.common.util.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 用药信息列表 widget
 * */
public class MedicineItemView extends LinearLayout {

	private LayoutInflater mInflater;
	   private List<IListItem> mItemList;
	private LinearLayout mMainContainer;
    private LinearLayout mListContainer;
    /**
     * Position of the row being built; commit resets it to 0 and passes it to the setup methods as
     * the row index.
     */
    private int mIndexController = 0;
    /**
     * The window whose alpha backgroundAlpha changes while the popup is shown.
     */
    private Activity activity;
    /**
     * Reassigned for every ListItem row that is set up, so after commit it refers to the last
     * basic row's name view.
     */
    private TextView tvLeftName;
    private PopupWindow mPopupWindow; //pop弹出框
    /**
     * Maps a row index to the text shown in the popup; filled by detailName and read when a row's
     * name is tapped.
     */
    private HashMap<Integer, String> mediNameList = new HashMap<>();
    private TextView tvMedicineName;
	
       /**
        * 构造方法。
        * 如果从XML中引入自定义的布局，此构造函数会被调用。
        * @param context
        * @param attrs
        */

	public MedicineItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The view must be created with an Activity context; any other context makes this cast
		// throw ClassCastException.
		activity = (Activity) context;
		mItemList = new ArrayList<IListItem>();
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMainContainer = (LinearLayout) mInflater.inflate(R.layout.lv_item_container, null);

		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		this.addView(mMainContainer, params);

		mListContainer = (LinearLayout) mMainContainer.findViewById(R.id.buttonsContainer);
		// The popup and tvMedicineName are created here, before any row can be tapped, because the
		// click handler uses both.
		initPopWindow();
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

	public void addBasicItem(int drawableLeft, String title, String value,
			int drawableRight, String remider) {
		mItemList.add(new ListItem(drawableLeft, title, value, drawableRight,
				remider));
	}

	public void addBasicItem(int drawable, String title, String summary,
			int color) {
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
		// Width comes from the margin_0 dimension and height is 1 pixel.
		LayoutParams lp = new LayoutParams(
				(int) getContext().getResources().getDimension(R.dimen.margin_0), 1);
		divider.setLayoutParams(lp);
		divider.setBackgroundResource(R.color.base_start_color_default);
		mListContainer.addView(divider);
	}

	/**
	 * 提交对item的处理。
	 * 1、首item： 加载布局item_view_medicine_top
	 * 2、中间item：加载布局item_view_medicine_middle
	 * 3、尾item：加载布局item_view_medicine_bottom
	 * 4、只有一条item：加载item_view_medicine_single
	 */
	public void commit() {
		// commit appends to mListContainer without removing earlier rows, so call clear() before
		// committing a rebuilt list or the rows appear twice.
		mIndexController = 0;
		// For three items, index 0 gets the top layout, 1 the middle and 2 the bottom, and
		// dividers follow indexes 0 and 1, two in all. An empty list adds nothing.
		if (mItemList.size() > 1) {//不止1条
			for (IListItem obj : mItemList) {
				View tempItemView;
				if (mIndexController == 0) {//首item
					tempItemView = mInflater.inflate(R.layout.item_view_medicine_top, null);
				} else if (mIndexController == mItemList.size() - 1) {//尾item
					tempItemView = mInflater.inflate(R.layout.item_view_medicine_bottom, null);
				} else {//中间item
					tempItemView = mInflater.inflate(R.layout.item_view_medicine_middle, null);
				}
				setupItem(tempItemView, obj, mIndexController);
				tempItemView.setClickable(obj.isClickable());
				//添加各个item view
				mListContainer.addView(tempItemView);
				//添加分割线
				if (mIndexController < mItemList.size() - 1) {
					addDivider();
				}
				mIndexController++;
			}
		} else if (mItemList.size() == 1) {//只有1条
			// A lone item gets the single layout and no divider.
			View tempItemView = mInflater.inflate(R.layout.item_view_medicine_single, null);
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
		// Both branches pass mIndexController, which equals index during commit; an item of
		// neither type is left as the bare inflated layout.
		if(item instanceof ListItem){
			ListItem tempItem = (ListItem) item;
			setupBasicItem(view, tempItem,mIndexController);
		}
		if(item instanceof ViewItem){
			ViewItem tempItem = (ViewItem) item;
			setupViewItem(view, tempItem,mIndexController);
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
	private void setupBasicItem(View view, final ListItem item, final  int index) {
		tvLeftName = (TextView) view.findViewById(R.id.item_left_name);
		if (item.getDrawable()>-1) {//加左标签中的图片
			((ImageView) view.findViewById(R.id.item_left_img)).setBackgroundResource(item.getDrawable());
		}

		// A null subtitle hides the value text with GONE, so it takes no space in the row.
		if (item.getSubtitle() != null) {//右标签中说明
			((TextView) view.findViewById(R.id.item_value)).setText(item.getSubtitle());
		} else {
			((TextView) view.findViewById(R.id.item_value)).setVisibility(View.GONE);
		}

		((TextView) view.findViewById(R.id.item_left_name)).setText(item.getTitle());

		((TextView) view.findViewById(R.id.item_left_type)).setText(item.getMedicineType());

		if (item.getColor()>-1) {
			((TextView)view.findViewById(R.id.item_left_name)).setTextColor(item.getColor());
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
        if (item.isClickable()) {
        	// The listener goes on the name text, not the whole row; the captured index makes a
        	// tap on row 2 show the text stored by detailName(2, ...), and when nothing was stored
        	// for that index the map returns null.
        	tvLeftName.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					backgroundAlpha(0.5f);
					String mediName = mediNameList.get(index);
					tvMedicineName.setText(mediName);
					// Drops the popup below the tapped name, shifted 50 px left and 10 px down.
					mPopupWindow.showAsDropDown(v, -50, 10);
				}
			});
        } else {
            view.findViewById(R.id.chevron).setVisibility(View.GONE);
        }
	}
	
	protected void initPopWindow() {
		View popupView = mInflater.inflate(R.layout.medicialname_pop, null);
		tvMedicineName = (TextView) popupView.findViewById(R.id.tv_medicial_name);
		// The true argument makes the popup focusable; width wraps its content and height is
		// UIUtils.dip2pix(45).
		mPopupWindow = new PopupWindow(popupView,
				LayoutParams.WRAP_CONTENT, UIUtils.dip2pix(45), true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		// A background drawable is set so that touches outside the popup, allowed by
		// setOutsideTouchable, dismiss it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Every dismissal resets the window alpha to 1 through poponDismissListener, undoing the
		// 0.5 set on tap.
		mPopupWindow.setOnDismissListener(new poponDismissListener());

	}
	
	// 设置popwindow显示的时候，让背景变暗
		public void backgroundAlpha(float bgAlpha) {
			WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
			// Window alpha runs from 0.0, fully transparent, to 1.0, opaque.
			lp.alpha = bgAlpha; // 0.0-1.0
			activity.getWindow().setAttributes(lp);
		}

		// 添加pop窗口关闭事件
		class poponDismissListener implements android.widget.PopupWindow.OnDismissListener {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		}

	/**
	 * ViewItem初始化它的所有属性。
	 *
	 * @param view
	 * @param itemView
	 */
	private void setupViewItem(View view, ViewItem itemView,int index) {

		if (itemView.getView() != null) {
			LinearLayout itemContainer =
					(LinearLayout) view.findViewById(R.id.itemContainer);
			// Children of the inflated layout are removed so only the item's own view remains; a
			// view can have only one parent, so adding the same ViewItem view again while it is
			// still attached elsewhere makes addView throw IllegalStateException.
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
		// mediNameList is not emptied, so texts registered with detailName stay keyed by index for
		// the next commit.
		mListContainer.removeAllViews();
	}

	public void removeClickListener() {

	}

	/*用药信息专用*/
	public void addBasicItem(int drawableLeft, String medicineType,
			String medicineName, String value, int drawableRight, String remider) {
		mItemList.add(new ListItem(drawableLeft, medicineType, medicineName, value, drawableRight,
				remider));
		
	}
	
	/**
	 * Registers the popup text for the row at index; a second call with the same index replaces
	 * the first text.
	 */
	public void detailName(int index, String remark){
		mediNameList.put(index, remark);
	}
}
