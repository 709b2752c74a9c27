/*
 * Lets the user create or edit a memo made of text, at most one image and one voice recording,
 * then sends it to the server. Recording, playback and duration queries go through the bound
 * IMoaCoreService, which is bound in onStart and unbound in onStop; every service helper falls
 * back to a default value while it is unbound. The fields mVoiceFile and mImageFile are shared
 * state: the record touch handler, onActivityResult and initEditData set them, and the send click
 * reads them to build an AddMemoReqData, zip the attachments and run AddMemoTask. Deletion runs
 * deleteMemoTask after a confirm dialog, and both tasks report back to the caller through
 * setResult before finishing.
 */
package com.pridatra.moa;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pridatra.moa.model.AddMemoReqData;
import com.pridatra.moa.model.AddMemoResult;
import com.pridatra.moa.model.BaseRequestResult;
import com.pridatra.moa.model.DeleteMemoReqData;
import com.pridatra.moa.model.MemoInfo;
import com.pridatra.moa.util.AsyncTask;
import com.pridatra.moa.util.MoaUtil;
import com.pridatra.moa.util.ResourceUtil;
import com.pridatra.moa.util.WaitDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Works in two modes chosen by the KEY_EXTRA_UPDATE_TYPE extra: a new memo, or editing the
 * MemoInfo passed in KEY_EXTRA_DATA_INFO.
 */
public class MoaAddMemoActivity extends Activity {
	
	String TAG = "MoaAddMemoActivity";
	private View mainView;
	private View adTopbarView;
	private View adContentView;
	
	private EditText contentText;
	private View playVoice;
	private TextView voiceTime;
	private ImageView memoImage;
	
	private ImageView addIamge;
	private ImageView deleteMemo;
	private ImageView recordIamge;
	private ChatRecorder micRecorder;
	
	/**
	 * Set to 1 by ACTION_DOWN and back to 0 by ACTION_UP, so a second ACTION_DOWN during one press
	 * does not start another recording.
	 */
	private int initRecording = 0;
	/**
	 * A null path means that attachment is absent; the send click maps each to have_sound or
	 * have_img "0" or "1".
	 */
	private String mVoiceFile = null;
	private String mImageFile = null;
	/**
	 * Fixed name, so each camera capture writes over the same file in MoaUtil.SD_HOME_DIR.
	 */
	private String cameraFilename = ".myphoto.jpg";
	/**
	 * Set when the camera is launched and read back in the 100060 branch of onActivityResult.
	 */
	private Uri cameraImageUri;
	
	private boolean isEdit = false;
	private MemoInfo memoInfo;
	
