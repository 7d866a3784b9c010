/*
 * One banner page for an AdInfo. createView builds a center-cropped ImageView, and UpdateUI loads
 * the ad picture into it and sets a tap that opens the link in BaseWebAty.
 */
package com.pelsalio.tangqu.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.pelsalio.app.utils.StringUtils;
import com.pelsalio.tangqu.base.BaseWebAty;
import com.pelsalio.tangqu.model.AdInfo;
import com.pelsalio.tangqu.utils.IvLoadUtil;
import com.pelsalio.tangqu.utils.UIHelper;
import com.pelsalio.tangqu.widget.banner.Banner;

/**
 * One banner page: the ad's picture; a tap opens the ad's link in the web page screen.
 */
public class NetHolderView implements Banner.Holder<AdInfo> {
    /**
     * Holds only the view that createView made last, so UpdateUI draws into whichever view was
     * created most recently.
     */
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(final Context context, int position, final AdInfo data) {
        IvLoadUtil.getInstance().adUri(data.getPic(), imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String link = data.getLink();
                // An ad with an empty or null link does nothing when tapped.
                if (!StringUtils.isEmpty(link)) {
                    Bundle bundle = new Bundle();
                    bundle.putString(BaseWebAty.BUNDLE_KEY_URL, link);
                    UIHelper.showAty(context, BaseWebAty.class, bundle);
                }
            }
        });
    }
}
