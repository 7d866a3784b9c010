/*
 * Holds the view references shared by all status rows, plus helpers that fill the common parts:
 * the header, the description and the photo grid. The constructor finds every view by id in the
 * inflated layout through the inherited findViewById, so each layout passed in is expected to
 * contain those ids. Subclasses such as StatusMealViewHolder and StatusSportViewHolder add their
 * own views and an updateData method, and call showDesc from it.
 */
package com.lannelix.tangqu.adapter.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelsalio.tangqu.R;
import com.lannelix.tangqu.adapter.ItemGridAdapter;
import com.lannelix.tangqu.constant.Constants;
import com.lannelix.tangqu.data.StatusData;
import com.lannelix.tangqu.singleton.SingletonFactory;
import com.pelsalio.tangqu.widget.CircleImageView;
import com.lannelix.tangqu.widget.CollapsibleTextView;
import com.lannelix.tangqu.widget.CommentListView;
import com.lannelix.tangqu.widget.ItemGridView;

public class StatusViewHolder extends BaseViewHolder{
    
    public TextView tvStatusUserName, tvStatusTime, tvStatusDay, tvStatusMonth;
    public CircleImageView imgStatusUserPhoto;
    public CollapsibleTextView tvStatusDesc;
    public ItemGridView gridPhoto;
    public CommentListView lvComments;
    public View layoutComments;
    public TextView tvSupportCount;
    public TextView tvBottomSupport, tvBottomComment, tvBottomDelete;
    public View layoutBottom;
    public View viewBottomDivider;
    public View viewDivider;
    
    public StatusViewHolder(Context context, int layoutResId) {
        super(context, layoutResId);
        tvStatusUserName = (TextView) findViewById(R.id.tv_nick_name);
        tvStatusTime = (TextView) findViewById(R.id.tv_status_time);
        tvStatusDay = (TextView) findViewById(R.id.tv_status_day);
        tvStatusMonth = (TextView) findViewById(R.id.tv_status_month);
        imgStatusUserPhoto = (CircleImageView) findViewById(R.id.img_user_photo);
        tvStatusDesc = (CollapsibleTextView) findViewById(R.id.tv_status_desc);
        gridPhoto = (ItemGridView) findViewById(R.id.grid_photo);
        lvComments = (CommentListView) findViewById(R.id.lv_comments);
        layoutComments = findViewById(R.id.layout_comments);
        tvSupportCount = (TextView) findViewById(R.id.tv_support_count);
        tvBottomSupport = (TextView) findViewById(R.id.tv_bottom_support);
        tvBottomComment = (TextView) findViewById(R.id.tv_bottom_comment);
        tvBottomDelete = (TextView) findViewById(R.id.tv_bottom_delete);
        layoutBottom = findViewById(R.id.layout_bottom_status);
        viewBottomDivider = findViewById(R.id.bottom_status_divider);
        viewDivider = findViewById(R.id.status_divider);
    }
    
    public void showDesc(String desc) {
        // A null or empty description hides the view instead of showing an empty block; any other
        // text is passed as SPANNABLE.
        if(TextUtils.isEmpty(desc)) {
            tvStatusDesc.setVisibility(View.GONE);
        }else {
            tvStatusDesc.setVisibility(View.VISIBLE);
            tvStatusDesc.setDesc(desc, TextView.BufferType.SPANNABLE);
        }
    }
    
    /**
     * userWhere selects the header layout. The friend-page mode shows a split day and month with a
     * day time and hides the name and avatar. Every other value shows the name, avatar and
     * home-page time, and only in that branch does isService matter.
     */
    public void showHeader(StatusData data, int userWhere, boolean isService) {
        //显示用户信息
        if (userWhere == Constants.STATUS_USE_IN_FRIEND) {
            tvStatusUserName.setVisibility(View.GONE);
            imgStatusUserPhoto.setVisibility(View.GONE);
            tvStatusDay.setVisibility(View.VISIBLE);
            tvStatusMonth.setVisibility(View.VISIBLE);
            tvStatusDay.setText(data.getTimeShow().getFriendDay());
            tvStatusMonth.setText(data.getTimeShow().getFriendMonth());
            tvStatusTime.setText(data.getTimeShow().getDayTime());
        }else {
            tvStatusUserName.setVisibility(View.VISIBLE);
            imgStatusUserPhoto.setVisibility(View.VISIBLE);
            tvStatusDay.setVisibility(View.GONE);
            tvStatusMonth.setVisibility(View.GONE);
            // Ordinary posts load the avatar URL through the shared image loader, with
            // avatar_holder as the default drawable. Service posts use a fixed name and a bundled
            // image, and the loader is not called for them.
            if(!isService) {
                SingletonFactory.getInstance().getImageLoader().setDefaultDrawable(R.drawable.avatar_holder).get(data.getHeaderImgUrl(), imgStatusUserPhoto);
                tvStatusUserName.setText(data.getHeaderName());
            }else {
                tvStatusUserName.setText("小趣");
                imgStatusUserPhoto.setImageResource(R.drawable.service_header);
            }
            tvStatusTime.setText(data.getTimeShow().getHomeStatusTime());
        }
    }
    
    public void showPhotos(ItemGridAdapter adapter) {
        // A null adapter hides the grid; in that case the grid's existing adapter is not replaced.
        if(adapter == null) {
            gridPhoto.setVisibility(View.GONE);
        }else {
            gridPhoto.setVisibility(View.VISIBLE);
            gridPhoto.setAdapter(adapter);
        }
    }
    
    
}
