/*
 * Hosts a WebView page for adding and following approval requests, changing the top bar title and
 * buttons as the page moves between its sub-pages and returning RESULT_OK to the caller on exit.
 * onCreate reads the URL, title and aid from the launching Intent, builds the nested layout and
 * loads the page. LinkWebViewClient then watches each navigation by URL substring and runs
 * "zdjs::" command links sent by the page. The isSubView flag is shared by the back arrow, the
 * back key and the client, and decides whether going back reloads the root URL or finishes. File
 * inputs on the page go through WebChromeClientImpl and onActivityResult, while the
 * "upload_photos" command starts a camera or gallery pick whose compressed images are posted one
 * at a time, each returned path being passed to the page's add_img function.
 */
package com.pridatra.moa.office.approve;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.destinationcheckin.httpclient.JsonHttpResponseHandler;
import com.example.destinationcheckin.httpclient.RequestParams;
import com.pridatra.moa.MoaApplication;
import com.pridatra.moa.R;
import com.pridatra.moa.util.MoaUtil;
import com.pridatra.moa.util.ResourceUtil;
import com.pridatra.moa.util.UrlUtil;
import com.pridatra.moa.util.WaitDialog;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONObject;

public class ApproveAddActivity extends Activity {

	/**
	 * Both file-chooser entry points use this request code, so onActivityResult answers either of
	 * them in one branch.
	 */
	private final static int FILECHOOSER_RESULTCODE = 101;

	private WebView mWebView;
	private ProgressBar progressLoading;

	private View mainView;
	private View adTopbarView;
	private View adContentView;
	private String webUrl;
	private String title;
	private String aid;
	/**
	 * True while the approver list page is shown; going back then reloads webUrl instead of
	 * finishing the activity.
	 */
	private boolean isSubView = false;
	private TextView rightTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView further down, because requestFeature throws once content
		// has been set.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		aid = getIntent().getStringExtra("KEY_EXTRA_APPROVE_AID");
		webUrl = getIntent().getStringExtra("KEY_EXTRA_WEBVIEW_URL");
		title = getIntent().getStringExtra("KEY_EXTRA_WEBVIEW_TITLE");

		// The top bar and content layouts are placed into tagged frames of the main layout, and
		// the bottom bar frame is hidden.
		mainView = ResourceUtil.getLayout(getApplicationContext(),
				"moa_social_main");
		adTopbarView = ResourceUtil.getLayout(getApplicationContext(),
				"social_common_topbar");
		adContentView = ResourceUtil.getLayout(this,
				"moa_webview_content_layout");

		FrameLayout topBarView = (FrameLayout) mainView
				.findViewWithTag("moa.main.topbar");
		topBarView.addView(adTopbarView);
		FrameLayout contentView = (FrameLayout) mainView
				.findViewWithTag("moa.main.content");

		FrameLayout gnbView = (FrameLayout) mainView
				.findViewWithTag("moa.main.gnb");
		gnbView.setVisibility(View.GONE);
		contentView.addView(adContentView);

		// Prepend a scheme only when the URL has none
		if (webUrl.indexOf("http://") < 0 && webUrl.indexOf("https://") < 0) {
			webUrl = "http://" + webUrl;
		}
		String url = webUrl;
		mWebView = (WebView) adContentView.findViewById(R.id.moa_webview);
		WebSettings mWebSettings = mWebView.getSettings();
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setBuiltInZoomControls(true);
		mWebSettings.setLoadWithOverviewMode(true);
		mWebSettings.setUseWideViewPort(true);
		mWebSettings.setLoadsImagesAutomatically(true);
		mWebSettings.setCacheMode(WebSettings.LOAD_NORMAL);
		mWebSettings.setSavePassword(false);

		mWebSettings.setDomStorageEnabled(true);
		mWebSettings.setAllowFileAccess(true);

		mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		mWebView.setVerticalScrollbarOverlay(true);
		mWebView.requestFocus();

		// loadUrl only queues the load; onPageStarted runs later on the main thread, after
		// onCreate has assigned progressLoading and, through init, titleView and rightTv.
		mWebView.setWebViewClient(new LinkWebViewClient());
		mWebView.setWebChromeClient(new WebChromeClientImpl());
		mWebView.loadUrl(url);

