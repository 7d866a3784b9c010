/*
 * Static Android UI helpers for list footers, window flags and brightness, unit conversion,
 * drawing text onto a drawable-backed bitmap, overlay views and toasts. Overlay views are found by
 * id inside a container. The tip or empty overlay uses R.id.empty_view, so showEmptyView,
 * showTipView, dismissEmptyView and dismissTipView all act on the same child, while the progress
 * helpers look up ID_PROGRESS_VIEW. Toasts without a Context go through the current activity from
 * FCRuntime and appear only when the app is in the foreground on the main thread. Pixel
 * conversions read display metrics from DeviceConfig.
 */
package com.lannelix.android.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelsalio.tangqu.R;
import com.lannelix.android.common.DeviceConfig;
import com.lannelix.android.common.FCApplication;
import com.lannelix.android.common.FCRuntime;
import com.lannelix.android.common.activity.FCActivity;
import com.pelsalio.app.utils.JsonMapper;
import com.lannelix.android.common.ui.EmptyView;

public class UIUtils {
	private static final int ID_PROGRESS_VIEW = 0;
	/**
	 * Fixed id reserved for a tip view.
	 */
	private static final int ID_TIP_VIEW = 0x1234756;

	/**
	 * The blank view adds height pixels of scrollable space below the last row.
	 */
	public static void addEmptyFooter(ListView lv, int height) {
		View view = new View(lv.getContext());
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
		view.setLayoutParams(params);
		lv.addFooterView(view);
	}

	public static void clearScreenOnFlag(Activity activity) {
		clearScreenOnFlag(activity.getWindow());
	}

