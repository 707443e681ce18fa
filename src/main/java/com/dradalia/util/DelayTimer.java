/*
 * Extends CountDownTimer and forwards each tick and the final finish to a single OnTimerListener.
 * The listener must be set with setmOnTimerListerner before the timer starts, because both
 * callbacks call it directly.
 */
package com.dradalia.util;

import android.os.CountDownTimer;

public class DelayTimer extends CountDownTimer {

    public OnTimerListener mOnTimerListerner;

    public DelayTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public void setmOnTimerListerner(OnTimerListener mOnTimerListerner) {
        this.mOnTimerListerner = mOnTimerListerner;
    }

    @Override
    public void onFinish() {
        mOnTimerListerner.onFinishListenr();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mOnTimerListerner.onTickListener(millisUntilFinished);
    }

    public interface OnTimerListener{
        public void onTickListener(long millisUntilFinished);
        public void onFinishListenr();
    }
}
