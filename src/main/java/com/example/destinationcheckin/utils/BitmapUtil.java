/*
 * Helpers that size an ImageView to a picture's aspect ratio and write a Bitmap to disk as PNG.
 */
package com.example.destinationcheckin.utils;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具
 */
public class BitmapUtil {

	private static final String TAG = "BitmapUtil";

	/**
	 * 按图片的宽高比设置 ImageView 的大小：宽为 layoutW，高按比例缩放。
	 * 例如 1000 x 600 的图片、layoutW 为 500 时，控件为 500 x 300。图片宽度未知（不大于 0）时不做修改。
	 */
	public static void preScaleBitmap(ImageView imageView, int width, int height, int layoutW) {
		if (width <= 0 || height <= 0) {
			return;
		}
		// The multiplication is done in long so that layoutW * height cannot overflow int. The
		// division truncates: a 1000 x 600 picture at layoutW 333 gives 199800 / 1000 = 199.
		int layoutH = (int) ((long) layoutW * height / width);
		ViewGroup.LayoutParams lp = imageView.getLayoutParams();
		// getLayoutParams can return null, so a new set is created with the computed size.
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(layoutW, layoutH);
		} else {
			lp.width = layoutW;
			lp.height = layoutH;
		}
		imageView.setLayoutParams(lp);
	}

	/**
	 * 把图片以 PNG 保存到 filePath，已有的文件会被覆盖。成功返回 true。
	 */
	public static boolean saveBitmap(String filePath, Bitmap bitmap) {
		FileOutputStream out = null;
		try {
			File file = new File(filePath);
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			out = new FileOutputStream(file);
			// Quality 100 has no effect for PNG, which is lossless; the stream is closed in
			// finally whether or not compress succeeds.
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			DebugUtils.e(TAG, e.toString());
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					DebugUtils.e(TAG, e.toString());
				}
			}
		}
		return false;
	}
}
