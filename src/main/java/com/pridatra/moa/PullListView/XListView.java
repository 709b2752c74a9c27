/*
 * Extends ListView with a header whose height follows the finger and a footer that works as a
 * load-more button. onTouchEvent turns downward moves at the top of the list into header height
 * through setHeaderHeight, which also picks the hint text. On release the header either starts a
 * refresh or closes. mPullRefreshing and mPullLoading block a second refresh or load until the
 * caller ends it with stopRefresh() or stopLoadMore().
 */
package com.pridatra.moa.PullListView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、点击加载更多的 ListView。
 *
 * A header row is always present (so adapter positions in onItemClick are one more than the data
 * index); it is 0 high until the list is pulled down at its top. Releasing past the threshold
 * calls onRefresh() and keeps the header showing until stopRefresh(). With setPullLoadEnable(true)
 * a footer row "查看更多" is shown; clicking it calls onLoadMore() until stopLoadMore().
 */
public class XListView extends ListView {

    /** Callbacks for a refresh (pull down) and for loading the next page (footer click). */
    public interface IXListViewListener {
        public void onRefresh();

        public void onLoadMore();
    }

    // 拉动距离与头部高度之比，手指移动 2 像素头部长高 1 像素
    private static final float OFFSET_RADIO = 2.0f;
    /**
     * Turned into pixels in initWithContext; at density 2.0 a header taller than 120 px counts as
     * pulled far enough.
     */
    private static final int REFRESH_THRESHOLD_DP = 60;

    private static final String HINT_PULL = "下拉刷新";
    private static final String HINT_RELEASE = "松开刷新数据";
    private static final String HINT_REFRESHING = "正在刷新...";
    private static final String HINT_LOAD_MORE = "查看更多";
    private static final String HINT_LOADING = "正在加载...";

    private IXListViewListener mListViewListener;

    private TextView mHeaderView;
    /**
     * Current header height in pixels, kept here so each move can add its delta to it.
     */
    private int mHeaderHeight = 0;
    private int mRefreshThreshold;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;
    /**
     * -1 means no gesture is being tracked, and onTouchEvent then takes the next event's raw Y as
     * the start.
     */
    private float mLastY = -1;

    private TextView mFooterView;
    private boolean mEnablePullLoad = false;
    private boolean mPullLoading = false;

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        mRefreshThreshold = (int) (REFRESH_THRESHOLD_DP * density);
        int padding = (int) (10 * density);

        // 头部：外层 LinearLayout 包住提示文字，文字的高度随下拉变化
        LinearLayout headerContainer = new LinearLayout(context);
        mHeaderView = new TextView(context);
        mHeaderView.setGravity(Gravity.CENTER);
        mHeaderView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mHeaderView.setText(HINT_PULL);
        // The text starts 0 high so the header takes no space; setHeaderHeight changes only this
        // TextView's height, not the container's.
        headerContainer.addView(mHeaderView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // Added as not selectable with no data, so it can't be picked as a row.
        addHeaderView(headerContainer, null, false);

        // 底部：点击加载更多，未开启时隐藏
        LinearLayout footerContainer = new LinearLayout(context);
        mFooterView = new TextView(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mFooterView.setPadding(padding, padding, padding, padding);
        mFooterView.setText(HINT_LOAD_MORE);
        // Hidden until setPullLoadEnable(true).
        mFooterView.setVisibility(View.GONE);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        footerContainer.addView(mFooterView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addFooterView(footerContainer, null, false);
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    /**
     * Turning pull refresh off also closes any header that is showing.
     */
    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) {
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (enable) {
            // Clears a pending load so the footer can be clicked again.
            mPullLoading = false;
            mFooterView.setText(HINT_LOAD_MORE);
            mFooterView.setVisibility(View.VISIBLE);
        } else {
            mFooterView.setVisibility(View.GONE);
        }
    }

    /** Ends a refresh started by a pull: the header closes. */
    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            setHeaderHeight(0);
        }
    }

    /** Ends a load started from the footer: it shows "查看更多" again. */
    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterView.setText(HINT_LOAD_MORE);
        }
    }

    private void startLoadMore() {
        // Ignores the click when loading is off or a load is still running, so onLoadMore is not
        // called twice before stopLoadMore().
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterView.setText(HINT_LOADING);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    private void startRefresh() {
        // Set before resizing so the header shows the refreshing text; it then stays at threshold
        // height while the refresh runs.
        mPullRefreshing = true;
        setHeaderHeight(mRefreshThreshold);
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
        }
    }

    /**
     * Negative heights become 0, so pushing back past closed can't shrink the header further. The
     * text checks refreshing first, then "release" only when strictly above the threshold, else
     * "pull"; e.g. with threshold 120, height 120 still shows the pull hint.
     */
    private void setHeaderHeight(int height) {
        if (height < 0) {
            height = 0;
        }
        mHeaderHeight = height;
        if (mPullRefreshing) {
            mHeaderView.setText(HINT_REFRESHING);
        } else if (height > mRefreshThreshold) {
            mHeaderView.setText(HINT_RELEASE);
        } else {
            mHeaderView.setText(HINT_PULL);
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderView.getLayoutParams();
        lp.height = height;
        mHeaderView.setLayoutParams(lp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With no start recorded, this event's position is used, so the first delta is 0.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mLastY = ev.getRawY();
            break;
        case MotionEvent.ACTION_MOVE:
            float deltaY = ev.getRawY() - mLastY;
            mLastY = ev.getRawY();
            // 在列表顶部向下拉（或头部已拉出时往回推）时改变头部高度
            if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                    && (mHeaderHeight > 0 || deltaY > 0)) {
                // Dividing by OFFSET_RADIO halves the drag and the int cast drops the fraction: a
                // 50 px move adds 25 px, a 3 px move adds 1. Returning true skips the list's own
                // scrolling while the header moves.
                setHeaderHeight(mHeaderHeight + (int) (deltaY / OFFSET_RADIO));
                return true;
            }
            break;
        // Up, cancel and any other action end the gesture.
        default:
            mLastY = -1;
            if (mEnablePullRefresh && !mPullRefreshing && mHeaderHeight > 0) {
                // Only a header strictly taller than the threshold starts a refresh; anything
                // shorter snaps shut.
                if (mHeaderHeight > mRefreshThreshold) {
                    startRefresh();
                } else {
                    setHeaderHeight(0);
                }
                // 这次手势是下拉，不能再当成对某一行的点击
                ev.setAction(MotionEvent.ACTION_CANCEL);
            }
            break;
        }
        return super.onTouchEvent(ev);
    }
}
