/*
 * Shows the user's profile page and lets them replace the displayed photo with one from the camera
 * or gallery. onCreate inflates the shared main layout, hides its bottom navigation, inserts the
 * top bar and profile content, and wires a button that opens a camera/gallery/cancel dialog. Each
 * choice starts an activity for a result under its own request code. onActivityResult decodes the
 * chosen file at reduced size, rotates camera photos by their EXIF orientation, and posts the
 * bitmap through setImageRunnable to the main looper to show it. The new image is only displayed;
 * nothing here saves it.
 */
package com.pridatra.moa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.moa.util.MoaUtil;
import com.pridatra.moa.util.ResourceUtil;

import java.io.File;
import java.io.IOException;

public class SocialMyProfileActivity extends Activity {
	
	private static final String TAG = "SocialMyProfileActivity";
	private View mainView;
	private ImageView myPhotoView;
	/**
	 * Resolved under MoaUtil.SD_HOME_DIR when the camera is chosen; the leading dot gives a hidden
	 * file name.
	 */
	private String cameraFilename = ".myphoto.jpg";
	/**
	 * Set only when the camera option is chosen; if it is still null when the camera result
	 * arrives, the path falls back to MoaUtil.getLastImage.
	 */
	private Uri cameraImageUri;
	private Handler loadImgHandler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		// Title removal must be requested before setContentView at the end of onCreate, or Android
		// throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		// Bound to the main looper so posted runnables update the ImageView on the UI thread.
		this.loadImgHandler = new Handler(this.getMainLooper());
		
		mainView = ResourceUtil.getLayout(this.getApplicationContext(), "moa_social_main");
		
		View adTopbarView = ResourceUtil.getLayout(this.getApplicationContext(),
				"social_common_topbar");
		TextView titleView = (TextView) adTopbarView.findViewWithTag("social.ad.common.page.title");
		titleView.setText(this.getString(R.string.social_my_profile_page_title));

		View adContentView = ResourceUtil.getLayout(this.getApplicationContext(),
				"social_my_profile");
		
		((FrameLayout) mainView.findViewWithTag("moa.main.gnb")).setVisibility(View.GONE);
		
		FrameLayout topBarView = (FrameLayout)mainView.findViewWithTag("moa.main.topbar");
		topBarView.addView(adTopbarView);
		
		FrameLayout contentView = (FrameLayout)mainView.findViewWithTag("moa.main.content");
		contentView.addView(adContentView);
		
		myPhotoView = (ImageView)adContentView.findViewWithTag("social.my.profile.img");
		
		Button selectPhotoBtn = (Button)adContentView.findViewWithTag("social.my.profile.img.setting");
		selectPhotoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(SocialMyProfileActivity.this);
				final View view = ResourceUtil.getLayout(SocialMyProfileActivity.this.getApplicationContext(),
						"social_photo_select");
				builder.setView(view);
				final AlertDialog dialog = builder.create();
				
				Button cameraView = (Button)view.findViewWithTag("social.my.profile.img.setting.camera");
				cameraView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The button is disabled and re-enabled within the same click, since
						// startActivityForResult returns at once.
						v.setEnabled(false);
						// 照相
						ContentValues values = new ContentValues();
						values.put(MediaStore.Images.Media.TITLE, cameraFilename);
						values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
						Intent intent = new Intent();
						// The camera writes its photo to this file through EXTRA_OUTPUT, and the
						// same path is read back in onActivityResult.
						cameraImageUri = Uri.fromFile(new File(MoaUtil.SD_HOME_DIR, cameraFilename));

