/*
 * A full-screen picture browser. showImagePrivew packs the URL array and the start index into the
 * Intent, processPreData reads them back with guards, and initWidget builds the pager and the
 * index label. initWidget relies on processPreData having run first, because the adapter and the
 * label both read mImageUrls and mIndex. Each page is inflated on demand, loaded through Universal
 * Image Loader and removed when the pager drops it.
 */
package com.pelsalio.tangqu.ui.aty;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.base.BaseActivity;
import com.pelsalio.tangqu.utils.IvLoadUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 图片预览: the pictures full screen, one a page, swiped through; the index shows "2/5".
 */
public class ImagePreviewAty extends BaseActivity {

    /**
     * These keys are private, so callers go through showImagePrivew instead of building the Intent
     * themselves.
     */
    private static final String BUNDLE_KEY_IMAGES = "__image_urls__";
    private static final String BUNDLE_KEY_INDEX = "__image_index__";

    @ViewInject(R.id.view_pager)
    private ViewPager mViewPager;
    @ViewInject(R.id.tv_img_index)
    private TextView tvIndex;

    private String[] mImageUrls;
    private int mIndex;

    /**
     * Opens the preview on the picture at index; urls may be http or file:// addresses.
     */
    public static void showImagePrivew(Context context, int index, String[] imageUrls) {
        Intent intent = new Intent(context, ImagePreviewAty.class);
        intent.putExtra(BUNDLE_KEY_IMAGES, imageUrls);
        intent.putExtra(BUNDLE_KEY_INDEX, index);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_image_preview;
    }

    @Override
    public void processPreData() {
        // A missing array becomes empty, so the adapter reports zero pages and never reads a null.
        mImageUrls = getIntent().getStringArrayExtra(BUNDLE_KEY_IMAGES);
        if (mImageUrls == null) {
            mImageUrls = new String[0];
        }
        mIndex = getIntent().getIntExtra(BUNDLE_KEY_INDEX, 0);
        // An index out of range falls back to the first picture: 5 with 3 pictures, or -1, gives
        // 0. With no pictures, 0 stays.
        if (mIndex < 0 || mIndex >= mImageUrls.length) {
            mIndex = 0;
        }
    }

    @Override
    public void initWidget() {
        mViewPager.setAdapter(new PreviewAdapter());
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // showIndex is called directly because setCurrentItem reports no page change when the
        // start index is already the current page, as with 0.
        mViewPager.setCurrentItem(mIndex);
        showIndex(mIndex);
    }

    private void showIndex(int position) {
        // A single picture needs no index.
        if (mImageUrls.length > 1) {
            // Positions start at 0, so position 1 of five pictures reads 2/5.
            tvIndex.setText((position + 1) + "/" + mImageUrls.length);
            tvIndex.setVisibility(View.VISIBLE);
        } else {
            tvIndex.setVisibility(View.GONE);
        }
    }

    private class PreviewAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImageUrls.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // attachToRoot is false. The page is added to the container below and returned as the
            // object that isViewFromObject compares.
            View page = LayoutInflater.from(ImagePreviewAty.this).inflate(R.layout.item_image_preview, container, false);
            ImageView ivPhoto = (ImageView) page.findViewById(R.id.photoview);
            final ProgressBar progress = (ProgressBar) page.findViewById(R.id.progress);
            // The spinner shows from the start of the load, and each ending (complete, failed or
            // cancelled) hides it, so it never stays stuck on screen.
            ImageLoader.getInstance().displayImage(mImageUrls[position], ivPhoto,
                    IvLoadUtil.getInstance().getNormalOptions(), new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            progress.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            progress.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            progress.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            progress.setVisibility(View.GONE);
                        }
                    });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page view itself was the key object, so it is removed directly.
            container.removeView((View) object);
        }
    }
}
