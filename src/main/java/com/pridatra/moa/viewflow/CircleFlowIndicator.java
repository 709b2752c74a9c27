/*
 * Draws one light dot per adapter item of the attached ViewFlow and a darker dot that slides
 * between them in step with the flow's horizontal scroll. The ViewFlow hands itself over through
 * setViewFlow, then reports each scroll change to onScrolled and each settled page to onSwitched.
 * Both store a scroll offset in mCurrentScroll and redraw, and onDraw turns that offset into the
 * dark dot's position. With no flow or no adapter the count is 0 and nothing is drawn.
 */
package com.pridatra.moa.viewflow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewFlow 的页码指示：每页一个圆点，当前页的实心圆点随滑动移动。
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

    private static final int ACTIVE_COLOR = 0xFF808080;
    private static final int INACTIVE_COLOR = 0xFFD0D0D0;

    private float mRadius;
    private final Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewFlow mViewFlow;
    private int mCurrentScroll = 0;

    public CircleFlowIndicator(Context context) {
        super(context);
        init();
    }

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The radius is 4 dp in pixels; at density 2 it is 8 px, so dots are 16 px wide and, per
        // onDraw, 32 px apart centre to centre.
        mRadius = 4 * getResources().getDisplayMetrics().density;
        mPaintInactive.setStyle(Paint.Style.FILL);
        mPaintInactive.setColor(INACTIVE_COLOR);
        mPaintActive.setStyle(Paint.Style.FILL);
        mPaintActive.setColor(ACTIVE_COLOR);
    }

    private int getCount() {
        // Both checks matter because onMeasure and onDraw can run before setViewFlow, or before
        // the flow has an adapter.
        if (mViewFlow == null || mViewFlow.getAdapter() == null) {
            return 0;
        }
        return mViewFlow.getAdapter().getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        // 圆点间距为 4 个半径，整排水平居中
        float circleSeparation = 4 * mRadius;
        // Spans from the first dot's left edge to the last dot's right edge; 3 dots of radius 8
        // give 2 * 32 + 16 = 80 px, and left below is the first dot's centre.
        float totalWidth = (count - 1) * circleSeparation + 2 * mRadius;
        float left = (getWidth() - totalWidth) / 2 + mRadius;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * circleSeparation, cy, mRadius, mPaintInactive);
        }
        float offset = 0;
        int flowWidth = mViewFlow.getWidth();
        if (flowWidth != 0) {
            // One page of scroll, the flow's width, moves the dot one separation: a scroll of 1080
            // on a 720 px flow with 32 px spacing gives 48 px, halfway between dots 1 and 2.
            offset = mCurrentScroll * circleSeparation / flowWidth;
        }
        canvas.drawCircle(left + offset, cy, mRadius, mPaintActive);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        int desiredWidth = (int) (getPaddingLeft() + getPaddingRight()
                + Math.max(count, 1) * 4 * mRadius + 1);
        int desiredHeight = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec),
                resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    public void setViewFlow(ViewFlow view) {
        mViewFlow = view;
        // The new flow may have a different item count, so the desired width is measured again.
        requestLayout();
        invalidate();
    }

    @Override
    public void onScrolled(int h, int v, int oldh, int oldv) {
        mCurrentScroll = h;
        invalidate();
    }

    @Override
    public void onSwitched(View view, int position) {
        if (mViewFlow != null) {
            // Reads the scroll from the flow itself rather than relying on the last onScrolled
            // value; requestLayout lets the width follow a changed item count.
            mCurrentScroll = mViewFlow.getScrollX();
        }
        requestLayout();
        invalidate();
    }
}
