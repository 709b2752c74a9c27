/*
 * Shows a per-second countdown in a view: startTimer schedules a Runnable that each second sends a
 * message to a Handler, which decrements the remaining seconds and writes them as mm:ss, or writes
 * the end text once they reach zero. The Handler binds to the Looper of the thread that builds
 * this object, so build it on the UI thread. stopTimer cancels the pending Runnable and shows the
 * end text at once.
 */
package com.pridatra.moa.util;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.TextView;

import com.pridatra.moa.R;

public class CountdownUtil{
	
	private int MESSAGE_TYPE = 0;
	/**
	 * Counts seconds, not milliseconds; the handler multiplies by 1000 before formatting.
	 */
	private int waitTimer = 120;// 默认2分钟
	private Handler mHandler = new timerHandler();
	private Button playRecordBtn;// 按钮显示
	private TextView showTime;// TextView显示
	private String endShow;//结束显示的文字
	
    /**
     * 设置剩余时间和TextView显示
     * @param maxTime 
     * @param showTime
     * @param endShow
     */
	public CountdownUtil(int maxTime,TextView showTime,String endShow) {
		super();
		waitTimer = maxTime;
		this.showTime = showTime;
		this.endShow = endShow;
	}

	/**
     * 将毫秒转化成 mm:ss 的格式显示
     * @param time 毫秒
     * @return
     */
    public static String turnDisplayTime(int time) {
        // 分
        int minute = (time / 1000) / 60;
        // 秒
        int second = (time / 1000) % 60;
        // Example: 125000 ms gives minute 2 and second 5, padded to "02:05"; minutes of 100 or
        // more keep all their digits.
        String disPlayMinute = String.valueOf(minute);
        String disPlaySecond = String.valueOf(second);
        if (minute < 10) {
            disPlayMinute = "0" + String.valueOf(minute);
        }
        if (second < 10) {
            disPlaySecond = "0" + String.valueOf(second);
        }
        return disPlayMinute + ":" + disPlaySecond;
    }
    
    /**
     * Formats milliseconds as mm:ss
     */
    public static String getTimeString(long milis) {
       // Same mm:ss result as turnDisplayTime but for a long, with %02d doing the padding; 65000
       // ms gives "01:05".
       int totalSec = (int)(milis / 1000);
       int min = totalSec / 60;
       int sec = totalSec % 60;
       return String.format("%1$02d:%2$02d", min, sec);
    }
	
	@SuppressLint("ResourceAsColor")
	public void startTimer(){
		if(playRecordBtn != null){
			playRecordBtn.setTextColor(playRecordBtn.getResources().getColor(R.color.black));
		}else{
			showTime.setTextColor(showTime.getResources().getColor(R.color.black));
		}
		// The view first changes one second after start, and shows maxTime - 1.
		mHandler.postDelayed(runnable, 1000);
	}
	
	public void stopTimer(){
		if(playRecordBtn != null){
			playRecordBtn.setText(endShow);
			playRecordBtn.setEnabled(true);
		}else{
			showTime.setText(endShow);
			showTime.setEnabled(true);
		}
		mHandler.removeCallbacks(runnable);
	}
	
	Runnable runnable = new Runnable() {  
	
	    @Override  
	    public void run() {
	    	// Rescheduling stops once waitTimer reaches zero; with maxTime 3 the view shows 00:02,
	    	// then 00:01, then endShow over three seconds.
	    	if (waitTimer > 0) {
				  Message msg = new Message();
				  msg.what = MESSAGE_TYPE;
				  mHandler.sendMessage(msg);
				  mHandler.postDelayed(this, 1000);
			}
	    }  
	  
	};
	
	class timerHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == MESSAGE_TYPE){
				waitTimer-=1;
				int timer=waitTimer*1000;
				String displayTime=turnDisplayTime(timer);
				if(waitTimer<=0){
					if(playRecordBtn != null){
						playRecordBtn.setText(endShow);
						playRecordBtn.setEnabled(true);
					}else{
						showTime.setText(endShow);
						showTime.setEnabled(true);
					}
				}else{
					if(playRecordBtn != null){
						playRecordBtn.setText(displayTime);
						playRecordBtn.setEnabled(false);
					}else{
						showTime.setText(displayTime);
						showTime.setEnabled(false);
					}
				}
			}
			super.handleMessage(msg);
		}
	}
}