	public static void clearScreenOnFlag(Window window) {
		window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	public static void clickView(View v) {
		v.setPressed(true);
		// The release and the click are posted, so they run later from the view's UI thread queue,
		// after the pressed state has been set.
		v.post(new PostAction(v));
	}
	
	public static Bitmap createTextBitmap(Drawable drawable, String text, int textColor, int textSize, int paddingTop, int paddingRight, int paddingBottom, int paddingLeft) {
		Paint paint = new Paint();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		
		Rect drawablePadding = new Rect();
		Rect textBound = new Rect();
		
		drawable.getPadding(drawablePadding);
		paint.getTextBounds(text, 0, text.length(), textBound);
		
		FCLog.d("create", "drawablePadding: " + JsonMapper.writeValue(drawablePadding) + ", textBound: " + JsonMapper.writeValue(textBound));
		
		// Example: paddings of 4 and 4 with drawable padding of 6 and 6 around text 50 wide give a
		// bitmap 70 pixels wide; height is summed the same way.
		int width = paddingLeft + drawablePadding.left + textBound.width() + drawablePadding.right + paddingRight;
		int height = paddingTop + drawablePadding.top + textBound.height() + drawablePadding.bottom + paddingBottom;
		
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		
		Canvas c = new Canvas(bitmap);
		// The drawable fills the bitmap minus the caller's padding, keeping its own padding inside
		// for the text.
		drawable.setBounds(paddingLeft, paddingTop, width - paddingRight, height - paddingBottom);
		drawable.draw(c);
		
		int startX = paddingLeft + drawablePadding.left;
		int startY = paddingTop + drawablePadding.top;
		
		
		// Text bounds are relative to the baseline with a negative top, so subtracting left and
		// top puts the glyphs' top-left corner exactly at the start point when drawn at 0,0.
		c.translate(startX - textBound.left , startY - textBound.top);
		c.drawText(text, 0, 0, paint);
		
		return bitmap;
	}

	public static int dip2pix(int dip) {
		DisplayMetrics dm = DeviceConfig.getInstance().getDisplayMetrics();
		// The cast truncates: 3 dip at density 1.5 is 4.5 and becomes 4 pixels.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, dm);
	}

	public static void dismissEmptyView(ViewGroup container) {
		View view = container.findViewById(R.id.empty_view);
		if (view != null) {
			container.removeView(view);
		}
	}

	public static void dismissProgressView(ViewGroup container) {
		View view = container.findViewById(ID_PROGRESS_VIEW);
		if (view != null) {
			container.removeView(view);
		}
	}

	public static void dismissTipView(ViewGroup container) {
		View tipView = container.findViewById(R.id.empty_view);
		if (tipView != null) {
			container.removeView(tipView);
		}
	}

	public static int getLocationCenterX(View view) {
		int[] location = new int[2];
		view.getLocationInWindow(location);
		// X centre in window coordinates; the measured width is only meaningful after the view has
		// been measured.
		return view.getMeasuredWidth() / 2 + location[0];
	}

	public static void hideView(View view) {
		if (null != view) {
			view.setVisibility(View.GONE);
		}
	}

	public static void invisiableView(View view) {
		if (null != view) {
			view.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Reports only whether the view exists in the container, not whether it is visible.
	 */
	public static boolean isProgressViewShowing(ViewGroup container) {
		View view = container.findViewById(ID_PROGRESS_VIEW);
		return view != null;
	}

	public static void removeFragmentWithAnimation(String fragmentTag, int animID) {
		FCActivity activity = FCRuntime.getInstance().getCurrentActivity();
		if (activity != null) {
			FragmentManager fm = activity.getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(0, animID, 0, 0);
			// Only the exit animation is set; the fragment found by tag is removed in a single
			// committed transaction.
			ft.remove(fm.findFragmentByTag(fragmentTag));
			ft.commit();
		}
	}

	public static void setScreenOnFlag(Activity activity) {
		setScreenOnFlag(activity.getWindow());
	}

	public static void setScreenOnFlag(Window window) {
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	public static void setTextSize(TextView textView, float textSize) {
		// Size is taken as raw pixels, so the int overload passes the resource dimension already
		// converted to pixels.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	}

	public static void setTextSize(TextView textView, int resId) {
		setTextSize(textView, textView.getResources().getDimension(resId));
	}

	public static void setWindowBrightness(Activity activity, float brightness) {
		setWindowBrightness(activity.getWindow(), brightness);
	}

	public static void setWindowBrightness(Window window, float brightness) {
		WindowManager.LayoutParams params = window.getAttributes();
		// Per-window brightness runs from 0 to 1; a negative value hands control back to the
		// system setting.
		params.screenBrightness = brightness;
		window.setAttributes(params);
	}

	public static void showEmptyView(ViewGroup container, CharSequence content) {
		showTipView(container, content, null, 0);
	}

	public static void showProgressView(ViewGroup container, String message, boolean countdown) {
		// Only an existing progress view is brought to the front and shown; none is created here.
		View progressView = container.findViewById(ID_PROGRESS_VIEW);
		if (progressView != null) {
			container.bringChildToFront(progressView);
			progressView.setVisibility(View.VISIBLE);
		}
	}

	public static void showProgressView(ViewGroup container, boolean countdown) {
		showProgressView(container, null, countdown);
	}

	public static void showTipView(ViewGroup container, CharSequence title, CharSequence tip,
			int tipImage) {
		EmptyView emptyView = (EmptyView) container.findViewById(R.id.empty_view);
		// An existing overlay is reused and raised; otherwise a full-size EmptyView is added with
		// the shared id so that later dismiss calls can find it.
		if (emptyView != null) {
			container.bringChildToFront(emptyView);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView = new EmptyView(container.getContext());
			emptyView.setId(R.id.empty_view);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			container.addView(emptyView, params);
		}
		// Rendering happens in both cases, so the text and image are refreshed when the overlay is
		// reused.
		emptyView.renderTip(title, tip, tipImage);
	}

	public static void showView(View view) {
		if (null != view) {
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Same truncating conversion as dip2pix, but also scaled by the user's font size setting.
	 */
	public static int sp2pix(int sp) {
		DisplayMetrics dm = DeviceConfig.getInstance().getDisplayMetrics();
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, dm);
	}

	public static void toast(int text) {
		toast(text, Toast.LENGTH_SHORT);
	}

	public static void toast(int resId, int duration) {
		// Resolves the string from the application context, then goes through the gated toast
		// path.
		toast(FCApplication.getInstance().getString(resId), duration);
	}

	public static void toast(int resId, Object[] args) {
		toast(FCApplication.getInstance().getString(resId, args));
	}

	public static void toast(Context context, int resId) {
		toast(context, resId, Toast.LENGTH_SHORT);
	}

	public static void toast(Context context, int resId, int duration) {
		// The Context overloads show the toast directly, without the foreground and thread checks.
		Toast.makeText(context, resId, duration).show();
	}

	public static void toast(Context context, String text) {
		toast(context, text, Toast.LENGTH_SHORT);
	}

	public static void toast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}

	public static void toast(String text) {
		toast(text, Toast.LENGTH_SHORT);
	}

	public static void toast(String text, int duration) {
		FCActivity activity = FCRuntime.getInstance().getCurrentActivity();
		// Outside the foreground or off the main thread the toast is silently dropped, so
		// background callers see nothing.
		if (FCRuntime.getInstance().isCurrentlyForgeGround()
				&& (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId())) {
			Toast.makeText(activity, text, duration).show();
		}
	}
	
	public static void trueOrFalseToast(boolean b) {
		FCActivity activity = FCRuntime.getInstance().getCurrentActivity();
		if (FCRuntime.getInstance().isCurrentlyForgeGround()
				&& (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId())) {
			Toast toast = new Toast(activity);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.show();
		}
		
	}

	/**
	 * Holds the view to release and click once the posted run comes up.
	 */
	static class PostAction implements Runnable {
		private View v;

		public PostAction(View v) {
			this.v = v;
		}

		@Override
		public void run() {
			v.setPressed(false);
			v.performClick();
		}
	}
}
