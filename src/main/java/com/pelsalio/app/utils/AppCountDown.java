package com.pelsalio.app.utils;

import android.os.CountDownTimer;

/**
 * A count down whose start() returns itself, so it can be created, started and kept in one
 * statement (CountDownTimer.start() is final and returns CountDownTimer).
 */
public abstract class AppCountDown {

    private final CountDownTimer mTimer;

    public AppCountDown(long millisInFuture, long countDownInterval) {
        mTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                AppCountDown.this.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                AppCountDown.this.onFinish();
            }
        };
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public AppCountDown start() {
        mTimer.start();
        return this;
    }

    public void cancel() {
        mTimer.cancel();
    }
}
