/*
 * Shows the adapter's items as full-width pages laid side by side and moved by this view's own
 * horizontal scroll, so page i sits at scrollX = i * width. onTouchEvent drags the scroll within
 * the first and last page, and on release snapToScreen animates to a chosen page with a Scroller.
 * computeScroll steps that animation each frame and, once it ends, makes mNextScreen the current
 * page and calls notifySwitched. Each scroll change also reaches the FlowIndicator through
 * onScrollChanged, so the indicator follows drags and animations alike.
 */
package com.pridatra.moa.viewflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

/**
 * 横向翻页的 AdapterView：每个 adapter 项占满一屏，左右滑动切换（聊天页的表情面板）。
 * All views of the adapter are created at setAdapter; a FlowIndicator follows the scrolling.
 */
public class ViewFlow extends AdapterView<Adapter> {

    /** Told when the flow settles on a new page. */
    public interface ViewSwitchListener {
        void onSwitched(View view, int position);
    }

    /**
     * Fling speed in pixels per second, the units of computeCurrentVelocity(1000) below, above
     * which a release turns one page however little the page was dragged.
     */
    private static final int SNAP_VELOCITY = 1000;
    private static final int TOUCH_STATE_REST = 0;
    private static final int TOUCH_STATE_SCROLLING = 1;

    private Adapter mAdapter;
    private int mCurrentScreen = 0;
    /**
     * The page a snap animation is heading to, or -1 when none; computeScroll only commits and
     * notifies while it is set.
     */
    private int mNextScreen = -1;
    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private int mTouchState = TOUCH_STATE_REST;
    private float mLastMotionX;
    private int mTouchSlop;
    private int mMaximumVelocity;
    private FlowIndicator mIndicator;
    private ViewSwitchListener mViewSwitchListener;

    public ViewFlow(Context context) {
        super(context);
        init();
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ViewFlow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mScroller = new Scroller(getContext());
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mTouchSlop = configuration.getScaledTouchSlop();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        setAdapter(adapter, 0);
    }

