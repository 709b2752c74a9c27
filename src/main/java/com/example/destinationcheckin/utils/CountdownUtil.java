/*
 * Runs a per-second countdown on either a Button or a TextView. While it counts, the view shows
 * mm:ss and is disabled; at the end it shows endShow and is enabled again. The constructor chooses
 * the target, and startTimer and stopTimer write to the button when one was given, otherwise to
 * the TextView. waitTimer holds seconds and is overwritten with the remaining seconds on each
 * tick. A second startTimer call on the same instance therefore starts from the last remaining
 * count, not the original maximum.
 */
package com.example.destinationcheckin.utils;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;
import android.widget.Button;
import android.widget.TextView;

import com.example.destinationcheckin.R;

public class CountdownUtil {
	private CountDownTimer countDownTimer;
	/**
	 * This is a count of seconds; both constructors overwrite the default of 120.
	 */
	private int waitTimer = 120;// 总耗时
	private Button playRecordBtn;
	private TextView showTime;
	private String endShow; // 结束后显示的文字信息

	// 初始化定时器
	public CountdownUtil(int maxTime, Button btn, String endShow) {
		waitTimer = maxTime;
		playRecordBtn = btn;
		this.endShow = endShow;
	}

	public CountdownUtil(int maxTime, TextView showTime, String endShow) {
		waitTimer = maxTime;
		this.showTime = showTime;
		this.endShow = endShow;
	}

	// 显示转换
	public static String turnDisplayTime(long time) {
		String displayTime;
		long minute = time / 1000 / 60;
		long second;
		// As in AudioPlayer, whole minutes show a second of 1; for example, 120000 gives "02:01".
		if (time / 1000 % 60 == 0)// 整分钟时秒数显示为1
			second = 1;
		else
			second = time / 1000 % 60;

		String disPlayMinute = String.valueOf(minute);
		String disPlaySecond = String.valueOf(second);

		if (minute < 10)
			disPlayMinute = "0" + String.valueOf(minute);
		if (second < 10)
			disPlaySecond = "0" + String.valueOf(second);
		displayTime = disPlayMinute + ":" + disPlaySecond;

		return displayTime;
	}

	/**
	 * 将时间转化为字符串格式 00:00
	 * 
	 * @param milis
	 * @return
	 */
	public static String getTimeString(long milis) {
		// Unlike turnDisplayTime, whole minutes show ":00"; for example, 125000 gives "02:05" and
		// 120000 gives "02:00".
		int totalSec = (int) (milis / 1000);
		int min = totalSec / 60;
		int sec = totalSec % 60;
		return String.format("%1$02d:%2$02d", min, sec);
	}

	@SuppressLint("ResourceAsColor")
	public void startTimer() {
		if (playRecordBtn != null)
			playRecordBtn.setTextColor(playRecordBtn.getResources().getColor(R.color.black));
		else
			showTime.setTextColor(showTime.getResources().getColor(R.color.black));

		// waitTimer is converted to milliseconds for the total, with a tick every 1000 ms.
		countDownTimer = new CountDownTimer(waitTimer * 1000, 1000) {
			public void onTick(long millisUntilFinished) {
				// Integer division truncates, so 1999 ms remaining becomes 1 second.
				waitTimer = (int) (millisUntilFinished / 1000);// 剩余秒数

				String displayTime = turnDisplayTime(millisUntilFinished);
				// When less than one whole second remains, the tick shows endShow and enables the
				// view before onFinish runs.
				if (waitTimer <= 0) {
					if (playRecordBtn != null) {
						playRecordBtn.setText(endShow);
						playRecordBtn.setEnabled(true);
					} else {
						showTime.setText(endShow);
						showTime.setEnabled(true);
					}
				} else {
					if (playRecordBtn != null) {
						playRecordBtn.setText(displayTime);
						playRecordBtn.setEnabled(false);
					} else {
						showTime.setText(displayTime);
						showTime.setEnabled(false);
					}

				}
			}

			public void onFinish() {
				if (playRecordBtn != null) {
					playRecordBtn.setText(endShow);
					playRecordBtn.setEnabled(true);
				} else {
					showTime.setText(endShow);
					showTime.setEnabled(true);
				}
			}
		}.start();
	}

	/**
	 * The null check lets stopTimer be called before startTimer, and cancelling first stops a
	 * pending tick from overwriting endShow.
	 */
	public void stopTimer() {
		if (countDownTimer != null)
			countDownTimer.cancel();
		if (playRecordBtn != null) {
			playRecordBtn.setText(endShow);
			playRecordBtn.setEnabled(true);
		} else {
			showTime.setText(endShow);
			showTime.setEnabled(true);
		}
	}

}
