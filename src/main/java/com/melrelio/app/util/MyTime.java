package com.melrelio.app.util;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public abstract class MyTime {
	private final long mMillisInFuture;
	private final long mCountdownInterval;
	private long mStopTimeInFuture;

	private static final int MSG = 1;

	// handles counting down
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			synchronized (MyTime.this) {
				final long millisLeft = mStopTimeInFuture
						- SystemClock.elapsedRealtime();
				if (millisLeft <= 1000) {
					onFinish();
				} else if (millisLeft < mCountdownInterval) {
					// no tick, check again in a second
					sendMessageDelayed(obtainMessage(MSG), 1000);
				} else {
					long lastTickStart = SystemClock.elapsedRealtime();
					onTick(millisLeft);

					// take into account user's onTick taking time to execute
					long delay = lastTickStart + mCountdownInterval
							- SystemClock.elapsedRealtime();

					// special case: user's onTick took more than interval to
					// complete, skip to next interval
					while (delay < 0)
						delay += mCountdownInterval;

					sendMessageDelayed(obtainMessage(MSG), delay);
				}
			}
		}
	};

	/**
	 * @param millisInFuture
	 *            The number of millis in the future from the call to {@link #start()}
	 *            until the countdown is done and {@link #onFinish()} is
	 *            called.
	 * @param countDownInterval
	 *            The interval along the way to receive
	 *            {@link #onTick(long)} callbacks.
	 */
	public MyTime(long millisInFuture, long countDownInterval) {
		mMillisInFuture = millisInFuture;
		mCountdownInterval = countDownInterval;
	}

	/**
	 * Cancel the countdown.
	 */
	public final void cancel() {
		mHandler.removeMessages(MSG);
	}

	/**
	 * Start the countdown.
	 */
	public synchronized final MyTime start() {
		if (mMillisInFuture <= 1) {
			onFinish();
		} else {
			mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
			mHandler.sendMessage(mHandler.obtainMessage(MSG));
		}
		return this;
	}


	/**
	 * Callback fired on regular interval.
	 * @param millisUntilFinished The amount of time until finished.
	 */
	public abstract void onTick(long millisUntilFinished);

	/**
	 * Callback fired when the time is up.
	 */
	public abstract void onFinish();
}
