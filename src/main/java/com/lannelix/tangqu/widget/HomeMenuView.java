/*
 * An expandable quick-entry menu for the home screen. Touching the control area toggles between
 * collapsed and expanded. Expanded shows the menu grid and the bottom bar, turns the background
 * white and rotates the hint icon, and each toggle reports the new state to
 * OnStateChangedListener. A grid tap opens a record screen chosen by position; when not logged in,
 * it collapses the menu and shows a login dialog instead. There are two login flags: the one
 * passed to setAdapter governs grid taps, and the one from setIsLogin governs the control area.
 */
package com.lannelix.tangqu.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelsalio.tangqu.R;
import com.lannelix.android.common.delegate.context.FCActivityDelegate;
import com.lannelix.tangqu.activity.BloodSugarNewActivity;
import com.lannelix.tangqu.activity.EatDetailNewActivity;
import com.lannelix.tangqu.activity.MedicineRecordActivity;
import com.lannelix.tangqu.activity.SportNewActivity;
import com.lannelix.tangqu.constant.Constants;
import com.lannelix.tangqu.fragment.dialog.NeedLoginDialog;

public class HomeMenuView extends RelativeLayout {

	private Context mContext;

	private LinearLayout layoutMenus;

	private TouchBlankGrid mMenuGrid;

	private ImageView mHintView;
	private View bottomView;
	private FCActivityDelegate<?> mContextDelegate;
	/**
	 * toggle flips this flag and updates the views; setExpanded only sets the flag and changes no
	 * view.
	 */
	private boolean isExpanded = false;

	private OnStateChangedListener onStateChangedListener = null;
	/**
	 * These are grid positions, so the adapter's items must be in this order: blood sugar,
	 * insulin, oral medicine, meal, sport.
	 */
	private static final int MENU_BS = 0;

	private static final int MENU_INSULIN = 1;

	private static final int MENU_ORAL = 2;

	private static final int MENU_MEAL = 3;

	private static final int MENU_SPORT = 4;

    private boolean isLogin = false;
	public HomeMenuView(Context context) {
		super(context);
		initView(context);
	}

	public HomeMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public void setOnStateChangedListener(
			OnStateChangedListener onStateChangedListener) {
		this.onStateChangedListener = onStateChangedListener;
	}

	public void setContextDelegate(FCActivityDelegate<?> contextDelegate) {
		mContextDelegate = contextDelegate;
	}

    public void setIsLogin(boolean isLogin){
        this.isLogin=isLogin;
    }

	private void initView(Context context) {
		mContext = context;
		RelativeLayout view = (RelativeLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.home_menu, null);
		// The inflated root spans the full width and wraps its height inside this layout.
		view.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		layoutMenus = (LinearLayout) view.findViewById(R.id.layout_menu);
		mMenuGrid = (TouchBlankGrid) view.findViewById(R.id.grid_menu);
		mHintView = (ImageView) view.findViewById(R.id.control_hint);

		FrameLayout mView = (FrameLayout) view.findViewById(R.id.control_layout);
		mView.setClickable(true);
		mView.setOnTouchListener(onTouchListener);
		bottomView = view.findViewById(R.id.layout_bottom);
		addView(view);

	}

	/**
	 * This also replaces any delegate set by setContextDelegate. isLogin is captured once here, so
	 * later setIsLogin calls do not change how grid taps behave.
	 */
	public void setAdapter(BaseAdapter menuAdapter,
			FCActivityDelegate<?> contextDelegate, final boolean isLogin) {

		mContextDelegate = contextDelegate;
		mMenuGrid.setAdapter(menuAdapter);
		mMenuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!isLogin) {
					// Collapses only if the menu is open, since toggle always flips the state.
					if (isExpanded) {
						toggle();
					}
					if (mContextDelegate != null) {
						mContextDelegate.showDialog(NeedLoginDialog.class);
					}
				} else {
					Intent intent = null;
					switch (position) {
					case MENU_BS:
						intent = new Intent(mContext,
								BloodSugarNewActivity.class);
						break;
					case MENU_INSULIN:
						intent = new Intent(mContext,
								MedicineRecordActivity.class);
						intent.putExtra("medicine_type", Constants.MEDICINE_TYPE_INSULIN);
						break;
					case MENU_ORAL:
						intent = new Intent(mContext,
								MedicineRecordActivity.class);
						intent.putExtra("medicine_type", Constants.MEDICINE_TYPE_ORAL);
						break;
					case MENU_MEAL:
						intent = new Intent(mContext, EatDetailNewActivity.class);
						break;
					case MENU_SPORT:
						intent = new Intent(mContext, SportNewActivity.class);
						break;
					default:
						break;
					}
					// A position outside 0 to 4 starts nothing, but it still falls through to the
					// delayed collapse below.
					if (intent != null) {
						mContext.startActivity(intent);
					}
					// 延时收起菜单
					postDelayed(new Runnable() {
						@Override
						public void run() {
							toggle();
						}
					}, 500);
				}
			}
		});

	}

	public boolean isExpanded() {
		return isExpanded;
	}

	public void setExpanded(boolean isExpanded) {
		this.isExpanded = isExpanded;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isExpanded) {
			return true;
		}
		return isExpanded;
	}

	private OnTouchListener onTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only ACTION_DOWN acts, so one press toggles the menu once.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if(isLogin){
					toggle();
				}else {
					if (isExpanded) {
						toggle();
					}
					if(mContextDelegate != null){
						mContextDelegate.showDialog(NeedLoginDialog.class);
					}
				}
				return false;
			}
			return false;
		}
	};

	public void toggle() {
		// The animation is built from the state before the flip: collapsing rotates the hint from
		// 45 to 0 degrees, and expanding rotates it from 0 to 45.
		mHintView.startAnimation(createHintSwitchAnimation(isExpanded));
		if (isExpanded) {
			bottomView.setVisibility(View.GONE);
			layoutMenus.setVisibility(View.GONE);
			this.setBackgroundColor(mContext.getResources().getColor(
					R.color.trans));
		} else {
			bottomView.setVisibility(View.VISIBLE);
			layoutMenus.setVisibility(View.VISIBLE);
			this.setBackgroundColor(mContext.getResources().getColor(
					R.color.white));
		}
		// The flip comes after the views change and before the listener call, so the listener
		// receives the new state.
		isExpanded = !isExpanded;
		if (onStateChangedListener != null) {
			onStateChangedListener.onStateChanged(isExpanded);
		}
	}

	/**
	 * Rotates about the icon's centre over 100 ms, and fillAfter keeps the final angle, so the
	 * hint stays at 45 degrees while the menu is expanded.
	 */
	private static Animation createHintSwitchAnimation(boolean expanded) {
		Animation animation = new RotateAnimation(expanded ? 45 : 0,
				expanded ? 0 : 45, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setStartOffset(0);
		animation.setDuration(100);
		animation.setInterpolator(new DecelerateInterpolator());
		animation.setFillAfter(true);
		return animation;
	}

	public interface OnStateChangedListener {
		public void onStateChanged(boolean isExpanded);
	}

}
