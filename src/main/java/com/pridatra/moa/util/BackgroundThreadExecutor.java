/*
 * Runs posted Runnables one at a time, in posting order, on one HandlerThread started by the
 * constructor; quit stops that thread's looper and clears the handler, so execute and removeTasks
 * belong before quit.
 */
package com.pridatra.moa.util;

import android.os.Handler;
import android.os.HandlerThread;

public class BackgroundThreadExecutor {

	private HandlerThread handlerThread = new HandlerThread("background_thread");
	private Handler bgThreadHandler;
	
	public BackgroundThreadExecutor(){
		handlerThread.start();
		bgThreadHandler = new Handler(handlerThread.getLooper());
	}
	
	public void execute(final Runnable r) {
		this.bgThreadHandler.post(r);
	}

	public void removeTasks(final Runnable r) {
		this.bgThreadHandler.removeCallbacks(r);
	}
	
	public void quit(){
		if(handlerThread != null){
			bgThreadHandler=null;
			handlerThread.quit();
		}
	}
}
