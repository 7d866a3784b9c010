/*
 * Binds one check-result status row for four measurement types: blood sugar, BMI, blood pressure
 * and glycated hemoglobin. The constructor finds a generic single-value item view, a dual-value
 * blood pressure item view, a reason item view and its layout; updateData then casts the data to
 * the subtype matching type, rebuilds the right item view with clear, addBasicItem and commit,
 * colors the value by the record's flag, passes the remark to showDesc, and finally shows only the
 * item view that type uses.
 */
package com.lannelix.tangqu.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.pelsalio.tangqu.R;
import com.lannelix.tangqu.constant.Constants;
import com.lannelix.tangqu.data.StatusData;
import com.lannelix.tangqu.data.StatusDataBMI;
import com.lannelix.tangqu.data.StatusDataGHb;
import com.lannelix.tangqu.data.StatusDataPressed;
import com.lannelix.tangqu.data.StatusDataSugar;
import com.lannelix.tangqu.widget.PressedItemView;
import com.lannelix.tangqu.widget.ReasonItemView;
import com.lannelix.tangqu.widget.UIItemView;

public class StatusCheckViewHolder extends StatusViewHolder {
	/**
	 * Parallel to REASON_NAMES: index i of one matches index i of the other, and slot 0 holds a
	 * placeholder, so real entries start at 1.
	 */
	private static final int REASON_ICONS[] = { 0, R.drawable.ic_reason_emotion,
		R.drawable.ic_reason_drink, R.drawable.ic_reason_tired, R.drawable.ic_reason_pill,
		R.drawable.ic_reason_ill, R.drawable.ic_reason_menstrual };

	private static final String REASON_NAMES[] = { "0", "坏情绪", "喝酒", "疲劳", "吃药", "生病", "经期" };

	public UIItemView itemViewCheckOther;

	public PressedItemView itemViewCheckBP;

	public ReasonItemView itemViewReason;

	public RelativeLayout layoutReason;
	
	public StatusCheckViewHolder(Context context, int layoutId) {
		super(context, layoutId);

		itemViewCheckOther = (UIItemView) findViewById(R.id.item_view_check_other);
		
		itemViewCheckBP = (PressedItemView) findViewById(R.id.item_view_check_bp);
		
		itemViewReason = (ReasonItemView) findViewById(R.id.item_view_reason);

		layoutReason = (RelativeLayout) findViewById(R.id.layout_reason);
	}