						intent.setAction("android.media.action.IMAGE_CAPTURE");
						intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
						// Request code 100060 routes the result to the camera branch of
						// onActivityResult.
						SocialMyProfileActivity.this.startActivityForResult(intent, 100060);
						v.setEnabled(true);
						dialog.dismiss();
					}
				});
				
				Button galleryView = (Button)view.findViewWithTag("social.my.profile.img.setting.gallery");
				galleryView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						v.setEnabled(false);
						// 从相册选择
						Intent i = new Intent(Intent.ACTION_PICK);
						i.setType("image/*");
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						// Request code 100059 routes the result to the gallery branch of
						// onActivityResult.
						SocialMyProfileActivity.this.startActivityForResult(i, 100059);
						v.setEnabled(true);
						dialog.dismiss();
					}
				});
				
				Button cancelView = (Button)view.findViewWithTag("social.my.profile.img.setting.cancel");
				cancelView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				
				dialog.show();
			}
		});
		
		this.setContentView(mainView);
	}
	
	@Override 
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch(requestCode) {
		case 100060://照相
			if (resultCode == Activity.RESULT_OK) {
				String imagePath = null;
				if(this.cameraImageUri == null) {
					imagePath = MoaUtil.getLastImage(this);
				}
				else {
					imagePath = this.cameraImageUri.getPath();
				}

				Log.d(TAG, "cameraImageUri:" + imagePath);
				try {
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inDither = false;
					opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
					opts.inJustDecodeBounds = false;
					// Decodes at one sixteenth of each side, so a 4000 by 3000 photo becomes about
					// 250 by 187 pixels.
					opts.inSampleSize = 16;

					Bitmap bmp = BitmapFactory.decodeFile(imagePath, opts);
					// These are the decoded bitmap's sizes, not the file's; if decodeFile returns
					// null, this throws and the outer catch prints the trace.
					int w = bmp.getWidth();
					int h = bmp.getHeight();

					ExifInterface exif = null;
					try {
						exif = new ExifInterface(imagePath);
					} catch (IOException e) {
						// This break leaves the requestCode switch, so no image is shown when the
						// EXIF data cannot be read.
						break;
					}

					// A missing orientation tag counts as NORMAL. The switch has only a
					// default branch, which rotates by the angle the orientation tag gives.
					int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
							ExifInterface.ORIENTATION_NORMAL);
					// Maps the orientation tag to an angle: ROTATE_90 gives 90, ROTATE_270 gives
					// 270, and any other value gives 0, so createBitmap then copies with no
					// rotation.
					int degrees = ori == ExifInterface.ORIENTATION_ROTATE_90 ? 90
							: ori == ExifInterface.ORIENTATION_ROTATE_180 ? 180
							: ori == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
					Matrix matrix = new Matrix();

					switch (ori) {
					default:
						// 按方向旋转
						matrix.postRotate(degrees);
						// 创建新的图片
						bmp = Bitmap.createBitmap(bmp, 0, 0, w, h, matrix, true);
						
						// Posts the rotated bitmap to the main-looper handler rather than setting
						// it directly.
						setImageRunnable setImageR = new setImageRunnable(bmp);
						this.loadImgHandler.post(setImageR);
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			break;
		case 100059:
			// 相册
			if (resultCode == Activity.RESULT_OK) {
				// The picked content URI is resolved to a file path by querying its MediaStore
				// DATA column and reading the first row.
				Uri selectedImageUrl = data.getData();
				Log.d(TAG, selectedImageUrl.toString());
				String filePathColumn[] = { MediaStore.Images.Media.DATA };

				Cursor cursor = this.managedQuery(selectedImageUrl, filePathColumn, null, null,
						null);
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				String imagePath = cursor.getString(column_index);
				Log.d(TAG, imagePath);

				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inDither = false;
				opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
				opts.inJustDecodeBounds = false;
				opts.inSampleSize = 16;

				// Uses the same 1/16 sampling as the camera branch, but gallery images are shown
				// without EXIF rotation.
				Bitmap bmp = BitmapFactory.decodeFile(imagePath, opts);

				setImageRunnable setImageR = new setImageRunnable(bmp);
				this.loadImgHandler.post(setImageR);
			}
			
			break;
		}
		
    }
	
	/**
	 * Holds one bitmap until run sets it on myPhotoView and then drops its own reference.
	 */
	class setImageRunnable implements Runnable {
		public setImageRunnable(Bitmap bmp) {
			this.bmp = bmp;
		}
		private Bitmap bmp;
		public  void run() {
			myPhotoView.setImageBitmap(bmp);
			// Forces a redraw of the photo view after the new bitmap is set.
			myPhotoView.invalidate();
			bmp = null;
		}
	}
}
