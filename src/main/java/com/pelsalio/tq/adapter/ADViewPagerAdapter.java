/*
 * Shows a list of AdInfo items as ViewPager pages, each a center-cropped ImageView loaded from the
 * ad's picture. A tap starts the web activity with the ad's link under its URL extra, and an empty
 * or null link makes the tap do nothing. The page view is its own key, so destroyItem only removes
 * it from the container.
 */
package com.pelsalio.tq.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.easemob.applib.utils.LoaderImageUtil;
import com.pelsalio.tangqu.base.BaseWebAty;
import com.pelsalio.tq.model.AdInfo;

import java.util.List;

/**
 * One page per banner ad: its picture, which opens the ad's link in the web page when tapped.
 */
public class ADViewPagerAdapter extends PagerAdapter {

    private final List<AdInfo> mAds;
    private final Context mContext;

    public ADViewPagerAdapter(List<AdInfo> ads, Context context) {
        mAds = ads;
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null list gives no pages instead of a failure.
        return mAds == null ? 0 : mAds.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // final so that the click listener can read this page's ad.
        final AdInfo ad = mAds.get(position);
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LoaderImageUtil.displayAD(ad.getPic(), imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty covers both null and "".
                if (!TextUtils.isEmpty(ad.getLink())) {
                    Intent intent = new Intent(mContext, BaseWebAty.class);
                    intent.putExtra(BaseWebAty.BUNDLE_KEY_URL, ad.getLink());
                    mContext.startActivity(intent);
                }
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
