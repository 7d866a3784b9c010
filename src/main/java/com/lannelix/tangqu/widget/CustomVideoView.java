/*
 * Wraps a video view in a player with on-screen controls: play/pause, a seek bar with elapsed and
 * total time, a lock, a full-screen toggle, loading and error panels, and swipe gestures for
 * brightness on the left edge and volume on the right. Construction inflates the layout, looks up
 * the views, installs listeners, reads the audio and window state, and starts a one-second handler
 * loop that keeps the seek bar and elapsed time in step. Callers load media with setVideoURI;
 * playback starts by itself once the media is prepared, and full-screen clicks go to a
 * caller-supplied OnFullScreenClick.
 */
package com.lannelix.tangqu.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelsalio.tangqu.R;
import com.lannelix.android.common.util.TimeUtil;

public class CustomVideoView extends FrameLayout implements View.OnClickListener {

	private Activity context;
	// 触屏监听
	private GestureDetector gestureDetector;

	private SeekBar seekBar;
	private TextView tvTime;
	private TextView tvVideoName;
	private TextView tvVideoDuration;
	private TextView tvVideoCurrentPosition;
	private ImageView ivPlayOrPause;
	private FrameLayout main;
	private ImageView ivFullScreen;
	private ImageView ivLock;
	private boolean isLock = false;
	private View layoutTop;
	private View layoutBottom;
	private LinearLayout layoutLoading;
	private LinearLayout layoutLoadError;

	private ProgressBar progressBarConfigBrightness;
	private LinearLayout layoutConfigBrightness;// 亮度

	private ProgressBar progressBarConfigVolume;
	private LinearLayout layoutConfigVolume;// 声音

	private AudioManager audioManager;
	/** 显示最大声音 */
	private int mMaxVolume;
	/** 当前声音 */
	private int mVolume = -1;
	private WindowManager.LayoutParams lpa;

	private FullScreenVideoView videoView;