		setContentView(mainView);

		findViewById(R.id.moa_webview_control).setVisibility(View.GONE);

		progressLoading = (ProgressBar) findViewById(R.id.progress_loading);

		init();

	}

	private TextView titleView;

	/**
	 * Binds titleView and rightTv, which the back handlers and LinkWebViewClient use, so it must
	 * run before any page callback.
	 */
	private void init() {
		titleView = (TextView) adTopbarView
				.findViewWithTag("social.ad.common.page.title");
		titleView.setText(title);
		rightTv = (TextView) adTopbarView
				.findViewById(R.id.top_right_tv);

		
		// Only the "审批详情" title gets a right-hand action; it opens do_approve.php for the current
		// uid and this aid in NewApproveDetailActivity, titled "审批操作".
		if (title.equals("审批详情")) {
			rightTv.setText("操作");
			rightTv.setVisibility(View.VISIBLE);
			rightTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String url = UrlUtil.getUrl("/api/mobile/do_approve.php")
							+ "?uid="
							+ ResourceUtil.getMyUid(ApproveAddActivity.this)
							+ "&aid=" + aid;
					Intent i = new Intent();
					i.putExtra("KEY_EXTRA_WEBVIEW_TITLE", "审批操作");
					i.putExtra("KEY_EXTRA_WEBVIEW_URL", url);
					i.setClass(ApproveAddActivity.this,
							NewApproveDetailActivity.class);
					startActivity(i);
				}
			});

		}

		ImageView topRightImg = (ImageView) adTopbarView
				.findViewWithTag("social.topbar.common.title.right");
		topRightImg.setVisibility(View.GONE);
		Button topRightBtn = (Button) adTopbarView
				.findViewWithTag("social.topbar.common.title.right.friend.adding.btn");
		topRightBtn.setVisibility(View.GONE);

		showLeftArrow();
	}

	/**
	 * The back arrow behaves like onBackPressed: on the approver list it reloads webUrl and
	 * restores the title, otherwise it reports RESULT_OK and finishes.
	 */
	private void showLeftArrow() {
		ImageView topLeftImg = (ImageView) adTopbarView
				.findViewWithTag("social.topbar.common.title.left");
		topLeftImg.setImageResource(R.drawable.logo_back);
		topLeftImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isSubView) {
					mWebView.loadUrl(webUrl);
					isSubView = false;
					titleView.setText("添加申请");
				} else {
					rightTv.setVisibility(View.GONE);
					setResult(RESULT_OK);
					finish();
				}

			}
		});

	}

	/**
	 * Both exit paths set RESULT_OK, so the caller receives OK whether or not a request was
	 * submitted.
	 */
	@Override
	public void onBackPressed() {
		if (isSubView) {
			mWebView.loadUrl(webUrl);
			isSubView = false;
			titleView.setText("添加申请");
		} else {
			rightTv.setVisibility(View.GONE);
			setResult(RESULT_OK);
			super.onBackPressed();
		}
	}

	/**
	 * Shows the right text view and makes it reload webUrl, leading from the approver list back to
	 * the root page; the icon and button stay hidden.
	 */
	private void setSubViewActionBar() {
		TextView topRightTextView = (TextView) adTopbarView
				.findViewById(R.id.top_right_tv);
		ImageView topRightImg = (ImageView) adTopbarView
				.findViewWithTag("social.topbar.common.title.right");
		topRightImg.setVisibility(View.GONE);
		Button topRightBtn = (Button) adTopbarView
				.findViewWithTag("social.topbar.common.title.right.friend.adding.btn");
		topRightBtn.setVisibility(View.GONE);
		topRightTextView.setVisibility(View.VISIBLE);
		topRightTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mWebView.loadUrl(webUrl);
			}
		});
	}

	/**
	 * On the root page all three right-hand controls are hidden.
	 */
	private void setRootActionBar() {
		TextView topRightTextView = (TextView) adTopbarView
				.findViewById(R.id.top_right_tv);
		ImageView topRightImg = (ImageView) adTopbarView
				.findViewWithTag("social.topbar.common.title.right");
		topRightImg.setVisibility(View.GONE);
		Button topRightBtn = (Button) adTopbarView
				.findViewWithTag("social.topbar.common.title.right.friend.adding.btn");
		topRightBtn.setVisibility(View.GONE);
		topRightTextView.setVisibility(View.GONE);

	}

	/**
	 * Set by the openFileChooser overloads and by onShowFileChooser respectively; each is answered
	 * once in onActivityResult and then cleared.
	 */
	private ValueCallback<Uri> mUploadMessage;
	private ValueCallback<Uri[]> mFilePathCallback;
	public static final int MAX_IMAGE_SELECT = 1;
	/**
	 * Set by the camera option of getImage and read by the 100060 result; mCameraFilePath is set
	 * each time the file chooser is built.
	 */
	private Uri cameraImageUri;
	private String mCameraFilePath;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Result of the WebView file chooser started by openFileChooser or onShowFileChooser.
		if (requestCode == FILECHOOSER_RESULTCODE) {
			// Nothing is waiting for a file, for example because the callback was already
			// answered.
			if (null == mUploadMessage && null == mFilePathCallback) {
				return;
			}
			Uri result = data == null || resultCode != RESULT_OK ? null : data
					.getData();
			// A cancelled pick gives null. An OK result with no Intent means the camera entry was
			// used: it writes to mCameraFilePath and returns no data, so that file becomes the
			// result if it exists.
			if (result == null && data == null && resultCode == RESULT_OK) {
				File cameraFile = new File(mCameraFilePath);
				if (cameraFile.exists()) {
					result = Uri.fromFile(cameraFile);
					// Broadcast to the media scanner that we have a new photo
					// so it will be added into the gallery for the user.
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
				}
			}
			// Each pending callback is answered, with null when nothing was chosen, and then
			// cleared so a later request starts fresh.
			if (mUploadMessage != null) {
				mUploadMessage.onReceiveValue(result);
				mUploadMessage = null;
			}
			if (mFilePathCallback != null) {
				// The newer callback takes an array, so the single Uri is wrapped.
				mFilePathCallback.onReceiveValue(result == null ? null : new Uri[] { result });
				mFilePathCallback = null;
			}

		} else if (requestCode == 100059) {
			try {
				if (resultCode == RESULT_OK && data != null) {
					if(data.getExtras() == null)
						return;
					
					List<PhotoModel> photos = (List<PhotoModel>) data.getExtras().getSerializable("photos");
					if (photos != null && !photos.isEmpty()) {
						
						for(int i = 0; i < photos.size(); ++i) {
							Bitmap bmp = MoaUtil.compressImage(photos.get(i).getOriginalPath(), 384000);
							if (bmp != null) {
								String filename = MoaUtil.saveBmp(bmp, photos.get(i).getOriginalPath());
								imageFiles.add(filename);
							}
						}
						uploadPhotos();
					} 
				}
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(),R.string.moa_clear_content_has_delete, Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == 100060 && resultCode == RESULT_OK) {
			String filename = null;
			try{
				if(cameraImageUri == null) {
					filename = MoaUtil.getLastImage(this);
				} else {
					filename = cameraImageUri.getPath();
				}
				Bitmap photo = MoaUtil.compressImage(filename, 384000);
				if(photo != null) {
					filename = MoaUtil.saveBmp(photo, filename);
					imageFiles.add(filename);
					uploadPhotos();
				} else {
					Toast.makeText(getApplicationContext(),
							R.string.moa_clear_content_has_delete,
							Toast.LENGTH_SHORT).show();
				}
			} catch(Exception e) {
				Toast.makeText(getApplicationContext(),
						R.string.moa_clear_content_has_delete,
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	private class WebChromeClientImpl extends WebChromeClient {

		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			openFileChooser(uploadMsg, null, null);
		}

		public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
			openFileChooser(uploadMsg, acceptType, null);
		}

		/**
		 * acceptType and capture are not used; every request gets the same any-type chooser.
		 */
		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType, String capture) {
			mUploadMessage = uploadMsg;

			startActivityForResult(createDefaultOpenableIntent(),
					FILECHOOSER_RESULTCODE);
		}

		@Override
		public boolean onShowFileChooser(WebView webView,
				ValueCallback<Uri[]> filePathCallback,
				FileChooserParams fileChooserParams) {
			mFilePathCallback = filePathCallback;

			startActivityForResult(createDefaultOpenableIntent(),
					FILECHOOSER_RESULTCODE);
			// Returning true tells the WebView that this client will deliver the result through
			// filePathCallback.
			return true;
		}

		/**
		 * The chooser's main intent is GET_CONTENT for any openable type, with the camera capture
		 * offered as an extra initial option.
		 */
		private Intent createDefaultOpenableIntent() {
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("*/*");

			// Building the camera intent here also sets mCameraFilePath, which onActivityResult
			// reads when the camera returns no data.
			Intent chooser = createChooserIntent(createCameraIntent());
			chooser.putExtra(Intent.EXTRA_INTENT, i);
			return chooser;
		}

		private Intent createChooserIntent(Intent... intents) {
			Intent chooser = new Intent(Intent.ACTION_CHOOSER);
			chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
			chooser.putExtra(Intent.EXTRA_TITLE, "请选择要上传的文件");
			return chooser;
		}

		/**
		 * The photo is written to a millisecond-named .jpg under DCIM/browser-photos, which mkdirs
		 * creates when missing.
		 */
		private Intent createCameraIntent() {

			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File externalDataDir = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
			File cameraDataDir = new File(externalDataDir.getAbsolutePath()
					+ File.separator + "browser-photos");
			cameraDataDir.mkdirs();
			mCameraFilePath = cameraDataDir.getAbsolutePath()
					+ File.separator + System.currentTimeMillis() + ".jpg";
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(mCameraFilePath)));
			return cameraIntent;
		}

		private Intent createCamcorderIntent() {
			return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		}

		private Intent createSoundRecorderIntent() {
			return new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
		}
	}

	/**
	 * Upload queue with currentPhotoIndex as its cursor; the wait dialog stays open while the
	 * queue is being posted.
	 */
	private ArrayList<String> imageFiles = new ArrayList<String>();
	private int currentPhotoIndex = 0;
	WaitDialog waiting = new WaitDialog();

	/**
	 * Clears the queue and cursor first so a new pick does not resend earlier files; the camera
	 * option stores its output in a temp file under MoaUtil.SD_HOME_DIR, and the gallery option
	 * caps selection at MAX_IMAGE_SELECT.
	 */
	private void getImage() {
		imageFiles.clear();
		currentPhotoIndex = 0;
		String [] arrayChoose = new String[]{getString(R.string.social_my_profile_photo_setting_camera_btn), getString(R.string.social_my_profile_photo_setting_gallery_btn)};
		new AlertDialog.Builder(this).setTitle("选择照片").setItems(arrayChoose, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				if(which == 0){
					ContentValues values = new ContentValues(); 
					values.put(MediaStore.Images.Media.TITLE, "temp_image"); 
					values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
					
					Intent intent = new Intent();
					try {
						// If the temp file cannot be created, the camera is not started and the
						// dialog is only dismissed.
						cameraImageUri = Uri.fromFile(File.createTempFile(".abcd_", ".jpg", new File(MoaUtil.SD_HOME_DIR)));
						intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, cameraImageUri);
						
						startActivityForResult(intent, 100060);
					} catch (IOException e) {
						e.printStackTrace();
					}
					dialog.dismiss();
					}else if(which == 1){
					Intent intent = new Intent(ApproveAddActivity.this, PhotoSelectorActivity.class);
					intent.putExtra("key_max", MAX_IMAGE_SELECT);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivityForResult(intent, 100059);  
				
					dialog.dismiss();
				}
			}
		}).create().show();
	};
	
	/**
	 * Missing or empty files are skipped by moving straight to the next one; otherwise the file is
	 * posted as "push_file" with type "bus", and both callbacks continue the chain so one failure
	 * does not stop the rest.
	 */
	public void uploadFile(String filename) throws Exception{
		File f = new File(filename);
		if(!f.exists() || f.length() <= 0 ) { 
			uploadNextPhoto();
			return;
		}
		
		String url = UrlUtil.getUrl("api/upload_file.php");
		RequestParams params = new RequestParams();
		params.put("push_file", f);
		params.put("type", "bus");
		
		MoaApplication.getInstance_2().getHttpClient().post(url, params, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {

				// Only status 20000 with a "content" object adds an image to the page; the
				// returned file_path is passed to add_img.
				if (response.optInt("status") == 20000) {
					JSONObject json = response.optJSONObject("content");
					if(json != null) {
						String imagePath = json.optString("file_path");
						String js = String.format("javascript:add_img('%s')", escapeJsString(imagePath));
						mWebView.loadUrl(js);
					}
				} 
				uploadNextPhoto();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				uploadNextPhoto();
			}
		});
	}
	
	private static String escapeJsString(String value) {
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
					|| (c >= '0' && c <= '9') || c == '/' || c == '.'
					|| c == '_' || c == '-') {
				sb.append(c);
			} else {
				sb.append(String.format(Locale.US, "\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}
	
	/**
	 * The cursor advances before each upload, so each path is tried once; at the end of the queue
	 * the wait dialog closes, and an exception from uploadFile moves on to the next file.
	 */
	private void uploadNextPhoto() {
		if(currentPhotoIndex >= imageFiles.size()) {
			if(waiting != null)
				waiting.close();
			return;
		} else {
			String filePath = imageFiles.get(currentPhotoIndex++);
			try {
				uploadFile(filePath);
			} catch (Exception e) {
				uploadNextPhoto();
			}
		}
	}
	
	/**
	 * An empty queue shows no dialog and posts nothing.
	 */
	private void uploadPhotos() {
		if(imageFiles.size() > 0) {
			waiting.show(this);
			uploadNextPhoto();
		}
	}

	private class LinkWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			progressLoading.setVisibility(View.VISIBLE);
			if (url.contains("member_list")) {
				titleView.setText("选择审批人");
				isSubView = true;
				setSubViewActionBar();
			} else if (url.contains("add_approve")) {
				titleView.setText("添加申请");
				isSubView = false;
				setRootActionBar();
			} else if (url.contains("rate_approve")) {
				titleView.setText("查看进度");
				rightTv.setVisibility(View.GONE);
			} else if (url.contains("show_approve")) {
				setResult(RESULT_OK);
				finish();
			}
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// INVISIBLE keeps the bar's layout space, so the page does not shift when loading
			// ends.
			progressLoading.setVisibility(View.INVISIBLE);
			super.onPageFinished(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			String[] components = url.split("::");
			if (components != null && components.length > 0) {
				if (components[0].equalsIgnoreCase("zdjs")) {
					// "[?]" is a regex character class matching a literal question mark.
					String[] commandArray = components[1].split("[?]");
					if (commandArray != null && commandArray.length > 0) {

						String command = commandArray[0];
						if (command.equalsIgnoreCase("alert")) {

							String param = commandArray[1];
							Toast.makeText(ApproveAddActivity.this, param,
									Toast.LENGTH_SHORT).show();

						} else if (command.equalsIgnoreCase("upload_photos")) {
							getImage();
						} else if (command.equalsIgnoreCase("share")) {

							String param = commandArray[1];

						} else if (command.equalsIgnoreCase("bfilter")) {

							String param = commandArray[1];
						} else if (command.equalsIgnoreCase("chat")) {

							String param = commandArray[1];

						} else if (command.equalsIgnoreCase("close_refresh")) {
						} else if (command.equalsIgnoreCase("refresh_list")) {
						}
					}
				} else {
					// On the approver list, rightTv becomes "完成"; tapping it reloads the root page
					// and hides itself.
					mWebView.loadUrl(url);

					if (url.contains("member_list")) {
						titleView.setText("选择审批人");
						isSubView = true;
						rightTv.setText("完成");
						rightTv.setVisibility(View.VISIBLE);
						rightTv.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (isSubView) {
									mWebView.loadUrl(webUrl);
									rightTv.setVisibility(View.GONE);
									isSubView = false;
									titleView.setText("添加申请");
								} else {
									setResult(RESULT_OK);
									finish();
								}

							}
						});

					} else if (url.contains("add_approve")) {
						titleView.setText("添加申请");
						isSubView = false;
					} else if (url.contains("rate_approve")) {
						titleView.setText("查看进度");
						isSubView = false;
					}

				}
			}

			return true;
		}

	}
}
