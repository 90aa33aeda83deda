package com.file.filesmaster.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The "get code" button: once started it counts the seconds down and cannot be clicked until the
 * count ends.
 */
public class CountDownClock extends TextView {
	private long countMillSecond = 60000L;
	private CharSequence idleText;
	private CountDownTimer timer;

	public CountDownClock(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCountMillSecond(long countMillSecond) {
		this.countMillSecond = countMillSecond;
	}

	public void start() {
		if (timer != null) {
			timer.cancel();
		} else {
			idleText = getText();
		}
		setEnabled(false);
		timer = new CountDownTimer(countMillSecond, 1000L) {

			@Override
			public void onTick(long millisUntilFinished) {
				setText((millisUntilFinished + 999) / 1000 + "秒");
			}

			@Override
			public void onFinish() {
				timer = null;
				setText(idleText);
				setEnabled(true);
			}
		}.start();
	}
}
