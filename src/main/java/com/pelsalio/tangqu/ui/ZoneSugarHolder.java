/*
 * Shows a blood-sugar post in the feed. updateView first calls the base class's initData to bind
 * the author header, likes and comments. Then, unless the post is a forward or has no content, it
 * fills in the reading. getTimeTypeName turns the measuring-time code into a label. getSugarFlag
 * grades the value against limits that depend on that code. initSugarView turns the grade into the
 * status text and its colour.
 */
package com.pelsalio.tangqu.ui;

import android.content.Context;
import android.widget.TextView;

import com.pelsalio.tangqu.Constants;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.model.Zone;
import com.pelsalio.tangqu.model.ZoneContent;
import com.pelsalio.tangqu.model.ZoneDetail;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ZoneSugarHolder extends ZoneViewHolder {

	@ViewInject(R.id.tv_sugar_type)
	private TextView tvSugarType;
	@ViewInject(R.id.tv_sugar_value)
	private TextView tvSugarValue;
	@ViewInject(R.id.tv_sugar_status)
	private TextView tvSugarStatus;

	public ZoneSugarHolder(Context context, int res) {
		super(context, res);

	}

	public void updateView(Zone item, DisplayImageOptions options, int position) {
		initData(item, options);
		ZoneContent zoneContent = item.getContent();
		// A forwarded post (non-zero forward type) or a post with null content skips
		// initSugarView, so the three sugar views are not set on this bind.
		if (item.getForwardType() != 0 || zoneContent == null) {// 说明是转发动态
		} else {
			initSugarView(zoneContent, position);
		}

	}

	private void initSugarView(ZoneDetail zoneDetail, int position) {
		// Passes the holder's SparseBooleanArray from the base class together with position, so
		// the collapsed state is tracked per row position.
		expandableTitle.setText(zoneDetail.getDesc(), mTitleCollapsedStatus,
				position);
		tvSugarType.setText(getTimeTypeName(zoneDetail.getTimeType()));
		tvSugarValue.setText(zoneDetail.getValue());
		// Starts from the normal text and colour, so a flag the switch does not match still shows
		// as normal.
		String sugarStatus = mContext.getString(R.string.status_normal);
		int sugarColor = mContext.getResources().getColor(R.color.suger_normal);
		// The time code and value are graded in getSugarFlag. For example, a value of "3.9" at any
		// time code gives FLAG_LOW, and the status shows in the low colour.
		switch (getSugarFlag(zoneDetail.getTimeType(), zoneDetail.getValue())) {
		case Constants.FLAG_LOW:// 偏低
			sugarStatus = mContext.getString(R.string.status_low);
			sugarColor = mContext.getResources().getColor(R.color.suger_low);
			break;
		case Constants.FLAG_NORMAL:// 正常
			sugarStatus = mContext.getString(R.string.status_normal);
			sugarColor = mContext.getResources().getColor(R.color.suger_normal);
			break;
		case Constants.FLAG_UP:// 偏高
			sugarStatus = mContext.getString(R.string.status_high);
			sugarColor = mContext.getResources().getColor(R.color.suger_up);
			break;
		default:
			break;
		}
		tvSugarStatus.setText(sugarStatus);
		tvSugarStatus.setTextColor(sugarColor);
	}

	/**
	 * Codes not listed fall to the default and get the plain blood-sugar label, with no meal or
	 * time prefix.
	 */
	public String getTimeTypeName(int _timeType) {
		String tiemTypeName;
		switch (_timeType) {
		case Constants.SUGAR_TIME_TYPE_EMPTY:// 空腹
			tiemTypeName = "空腹血糖";
			break;
		case Constants.SUGAR_TIME_TYPE_MORNING_AFTER:// 早餐后
			tiemTypeName = "早餐后血糖";
			break;
		case Constants.SUGAR_TIME_TYPE_NOON_BEFORE:// 午餐前
			tiemTypeName = "午餐前血糖";
			break;
		case Constants.SUGAR_TIME_TYPE_NOON_AFTER:// 午餐后
			tiemTypeName = "午餐后血糖";
			break;
		case Constants.SUGAR_TIME_TYPE_EVENING_BEFORE:// 晚餐前
			tiemTypeName = "晚餐前血糖";
			break;
		case Constants.SUGAR_TIME_TYPE_EVENING_AFTER:// 晚餐后
			tiemTypeName = "晚餐后血糖";
			break;
		case Constants.SUGAR_TIME_TYPE_SLEEP_BEFORE:// 睡前
			tiemTypeName = "睡前血糖";
			break;
		case Constants.SUGAR_TIME_TYPE_NIGHT:// 夜间
			tiemTypeName = "夜间血糖";
			break;

		default:// 血糖
			tiemTypeName = "血糖";
			break;
		}
		return tiemTypeName;
	}

	/**
	 * The fasting, before-lunch, before-dinner and night codes share the range 4.4 to 7. Every
	 * other code, including the after-meal and bedtime codes, uses 4.4 to 10. Both bounds count as
	 * normal. For example, "8.5" before lunch gives FLAG_UP, and "8.5" after breakfast gives
	 * FLAG_NORMAL. The value is parsed with Float.parseFloat, so a null value throws
	 * NullPointerException and a non-numeric string throws NumberFormatException.
	 */
	public int getSugarFlag(int _timeType, String _value) {
		// Both branches of the switch overwrite this 0, so it is never returned as is.
		int sugar_flag = 0;
		switch (_timeType) {
		case Constants.SUGAR_TIME_TYPE_EMPTY:// 空腹血糖
		case Constants.SUGAR_TIME_TYPE_NOON_BEFORE:// 午餐前血糖
		case Constants.SUGAR_TIME_TYPE_EVENING_BEFORE:// 晚餐前血糖
		case Constants.SUGAR_TIME_TYPE_NIGHT:// 夜间血糖
			if (Float.parseFloat(_value) < 4.4) {// 偏低
				sugar_flag = Constants.FLAG_LOW;
			} else if (Float.parseFloat(_value) <= 7) {// 正常
				sugar_flag = Constants.FLAG_NORMAL;
			} else {// 偏高
				sugar_flag = Constants.FLAG_UP;
			}
			break;
		default:
			if (Float.parseFloat(_value) < 4.4) {// 偏低
				sugar_flag = Constants.FLAG_LOW;
			} else if (Float.parseFloat(_value) <= 10) {// 正常
				sugar_flag = Constants.FLAG_NORMAL;
			} else {// 偏高
				sugar_flag = Constants.FLAG_UP;
			}
			break;
		}
		return sugar_flag;
	}

}
