package com.pelsalio.tangqu.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pelsalio.app.utils.StringUtils;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.model.Zone;
import com.pelsalio.tangqu.model.ZoneContent;
import com.pelsalio.tangqu.model.ZoneDetail;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Binds an exercise entry. Non-forwarded items with content show steps, distance, energy, a large
 * calorie number and an optional location. Number strings are parsed leniently and formatted to
 * fixed decimals. Zero or negative values are replaced by a small floor instead of being shown as
 * zero.
 */
public class ZoneSportHolder extends ZoneViewHolder {
	
	@ViewInject(R.id.tv_sport_step)
	private TextView tvStep;
	@ViewInject(R.id.tv_sport_distance)
	private TextView tvDistance;
	@ViewInject(R.id.tv_caloric_desc)
	private TextView tvCaloricDesc;
	@ViewInject(R.id.tv_sport_calorie)
	private TextView tvBigCalorie;
	@ViewInject(R.id.tv_sport_location)
	private TextView tvLoc;
	
	public ZoneSportHolder(Context context, int layoutResource) {
		super(context, layoutResource);
	}

	@Override
	public void updateView(Zone item, DisplayImageOptions options, int position) {
		initData(item, options);
		ZoneContent zoneContent = item.getContent();
		if(item.getForwardType() == 0 && zoneContent != null){
			initSportView(zoneContent, position);
		}
	}

	private void initSportView(ZoneDetail zoneDetail, int position) {
		tvStep.setText(zoneDetail.getSteps());
		// Text that is missing or cannot be parsed falls back to 0, which then takes the floor
		// branch below.
		float tmpDistance = StringUtils.toFloat(zoneDetail.getDistance(), 0.0F);
		String distanceStr = String.format("(约%.2f公里)", tmpDistance);
		// For example, "3.456" shows "(约3.46公里)", while "0", "-2" or an unparsable value shows
		// "(约0.01公里)".
		if(tmpDistance <= 0){
			tvDistance.setText("(约0.01公里)");
		} else {
			tvDistance.setText(distanceStr);
		}
		
		// Same rule as distance, with two decimals and a floor of 0.01.
		float tmpKCal = StringUtils.toFloat(zoneDetail.getkCal(), 0.0F);
		String kCalStr = String.format("(约%.2f千焦)", tmpKCal);
		if(tmpKCal <= 0){
			tvCaloricDesc.setText("(约0.01千焦)");
		} else {
			tvCaloricDesc.setText(kCalStr);
		}
		
		float tmpBigCal = StringUtils.toFloat(zoneDetail.getBigCalo(), 0.0F);
		// One decimal here; for example, 12.34 shows "12.3", and zero or below shows "0.1".
		String bigCalStr = String.format("%.1f", tmpBigCal);
		if(tmpBigCal <= 0){
			tvBigCalorie.setText("0.1");
		} else {
			tvBigCalorie.setText(bigCalStr);
		}
		
		// The location row is shown only when text is present, and is hidden again for a later
		// item without one.
		if(!StringUtils.isEmpty(zoneDetail.getLocation())){
			tvLoc.setVisibility(View.VISIBLE);
			tvLoc.setText(zoneDetail.getLocation());
		} else {
			tvLoc.setVisibility(View.GONE);
		}
	}
}
