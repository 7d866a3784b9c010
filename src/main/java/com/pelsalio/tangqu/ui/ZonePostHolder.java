/*
 * Binds a forum-post entry. For items with forward type 0 and non-null content, it stores the post
 * id and shows its picture and title. Every bind sets a click listener that opens the post-detail
 * page through SimpleAty, passing the stored id under PostDetailFrag.TAG_FID.
 */
package com.pelsalio.tangqu.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.model.Zone;
import com.pelsalio.tangqu.model.ZoneContent;
import com.pelsalio.tangqu.model.ZoneDetail;
import com.pelsalio.tangqu.ui.aty.SimpleAty;
import com.pelsalio.tangqu.ui.aty.SimpleBackPage;
import com.pelsalio.tangqu.ui.frag.PostDetailFrag;
import com.pelsalio.tangqu.utils.IvLoadUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ZonePostHolder extends ZoneViewHolder {

    @ViewInject(R.id.tv_post_title)
    private TextView tvPostTitle;//贴子标题
    @ViewInject(R.id.view_post)
    private View layoutPost;
    @ViewInject(R.id.ic_post)
    private ImageView ivPost;

    /**
     * Set only in initPostView and read when the post area is clicked, so a click uses the id from
     * the most recent bind that reached initPostView.
     */
    private String postId;// 贴子id

    public ZonePostHolder(Context context, int layoutResource) {
        super(context, layoutResource);
    }

    @Override
    public void updateView(Zone item, DisplayImageOptions options, int position) {
        initData(item, options);
        ZoneContent zoneContent = item.getContent();
        if (item.getForwardType() == 0 && zoneContent != null) {
            initPostView(zoneContent, position);
        }
        // Replaces any earlier listener; the bundle is built at click time with the current
        // postId.
        layoutPost.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString(PostDetailFrag.TAG_FID, postId);
                SimpleAty.showDetail(mContext, SimpleBackPage.POST_DETAIL,
                        bundle);
            }
        });
    }

    private void initPostView(ZoneDetail zoneDetail, int position) {
        postId = zoneDetail.getId();
        // The picture and title come from the same ZoneDetail as postId, so the shown post and the
        // opened one match.
        IvLoadUtil.getInstance().normalUri(zoneDetail.getPic(), ivPost);

        tvPostTitle.setText(zoneDetail.getTitle());
    }
}