	private int position = 0;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (videoView.isPlaying()) {
				String currentPosition = TimeUtil.secondToMinute(videoView
						.getCurrentPosition());
				tvVideoCurrentPosition.setText(currentPosition);
				seekBar.setProgress(videoView.getCurrentPosition());
			}
			sendEmptyMessageDelayed(0, 1000);
		};
	};

	private OnFullScreenClick onFullScreenClick;

	public CustomVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public CustomVideoView(Context context) {
		this(context, null);
	}

	public CustomVideoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void init(Context context) {
		// The context must be an Activity, because its window is used for brightness; any other
		// context makes this cast throw, and the view cannot be built.
		this.context = (Activity) context;
		// 加载布局文件
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.activity_video_play, this);
		findviews();
		setListener();
		gestureDetector = new GestureDetector(context, gestureListener);
		initData();
		// Starts the progress loop. onAttachedToWindow removes this message and sends a fresh one,
		// so attaching does not leave two loops running.
		handler.sendEmptyMessage(0);
	}

	private void initData() {
		audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		// 最大音量
		mMaxVolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// 当期音量
		mVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		if (mVolume < 0)
			mVolume = 0;
		lpa = context.getWindow().getAttributes();
		lpa.screenBrightness = context.getWindow().getAttributes().screenBrightness;
		context.getWindow().setAttributes(lpa);
	}

	protected void onVideoProgressSlide(float percent) {
		if (videoView.isPlaying()) {
			int currentPosition = videoView.getCurrentPosition();
			videoView.seekTo((int) percent + currentPosition);
		}
	}

	private void onBrightnessSlide(float percent) {
		layoutConfigBrightness.setVisibility(View.VISIBLE);
		// A negative screenBrightness means the window follows the system setting. The system
		// value (0 to 255, or 255 when it cannot be read) is converted to a 0 to 1 fraction before
		// the swipe is added.
		if (lpa.screenBrightness < 0)
			lpa.screenBrightness = Settings.System.getInt(context.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS, 255) / 255f;
		// percent is the scroll step as a share of the view height: a 100-pixel step on a
		// 1000-pixel view adds 0.1. The result is kept between 0.01 and 1.0 and shown on the
		// progress bar as 1 to 100.
		lpa.screenBrightness += percent;
		if (lpa.screenBrightness > 1.0f)
			lpa.screenBrightness = 1.0f;
		else if (lpa.screenBrightness < 0.01f)
			lpa.screenBrightness = 0.01f;
		context.getWindow().setAttributes(lpa);
		progressBarConfigBrightness
				.setProgress((int) (lpa.screenBrightness * 100));
	}

	private void onVolumeSlide(float percent) {
		layoutConfigVolume.setVisibility(View.VISIBLE);
		// Only the sign of the scroll step counts. Each scroll event moves the volume by one step,
		// up when the finger moves up, and the result is clamped to 0..mMaxVolume.
		if (percent > 0) // 增大音量
			mVolume++;
		else if (percent < 0) // 缩小音量
			mVolume--;

		if (mVolume > mMaxVolume)
			mVolume = mMaxVolume;
		else if (mVolume < 0)
			mVolume = 0;

		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mVolume, 0);
		progressBarConfigVolume.setProgress(mVolume);
	}

	private void switchControlViewVisibility() {
		// The lock icon's visibility serves as the shown/hidden state. When the controls are shown
		// while locked, only the lock icon appears, so the player can still be unlocked.
		if (ivLock.getVisibility() == View.GONE) {
			ivLock.setVisibility(View.VISIBLE);
			if (!isLock) {
				layoutBottom.setVisibility(View.VISIBLE);
				layoutTop.setVisibility(View.VISIBLE);
			}
		} else {
			layoutTop.setVisibility(View.GONE);
			layoutBottom.setVisibility(View.GONE);
			ivLock.setVisibility(View.GONE);
		}
	}

	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			if (isLock) {
				return super.onScroll(e1, e2, distanceX, distanceY);
			}
			float mOldX = e1.getX();
			// The start point of the swipe picks the action. On a 1000-pixel-wide view, swipes
			// starting right of 800 change volume, swipes left of 200 change brightness, and those
			// in between do nothing.
			if (mOldX > CustomVideoView.this.getWidth() * 4.0 / 5)// 右边滑动
				onVolumeSlide(distanceY);
			else if (mOldX < CustomVideoView.this.getWidth() / 5.0)// 左边滑动
				onBrightnessSlide(distanceY / CustomVideoView.this.getHeight());
			super.onScroll(e1, e2, distanceX, distanceY);
			return true;
		};

		@Override
		public void onShowPress(MotionEvent e) {
			// 显示/隐藏控制栏
			switchControlViewVisibility();
		}

		// 双击播放事件
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			switchPlayStatus();
			return true;
		}

	};

	private MediaPlayer.OnErrorListener onErrorListener = new MediaPlayer.OnErrorListener() {

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			// Returning true marks the error as handled, so the completion listener is not called
			// for it. The error panel is clickable and reloads the last URI.
			layoutLoadError.setVisibility(View.VISIBLE);
			pause();
			return true;
		}
	};

	private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
		}
	};
	private MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer mp) {
			layoutLoading.setVisibility(View.GONE);
			start();
			// The seek bar max is the duration in milliseconds, the same unit the handler uses
			// when it sets progress.
			seekBar.setMax(videoView.getDuration());
			String duration = TimeUtil.secondToMinute(videoView.getDuration());
			tvVideoDuration.setText(duration);
		}
	};

	private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new android.widget.SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Only user drags seek, and only while playing. The handler's own setProgress calls
			// arrive with fromUser false, so they never trigger a seek.
			if (fromUser && videoView.isPlaying()) {
				videoView.seekTo(progress);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}
	};

	private void setListener() {
		ivLock.setOnClickListener(this);
		ivFullScreen.setOnClickListener(this);
		ivPlayOrPause.setOnClickListener(this);
		seekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
		videoView.setOnErrorListener(onErrorListener);
		videoView.setOnCompletionListener(onCompletionListener);
		videoView.setOnPreparedListener(onPreparedListener);
	}

	private void findviews() {
		main = (FrameLayout) findViewById(R.id.play_layout_main);
		videoView = (FullScreenVideoView) findViewById(R.id.videoview);
		ivFullScreen = (ImageView) findViewById(R.id.play_iv_full_screen);
		ivLock = (ImageView) findViewById(R.id.play_iv_lock);
		ivPlayOrPause = (ImageView) findViewById(R.id.play_iv_play_or_pause);
		progressBarConfigBrightness = (ProgressBar) findViewById(R.id.play_progressbar_config_brightness);
		layoutConfigBrightness = (LinearLayout) findViewById(R.id.play_layout_config_brightness);
		progressBarConfigVolume = (ProgressBar) findViewById(R.id.play_progressbar_config_volume);
		layoutConfigVolume = (LinearLayout) findViewById(R.id.play_layout_config_volume);
		seekBar = (SeekBar) findViewById(R.id.play_seekbar);
		tvTime = (TextView) findViewById(R.id.play_tv_time);
		tvVideoName = (TextView) findViewById(R.id.play_tv_video_name);
		tvVideoDuration = (TextView) findViewById(R.id.play_tv_video_duration);
		tvVideoCurrentPosition = (TextView) findViewById(R.id.play_tv_video_current_position);
		layoutTop = findViewById(R.id.play_layout_top);
		layoutBottom = findViewById(R.id.play_layout_bottom);
		layoutLoading = (LinearLayout) findViewById(R.id.video_loading_layout);
		layoutLoadError = (LinearLayout) findViewById(R.id.video_load_error_layout);
		layoutLoadError.setOnClickListener(this);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches go to the gesture detector first. When it does not consume an ACTION_UP, the
		// brightness and volume overlays are hidden. Always returning true keeps this view
		// receiving the rest of each gesture.
		boolean ret = false;
		ret = gestureDetector.onTouchEvent(event);
		if (!ret) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				endGestureDetector();
				break;
			}
			super.onTouchEvent(event);
		}
		return true;
	}

	private void endGestureDetector() {
		layoutConfigBrightness.setVisibility(View.GONE);
		layoutConfigVolume.setVisibility(View.GONE);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Clearing before sending keeps exactly one pending tick, even though the constructor
		// already sent one.
		handler.removeMessages(0);
		handler.sendEmptyMessage(0);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removing every message stops the self-rescheduling loop once the view leaves the window.
		handler.removeCallbacksAndMessages(null);
		super.onDetachedFromWindow();
	}

	public void setOnFullScreenClick(OnFullScreenClick onFullScreenClick) {
		this.onFullScreenClick = onFullScreenClick;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.play_iv_lock:
			toggleIsLock();
			// Locking or unlocking hides the top and bottom bars; the lock icon itself stays
			// visible.
			layoutTop.setVisibility(View.GONE);
			layoutBottom.setVisibility(View.GONE);
			break;
		case R.id.play_iv_play_or_pause:
			switchPlayStatus();
			break;
		case R.id.play_iv_full_screen:
			// Without an OnFullScreenClick the button does nothing, since toggleScreenOrientation
			// calls the listener without a null check.
			if (onFullScreenClick != null)
				toggleScreenOrientation();
			break;
		case R.id.video_load_error_layout:
			// Tapping the error panel retries with the last URI given to setVideoURI.
			setVideoURI(uri);
			break;
		}
	}

	private void toggleScreenOrientation() {

		// Portrait means the request is to go full screen. The listener gets that flag, and the
		// icon switches to the one for leaving or entering full screen.
		boolean toFullScreen = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		onFullScreenClick.onFullScreenClick(toFullScreen);
		if(toFullScreen)
			ivFullScreen.setImageResource(R.drawable.video_off_full_screen_iv_selector);
		else
			ivFullScreen.setImageResource(R.drawable.video_to_full_screen_iv_selector);
	}

	private void switchPlayStatus() {
		if (videoView.isPlaying())
			pause();
		else
			start();
	}

	private Uri uri;

	/**
	 * Shows the loading panel and hides the error panel. onPrepared later hides loading and starts
	 * playback, while onError shows the error panel. The URI is kept for the retry tap.
	 */
	public void setVideoURI(Uri uri) {
		this.uri = uri;
		layoutLoading.setVisibility(View.VISIBLE);
		layoutLoadError.setVisibility(View.GONE);
		videoView.setVideoURI(uri);
	}

	public void pause() {
		videoView.pause();
		ivPlayOrPause.setImageResource(R.drawable.video_play_iv_selector);
	}

	public void start() {
		videoView.start();
		ivPlayOrPause.setImageResource(R.drawable.video_pause_iv_selector);
	}

	private void toggleIsLock() {
		// The lock icon shows the new state. isLock also stops swipe gestures from acting and
		// keeps the control bars hidden when the controls are toggled on.
		isLock = !isLock;
		if (isLock)
			ivLock.setImageResource(R.drawable.video_lock_iv_selector_off);
		else
			ivLock.setImageResource(R.drawable.video_lock_iv_selector_on);
	}

	public interface OnFullScreenClick {
		public void onFullScreenClick(boolean isFullScreen);
	}
}
