/*
 * loadZipFile first looks in the record's own folder under the zip directory; if that folder
 * already holds files, it fills in the paths and calls back at once. Otherwise it downloads
 * gps_fileurl to a temporary zip, unzips it into that folder with ZipFileUtils, fills in the paths
 * with setAttachmentPaths and then calls back. On a download or unzip failure the callback is
 * never called, and the temporary zip is removed in both cases.
 */
package com.example.destinationcheckin.httpclient;

import com.example.destinationcheckin.entity.GPSCheckInEntity;
import com.example.destinationcheckin.utils.DebugUtils;
import com.example.destinationcheckin.utils.FileManager;
import com.example.destinationcheckin.utils.ZipFileUtils;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;

/**
 * 下载GPS签到的附件压缩包（gps_fileurl）并解压到 zip 目录下以 gps_id 命名的文件夹，
 * 然后把图片、录音、视频的本地路径写入签到记录，通过 zipFileCallback 通知调用者。
 * 已经解压过的签到直接使用本地文件。
 */
public class AsyncZipFileLoader {

	private static final String TAG = "AsyncZipFileLoader";

	/**
	 * One shared client serves every download.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * 附件加载完成的回调，在主线程调用
	 */
	public interface zipFileCallback {
		/**
		 * @param record 已填好附件本地路径的签到记录
		 * @param zipUrl 附件压缩包的地址（record.gps_fileurl）
		 */
		void zipFileLoaded(GPSCheckInEntity record, String zipUrl);
	}

	public static void loadZipFile(final zipFileCallback callback, final GPSCheckInEntity record) {
		final String zipUrl = record.gps_fileurl;
		final String folderPath = FileManager.getZipPath() + record.gps_id + "/";
		File folder = new File(folderPath);
		File[] files = folder.listFiles();
		// Any file in the folder counts as already extracted, which is why a failed unzip removes
		// the folder.
		if (files != null && files.length > 0) {
			setAttachmentPaths(record, files);
			callback.zipFileLoaded(record, zipUrl);
			return;
		}

		new File(FileManager.getZipPath()).mkdirs();
		// 每次下载用自己的临时文件，同一附件同时下载多次也不会互相覆盖
		File zipFile = new File(FileManager.getZipPath() + record.gps_id + "_"
				+ System.nanoTime() + ".zip");
		client.get(zipUrl, new FileAsyncHttpResponseHandler(zipFile) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				try {
					List<File> unzipped = ZipFileUtils.upZipFile(file, folderPath);
					setAttachmentPaths(record, unzipped.toArray(new File[unzipped.size()]));
					callback.zipFileLoaded(record, zipUrl);
				} catch (IOException e) {
					DebugUtils.e(TAG, e.toString());
					// Removing the partly filled folder stops the next call from treating
					// half-extracted files as a finished cache.
					deleteRecursively(new File(folderPath));
				} finally {
					file.delete();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
				DebugUtils.e(TAG, "load " + zipUrl + " failed: " + statusCode + " " + throwable);
				file.delete();
			}
		});
	}

	private static void deleteRecursively(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteRecursively(child);
			}
		}
		file.delete();
	}

	/**
	 * 按扩展名区分附件：图片用 file:// 地址（给图片加载器用），录音和视频用文件路径
	 */
	private static void setAttachmentPaths(GPSCheckInEntity record, File[] files) {
		// When several files share a type, the later one in the array wins: a.jpg then b.png
		// leaves img_url pointing to b.png. Files with other extensions are ignored.
		for (File file : files) {
			String name = file.getName().toLowerCase(Locale.US);
			String path = file.getAbsolutePath();
			if (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg")
					|| name.endsWith(".gif") || name.endsWith(".bmp") || name.endsWith(".webp")) {
				record.img_url = "file://" + path;
			} else if (name.endsWith(".amr") || name.endsWith(".mp3") || name.endsWith(".aac")
					|| name.endsWith(".m4a") || name.endsWith(".wav")) {
				record.sound_url = path;
			} else if (name.endsWith(".mp4") || name.endsWith(".3gp")) {
				record.video_url = path;
			}
		}
	}
}
