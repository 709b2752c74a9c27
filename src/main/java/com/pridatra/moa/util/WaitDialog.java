package com.pridatra.moa.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 网络请求时显示的等待对话框：show() 打开，close() 关闭。
 * One instance holds at most one dialog; show() on an open one replaces it.
 */
public class WaitDialog {

    private ProgressDialog mDialog;

    public WaitDialog() {
    }

    @SuppressWarnings("deprecation")
    public void show(Context context) {
        close();
        mDialog = new ProgressDialog(context);
        mDialog.setMessage("请稍候...");
        mDialog.setIndeterminate(true);
        mDialog.setCancelable(false);
        mDialog.show();
    }

    public void close() {
        if (mDialog != null && mDialog.isShowing()) {
            // 任务结束时界面可能已经销毁，这时窗口已不在 WindowManager 中
            try {
                mDialog.dismiss();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        mDialog = null;
    }
}