	private View.OnClickListener sendClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The text is compared with "" exactly, so whitespace-only text still counts as
			// content; only a fully empty memo is rejected.
			if (contentText.getText().toString().equals("") && mImageFile == null && mVoiceFile == null)
				Toast.makeText(getApplicationContext(), R.string.moa_memo_add_input_error_hint, Toast.LENGTH_SHORT).show();
			else {
				//替换成后台需要上传的数据
				AddMemoReqData reqData = new AddMemoReqData();
				String uid = ResourceUtil.getMyUid(getApplicationContext());
				reqData.setCustomer_id(uid);
				reqData.setDesc(contentText.getText().toString());
				
				//设置是否有图片附件
				if (mImageFile == null)
					reqData.setHave_img("0");
				else
					reqData.setHave_img("1");
				
				//设置是否有音频附件
				if (mVoiceFile == null)
					reqData.setHave_sound("0");
				else
					reqData.setHave_sound("1");
				
				//没有视频附件
				reqData.setHave_video("0");
				
				//如果存在附件，就要进行打包操作，产生了String filename
				if (mImageFile != null || mVoiceFile != null) {
					// zipAllFiles returns null when zipping throws, and the send stops here
					// without starting a request.
					String filename = zipAllFiles();
					if (filename == null) {
						Toast.makeText(getApplicationContext(), "附件打包失败", Toast.LENGTH_SHORT).show();
						return;
					}
					reqData.setPush_file(filename);
				}
				
				// Only an edit carries the note id, which is what the server edit call uses to
				// find the memo.
				if (isEdit)
					reqData.setNote_id(memoInfo.getNote_id());
				new AddMemoTask().execute(reqData);
			}
		}
	};
	
	//添加照片监听器
	private View.OnClickListener addImageListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			getImage();
		}
		
	};
	
	//删除便签
	private View.OnClickListener deleteMemoListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A memo being created has nothing on the server yet, so the delete button just closes
			// the screen.
			if (isEdit) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(MoaAddMemoActivity.this);
				dialog.setTitle("提示");
				dialog.setMessage("确定要删除此便签吗？");
				dialog.setPositiveButton("是", new Dialog.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						new deleteMemoTask().execute();
					}
					
				});
				dialog.setNegativeButton("否", new Dialog.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
					
				});
				dialog.create().show();
			}
			else 
				finish();
		}
		
	};
	
	private View.OnClickListener playVoiceClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The isPlaying check keeps a tap during playback from starting the same file again.
			if (mVoiceFile != null && !isPlaying())	playVoice(mVoiceFile);
		}
	};
	
	private IMoaCoreService mService = null;
	private ServiceConnection osc = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName classname, IBinder obj) {
			// init runs in onCreate but the service binds after onStart, so any duration read in
			// initEditData returned 0; it is refreshed here once the service is available.
			mService = IMoaCoreService.Stub.asInterface(obj);
			if (mVoiceFile != null)
				voiceTime.setText(MoaUtil.turnDisplayTime(getVoiceDuration(mVoiceFile)));
		}

		@Override
		public void onServiceDisconnected(ComponentName classname) {
			
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mainView = ResourceUtil.getLayout(getApplicationContext(), "moa_social_main");
        
    	adTopbarView = ResourceUtil.getLayout(getApplicationContext(), "social_common_topbar");
    	// The screen is assembled from tagged placeholders: the top bar and memo content are
    	// inserted into frames of the shared main layout, and the bottom bar frame is hidden.
    	FrameLayout topBarView = (FrameLayout)mainView.findViewWithTag("moa.main.topbar");
    	topBarView.addView(adTopbarView);
    	
    	FrameLayout contentView = (FrameLayout)mainView.findViewWithTag("moa.main.content");
    	FrameLayout gnbView = (FrameLayout)mainView.findViewWithTag("moa.main.gnb");
    	gnbView.setVisibility(View.GONE);
    	adContentView =  ResourceUtil.getLayout(getApplicationContext(), "moa_add_memo_content_layout");
    	contentView.addView(adContentView);
    	setContentView(mainView);
    	// init looks views up in adTopbarView and adContentView, so it must run after both are
    	// inflated.
    	init();
        showLeftArrow();
    }
	
	private void init() {
		isEdit = getIntent().getBooleanExtra("KEY_EXTRA_UPDATE_TYPE", false);
		if (isEdit)
			memoInfo = (MemoInfo)getIntent().getParcelableExtra("KEY_EXTRA_DATA_INFO");
			
		TextView titleView = (TextView)adTopbarView.findViewWithTag("social.ad.common.page.title");
		if (isEdit)
			titleView.setText(getString(R.string.moa_memo_edit_title));
		else
			titleView.setText(getString(R.string.moa_memo_create_title));
		
		ImageView topRightImg = (ImageView)adTopbarView.findViewWithTag("social.topbar.common.title.right");
		topRightImg.setImageResource(R.drawable.top_right_complete_unpress);
		// The image button on the right is hidden and the text button below takes its place as the
		// send action.
		topRightImg.setVisibility(View.GONE);
		
		//字体的完成按钮
		TextView topRightTv = (TextView)adTopbarView.findViewWithTag("top_right_tv");
		topRightTv.setText("完成");
		topRightTv.setOnClickListener(sendClick);
		topRightTv.setVisibility(View.VISIBLE);
		
		Button topRightBtn = (Button) adTopbarView
				.findViewWithTag("social.topbar.common.title.right.friend.adding.btn");
		topRightBtn.setVisibility(View.GONE);
		
		// The recorder view polls this for the input level; it reads 0 while the service is
		// unbound or the remote call fails.
		ChatRecorder.EMAListener emaListener = new ChatRecorder.EMAListener() {
			
			@Override
			public double getAmplitudeEMA() {
				try {
					if (mService != null)
						return mService.getAmplitudeEMA();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				return 0;
			}
		};
		
		micRecorder = new ChatRecorder(MoaAddMemoActivity.this, emaListener);
		
		contentText = (EditText)adContentView.findViewWithTag("moa_add_memo_content");
		playVoice = adContentView.findViewWithTag("moa_add_memo_voice_play_layout");
		voiceTime = (TextView)adContentView.findViewWithTag("moa_add_memo_voice_play_time");
		memoImage = (ImageView)adContentView.findViewWithTag("moa_add_memo_image");
		
		addIamge = (ImageView)adContentView.findViewWithTag("moa_memo_add_bottom_bar_image");
		deleteMemo = (ImageView)adContentView.findViewWithTag("moa_memo_add_bottom_bar_delete");
		recordIamge = (ImageView)adContentView.findViewWithTag("moa_memo_add_bottom_bar_record");
		playVoice.setOnClickListener(playVoiceClick);
		addIamge.setOnClickListener(addImageListener);
		deleteMemo.setOnClickListener(deleteMemoListener);
		recordIamge.setOnTouchListener(recordTouch);
		
		if (isEdit)	initEditData();
	}
	
	private void initEditData() {
		contentText.setText(memoInfo.getNote_content());
		// A voice attachment is restored only when the flag is "1" and a local path exists; the
		// same rule applies to the image below.
		if (memoInfo.getHave_sound().equals("1") && memoInfo.getNote_voice_path() != null) {
			playVoice.setVisibility(View.VISIBLE);
			mVoiceFile = memoInfo.getNote_voice_path();
			int time = getVoiceDuration(memoInfo.getNote_voice_path());
			String displayTime = MoaUtil.turnDisplayTime(time);
			voiceTime.setText(displayTime);
		}
		
		if (memoInfo.getHave_img().equals("1") && memoInfo.getNote_image_path() != null) {
			// The image is compressed with a 384*1000 limit and saved again with saveBmp, so
			// mImageFile points to that saved copy, not the original path.
			Bitmap bmp = MoaUtil.compressImage(memoInfo.getNote_image_path(), 384*1000);
			if (bmp != null) {
				String filename = MoaUtil.saveBmp(bmp);
				memoImage.setImageBitmap(bmp);
				mImageFile = filename;
			}
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		try {
			// Paired with unbindService in onStop, so the service is bound only while the activity
			// is visible.
			bindService(new Intent(this, MoaCoreService.class), osc, Context.BIND_AUTO_CREATE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		unbindService(osc);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the recording indicator view created by ChatRecorder.
		micRecorder.removeView();
	}
	
	private View.OnTouchListener recordTouch = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Recording needs at least 1000000 bytes free; the toast appears only on ACTION_DOWN,
			// so one press gives one toast rather than one per move event.
			if (MoaUtil.getAvailaleSize() < 1000000) {
				// 存储空间小于1兆的情况下语音不可用
				if (event.getAction() == MotionEvent.ACTION_DOWN)
					Toast.makeText(getApplicationContext(), R.string.moa_sdcard_space_empty, Toast.LENGTH_SHORT).show();
			}
			else {
				// Each new press records to a fresh path from getMoaRecordFile, replacing any
				// earlier voice attachment.
				if (event.getAction() == MotionEvent.ACTION_DOWN && initRecording != 1) {
					recordIamge.setImageResource(R.drawable.moa_add_memo_record_press);
					micRecorder.showView();
					MoaUtil.checkVoiceFolder();
					mVoiceFile = MoaUtil.getMoaRecordFile();
					try {
						if (mService != null)
							mService.startRecording(mVoiceFile, null, null);
						initRecording = 1;
					} catch (RemoteException e) {
						e.printStackTrace();
					}
					Log.d(TAG, "start Recording");
				}
				// On release the recording stops and the play row shows its length, which comes
				// from the service and is 0 when it is unbound.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					Log.d(TAG, "finish Recording");
					recordIamge.setImageResource(R.drawable.moa_add_memo_record_unpress);
					micRecorder.hideView();
					initRecording = 0;
					try {
						if (mService != null)
							mService.stopRecording();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
					playVoice.setVisibility(View.VISIBLE);
					int time = getVoiceDuration(mVoiceFile);
					String displayTime = MoaUtil.turnDisplayTime(time);
					voiceTime.setText(displayTime);
				}
			}
			// Returning true consumes the whole gesture, which is what lets this view receive the
			// ACTION_UP that stops recording.
			return true;
		}
	};
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.d(TAG, "onTouchEvent");
		if (MotionEvent.ACTION_UP == event.getAction())
			Log.d(TAG, "up");
		else if (MotionEvent.ACTION_MOVE == event.getAction())
			Log.d(TAG, "move");
		else if (event.getAction() == MotionEvent.ACTION_DOWN)
			Log.d(TAG, "down");
		// Only logs the action and returns false, leaving the event unconsumed.
		return false;
	}
	
	/**
	 * 压缩附件包
	 */
	public String zipAllFiles() {
		// The voice file goes into the list before the image; the result is the getBlogFile path,
		// or null when there is nothing to zip or zipFiles throws IOException.
		String zipFile = null;
		ArrayList<File> filelist = new ArrayList<File>();
		if (mVoiceFile != null) {
			File voicefile = new File(mVoiceFile);
			filelist.add(voicefile);
		}
		if (mImageFile != null) {
			File imageFile = new File(mImageFile);
			filelist.add(imageFile);
		}
		if (filelist.size() > 0) {
			MoaUtil.checkVoiceFolder();
			zipFile = MoaUtil.getBlogFile();
			File file = new File(zipFile);
			try {
				MoaUtil.zipFiles(filelist, file, null);
			} catch (IOException e) {
				e.printStackTrace();
				zipFile = null;
			}
		}
		return zipFile;
	}
	
	private void getImage() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		View view = ResourceUtil.getLayout(getApplicationContext(),
				"social_photo_select");
		builder.setView(view);

		final AlertDialog dialog = builder.create();
		Button cameraView = (Button) view
				.findViewWithTag("social.my.profile.img.setting.camera");
		cameraView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The button is disabled while the camera intent is launched, then the chooser
				// dialog is dismissed.
				v.setEnabled(false);
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.TITLE, cameraFilename);
				values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
				Intent intent = new Intent();
				// EXTRA_OUTPUT makes the camera write the full-size photo to this file instead of
				// returning a thumbnail.
				cameraImageUri = Uri.fromFile(new File(MoaUtil.SD_HOME_DIR,
						cameraFilename));
				intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
				// Request code 100060 selects the camera branch in onActivityResult.
				startActivityForResult(intent, 100060);
				v.setEnabled(true);
				dialog.dismiss();
			}
		});
		
		Button galleryView = (Button) view
				.findViewWithTag("social.my.profile.img.setting.gallery");
		galleryView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				v.setEnabled(false);
				Intent photoAlbumIntent = new Intent(Intent.ACTION_PICK);
				photoAlbumIntent.setType("image/*");
				photoAlbumIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// Request code 100059 selects the gallery branch in onActivityResult.
				startActivityForResult(photoAlbumIntent,
						100059);
				v.setEnabled(true);
				dialog.dismiss();
			}
		});

		Button cancelView = (Button) view
				.findViewWithTag("social.my.profile.img.setting.cancel");
		cancelView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}
	
	/**
	 * Starts playback in the service; does nothing while unbound, and a RemoteException is only
	 * logged.
	 */
	public void playVoice(String filename) {
		try {
			if (mService != null) mService.startPlaying(filename);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the duration reported by the service, or 0 while unbound or after a RemoteException;
	 * turnDisplayTime formats it for voiceTime.
	 */
	public int getVoiceDuration(String filename) {
		try {
			if (mService != null)
				return mService.getVoiceDuration(filename);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	public void stopPlaying() {
		try {
			if (mService != null)
				mService.stopPlaying();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns false while unbound, so playVoiceClick may then call playVoice, which also does
	 * nothing.
	 */
	public boolean isPlaying() {
		try {
			if (mService != null)
				return mService.isPlaying();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	private void showLeftArrow() {
		ImageView topLeftImg = (ImageView) adTopbarView
				.findViewWithTag("social.topbar.common.title.left");
		topLeftImg.setImageResource(R.drawable.logo_back);
		topLeftImg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The back arrow reports RESULT_CANCELED, unlike the 100087, 100088 and RESULT_OK
				// results set by the tasks.
				setResult(RESULT_CANCELED, null);
				finish();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK leaves the current image unchanged.
		switch (requestCode) {
		case 100059:
			if (resultCode == RESULT_OK) {
				try {
					// The gallery URI is turned into a file path through the MediaStore DATA
					// column; a null intent, a null cursor or a missing column throws and leads to
					// the toast in the catch.
					Uri selectedImageUrl = data.getData();
					String[] projection = { MediaStore.Images.Media.DATA };
					Cursor cursor = managedQuery(selectedImageUrl, projection,
							null, null, null);
					int columnIndex = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					String imagePath = cursor.getString(columnIndex);
					Bitmap bmp = MoaUtil.compressImage(imagePath, 384*1000);
					if (bmp != null) {
						// The two-argument saveBmp also receives the source path, while
						// initEditData uses the one-argument form.
						String filename = MoaUtil.saveBmp(bmp, imagePath);
						memoImage.setImageBitmap(bmp);
						mImageFile = filename;
					}
					else
						Toast.makeText(getApplicationContext(), R.string.moa_clear_content_has_delete, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), R.string.moa_clear_content_has_delete, Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case 100060:
			if (resultCode == RESULT_OK) {
				try {
					String imagePath;
					// cameraImageUri lives only in this instance, so when it is null the most
					// recent image from MoaUtil.getLastImage is used instead.
					if (cameraImageUri == null) {
						imagePath = MoaUtil.getLastImage(this);
					} else {
						imagePath = cameraImageUri.getPath();
					}
					Log.d(TAG, "cameraImageUri:"+imagePath);
					Bitmap bmp = MoaUtil.compressImage(imagePath, 384*1000);
					if (bmp != null) {
						String filename = MoaUtil.saveBmp(bmp, imagePath);
						memoImage.setImageBitmap(bmp);
						mImageFile = filename;
					}
					else
						Toast.makeText(getApplicationContext(), R.string.moa_clear_content_has_delete, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), R.string.moa_clear_content_has_delete, Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
	}
	
	/**
	 * Expects an AddMemoReqData as its first parameter and shows a WaitDialog while the request
	 * runs.
	 */
	class AddMemoTask extends AsyncTask<Object, Void, AddMemoResult> {
		
		WaitDialog waiting = new WaitDialog();
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			waiting.show(MoaAddMemoActivity.this);
		}
	
		@Override
		protected AddMemoResult doInBackground(Object... params) {
			final AddMemoReqData reqData = (AddMemoReqData)params[0];
			
			try {
				// isEdit selects editMemo or addMemo; both return an AddMemoResult.
				if (isEdit)
					return MoaUtil.getConnection().editMemo(reqData);
				else
					return MoaUtil.getConnection().addMemo(reqData);
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	
		@Override
		protected void onPostExecute(AddMemoResult result) {
			super.onPostExecute(result);
			waiting.close();
			// Three outcomes: status "20000" is handled as success and finishes, another status
			// shows the server message, and null shows the network error.
			if (result != null && result.getStatus().equals("20000")) {
				if (isEdit) {
					// Server fields are copied into the local memoInfo and local attachment paths
					// replace the old ones, then the whole object goes back to the caller with
					// result code 100087.
					MemoInfo editMemo = result.getMemoInfo();
					memoInfo.setNote_content(editMemo.getNote_content());
					memoInfo.setHave_img(editMemo.getHave_img());
					memoInfo.setHave_sound(editMemo.getHave_sound());
					memoInfo.setNote_fileurl(editMemo.getNote_fileurl());
					if (mVoiceFile != null)
						memoInfo.setNote_voice_path(mVoiceFile);
					if (mImageFile != null)
						memoInfo.setNote_image_path(mImageFile);
					Intent intent = new Intent();
					intent.putExtra("KEY_EXTRA_DATA_INFO", memoInfo);
					setResult(100087, intent);
					//清除掉原先的压缩包
					String path = MoaUtil.getMemoZipFilePath(memoInfo.getNote_id());
					MoaUtil.deleteFile(path);
					Toast.makeText(getApplicationContext(), R.string.moa_modify_success, Toast.LENGTH_SHORT).show();
				}
				else {
					// The shared note counter goes up on each successful add; deleteMemoTask
					// lowers it only while it is above 0, so it never goes negative.
					MoaUtil.moa_note_counts++;
					Toast.makeText(getApplicationContext(), R.string.social_chat_friend_adding_messagebox_result_success, Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK);
				}
				finish();
			} else if (result != null) {
				Toast.makeText(getApplicationContext(), result.getErrorMsg(), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), R.string.social_connection_network_error, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Launched only from the confirm dialog in edit mode, so memoInfo is set when doInBackground
	 * reads its note id.
	 */
	class deleteMemoTask extends AsyncTask<Object, Void, BaseRequestResult> {
		
		WaitDialog waiting = new WaitDialog();
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			waiting.show(MoaAddMemoActivity.this);
		}
	
		@Override
		protected BaseRequestResult doInBackground(Object... params) {
			DeleteMemoReqData reqData = new DeleteMemoReqData();
			String uid = ResourceUtil.getMyUid(getApplicationContext());
			reqData.setCustomer_id(uid);
			reqData.setNote_id(memoInfo.getNote_id());
			
			try {
				return MoaUtil.getConnection().deleteMemo(reqData);
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	
		@Override
		protected void onPostExecute(BaseRequestResult result) {
			super.onPostExecute(result);
			waiting.close();
			if (result != null && result.getStatus().equals("20000")) {
				if (MoaUtil.moa_note_counts > 0)
					MoaUtil.moa_note_counts--;
				// Result code 100088 tells the caller the memo was deleted, and the local zip for
				// that note id is removed before finishing.
				setResult(100088);
				
				//删除便签，同时删除本地附件
				String path = MoaUtil.getMemoZipFilePath(memoInfo.getNote_id());
				MoaUtil.deleteFile(path);
				
				finish();
			} else if (result != null) {
				Toast.makeText(getApplicationContext(), result.getErrorMsg(), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), R.string.social_connection_network_error, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
