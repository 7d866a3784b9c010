/*
 * Builds a vertical list from items that callers queue first and then render with commit. An entry
 * is either a MedicineItem (name, value, unit and an optional remote image) or a ViewItem wrapping
 * a supplied view, and each gets one item_view_medicine row. With more than one item, the rows are
 * separated by 3 dp white dividers. A single item instead gets the bg_zone_medicine_item
 * background at level 1. The constructor casts the context to Activity, which is later used for
 * image preview and for dimming the window through backgroundAlpha.
 */
package com.pelsalio.tangqu.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelsalio.app.utils.AppDevice;
import com.pelsalio.app.utils.StringUtils;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.model.IListItem;
import com.pelsalio.tangqu.model.MedicineItem;
import com.pelsalio.tangqu.model.ViewItem;
import com.pelsalio.tangqu.utils.IvLoadUtil;
import com.pelsalio.tangqu.utils.UIHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MedicineItemView extends LinearLayout {
    private LayoutInflater mInflater;
    private LinearLayout mMainContainer;
    // 保存子布局的容器
    private LinearLayout mListContainer;

    private int mIndexController = 0;
    private List<IListItem> mItemList;
    /**
     * Maps an index to a remark and is filled by detailName.
     */
    private HashMap<Integer, String> mediNameList = new HashMap<Integer, String>();
    /**
     * These injected fields are re-bound to each medicine row as it is set up, so after commit
     * they point at the last medicine row built.
     */
    @ViewInject(R.id.tv_medicine_name)
    private TextView tvMediName;
    @ViewInject(R.id.tv_medicine_value)
    private TextView tvMediValue;
    @ViewInject(R.id.tv_medicine_unit)
    private TextView tvMediUnit;
    @ViewInject(R.id.ic_medicine_right)
    private ImageView ivMediRight;


    public MedicineItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cast throws ClassCastException if the view is created with a context that is not an
        // Activity.
        activity = (Activity) context;
        mItemList = new ArrayList<IListItem>();
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The container is inflated without a parent and then added with MATCH_PARENT params, so
        // its root size comes from those params.
        mMainContainer = (LinearLayout) mInflater.inflate(
                R.layout.lv_item_container, null);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        addView(mMainContainer, params);

        mListContainer = (LinearLayout) mMainContainer
                .findViewById(R.id.buttonsContainer);

    }

      /**
       * Only queues the item; nothing appears until commit.
       */
      public void addMedicineItem(String medicineName, String value, String unit, int iconMediLeft, String iconMediRightUrl) {
        mItemList.add(new MedicineItem(medicineName,value,unit,iconMediLeft,iconMediRightUrl));
    }


    public void addViewItem(ViewItem itemView) {
        mItemList.add(itemView);
    }

    private Activity activity;


    private void addDivider() {
        View divider = new View(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, (int) AppDevice.dpToPixel(3));
        divider.setLayoutParams(lp);
        divider.setBackgroundResource(R.color.white);
        mListContainer.addView(divider);
    }

    /**
     * Captures one image URL per row, so that tapping the row's image previews that image.
     */
    public class MediImgClickListener implements OnClickListener {
         private String imgUrl;
		
		public MediImgClickListener(String imgUrl) {
			this.imgUrl = imgUrl;
		}

        @Override
        public void onClick(View v) {
            UIHelper.showImagePreview(activity, new String[]{imgUrl});
        }
    }
    
    /**
     * Does not clear the container first, so calling it twice duplicates the rows unless clear
     * runs in between. With 3 items, dividers follow rows 0 and 1. With no items, nothing is
     * added.
     */
    public void commit() {
        mIndexController = 0;
        if (mItemList.size() > 1) {
            for (IListItem obj : mItemList) {
                View tempItemView = mInflater.inflate(R.layout.item_view_medicine, null);

                setupItem(tempItemView, obj, mIndexController);
                tempItemView.setClickable(obj.isClickable());
                mListContainer.addView(tempItemView);
                if (mIndexController < mItemList.size() - 1) {
                    addDivider();
                }
                mIndexController++;
            }
        } else if (mItemList.size() == 1) {
            View tempItemView = mInflater.inflate(R.layout.item_view_medicine, null);
            Drawable itemBg = activity.getResources().getDrawable(R.drawable.bg_zone_medicine_item);
            // Level 1 is set on the drawable before it becomes the background of the lone row.
            itemBg.setLevel(1);
            tempItemView.setBackgroundDrawable(itemBg);
            IListItem obj = mItemList.get(0);
            setupItem(tempItemView, obj, mIndexController);
            tempItemView.setClickable(obj.isClickable());
            mListContainer.addView(tempItemView);

        }
    }

    /**
     * Dispatches on the runtime type and passes mIndexController, which during commit equals the
     * row's position. Items of any other type leave the row as inflated.
     */
    private void setupItem(View view, IListItem item, int index) {
        if (item instanceof MedicineItem) {
            setupMedicineItem(view, (MedicineItem) item, mIndexController);
        } else if (item instanceof ViewItem) {
            setupViewItem(view, (ViewItem) item, mIndexController);
        }
    }

    private void setupMedicineItem(View view, MedicineItem item, int index) {
        // Injection must come before the field uses below, because it re-points tvMediName and the
        // other fields at this row's views.
        ViewUtils.inject(this,view);
        // The image and its click handler are set only when a URL is present; otherwise
        // ivMediRight keeps its layout default.
        if (!StringUtils.isEmpty(item.getIconMediRightUrl())) {
            IvLoadUtil.getInstance().normalUri(item.getIconMediRightUrl(), ivMediRight);
            ivMediRight.setOnClickListener(new MediImgClickListener(item.getIconMediRightUrl()));
        }
        tvMediName.setText(item.getMedicineName());
        tvMediValue.setText(item.getValue());
        tvMediUnit.setText(item.getUnit());
        // The row is tagged with its position.
        view.setTag(index);
    }
    
    /**
     * Sets the host window's alpha, where 1f is fully opaque and lower values dim the window.
     */
    public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		activity.getWindow().setAttributes(lp);
	}

    /**
     * Restores full opacity when a popup closes, undoing a dim made through backgroundAlpha.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
        	backgroundAlpha(1f);
        }
    }

    /**
     * Replaces whatever itemContainer holds with the supplied view. That view must not already
     * have a parent, because addView throws IllegalStateException in that case.
     */
    private void setupViewItem(View view, ViewItem itemView, int index) {
        if (itemView.getView() != null) {
            LinearLayout itemContainer = (LinearLayout) view
                    .findViewById(R.id.itemContainer);
            itemContainer.removeAllViews();
            itemContainer.addView(itemView.getView());

            if (itemView.isClickable()) {
                // Only clickable items get their index as the container's tag.
                itemContainer.setTag(index);
            }
        }
    }

  

    public int getCount() {
        return mItemList.size();
    }

    /**
     * Empties both the queue and the drawn rows, so the next commit starts fresh.
     */
    public void clear() {
        mItemList.clear();
        mListContainer.removeAllViews();
    }

    public void removeClickListener() {

    }

    public void detailName(int index, String remark){
        mediNameList.put(index, remark);
    }


}
