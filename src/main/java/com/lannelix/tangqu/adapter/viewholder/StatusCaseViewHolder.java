/*
 * Shows a case status record: the base StatusViewHolder supplies the row, this class looks up the
 * case type and date views, and updateData fills them and passes the remark to showDesc.
 */
package com.lannelix.tangqu.adapter.viewholder;

import android.content.Context;
import android.widget.TextView;

import com.pelsalio.tangqu.R;
import com.lannelix.tangqu.data.StatusData;
import com.lannelix.tangqu.data.StatusDataCase;

public class StatusCaseViewHolder extends StatusViewHolder{
	public TextView tvCaseType;
	public TextView tvCaseTime;
	
	public StatusCaseViewHolder(Context context, int layoutId) {
		super(context, layoutId);
		
		tvCaseType = (TextView) findViewById(R.id.tv_case_type);
		tvCaseTime = (TextView) findViewById(R.id.tv_case_time);
	}
	
	public void updateData(Context context, StatusData data){
		// The cast throws ClassCastException unless the caller passes a StatusDataCase.
		StatusDataCase caseData = (StatusDataCase) data;

		showDesc(caseData.getDetailCase().getRemark());

		tvCaseType.setText(caseData.getDetailCase().getZllx());

		tvCaseTime.setText(caseData.getDetailCase().getDate());
	}
}
