package com.lannelix.tangqu.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button for "send the SMS code again". countDown disables it for 60 seconds and reports every
 * second left, then enables it again; the texts come from the CountDownDelegate.
 */
public class CountDownButton extends Button {
    private static final int COUNT_DOWN_SECONDS = 60;

    /**
     * Tells the screen what to show while counting down.
     */
    public static abstract class CountDownDelegate {
        public void delegate(CountDownButton button) {
            button.countDownDelegate = this;
        }

        public abstract void onCountDown(int seconds);

        public abstract void onCountDownonFinished();
    }

    private CountDownDelegate countDownDelegate;
    private CountDownTimer timer;

    public CountDownButton(Context context) {
        super(context);
    }

    public CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A countdown already running starts over.
     */
    public void countDown() {
        if (timer != null) {
            timer.cancel();
        }
        setEnabled(false);
        if (countDownDelegate != null) {
            countDownDelegate.onCountDown(COUNT_DOWN_SECONDS);
        }
        timer = new CountDownTimer(COUNT_DOWN_SECONDS * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (countDownDelegate != null) {
                    countDownDelegate.onCountDown((int) Math.round(millisUntilFinished / 1000.0));
                }
            }

            @Override
            public void onFinish() {
                timer = null;
                setEnabled(true);
                if (countDownDelegate != null) {
                    countDownDelegate.onCountDownonFinished();
                }
            }
        }.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
