/*
 * Renders Case rows for a CWAdapter list. getViewNew reuses the ItemHolder stored as a recycled
 * view's tag, or builds a new holder that inflates item_case when there is no view or no tag. It
 * then fills the holder from the Case at that position. ItemHolder's fields are bound by
 * ViewInject from that layout. showPhotos hides the photo grid when the case gives no photo
 * adapter.
 */
package com.lannelix.tangqu.casefolder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelsalio.tangqu.R;
import com.pelsalio.tq.base.CWAdapter;
import com.pelsalio.tq.base.CWViewHolder;
import com.pelsalio.tq.model.Case;
import com.lannelix.android.common.util.TimeUtil;
import com.lannelix.tangqu.widget.NoScrollGridView;
import com.lannelix.tangqu.widget.TouchBlankGrid;
import com.lidroid.xutils.view.annotation.ViewInject;

public class CaseAdapter extends CWAdapter<Case>
{

    public CaseAdapter(Context context)
    {
        super(context);
    }

    @Override
    public View getViewNew(int position, View convertView, ViewGroup parent)
    {
        ItemHolder holder = null;
        // A view is reused only if it carries a tag, and that tag is cast to ItemHolder.
        if (convertView == null || convertView.getTag() == null)
        {
            holder = new ItemHolder(mContext);
            convertView = holder.getConvertView();
        }
        else
        {
            holder = (ItemHolder) convertView.getTag();
        }

        Case t = getItem(position);
        if (t != null)
        {
            holder.tvTreatType.setText(t.getTreatTypeName());
            // -1 means no image; the background is then left unchanged.
            if(t.getTreatTypeImg() != -1)
            {
                holder.tvTreatType.setBackgroundResource(t.getTreatTypeImg());
            }
            // createTime is in seconds; multiplying by 1000L turns it into milliseconds using long
            // arithmetic, so large values do not overflow int.
            holder.tvTime.setText(TimeUtil.getDate(t.getCreateTime() * 1000L));
            // Visibility is set in both branches because a recycled view keeps the state left by
            // its previous row.
            if (!TextUtils.isEmpty(t.getDetails()))
            {
                holder.tvDesc.setVisibility(View.VISIBLE);
                holder.tvDesc.setText(t.getDetails());
            }
            else
            {
                holder.tvDesc.setVisibility(View.GONE);
            }
            holder.showPhotos(t.getPhotoAdapter(mContext));
			
			// A new listener is set on each bind, and it returns false for every touch code it
			// receives.
			holder.gridPhoto.setOnTouchInvalidListener(new TouchBlankGrid.OnTouchInvalidListener() {
				
				@Override
				public boolean onTouchInvalid(int motionEvent) {
					return false;
				}
			});
        }

        return convertView;
    }

    static class ItemHolder extends CWViewHolder
    {
        @ViewInject(R.id.tv_type)
        public TextView tvTreatType;
        @ViewInject(R.id.tv_time)
        public TextView tvTime;
        @ViewInject(R.id.tv_desc)
        public TextView tvDesc;
        @ViewInject(R.id.grid_photo)
        public NoScrollGridView gridPhoto;

        public ItemHolder(Context context)
        {
            super(context, R.layout.item_case);
        }

        /**
         * The adapter comes from the Case on each bind, so a recycled grid always gets the current
         * row's photos or is hidden.
         */
        public void showPhotos(PhotoGridAdapter adapter)
        {
            if (adapter == null)
            {
                gridPhoto.setVisibility(View.GONE);
            }
            else
            {
                gridPhoto.setVisibility(View.VISIBLE);
                gridPhoto.setAdapter(adapter);
            }
        }
    }
}
