/*
 * Binds a feed of zone entries whose row layout depends on each entry's table number.
 * getItemViewType turns that number into a type constant, initTag builds the matching holder and
 * getTag casts a recycled view's tag back to it. getViewNew then passes the item, the shared image
 * options and the position to the holder's updateView. updateView rebinds one on-screen row
 * through the holder's initData.
 */
package com.pelsalio.tangqu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pelsalio.tangqu.Constants;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.model.Zone;
import com.pelsalio.tangqu.ui.ZoneFoodHolder;
import com.pelsalio.tangqu.ui.ZoneIvTvHolder;
import com.pelsalio.tangqu.ui.ZoneIvTvHolderForward;
import com.pelsalio.tangqu.ui.ZoneLinkHolder;
import com.pelsalio.tangqu.ui.ZoneMedHolder;
import com.pelsalio.tangqu.ui.ZonePostHolder;
import com.pelsalio.tangqu.ui.ZoneSportHolder;
import com.pelsalio.tangqu.ui.ZoneSugarHolder;
import com.pelsalio.tangqu.ui.ZoneViewHolder;
import com.pelsalio.tangqu.utils.IvLoadUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ZoneAdapter extends BaseFooterAdpter<Zone> {

	private DisplayImageOptions options;

	public ZoneAdapter(Context context) {
		super(context);
		// Image options are built once here and reused by every row.
		options = IvLoadUtil.getInstance().getHeadRoundOptions(50);
	}

	@Override
	public int getItemViewType(int position) {
		Zone zone = getItem(position);
		if (zone != null) {
			int table = zone.getTableNu();
			// Table numbers map to row types; 3 and any number not listed give -1.
			switch (table) {
			case 1:
				return Constants.IV_TV;
			case 2:
				return Constants.LINK;
			case 4:
				return Constants.SUGAR;
			case 5:
				return Constants.FOOD;
			case 6:
				return Constants.SPORT;
			case 7:
				return Constants.INSULIN;
			case 8:
				return Constants.MED;
			case 9:
				return Constants.POST;
			}
		}

		return -1;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover every type constant returned above, or the list could hand this adapter a
		// view of the wrong type to reuse.
		return Constants.ZONE_SIZE;
	}

	@Override
	public View getViewNew(int position, View convertView, ViewGroup parent) {
		int table = getItemViewType(position);
		ZoneViewHolder holder = null;
		if (table == -1) {
			// Entries without a known type are drawn as an empty placeholder view, with no holder.
			convertView = new View(mContext);
		} else {
			if (convertView == null || convertView.getTag() == null) {
				holder = initTag(position, table);
				convertView = holder.getConvertView();
			} else {
				// The list reuses only views of the same type, so the tag matches the holder class
				// for this table.
				holder = getTag(convertView, table);
			}
			final Zone item = getItem(position);
			if (item != null) {
				// Storing the position on the holder lets its own handlers know which entry they
				// are acting on.
				holder.setZonePos(position);
				if (holder instanceof ZoneIvTvHolder) {
					((ZoneIvTvHolder) holder).updateView(item, options, position);
				} else if(holder instanceof ZoneIvTvHolderForward){
					((ZoneIvTvHolderForward)holder).updateView(item, options, position);
				}
				else if (holder instanceof ZoneLinkHolder) {
					((ZoneLinkHolder) holder).updateView(item, options, position);
				} else if (holder instanceof ZoneSugarHolder) {
					((ZoneSugarHolder) holder).updateView(item, options, position);
				} else if (holder instanceof ZoneFoodHolder) {
					((ZoneFoodHolder) holder).updateView(item, options, position);
				} else if (holder instanceof ZoneSportHolder) {
					((ZoneSportHolder) holder).updateView(item, options, position);
				} else if (holder instanceof ZoneMedHolder) {
					((ZoneMedHolder) holder).updateView(item, options, position);
				} else if (holder instanceof ZonePostHolder) {
					((ZonePostHolder) holder).updateView(item, options, position);
				}

			}

		}

		return convertView;
	}

	private ZoneViewHolder initTag(int position, int table) {
		ZoneViewHolder holder = null;
		switch (table) {
		case Constants.IV_TV:
			holder = new ZoneIvTvHolder(mContext, R.layout.row_zone_img_text);
			break;
		case Constants.LINK:
			holder = new ZoneLinkHolder(mContext, R.layout.row_zone_link);
			break;
		case Constants.SUGAR:
			holder = new ZoneSugarHolder(mContext, R.layout.row_zone_sugar);
			break;
		case Constants.FOOD:
			holder = new ZoneFoodHolder(mContext, R.layout.row_zone_food);
			break;
		case Constants.SPORT:
			holder = new ZoneSportHolder(mContext, R.layout.row_zone_sport);
			break;
		case Constants.INSULIN:
		// Insulin and medication entries share one holder class and one layout.
		case Constants.MED:
			holder = new ZoneMedHolder(mContext, R.layout.row_zone_med);
			break;
		case Constants.POST:
			holder = new ZonePostHolder(mContext, R.layout.row_zone_post);
			break;
		}

		return holder;
	}

	private ZoneViewHolder getTag(View convertView, int table) {
		ZoneViewHolder tag = null;
		switch (table) {
		case Constants.IV_TV:
			tag = (ZoneIvTvHolder) convertView.getTag();
			break;
		case Constants.LINK:
			tag = (ZoneLinkHolder) convertView.getTag();
			break;
		case Constants.SUGAR:
			tag = (ZoneSugarHolder) convertView.getTag();
			break;
		case Constants.FOOD:
			tag = (ZoneFoodHolder) convertView.getTag();
			break;
		case Constants.SPORT:
			tag = (ZoneSportHolder) convertView.getTag();
			break;
		case Constants.INSULIN:
		case Constants.MED:
			tag = (ZoneMedHolder) convertView.getTag();
			break;
		case Constants.POST:
			tag = (ZonePostHolder) convertView.getTag();
			break;
		}
		return tag;
	}

	@Override
	public void updateView(ListView listView, final int itemIndex) {
		int visiblePosition = listView.getFirstVisiblePosition();
		// The child index is the item index minus the first visible position; a negative value or
		// a null child means the row is not on screen. A view without a tag is the placeholder row
		// and is skipped.
		if (itemIndex - visiblePosition >= 0) {
			View view = listView.getChildAt(itemIndex - visiblePosition);
			if (view == null || view.getTag() == null) {
				return;
			}
			ZoneViewHolder holder = (ZoneViewHolder) view.getTag();
			// Reads the backing list directly instead of calling getItem.
			Zone item = data.get(itemIndex);
			holder.initData(item, options);
		}
	}

}
