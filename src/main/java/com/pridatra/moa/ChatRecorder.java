/*
 * Shows a floating recording indicator in its own window and animates its microphone image while
 * shown. The constructor adds the view to the WindowManager once, invisible. showView and hideView
 * only switch visibility and start or stop a main-thread handler loop. While the loop runs it
 * swaps the image through six frames every 300 ms. The shown flag makes repeated show or hide
 * calls do nothing, and removeView detaches the window.
 */
package com.pridatra.moa;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

public class ChatRecorder {

    /**
     * Supplies a smoothed amplitude; the handler queries it on every animation tick.
     */
    public interface EMAListener {
        double getAmplitudeEMA();
    }

    private WindowManager mWindowManager;
    private View chatRecorderView;
    private ImageView micImage;
    private Context context;
    
    private PingHandler handler;
    private boolean shown;
    

    public ChatRecorder(Context oContext, EMAListener emaListener) {
        this.context = oContext;
        this.mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        chatRecorderView = layoutInflater.inflate(R.layout.social_chat_recorder, null);
        chatRecorderView.setVisibility(View.INVISIBLE);
        
        
        micImage = (ImageView) chatRecorderView.findViewWithTag("moa.social.chat.recorder.mic");

        // A 410x340 pixel window that takes no key focus and lets touches pass to the windows
        // behind it.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                410, 340, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        // Added once here; showView and hideView never re-add it, and removeView is the only
        // detach.
        mWindowManager.addView(chatRecorderView, lp);
        
        handler = new PingHandler(context, micImage, emaListener);
    }
    
    public boolean isShowing() {
    	return shown;
    }
    
    public void showView() {
    	if(!shown) {
	    	chatRecorderView.setVisibility(View.VISIBLE);
	    	shown = true;
	    	// Dropping a pending tick left from an earlier show stops a quick hide-then-show from
	    	// running two loops at double speed. RESET is queued before SEND so doSend is already
	    	// true when the first tick is handled.
	    	handler.removeMessages(PING_SEND);
	    	handler.sendEmptyMessage(PING_RESET);
	    	handler.sendEmptyMessage(PING_SEND);
    	}
    }
    
    public void hideView() {
    	if(shown) {
	    	// Clearing doSend makes the next pending tick skip its work and not reschedule, which
	    	// ends the loop.
	    	handler.sendEmptyMessage(PING_STOP);
	    	chatRecorderView.setVisibility(View.GONE);
	    	shown = false;
    	}
    }
    
    public void removeView() {
    	this.mWindowManager.removeView(chatRecorderView);
    }
    
    private final static int PING_STOP = -1;
    private final static int PING_RESET = 0;
    private final static int PING_SEND = 1;
    private final static int PING_TIMEOUT_MILLIS = 300;

    /**
     * Static, so it holds no hidden reference to the outer ChatRecorder. It runs on the main
     * looper because it updates the ImageView.
     */
    private static class PingHandler extends Handler {
    	private EMAListener emaListener;
    	private ImageView imageView;
    	private Context context;
    	boolean doSend = false;
    	/**
    	 * Selects the next of six frames and wraps from 5 back to 0.
    	 */
    	int index = 0;

		public PingHandler(Context context, ImageView imageView, EMAListener emaListener) {
			super(context.getMainLooper());
			this.imageView = imageView;
			this.context = context;
			this.emaListener = emaListener;
		}

        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case PING_SEND:
                    if (doSend) {
                    	double ema = emaListener.getAmplitudeEMA();
                    	int newEma = (int) (6 * ema / 10);
                    	Log.d("", "ema:" + ema + "; newEma:" + newEma);
                    	newEma = 1;
                    	
                    	if(newEma > 0) {
                    		imageView.setVisibility(View.VISIBLE);
                    		
                            // Frames 1 to 6 in turn, so one full cycle takes 6 × 300 = 1800 ms.
                            if(index == 0) {
                            	imageView.setImageResource(R.drawable.chat_recorder_1_new);
                            	index++;
                            }  else if(index == 1) {
                            	imageView.setImageResource(R.drawable.chat_recorder_2_new);
                            	index++;
                            } else if(index == 2) {
                            	imageView.setImageResource(R.drawable.chat_recorder_3_new);
                            	index++;
                            } else if(index == 3) {
                            	imageView.setImageResource(R.drawable.chat_recorder_4_new);
                            	index++;
                            } else if(index == 4) {
                            	imageView.setImageResource(R.drawable.chat_recorder_5_new);
                            	index++;
                            } else if(index == 5) {
                            	imageView.setImageResource(R.drawable.chat_recorder_6_new);
                            	index = 0;
                            }
                    	} else {
                    		index = 0;
                    		imageView.setVisibility(View.INVISIBLE);
                    	}
                        
                        // The loop continues only by this self-rescheduling, which happens only
                        // while doSend is true.
                        sendEmptyMessageDelayed(PING_SEND, PING_TIMEOUT_MILLIS);
                    }
                    break;
                case PING_RESET:
                    // Only enables ticks; showView sends the first SEND itself.
                    doSend = true;
                    break;
                case PING_STOP:
                	doSend = false;
                    break;
            }
        }
    }
}
