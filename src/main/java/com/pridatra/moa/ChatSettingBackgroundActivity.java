/*
 * Offers four background options for one chat: the built-in chooser, a gallery pick, a camera shot
 * and removal. The gallery and camera pick a file path, and delete uses an empty string. The path
 * goes back to the caller under KEY_EXTRA_SELECTED_PHOTO_FILE with RESULT_OK, and the back arrow
 * returns RESULT_CANCELED. The camera output file is named after the member id read in onCreate.
 */
package com.pridatra.moa;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.moa.util.MoaUtil;
import com.pridatra.moa.util.ResourceUtil;

import java.io.File;

/**
 * 设置对话背景页面类。
 */
public class ChatSettingBackgroundActivity extends Activity {

	private static final String TAG = "ChatSettingBackgroundActivity";

	private View mainView;

	private View adContentView;

	// 拍摄照片URI
	private Uri cameraImageUri;

	/**
	 * Suffix only until onCreate prefixes the member id, e.g. member "abc" gives "abc_bg.jpg".
	 */
	private String cameraFilename = "_bg.jpg";

	View adTopbarView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Request a window without title
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		// 加载SOCIAL页面UI主界面
		mainView = ResourceUtil.getLayout(getApplicationContext(),
				"moa_social_main");

		// Social页面，顶部主菜单 tobar布局
		adTopbarView = ResourceUtil.getLayout(getApplicationContext(),
				"social_common_topbar");

		// topbar 页面标题内容维护
		TextView titleView = (TextView) adTopbarView
				.findViewWithTag("social.ad.common.page.title");

		Intent intent = this.getIntent();
		String memberId = intent
				.getStringExtra("KEY_EXTRA_MEMBER_ID");
		cameraFilename = memberId + cameraFilename;

		titleView.setText(R.string.social_chat_setting_background_page_title);

		// 右侧重置按钮 隐藏
		View resetBtn = adTopbarView
				.findViewWithTag("social.topbar.common.right");
		resetBtn.setVisibility(View.GONE);

		adContentView = ResourceUtil.getLayout(getApplicationContext(),
				"social_chat_bg_setting_content");

		// 隐藏底部菜单布局
		FrameLayout gnbView = (FrameLayout) mainView
				.findViewWithTag("moa.main.gnb");
		gnbView.setVisibility(View.GONE);

		// 组装Topbar部分
		FrameLayout topBarView = (FrameLayout) mainView
				.findViewWithTag("moa.main.topbar");

		topBarView.addView(adTopbarView);

		// 组装View部分
		FrameLayout contentView = (FrameLayout) mainView
				.findViewWithTag("moa.main.content");

		contentView.addView(adContentView);

		// view填充
		setContentView(mainView);

		// 更换对话背景LAYOUT
		View bgWallpaperLayout = adContentView
				.findViewWithTag("social.chat.setting.background.wallpaper.layout");
		bgWallpaperLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 更换会话背景
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(),
						ChatSettingBgChooserActivity.class);
				// Started without a request code, so this screen gets no result from the chooser.
				startActivity(intent);
			}
		});

		// 相册LAYOUT
		View bgWallpaperGalleryLayout = adContentView
				.findViewWithTag("social.chat.setting.background.wallpaper.gallery.layout");
		bgWallpaperGalleryLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// startActivityForResult returns immediately, so the row is re-enabled at once
				// rather than after the pick.
				v.setEnabled(false);

				// 选择本地相册中的图片
				Intent intent = new Intent(Intent.ACTION_PICK);

				intent.setType("image/*");

				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);

				// 获取相册的返回数据
				startActivityForResult(intent,
						100059);

				v.setEnabled(true);
			}
		});

		// 相机LAYOUT
		View bgWallpaperCameraLayout = adContentView
				.findViewWithTag("social.chat.setting.background.wallpaper.camera.layout");
		bgWallpaperCameraLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				v.setEnabled(false);

				// ContentValues是我们希望这条记录被创建时，包含的数据信息
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.TITLE, cameraFilename);
				values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

				// 获取拍摄图片的URL
				Intent intent = new Intent();
				// The camera writes to SD_HOME_DIR/.MoaImage/<memberId>_bg.jpg, passed as
				// EXTRA_OUTPUT; the same URI gives the path when the result returns.
				cameraImageUri = Uri.fromFile(new File(MoaUtil.SD_HOME_DIR
						+ File.separator + ".MoaImage",
						cameraFilename));
				intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);

				startActivityForResult(intent,
						100060);

				v.setEnabled(true);

			}
		});

		// 删除LAYOUT
		View bgWallpaperDeleteLayout = adContentView
				.findViewWithTag("social.chat.setting.background.wallpaper.delete.layout");
		bgWallpaperDeleteLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				v.setEnabled(false);

				// 设置对话参数页面
				Intent intent = new Intent();
				// An empty path stands for removing the background; ChatSettingActivity forwards
				// it unchanged.
				intent.putExtra(
						"KEY_EXTRA_SELECTED_PHOTO_FILE", "");
				ChatSettingBackgroundActivity.this.setResult(RESULT_OK, intent);
				finish();

				v.setEnabled(true);
			}
		});

		showLeftArrow();
	}

	/**
	 * 
	 * 显示左边箭头
	 * 
	 */
	private void showLeftArrow() {

		ImageView topLeftImg = (ImageView) adTopbarView
				.findViewWithTag("social.topbar.common.title.left");
		topLeftImg.setImageResource(R.drawable.logo_back);

		topLeftImg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// An explicit cancel lets the caller's 100062 handler skip forwarding anything.
				ChatSettingBackgroundActivity.this.setResult(
						RESULT_CANCELED, null);

				ChatSettingBackgroundActivity.this.finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// 相册选择回显
		case 100059:
			if (resultCode == RESULT_OK) {
				// 获取选中图片的路径
				Uri selectedImageUrl = data.getData();

				String[] projection = { MediaStore.Images.Media.DATA };
				Cursor cursor = managedQuery(selectedImageUrl, projection,
						null, null, null);

				// The DATA column holds the file path; a null cursor, a missing column or an empty
				// result gives null, and then the code breaks out without a result while the
				// screen stays open.
				int columnIndex = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				String imagePath = columnIndex >= 0 && cursor.moveToFirst() ? cursor.getString(columnIndex) : null;
				if (imagePath == null) {
					break;
				}

				// 设置对话参数页面
				Intent intent = new Intent();
				intent.putExtra(
						"KEY_EXTRA_SELECTED_PHOTO_FILE",
						imagePath);
				this.setResult(RESULT_OK, intent);

				finish();
			}
			break;

		// 相机拍摄回显
		case 100060:

			// 进行拍摄处理
			if (resultCode == RESULT_OK) {

				String imagePath = null;
				// Uses the path of the URI handed to the camera; only when no URI is held does it
				// ask MoaUtil for the latest image.
				if (this.cameraImageUri == null) {
					// 获取最后一张照片路径
					imagePath = MoaUtil.getLastImage(this);
				} else {
					imagePath = this.cameraImageUri.getPath();
				}

				Log.d(TAG, "cameraImageUri:" + imagePath);

				// 设置对话参数页面
				Intent intent = new Intent();

				intent.putExtra(
						"KEY_EXTRA_SELECTED_PHOTO_FILE",
						imagePath);

				this.setResult(RESULT_OK, intent);

				finish();

			}

			break;

		default:
			break;
		}
	}
}
