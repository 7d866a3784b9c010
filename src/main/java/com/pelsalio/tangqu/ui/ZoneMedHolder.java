package com.pelsalio.tangqu.ui;

import android.content.Context;

import com.pelsalio.tangqu.Constants;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.model.MedicineInfo;
import com.pelsalio.tangqu.model.Zone;
import com.pelsalio.tangqu.model.ZoneContent;
import com.pelsalio.tangqu.model.ZoneDetail;
import com.pelsalio.tangqu.widget.MedicineItemView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Binds a medication entry: after the shared header, non-forwarded items with content have each
 * medicine listed in a MedicineItemView. Each entry is either an injection or a tablet, with its
 * own unit and icon.
 */
public class ZoneMedHolder extends ZoneViewHolder {

	@ViewInject(R.id.item_view_medicine)
	public MedicineItemView itemViewMedi;

	public ZoneMedHolder(Context context, int layoutResource) {
		super(context, layoutResource);
	}

	@Override
	public void updateView(Zone item, DisplayImageOptions options, int position) {
		initData(item, options);
		ZoneContent zoneContent = item.getContent();
		if (item.getForwardType() == 0 && zoneContent != null) {
			initMediItemView(zoneContent, position);
		}
	}

	private void initMediItemView(ZoneDetail zoneDetail, int position) {
		// Clearing first keeps a reused view from adding this item's medicines after the previous
		// item's.
		itemViewMedi.clear();

		// getMediList must not be null, since the for-each loop throws on a null list.
		for (MedicineInfo mediItem : zoneDetail.getMediList()) {
			// Insulin is shown as an injection with unit "u"; for example, insulin with dosage 8
			// gets the label "注射" + name and the unit "u", while any other type uses "服用" and "颗".
			if (mediItem.getType() == Constants.MEDICINE_TYPE_INSULIN) {
				itemViewMedi.addMedicineItem("注射"
								+ mediItem.getName(), mediItem.getDosage(),
						"u", R.drawable.ic_zone_medi_inject, mediItem.getPic());
			} else {
				itemViewMedi.addMedicineItem("服用" + mediItem.getName(),
						mediItem.getDosage(), "颗",
						R.drawable.ic_zone_medi_take, mediItem.getPic());
			}
		}
		// Called once, after every item has been added.
		itemViewMedi.commit();
	}
}
