/*
 * Shows a swipeable three-page image guide with a row of dot buttons marking the current page,
 * then sends the user to LoginActivity. initWidget creates the image list and wires up the pager.
 * initData fills the list and builds one dot per image. The page listener keeps curPageIndex and
 * the selected dot in step. Leaving the guide, by a button or by a further drag on the last page,
 * first calls AppContext.setFir(false).
 */
package com.pelsalio.tangqu.ui.aty;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelsalio.app.utils.AppDevice;
import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.base.BaseActivity;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class AppGuideAty extends BaseActivity {

	@ViewInject(R.id.layout_points)
	private LinearLayout llPoints;
	
	@ViewInject(R.id.pager_imgs)
	private ViewPager mViewPager; 
	
	@ViewInject(R.id.btn_to_login)
	private Button btnToLogin;
	
	private List<Integer> imgList;
	private SamplePagerAdapter adapter;
	private Button[] mPointBtns;
	private int curPageIndex = 0;
	/**
	 * Set false when a drag starts and true when the pager enters settling, so the idle check only
	 * fires when a drag on the last page ended with no settling phase, as when dragging past the
	 * end of the last page.
	 */
	private boolean isScrolled;	//防止重复调转到登录页面
	
	/**
	 * Indexed by page position in initData, so it needs at least as many entries as imgList has
	 * images.
	 */
	static final int[] pointBg = new int[] {
		R.drawable.point_selector,R.drawable.point_selector,R.drawable.point_selector
	};
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_app_guide;
	}

	@Override
	public void initWidget() {
		// The list starts empty and initData fills it, so initData must run after this method; the
		// adapter reads imgList directly and is refreshed there.
		imgList = new ArrayList<Integer>();
		adapter = new SamplePagerAdapter();
		mViewPager.setAdapter(adapter);
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				//根据页码改变View的状态
				if(position!=curPageIndex){
					mPointBtns[curPageIndex].setSelected(false);
					curPageIndex = position;
					mPointBtns[curPageIndex].setSelected(true);
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				//监听最后一屏的滑动状态
				switch(state){
					case ViewPager.SCROLL_STATE_IDLE:
						// Example with three pages: arriving on page 2 by a swipe passes through
						// SETTLING, so there is no jump; a further drag there that ends straight
						// in IDLE leaves isScrolled false and opens the login screen.
						if(mViewPager.getCurrentItem() == mViewPager.getAdapter().getCount()-1 && !isScrolled){
							AppContext.setFir(false);
							skipActivity(getActivity(), LoginActivity.class);
						}
						break;
					case ViewPager.SCROLL_STATE_DRAGGING:
						isScrolled = false;
						break;
					case ViewPager.SCROLL_STATE_SETTLING:
						isScrolled = true;
						break;
						
					default:
						break;
				}
			}
		});
	}

	@Override
	public void initData() {
		imgList.add(R.drawable.bg_guide_1);
		imgList.add(R.drawable.bg_guide_2);
		imgList.add(R.drawable.bg_guide_3);
		
        mPointBtns=new Button[imgList.size()];
        llPoints.removeAllViews();
        int pointSize = (int) AppDevice.dpToPixel(10);
    	// One LayoutParams object is shared by every dot: a 10dp square with equal weight, a
    	// space_15 left margin and centered gravity.
    	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(pointSize,pointSize,1);
        lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.space_15);
        lp.gravity = Gravity.CENTER;
		for(int i=0 ; i < imgList.size(); i++){
			Button adBtn = new Button(this);
			adBtn.setLayoutParams(lp);
			if (i<imgList.size()) {
				adBtn.setBackgroundResource(pointBg[i]);
			}
	        llPoints.addView(adBtn);
	        mPointBtns[i]=adBtn;
		}
		if(mPointBtns.length>0){
			// curPageIndex is still 0 here, so the first dot starts selected; the length check
			// avoids indexing an empty array.
			mPointBtns[curPageIndex].setSelected(true);
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Both buttons end the guide the same way the last-page drag does.
	 */
	public void btnClick(View view) {
		switch (view.getId()) {
		case R.id.btn_to_login:
		case R.id.btn_to_main:
			AppContext.setFir(false);
			skipActivity(getActivity(), LoginActivity.class);
			break;
		}
	}
	
	private class SamplePagerAdapter extends PagerAdapter {
        private LayoutInflater inflater;
        
        SamplePagerAdapter() {
            inflater = getLayoutInflater();
        }
        
		@Override
		public int getCount() {
			return imgList.size();
		}
		
		@Override
		public View instantiateItem(ViewGroup container, int position) {
            View imageLayout = inflater.inflate(R.layout.guide_imgs, container, false);
            ImageView photoView = (ImageView) imageLayout.findViewById(R.id.image);
            int imgId = imgList.get(position);
            photoView.setImageDrawable(getResources().getDrawable(imgId));
            ((ViewPager) container).addView(imageLayout, 0);
            return imageLayout;
        }

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
	    public void destroyItem(ViewGroup container, int position, Object object) {
	        container.removeView((View) object);
	    }
	}

}
