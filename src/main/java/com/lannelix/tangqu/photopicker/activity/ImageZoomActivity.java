/*
 * Full-screen pager over a list of image addresses. onCreate fills mUrls through readUrls, clamps
 * the start index from readPosition, attaches ZoomPagerAdapter and keeps the "n/total" label in
 * step through a page-change listener. readUrls and readPosition are the hooks a subclass
 * overrides to read other extras; everything after them works only on mUrls. The adapter builds
 * one ImageView per page, loads it with ImageLoader and removes it when the pager drops that page.
 */
package com.lannelix.tangqu.photopicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalio.tangqu.R;
import com.pelsalio.app.utils.JsonMapper;
import com.lannelix.tangqu.constant.Constants;
import com.lannelix.tangqu.photopicker.model.ImageItem;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows pictures full screen, one page each, opened on the tapped one. The pictures come as a JSON
 * list of ImageItem under "pictures" and the tapped index under "current_img_position". A tap on
 * a picture closes the screen.
 */
public class ImageZoomActivity extends Activity {

    /**
     * The kind of screen that opened the viewer; 0 is the meal record (EatDetailActivity).
     */
    public static int chooseType = Constants.CHOOSE_PHOTO_TYPE_EAT;

    private ViewPager mPager;
    private TextView mIndexTv;
    /**
     * The adapter and showIndex both read this list, so it must be filled before the adapter is
     * attached.
     */
    private List<String> mUrls = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_zoom);

        // readUrls runs before any view is looked up, so an override may rely only on the intent.
        mUrls = readUrls(getIntent());
        int position = readPosition(getIntent());
        // An out-of-range index is reset to 0; for example, index 7 with 5 pictures opens the
        // first one. With no pictures the index becomes 0 and the pager has no pages.
        if (position < 0 || position >= mUrls.size()) {
            position = 0;
        }

        mIndexTv = (TextView) findViewById(R.id.tv_img_index);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mPager = (ViewPager) findViewById(R.id.view_pager);
        mPager.setAdapter(new ZoomPagerAdapter());
        // Swipes update the label through this listener.
        mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        mPager.setCurrentItem(position);
        // The label is also set directly, because selecting the page that is already current, such
        // as 0 at start, fires no page change.
        showIndex(position);
    }

    /**
     * The address of each picture: a local one as a file URI, any other as it is.
     */
    protected List<String> readUrls(Intent intent) {
        List<String> urls = new ArrayList<String>();
        List<ImageItem> items = JsonMapper.jsonToList(intent.getStringExtra("pictures"),
                new TypeToken<List<ImageItem>>() {
                });
        // If jsonToList yields null, the method returns an empty list, not null, and the pager
        // shows nothing.
        if (items != null) {
            for (ImageItem item : items) {
                urls.add(item.isFromLocal ? "file://" + item.sourcePath : item.sourcePath);
            }
        }
        return urls;
    }

    protected int readPosition(Intent intent) {
        return intent.getIntExtra("current_img_position", 0);
    }

    /** Shows e.g. "2/5" for the second of five pictures. */
    private void showIndex(int position) {
        // With an empty list the label is blank instead of showing "1/0".
        mIndexTv.setText(mUrls.isEmpty() ? "" : (position + 1) + "/" + mUrls.size());
    }

    private class ZoomPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its ImageView, so a view matches only itself.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(ImageZoomActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // A tap on any page closes the viewer, the same as the back button.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // PagerAdapter expects instantiateItem to add its view to the container itself.
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            ImageLoader.getInstance().displayImage(mUrls.get(position), imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Undoes the addView from instantiateItem, so pages the pager drops do not pile up in
            // the container.
            container.removeView((View) object);
        }
    }
}
