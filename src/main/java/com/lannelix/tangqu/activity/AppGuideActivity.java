/*
 * First-run guide: if AppContext says this is not the first run, it goes straight to AppStart and
 * closes. Otherwise it shows three full-screen guide images in a ViewPager with a row of dot
 * buttons, one per image, whose selection follows the visible page. The two action buttons clear
 * the first-run flag and open either registration or login, closing the guide.
 */
package com.lannelix.tangqu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelsalio.tangqu.R;
import com.pelsalio.tq.base.AppStart;
import com.pelsalio.tangqu.AppContext;
import com.lannelix.android.common.annotaion.ViewId;
import com.pelsalio.tangqu.widget.AspectRatio;
import com.lannelix.android.common.ui.container.FCLinearLayout;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.tangqu.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

public class AppGuideActivity extends BaseActivity {

    public static final String TAG = LoginActivity.class.getSimpleName();

    @ViewId(R.id.layout_points)
    private LinearLayout llPoints;

    /**
     * Backgrounds for the dots by position; there are three of them, so only dots 0 to 2 get one.
     */
    static final int pointBg[] = {R.drawable.point_selector, R.drawable.point_selector2, R.drawable.point_selector3};

    private Button[] mPointBtns;
    @ViewId(R.id.pager_imgs)
    private ViewPager mViewPager;
    private SamplePagerAdapter adapter;
    /**
     * Index of the dot currently selected; starts at 0 to match setCurrentItem(0).
     */
    private int curPageIndex = 0;		// current index of pager

    /**
     * Created empty in initViewPager and filled in initData, so the adapter reports zero pages
     * until then.
     */
    private List<Integer> imgList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_app_guide;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the flag says the guide was already shown, the pager is never set up and the screen
        // finishes at once.
        if (!AppContext.isFir()) {
            Intent intent = new Intent(this, AppStart.class);
            startActivity(intent);
            finish();
        } else {
            // initViewPager must come first because initData adds to the list and adapter created
            // there.
            initViewPager();
            initData();
        }

    }

    private void initViewPager() {
        imgList = new ArrayList<Integer>();
        adapter = new SamplePagerAdapter();
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(0);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int pos) {
                // Swiping from page 0 to 1 clears dot 0 and selects dot 1; reselecting the same
                // page changes nothing.
                if (pos != curPageIndex) {
                    mPointBtns[curPageIndex].setSelected(false);
                    curPageIndex = pos;
                    mPointBtns[curPageIndex].setSelected(true);
                }

            }

        });
    }

    private void initData() {
        imgList.add(R.drawable.bg_guide_1);
        imgList.add(R.drawable.bg_guide_2);
        imgList.add(R.drawable.bg_guide_3);

        // One dot per image, three here.
        mPointBtns = new Button[imgList.size()];
        // Clears any dots already in the layout so they are not duplicated.
        llPoints.removeAllViews();

        // Each dot is 8dp square with weight 1 and a 10dp left margin; the same params object is
        // shared by every dot.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(UIUtils.dip2pix(8), UIUtils.dip2pix(8), 1.0f);
        lp.leftMargin = UIUtils.dip2pix(10);
        lp.gravity = Gravity.CENTER;

        for (int i = 0; i < imgList.size(); ++i) {
            Button adBtn = new Button(this);
            adBtn.setLayoutParams(lp);
            // Keeps the index inside pointBg's three entries; any dots beyond that get no
            // background.
            if(i<3){
                adBtn.setBackgroundResource(pointBg[i]);
            }
            llPoints.addView(adBtn);
            mPointBtns[i] = adBtn;
        }

        // Selects the first dot; the guard covers an empty image list.
        if (mPointBtns.length > 0) {
            mPointBtns[curPageIndex].setSelected(true);
        }

        // Moves the page count from 0 to the filled list size, here 3.
        adapter.notifyDataSetChanged();
    }

    private class SamplePagerAdapter extends PagerAdapter {

        private LayoutInflater inflater = null;

        SamplePagerAdapter() {
            inflater = getLayoutInflater();
        }

        @Override
        public int getCount() {
            return imgList.size();
        }

        @Override
        public View instantiateItem(ViewGroup view, int position) {

            // Inflated without attaching, because the page is added to the pager by hand below.
            View imageLayout = inflater.inflate(R.layout.guide_imgs, view, false);
            FCLinearLayout imgContainer = (FCLinearLayout) imageLayout.findViewById(R.id.img_container);
            // Container ratio of 1.775 width to height, applied before the image is set.
            imgContainer.setRatio(AspectRatio.makeAspectRatio(1.775f, true));
            ImageView photoView = (ImageView) imageLayout.findViewById(R.id.image);

            int imgId = imgList.get(position);

            photoView.setImageDrawable(getResources().getDrawable(imgId));

            ((ViewPager) view).addView(imageLayout, 0);

            return imageLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem returned as its key object.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity matches view to object.
            return view == object;
        }

    }

    /**
     * Takes a View so it can act as a click handler for both buttons, branching on the id.
     */
    public void btnClick(View view) {
        switch (view.getId()) {
            case R.id.btn_to_login:
                // Clearing the flag first makes the next launch skip the guide via the check in
                // onCreate.
                AppContext.setFir(false);
                startActivity(new Intent(getActivity(), RegisterPwdActivity.class));
                finish();
                break;
            case R.id.btn_to_main:
                AppContext.setFir(false);
                ActivityUtils.toLoginActivity(this);
                finish();
                break;
        }
    }
}