    /** Builds one page per adapter item and shows the page at initialPosition. */
    public void setAdapter(Adapter adapter, int initialPosition) {
        mAdapter = adapter;
        removeAllViewsInLayout();
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                // Each item is built once here with no convertView and kept as a child, so every
                // page exists at the same time.
                View child = mAdapter.getView(i, null, this);
                LayoutParams p = child.getLayoutParams();
                if (p == null) {
                    p = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                }
                // With preventRequestLayout true, adding the children does not trigger a layout
                // pass for each one; the single requestLayout below covers them all.
                addViewInLayout(child, -1, p, true);
            }
        }
        mCurrentScreen = 0;
        requestLayout();
        // Before the first layout getWidth() is 0, so this scrolls to 0; onLayout then corrects
        // the scroll to mCurrentScreen * width once the size is known.
        setSelection(initialPosition);
    }

    public void setFlowIndicator(FlowIndicator flowIndicator) {
        mIndicator = flowIndicator;
        // The indicator gets a reference back so it can read the adapter count and this view's
        // width; the argument must not be null.
        mIndicator.setViewFlow(this);
    }

    public void setOnViewSwitchListener(ViewSwitchListener l) {
        mViewSwitchListener = l;
    }

    @Override
    public View getSelectedView() {
        return mCurrentScreen < getChildCount() ? getChildAt(mCurrentScreen) : null;
    }

    public int getSelectedItemPosition() {
        return mCurrentScreen;
    }

    @Override
    public void setSelection(int position) {
        // Drops any pending snap so that an animation finishing later cannot overwrite the page
        // set here.
        mNextScreen = -1;
        if (getChildCount() == 0) {
            return;
        }
        // Clamps into range: with 5 pages, 9 becomes 4 and -2 becomes 0.
        position = Math.max(0, Math.min(position, getChildCount() - 1));
        mScroller.forceFinished(true);
        mCurrentScreen = position;
        scrollTo(position * getWidth(), 0);
        notifySwitched();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Each child is forced to exactly the flow's width, which is what makes one page fill one
        // screen; heights get the parent's spec unchanged.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, heightMeasureSpec);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : maxHeight;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childLeft = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                int childWidth = child.getMeasuredWidth();
                // Children sit edge to edge from x = 0; a GONE child takes no slot, so every later
                // page shifts left by one width.
                child.layout(childLeft, 0, childLeft + childWidth, child.getMeasuredHeight());
                childLeft += childWidth;
            }
        }
        if (changed) {
            // 宽度变化后保持停在当前页
            scrollTo(mCurrentScreen * (r - l), 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE && mTouchState != TOUCH_STATE_REST) {
            return true;
        }
        final float x = ev.getX();
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mLastMotionX = x;
            // A touch that lands while a snap is still animating is intercepted at once, so the
            // user catches the moving page instead of a child getting a tap.
            mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
            break;
        case MotionEvent.ACTION_MOVE:
            // Only horizontal travel beyond the slop takes the gesture from a child; vertical
            // movement alone never does.
            if (Math.abs(x - mLastMotionX) > mTouchSlop) {
                mTouchState = TOUCH_STATE_SCROLLING;
                mLastMotionX = x;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mTouchState = TOUCH_STATE_REST;
            break;
        }
        return mTouchState != TOUCH_STATE_REST;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getChildCount() == 0) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);

        final float x = ev.getX();
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            if (!mScroller.isFinished()) {
                mScroller.abortAnimation();
            }
            mLastMotionX = x;
            mTouchState = TOUCH_STATE_SCROLLING;
            break;
        case MotionEvent.ACTION_MOVE:
            if (Math.abs(x - mLastMotionX) > mTouchSlop) {
                mTouchState = TOUCH_STATE_SCROLLING;
            }
            if (mTouchState == TOUCH_STATE_SCROLLING) {
                // Moving the finger left gives a positive delta, which scrolls right toward later
                // pages.
                int deltaX = (int) (mLastMotionX - x);
                mLastMotionX = x;
                int maxScroll = (getChildCount() - 1) * getWidth();
                // Keeps the scroll between the first and last page: with 3 pages of 720 px the
                // range is 0 to 1440, so dragging past either end does nothing.
                int target = Math.max(0, Math.min(getScrollX() + deltaX, maxScroll));
                scrollBy(target - getScrollX(), 0);
            }
            break;
        case MotionEvent.ACTION_UP:
            if (mTouchState == TOUCH_STATE_SCROLLING) {
                mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                int velocityX = (int) mVelocityTracker.getXVelocity();
                // Positive velocity means the finger moved right, so a fast fling goes to the
                // previous page and a fast negative one to the next; at either end the fling falls
                // through to the nearest page.
                if (velocityX > SNAP_VELOCITY && mCurrentScreen > 0) {
                    snapToScreen(mCurrentScreen - 1);
                } else if (velocityX < -SNAP_VELOCITY && mCurrentScreen < getChildCount() - 1) {
                    snapToScreen(mCurrentScreen + 1);
                } else {
                    snapToDestination();
                }
            }
            releaseVelocityTracker();
            mTouchState = TOUCH_STATE_REST;
            break;
        case MotionEvent.ACTION_CANCEL:
            snapToDestination();
            releaseVelocityTracker();
            mTouchState = TOUCH_STATE_REST;
            break;
        }
        return true;
    }

    private void releaseVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private void snapToDestination() {
        final int screenWidth = getWidth();
        if (screenWidth == 0) {
            return;
        }
        // Adding half a width rounds to the nearest page: with width 720, scrollX 1000 gives 1360
        // / 720 = 1 and scrollX 1100 gives 1460 / 720 = 2.
        snapToScreen((getScrollX() + (screenWidth / 2)) / screenWidth);
    }

    private void snapToScreen(int whichScreen) {
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        mNextScreen = whichScreen;
        final int delta = whichScreen * getWidth() - getScrollX();
        // The duration is 2 ms per pixel, so half a page of 360 px takes 720 ms and a zero delta
        // ends at once.
        mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        } else if (mNextScreen != -1) {
            mCurrentScreen = mNextScreen;
            mNextScreen = -1;
            notifySwitched();
        }
    }

    @Override
    protected void onScrollChanged(int h, int v, int oldh, int oldv) {
        super.onScrollChanged(h, v, oldh, oldv);
        if (mIndicator != null) {
            mIndicator.onScrolled(h, v, oldh, oldv);
        }
    }

    private void notifySwitched() {
        View view = getSelectedView();
        if (mIndicator != null) {
            // The indicator hears of the switch before the listener; both get the same view, which
            // is null for an empty flow.
            mIndicator.onSwitched(view, mCurrentScreen);
        }
        if (mViewSwitchListener != null) {
            mViewSwitchListener.onSwitched(view, mCurrentScreen);
        }
    }
}
