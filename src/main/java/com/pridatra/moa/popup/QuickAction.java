/*
 * Builds a popup menu in code. The constructor puts the item track and a hidden second-level
 * ListView side by side in a horizontal root, which becomes the content of a PopupWindow.
 * addActionItem appends each ActionItem as a TextView; a click on it calls the item listener with
 * the item's index and id, then closes the popup unless that item is sticky. show opens the popup
 * below an anchor. However the popup closes, the window calls onDismiss, which forwards to the
 * caller's OnDismissListener. Both listeners are read when the event happens, so they can be set
 * before or after items are added.
 */
package com.pridatra.moa.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 点击后在锚点 View 下方弹出的菜单：一列（或一行）ActionItem，可带一个二级列表（getMultiMenu()），
 * 由点击回调填充。
 *
 * Clicking an item calls OnActionItemClickListener.onItemClick(source, itemView, position,
 * actionId); the popup then closes unless the item is sticky.
 */
public class QuickAction implements PopupWindow.OnDismissListener {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    public interface OnActionItemClickListener {
        public abstract void onItemClick(QuickAction source, View v, int pos, int actionId);
    }

    public interface OnDismissListener {
        public abstract void onDismiss();
    }

    private Activity mContext;
    private PopupWindow mWindow;
    private LinearLayout mRootView;
    private LinearLayout mTrack;
    private ListView mMultiMenu;

    private List<ActionItem> actionItems = new ArrayList<ActionItem>();
    private OnActionItemClickListener mItemClickListener;
    private OnDismissListener mDismissListener;

    private int mOrientation;
    /**
     * A value of 0 means no item background; any other value is applied to each item as it is
     * added.
     */
    private int mItemBackground = 0;
    private boolean mArrowDisplay = true;
    private boolean mHasMultiMenu = false;
    /**
     * The position handed to the next added item. It rises by one in each addActionItem call and
     * is never reset or decremented, so it always equals that item's index in actionItems.
     */
    private int mChildPos = 0;

    /**
     * @param orientation VERTICAL (1) lays the items out in a column, HORIZONTAL (0) in a row
     */
    public QuickAction(Activity context, int orientation) {
        mContext = context;
        mOrientation = orientation;

        // 根布局：左边是菜单项，右边是二级列表
        mRootView = new LinearLayout(context);
        mRootView.setOrientation(LinearLayout.HORIZONTAL);

        mTrack = new LinearLayout(context);
        // Only the track follows the requested orientation, and any value other than VERTICAL
        // gives a row; the root stays horizontal so that the second-level list sits beside the
        // items.
        mTrack.setOrientation(orientation == VERTICAL ? LinearLayout.VERTICAL
                : LinearLayout.HORIZONTAL);
        mRootView.addView(mTrack, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The second-level list starts hidden and takes no space until setHasMultiMenu(true) is
        // called. Its adapter and its clicks are supplied by the caller through getMultiMenu().
        mMultiMenu = new ListView(context);
        mMultiMenu.setVisibility(View.GONE);
        mRootView.addView(mMultiMenu, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mWindow = new PopupWindow(context);
        mWindow.setContentView(mRootView);
        mWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mWindow.setTouchable(true);
        mWindow.setFocusable(true);
        mWindow.setOutsideTouchable(true);
        // Together with focusable and outside-touchable, a background drawable lets a touch
        // outside the popup close it. A transparent drawable keeps that behaviour without painting
        // anything behind the root.
        mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The window reports every close here, whether it comes from dismiss() or from a touch
        // outside.
        mWindow.setOnDismissListener(this);
    }

    /** Arrows are not drawn by this popup; the flag is kept for callers that switch them off. */
    public void setArrowDisplay(boolean display) {
        mArrowDisplay = display;
    }

    /** Shows the second-level list (getMultiMenu()) beside the items. */
    public void setHasMultiMenu(boolean hasMultiMenu) {
        mHasMultiMenu = hasMultiMenu;
        mMultiMenu.setVisibility(hasMultiMenu ? View.VISIBLE : View.GONE);
    }

    public ListView getMultiMenu() {
        return mMultiMenu;
    }

    /** Background of the whole popup (a colour or drawable resource). */
    public void setBackGround(int resId) {
        mRootView.setBackgroundResource(resId);
    }

    /** Background of each item (a colour or drawable resource), for items added afterwards too. */
    public void setItemBackground(int resId) {
        mItemBackground = resId;
        // This loop re-skins the items already added, because addActionItem applies
        // mItemBackground only to the item it is creating.
        for (int i = 0; i < mTrack.getChildCount(); i++) {
            mTrack.getChildAt(i).setBackgroundResource(resId);
        }
    }

    /** Any non-zero style opens and closes the popup with the platform's dialog animation. */
    public void setAnimStyle(int animStyle) {
        // PopupWindow treats 0 as no animation. Any other value is replaced, so setAnimStyle(1)
        // and setAnimStyle(5) both give the dialog animation.
        mWindow.setAnimationStyle(animStyle == 0 ? 0 : android.R.style.Animation_Dialog);
    }

    public void addActionItem(final ActionItem action) {
        actionItems.add(action);

        // The padding is given in dp and converted to pixels, and the int cast truncates. At
        // density 2.0, padH is 32 px and padV is 24 px; at density 1.5, they are 24 px and 18 px.
        float density = mContext.getResources().getDisplayMetrics().density;
        int padH = (int) (16 * density);
        int padV = (int) (12 * density);

        TextView item = new TextView(mContext);
        item.setText(action.getTitle());
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        item.setTextColor(Color.BLACK);
        item.setGravity(Gravity.CENTER_VERTICAL);
        item.setPadding(padH, padV, padH, padV);
        item.setClickable(true);
        item.setFocusable(true);
        if (mItemBackground != 0) {
            item.setBackgroundResource(mItemBackground);
        }

        // pos and actionId are copied into finals when the item is added, so each click reports
        // that item's own index and id. Because of how mChildPos is kept, pos is also the item's
        // index in actionItems.
        final int pos = mChildPos;
        final int actionId = action.getActionId();
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(QuickAction.this, v, pos, actionId);
                }
                // Stickiness is read at click time through actionItems, so calling setSticky on
                // the item after it was added still takes effect. The listener runs before the
                // close, so it sees the popup still showing.
                if (!getActionItem(pos).isSticky()) {
                    dismiss();
                }
            }
        });

        // In a column, each item stretches to the track's width so the rows line up; in a row,
        // each item keeps its own width.
        mTrack.addView(item, new LinearLayout.LayoutParams(
                mOrientation == VERTICAL ? ViewGroup.LayoutParams.MATCH_PARENT
                        : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mChildPos++;
    }

    public ActionItem getActionItem(int index) {
        return actionItems.get(index);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        mDismissListener = listener;
    }

    /** Opens the popup below the anchor view. */
    public void show(View anchor) {
        // showAsDropDown places the popup with its top-left corner at the anchor's bottom-left
        // corner, and moves it if there is no room below.
        mWindow.showAsDropDown(anchor);
    }

    public void dismiss() {
        mWindow.dismiss();
    }

    @Override
    public void onDismiss() {
        // With no listener set, a close does nothing further.
        if (mDismissListener != null) {
            mDismissListener.onDismiss();
        }
    }
}