	public void updateData(Context context, int type, StatusData data){
		// type decides the cast, so it must match the runtime class of data, or the cast throws
		// ClassCastException.
		switch (type) {
		case Constants.STATUS_TYPE_SUGAR:
			StatusDataSugar sugarData = (StatusDataSugar) data;
			itemViewCheckOther.clear();
			// Any flag other than low or normal falls to the last branch, so an unrecognized sugar
			// flag still shows the warn icon and the high label.
			if (sugarData.getSugarFlag() == Constants.FLAG_SUGAR_LOW) {
				itemViewCheckOther.addBasicItem(R.drawable.ic_item_sugar, "血糖", String.valueOf(sugarData
						.getDetailSugar().getSugarValue()), R.drawable.ic_item_warn, "血糖过低", "mmol/L");
			} else if (sugarData.getSugarFlag() == Constants.FLAG_SUGAR_NORMAL) {
				itemViewCheckOther.addBasicItem(R.drawable.ic_item_sugar, "血糖", String.valueOf(sugarData
						.getDetailSugar().getSugarValue()), R.drawable.ic_item_normal, "血糖正常", "mmol/L");
			} else {
				itemViewCheckOther.addBasicItem(R.drawable.ic_item_sugar, "血糖", String.valueOf(sugarData
						.getDetailSugar().getSugarValue()), R.drawable.ic_item_warn, "血糖过高", "mmol/L");
			}
			itemViewCheckOther.commit();
			
			// The value color repeats the same three-way test after commit(): low gives
			// tangqu_low, normal tangqu_normal, anything else tangqu_up; e.g. a normal reading
			// gets the normal icon, the normal label and tangqu_normal.
			if (sugarData.getSugarFlag() == Constants.FLAG_SUGAR_LOW) {
				itemViewCheckOther.getItemValue().setTextColor(context.getResources().getColor(R.color.tangqu_low));
			} else if (sugarData.getSugarFlag() == Constants.FLAG_SUGAR_NORMAL) {
				itemViewCheckOther.getItemValue().setTextColor(context.getResources().getColor(R.color.tangqu_normal));
			} else {
				itemViewCheckOther.getItemValue().setTextColor(context.getResources().getColor(R.color.tangqu_up) );
			}

			showDesc(sugarData.getDetailSugar().getRemark());

			break;
			
		case Constants.STATUS_TYPE_BMI:
			StatusDataBMI dataBMI = (StatusDataBMI) data;
			itemViewCheckOther.clear();
			// These defaults are overwritten in every branch below; only the label and status icon
			// differ, so one addBasicItem call serves all three flags.
			String bmiWarn = "";
			int drawableId = R.drawable.ic_item_warn;
			if (dataBMI.getBmiFlag() == Constants.FLAG_BMI_LOW) {
				bmiWarn = "BMI偏低";
				drawableId = R.drawable.ic_item_warn;
			} else if (dataBMI.getBmiFlag() == Constants.FLAG_BMI_NORMAL) {
				bmiWarn = "BMI正常";
				drawableId = R.drawable.ic_item_normal;
			} else {
				bmiWarn = "BMI偏高";
				drawableId = R.drawable.ic_item_warn;
			}

			// Unlike the sugar and GHb items, this call passes no unit argument.
			itemViewCheckOther.addBasicItem(R.drawable.ic_item_bmi, "BMI", String.valueOf(dataBMI
					.getDetailBMI().getBmi()), drawableId, bmiWarn);
			itemViewCheckOther.commit();
			
			if (dataBMI.getBmiFlag() == Constants.FLAG_BMI_LOW) {
				itemViewCheckOther.getItemValue().setTextColor(context.getResources().getColor(R.color.tangqu_low));
			} else if (dataBMI.getBmiFlag() == Constants.FLAG_BMI_NORMAL) {
				itemViewCheckOther.getItemValue().setTextColor(context.getResources().getColor(R.color.tangqu_normal));
			} else {
				itemViewCheckOther.getItemValue().setTextColor(context.getResources().getColor(R.color.tangqu_up) );
			}
			showDesc(dataBMI.getDetailBMI().getRemark());
			
			break;
			
		case Constants.STATUS_TYPE_PRESSED:
			StatusDataPressed pressedData = (StatusDataPressed) data;
			itemViewCheckBP.clear();
			if(pressedData.getPressFlag() == Constants.FLAG_PRESS_LOW){
				// Blood pressure needs two values, so it goes to itemViewCheckBP, which takes the
				// low and up readings as separate arguments.
				itemViewCheckBP.addBasicItem(R.drawable.ic_item_pressed, "血压", pressedData.getDetailPressed().getLowPressed(),  pressedData.getDetailPressed().getUpPressed(), R.drawable.ic_item_warn, "血压偏低");
			}else if(pressedData.getPressFlag() == Constants.FLAG_PRESS_NORMAL){
				itemViewCheckBP.addBasicItem(R.drawable.ic_item_pressed, "血压", String.valueOf(pressedData.getDetailPressed().getLowPressed()),  String.valueOf(pressedData.getDetailPressed().getUpPressed()), R.drawable.ic_item_normal, "血压正常");
			}else{
				itemViewCheckBP.addBasicItem(R.drawable.ic_item_pressed, "血压", pressedData.getDetailPressed().getLowPressed(),  pressedData.getDetailPressed().getUpPressed(), R.drawable.ic_item_warn, "血压偏高");
			}
			itemViewCheckBP.commit();
			
			// Both readings get one shared color, chosen by the same low, normal or high test as
			// the label.
			if(pressedData.getPressFlag() == Constants.FLAG_PRESS_LOW){
				itemViewCheckBP.getItemPressedLow().setTextColor(context.getResources().getColor(R.color.tangqu_low));
				itemViewCheckBP.getItemPressedUp().setTextColor(context.getResources().getColor(R.color.tangqu_low));
			}else if(pressedData.getPressFlag() == Constants.FLAG_PRESS_NORMAL){
				itemViewCheckBP.getItemPressedLow().setTextColor(context.getResources().getColor(R.color.tangqu_normal));
				itemViewCheckBP.getItemPressedUp().setTextColor(context.getResources().getColor(R.color.tangqu_normal));
			}else{
				itemViewCheckBP.getItemPressedLow().setTextColor(context.getResources().getColor(R.color.tangqu_up));
				itemViewCheckBP.getItemPressedUp().setTextColor(context.getResources().getColor(R.color.tangqu_up));
			}
			
			showDesc(pressedData.getDetailPressed().getRemark());

			break;
			
		case Constants.STATUS_TYPE_GHB:
			StatusDataGHb ghbData = (StatusDataGHb) data;
			itemViewCheckOther.clear();
			// GHb has a second good level: nice and normal both get the normal icon, and only
			// other flags get the warn icon and the high label.
			if (ghbData.getGhbFlag() == Constants.FLAG_GHB_NICE) {
				itemViewCheckOther.addBasicItem(R.drawable.ic_item_sugar, "糖化", String.valueOf(ghbData
						.getDetailGHb().getData()), R.drawable.ic_item_normal, "糖化很好", "%");
			} else if (ghbData.getGhbFlag() == Constants.FLAG_GHB_NORMAL) {
				itemViewCheckOther.addBasicItem(R.drawable.ic_item_sugar, "糖化", String.valueOf(ghbData
						.getDetailGHb().getData()), R.drawable.ic_item_normal, "糖化正常", "%");
			} else {
				itemViewCheckOther.addBasicItem(R.drawable.ic_item_sugar, "糖化", String.valueOf(ghbData
						.getDetailGHb().getData()), R.drawable.ic_item_warn, "糖化过高", "%");
			}
			itemViewCheckOther.commit();
			
			// GHb uses its own palette, ghb_nice, ghb_normal and ghb_bad, instead of the tangqu
			// colors shared by sugar, BMI and pressure.
			if (ghbData.getGhbFlag() == Constants.FLAG_GHB_NICE) {
				itemViewCheckOther.getItemValue().setTextColor(context.getResources().getColor(R.color.ghb_nice));
			} else if (ghbData.getGhbFlag() == Constants.FLAG_GHB_NORMAL) {
				itemViewCheckOther.getItemValue().setTextColor(context.getResources().getColor(R.color.ghb_normal));
			} else {
				itemViewCheckOther.getItemValue().setTextColor(context.getResources().getColor(R.color.ghb_bad) );
			}
			
			layoutReason.setVisibility(View.GONE);
			
			showDesc(ghbData.getDetailGHb().getRemark());
			break;

		default:
			// An unknown type returns before the visibility switch, so the row's item views keep
			// whatever visibility they had.
			return;
		}

        // 血压使用单独的视图
        if (Constants.STATUS_TYPE_PRESSED == type) {
        	// Exactly one item view stays visible: pressure rows show itemViewCheckBP, every other
        	// handled type shows itemViewCheckOther.
        	itemViewCheckOther.setVisibility(View.GONE);
        	itemViewCheckBP.setVisibility(View.VISIBLE);
        } else {
        	itemViewCheckOther.setVisibility(View.VISIBLE);
        	itemViewCheckBP.setVisibility(View.GONE);
        }
	}
}
