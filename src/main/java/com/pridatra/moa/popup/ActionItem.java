package com.pridatra.moa.popup;

/**
 * 弹出菜单 QuickAction 中的一项。
 * A sticky item leaves the popup open when clicked.
 */
public class ActionItem {

    private int actionId = -1;
    private String title;
    private boolean sticky;

    public ActionItem(int actionId, String title) {
        this.actionId = actionId;
        this.title = title;
    }

    public int getActionId() {
        return actionId;
    }

    public String getTitle() {
        return title;
    }

    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }

    public boolean isSticky() {
        return sticky;
    }
}
