/*
 * Builds a styled progress dialog showing a message; the caller shows and dismisses it.
 */
package com.example.destinationcheckin.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.example.destinationcheckin.R;

/**
 * 对话框工具
 */
public class DialogUtil {

	/**
	 * 等待提示对话框（custom_progress_dialog 布局），msg 为提示文字。返回的对话框由调用者 show/dismiss。
	 */
	public static Dialog getTipDialog(Context context, String msg) {
		Dialog dialog = new Dialog(context, R.style.DialogStyle);
		dialog.setContentView(R.layout.custom_progress_dialog);
		// The text view exists only after setContentView, so this lookup must come after it.
		TextView dialogText = (TextView) dialog.findViewById(R.id.dialogText);
		dialogText.setText(msg);
		// 点击对话框外不关闭，返回键可以关闭
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}
