/*
 * Turns the pager's pages on a timer by posting one Runnable to a main-looper Handler; each run
 * advances one page and posts itself again. sendScrollMessage removes any pending post before
 * posting, so at most one run is queued. A touch down pauses the chain and sets isStopByTouch, and
 * the matching up or cancel restarts it with a full interval. Detaching drops the queued run but
 * keeps isAutoScroll, so attaching again resumes the timer.
 */
package com.pridatra.moa.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自动轮播的 ViewPager（广告位）：startAutoScroll() 后每隔 interval 毫秒翻到下一页，
 * 到最后一页后回到第一页。Touching the pager pauses the scrolling until the finger is lifted.
 */
public class AutoScrollViewPager extends ViewPager {

    public static final int DEFAULT_INTERVAL = 1500;

    private long interval = DEFAULT_INTERVAL;
    // 从最后一页回到第一页时是否使用翻页动画
    private boolean isBorderAnimation = true;
    private boolean isAutoScroll = false;
    private boolean isStopByTouch = false;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            scrollOnce();
            // Posts again even when scrollOnce did nothing, so the timer keeps running while the
            // adapter is missing or has a single page.
            sendScrollMessage(interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        // Takes effect from the next post; a run already queued keeps its old delay.
        this.interval = interval;
    }

    public void setBorderAnimation(boolean isBorderAnimation) {
        this.isBorderAnimation = isBorderAnimation;
    }

    /** Starts (or restarts) turning the pages every interval milliseconds. */
    public void startAutoScroll() {
        isAutoScroll = true;
        sendScrollMessage(interval);
    }

    public void stopAutoScroll() {
        isAutoScroll = false;
        handler.removeCallbacks(scrollTask);
    }

    private void sendScrollMessage(long delayTimeInMills) {
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, delayTimeInMills);
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int totalCount;
        if (adapter == null || (totalCount = adapter.getCount()) <= 1) {
            return;
        }
        int nextItem = getCurrentItem() + 1;
        // Past the last page it wraps to 0: with 4 pages, item 3 goes to 0, animated only when
        // isBorderAnimation is set.
        if (nextItem >= totalCount) {
            setCurrentItem(0, isBorderAnimation);
        } else {
            setCurrentItem(nextItem, true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // isStopByTouch records that this touch paused a running scroll, so lifting the finger
        // restarts only what the touch stopped and never starts a pager that was stopped.
        if (action == MotionEvent.ACTION_DOWN && isAutoScroll) {
            isStopByTouch = true;
            stopAutoScroll();
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && isStopByTouch) {
            isStopByTouch = false;
            startAutoScroll();
        }
        // The pager still receives every event, so manual swiping works while the timer is paused.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isAutoScroll) {
            sendScrollMessage(interval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // 离开窗口后不再翻页，避免 Handler 一直持有这个 View
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }
}
