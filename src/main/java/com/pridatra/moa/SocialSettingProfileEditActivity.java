/*
 * Shows and edits the signed-in user's profile inside the shared main layout, with the navigation
 * bar and top bar hidden and the profile content inserted into the content frame. onCreate builds
 * the views, loads the user's vCard and fills the fields through resetContent. Each row starts
 * another activity with a request code, and onActivityResult dispatches on that code to update the
 * matching text view. The avatar flow runs from the camera (100060) or the gallery (100059), then
 * to the crop step (100092), and finally to a local save plus a vCard upload. The state that spans
 * these calls includes adContentView, the bound text views and cameraImageUri.
 */
package com.pridatra.moa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pridatra.moa.connection.AbstractMoaConnection;
import com.pridatra.moa.event.NotifyEvent;
import com.pridatra.moa.model.SPMCResponseResult;
import com.pridatra.moa.register.MoaFindCompanyActivity;
import com.pridatra.moa.util.AsyncTask;
import com.pridatra.moa.util.MoaUtil;
import com.pridatra.moa.util.ResourceUtil;
import com.pridatra.moa.util.WaitDialog;
import com.pridatra.moa.xmpp.MoaVCard;
import com.pridatra.moa.xmpp.XmppManager;

import de.greenrobot.event.EventBus;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.util.StringUtils;

public class SocialSettingProfileEditActivity extends Activity{
	private static final String TAG = "SocialSettingProfileEditActivity";
	private ImageView myPhotoView;
	private AbstractMoaConnection connection = MoaUtil.getConnection();
	private MoaVCard mMyVcard;
	/**
	 * Set by the camera button just before the capture is launched, then read in the 100060 result
	 * to find the captured file.
	 */
	private Uri cameraImageUri;
	private String selectedGender = "";
	private TextView sexView;
	private String myAccountId;
	private String myAccount;
	TextView nameView;
	TextView moaMyPhone;
	TextView emailView;
	private View myPhoneV;// 可点击的电话号码整行

	private View mainView;// main view
	private View adContentView;// middle content view
	private Handler loadImgHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Bound to the main looper, so posted work would run on the UI thread.
		loadImgHandler = new Handler(getMainLooper());
		// The content layout is added into the "moa.main.content" frame before setContentView.
		// Because of that, every later findViewWithTag on adContentView works on views that are
		// already attached.
		mainView = ResourceUtil.getLayout(getApplicationContext(),
				"moa_social_main");
		myAccountId = ResourceUtil.getMyXmppAccount(getApplicationContext());
		myAccount = ResourceUtil.getLoginAccount(getApplicationContext());
		adContentView = ResourceUtil.getLayout(getApplicationContext(),
				"social_moa_setting_profile_content");
		// 隐藏成员界面的GNB与标题和返回按钮
		FrameLayout gnbView = (FrameLayout) mainView
				.findViewWithTag("moa.main.gnb");
		gnbView.setVisibility(View.GONE);
		FrameLayout topBarView = (FrameLayout) mainView
				.findViewWithTag("moa.main.topbar");
		topBarView.setVisibility(View.GONE);
		FrameLayout contentView = (FrameLayout) mainView
				.findViewWithTag("moa.main.content");
		contentView.addView(adContentView);
		setContentView(mainView);

		// The measuring is deferred with post, because heights are still zero at this point in
		// onCreate.
		rejustUserImagePosition();

		ImageView backImage = (ImageView) adContentView
				.findViewById(R.id.recorder_back);
		backImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SocialSettingProfileEditActivity.this.finish();
			}
		});

		View upImg = adContentView.findViewById(R.id.update_userimg);
		myPhotoView = (ImageView) adContentView
				.findViewWithTag("social.friend.profile.img");

		upImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(SocialSettingProfileEditActivity.this,
						SocialSettingAccountRelativeActivity.class);
				SocialSettingProfileEditActivity.this.startActivity(i);
			}
		});
		// 点击头像：拍照或从相册选择，裁剪后存入vCard
		myPhotoView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(SocialSettingProfileEditActivity.this);
				final View view = ResourceUtil.getLayout(getApplicationContext(), "social_photo_select");
				builder.setView(view);
				final AlertDialog dialog = builder.create();
				view.findViewWithTag("social.my.profile.img.setting.camera").setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 照相
						cameraImageUri = Uri.fromFile(new File(MoaUtil.SD_HOME_DIR, ".myphoto.jpg"));
						Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
						intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
						startActivityForResult(intent, 100060);
						dialog.dismiss();
					}
				});
				view.findViewWithTag("social.my.profile.img.setting.gallery").setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 从相册选择
						Intent i = new Intent(Intent.ACTION_PICK);
						i.setType("image/*");
						startActivityForResult(i, 100059);
						dialog.dismiss();
					}
				});
				view.findViewWithTag("social.my.profile.img.setting.cancel").setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});
		// Shows the cached avatar for the XMPP account id straight away, before any vCard data
		// arrives.
		SocialUserPhotoRefresh.getInstance().refresh(myAccountId ,myPhotoView);
		
		// When no vCard is available, resetContent is skipped. The name, phone and email views
		// then stay unbound with no click handlers, and onResume leaves the name alone.
		mMyVcard = XmppManager.getInstance().getMyVCard();
		
		if (mMyVcard != null)
		{
			resetContent(mMyVcard);
		}
		
		View companyLayout = adContentView
				.findViewWithTag("social.moa.setting.profile.company.layout");

		companyLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SocialSettingProfileEditActivity.this,
						MoaFindCompanyActivity.class);
				intent.putExtra("show_my_company", true);
				startActivity(intent);
			}
		});

		TextView companyName = (TextView) adContentView
				.findViewWithTag("social.moa.setting.profile.company.edit");
		companyName.setText(ResourceUtil.getMyCompanyName(MoaUtil.getContext()));

		View qrLayout = adContentView
				.findViewWithTag("social.moa.setting.profile.qrcode.layout");

		qrLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SocialSettingProfileEditActivity.this,
						SocialSettingQRCodeActivity.class);
				startActivity(intent);
			}
		});
	

	}

	/**
	 * Binds the name, phone and email views to fields and fills the company, department and
	 * position from stored values. Phone, email and name all open UpdateInfoActivity with request
	 * 100063 and a "type" extra. Nickname and signature are read from vc and open
	 * SocialSettingProfileNameEditActivity with request 100064. It needs adContentView to be in
	 * place already, which onCreate guarantees.
	 */
	public void resetContent(MoaVCard vc) {
		nameView = (TextView) adContentView
				.findViewWithTag("social.moa.setting.profile.name.edit");
		moaMyPhone = (TextView) adContentView
				.findViewWithTag("social.moa.setting.profile.myphone.edit");
		emailView = (TextView) adContentView
				.findViewWithTag("social.moa.setting.profile.email.edit");

		myPhoneV = adContentView.findViewById(R.id.myPhone_view);

		myPhoneV.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(),
						UpdateInfoActivity.class);
				i.putExtra("type", "phone");
				i.putExtra("value", moaMyPhone.getText().toString());
				startActivityForResult(i, 100063);
			}
		});

		String companyname = ResourceUtil.getMyCompanyName(MoaUtil.getContext());
		TextView companyName = (TextView) adContentView
				.findViewWithTag("moa_my_info_company_name");
		companyName.setText(companyname);
		
		String department = ResourceUtil.getMyDanwei(MoaUtil.getContext());
		TextView departmentText = (TextView) adContentView
				.findViewWithTag("moa_my_info_department_name");
		departmentText.setText(department);
		
		String position = ResourceUtil.getMyZhiwu(MoaUtil.getContext());
		TextView positionText = (TextView) adContentView
				.findViewWithTag("moa_my_info_position_name");
		positionText.setText(position);
		
		
		 adContentView.findViewWithTag("social.moa.setting.profile.email.layout").setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(),
						UpdateInfoActivity.class);
				i.putExtra("type", "email");
				i.putExtra("value", emailView.getText());
				startActivityForResult(i, 100063);
				
			}
		});

		adContentView.findViewWithTag(
				"social.moa.setting.profile.name.layout").setOnClickListener(
						new android.view.View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent i = new Intent(
										getApplicationContext(),
										UpdateInfoActivity.class);
								i.putExtra("type", "name");
								i.putExtra("value", nameView.getText());
								startActivityForResult(i,
										100063);
							}
						});

		// 昵称和个性签名存在vCard中，由SocialSettingProfileNameEditActivity修改
		final TextView nickView = (TextView) adContentView
				.findViewWithTag("social.moa.setting.profile.nickname.edit");
		nickView.setText(vc.getNickName());
		final TextView signView = (TextView) adContentView
				.findViewWithTag("social.moa.setting.profile.personal.edit");
		signView.setText(vc.getNote());
		OnClickListener nameSignListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// One listener serves both rows. A reference comparison with the nickname row
				// decides the mode, and any other view counts as the signature row.
				boolean isName = v == adContentView.findViewWithTag("social.moa.setting.profile.nickname.layout");
				Intent i = new Intent(getApplicationContext(),
						SocialSettingProfileNameEditActivity.class);
				i.putExtra("KEY_EXTRA_EDIT_NAME_SIGN", isName);
				i.putExtra("KEY_EXTRA_EDIT_NAME_SIGN_TEXT", (isName ? nickView : signView).getText().toString());
				startActivityForResult(i, 100064);
			}
		};
		adContentView.findViewWithTag("social.moa.setting.profile.nickname.layout").setOnClickListener(nameSignListener);
		adContentView.findViewWithTag("social.moa.setting.profile.personal.layout").setOnClickListener(nameSignListener);

		// Stored user info wins over the separate preference values. For example, if
		// userInfo.phone is empty, the phone saved by ResourceUtil.getMyPhone is shown instead.
		// Without user info, the email view keeps its layout text.
		SPMCResponseResult.UserInfo userInfo = ResourceUtil.getUserInfo(getApplicationContext());
		if (userInfo != null) {
			if (TextUtils.isEmpty(userInfo.phone)) {
				moaMyPhone.setText(ResourceUtil
						.getMyPhone(MoaUtil.getContext()));
			} else {
				moaMyPhone.setText(userInfo.phone);
			}

			if (TextUtils.isEmpty(userInfo.name)) {
				nameView.setText(ResourceUtil.getMyName(MoaUtil.getContext()));
			} else {
				nameView.setText(userInfo.name);
			}
			if (TextUtils.isEmpty(userInfo.email)) {
				emailView.setText("");
			} else {
			emailView.setText(userInfo.email);
			}
		} else {
			String name = ResourceUtil.getMyName(MoaUtil.getContext());
			nameView.setText(name);
			String myphone = ResourceUtil.getMyPhone(MoaUtil.getContext());
			moaMyPhone.setText(myphone);
		}

	}

	@Override
	protected void onResume() {
		// 设置昵称
		String name = ResourceUtil.getMyName(MoaUtil.getContext());
		// nameView is only bound once the vCard has been loaded
		if (nameView != null) {
			nameView.setText(name);
		}
		super.onResume();
	}

	/**
	 * Moves the name block so that the avatar overlaps the top view by half its height.
	 */
	private void rejustUserImagePosition() {
		final View userImage = adContentView
				.findViewWithTag("social.friend.profile.img");
		final View userImageBlock = adContentView
				.findViewWithTag("social.friend.profile.name.layout");
		final View upView = adContentView
				.findViewWithTag("social.friend.profile.up.view.layout");
		upView.post(new Runnable() {

			@Override
			public void run() {
				int userImageHeight = userImage.getHeight();

				int upViewHeight = upView.getHeight();

				// For example, with an image height of 120 and an upView height of 40, this is 120
				// − 40 − 60 = 20. The block's content then scrolls up by 20 px.
				userImageBlock.scrollBy(
						0, (userImageHeight) - upViewHeight
								- (userImageHeight / 2));
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request codes are: 100059 gallery, 100060 camera, 100063 UpdateInfoActivity, 100064
		// nickname/signature editor, and 100092 crop.
		switch (requestCode) {
		case 100059: {
			if (resultCode == Activity.RESULT_OK) {
				Uri selectedImageUrl = data.getData();
				Log.d(TAG, selectedImageUrl.toString());
				String[] projection = { MediaStore.Images.Media.DATA };
				// Queries the DATA column to turn the picked content Uri into a file path, so the
				// crop step can be given a file Uri.
				Cursor cursor = managedQuery(selectedImageUrl, projection, null,
						null, null);
				int columnIndex = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				// The columnIndex >= 0 test comes first and short-circuits, so a null cursor
				// (index −1) is never dereferenced.
				String imagePath = columnIndex >= 0 && cursor.moveToFirst() ? cursor.getString(columnIndex) : null;
				if (imagePath == null) {
					// No file path available; crop the content Uri directly.
					startPhotoZoom(selectedImageUrl);
					break;
				}
				Log.d(TAG, imagePath);
				startPhotoZoom(Uri.fromFile(new File(imagePath)));
			}
			break;
		}
		case 100060: {
			if (resultCode == Activity.RESULT_OK) {
				String imagePath;
				// The field is not kept in instance state, so it is null if this instance never
				// launched the camera. In that case the newest image reported by
				// MoaUtil.getLastImage is used.
				if(cameraImageUri == null)
				{
					imagePath = MoaUtil.getLastImage(this);
				}
				else {
					imagePath = cameraImageUri.getPath();
				}
				Log.d(TAG, "cameraImageUri:"+imagePath);
				startPhotoZoom(Uri.fromFile(new File(imagePath)));
			}
			break;
		}
		case 100063:
			if (resultCode == Activity.RESULT_OK) {
				String nameSign = data
						.getStringExtra("KEY_EXTRA_EDIT_NAME_SIGN_TEXT");
				boolean isName = data.getBooleanExtra(
						"KEY_EXTRA_EDIT_NAME_SIGN", false);
				boolean isEmail = data.getBooleanExtra(
						"KEY_EXTRA_EDIT_EMAIL", false);
				boolean isPhone = data.getBooleanExtra("isPhone", false);
				// A phone value is shown only when it is exactly 11 characters long. For example,
				// a 10-character result clears the field.
				if (isPhone) 
				{
					if (nameSign.length() != 11) {
						moaMyPhone.setText("");
					} else {
						moaMyPhone.setText(nameSign);
					}
				}

					// When the name flag is set, the email view is updated if the email flag is
					// also set, and the name view otherwise. These locals shadow the nameView
					// field.
					if (isName) {
	
						if (isEmail) {
							TextView nameView = (TextView) adContentView
									.findViewWithTag("social.moa.setting.profile.email.edit");
							nameView.setText(nameSign);
	
						} else {
							TextView nameView = (TextView) adContentView
									.findViewWithTag("social.moa.setting.profile.name.edit");
							nameView.setText(nameSign);
						}
					}

			}
			break;
		case 100064:
			if (resultCode == Activity.RESULT_OK) {
				// A true flag means the nickname was edited, and false means the signature. The
				// returned text then goes into the matching view.
				String tag = data.getBooleanExtra("KEY_EXTRA_EDIT_NAME_SIGN", false)
						? "social.moa.setting.profile.nickname.edit" : "social.moa.setting.profile.personal.edit";
				((TextView) adContentView.findViewWithTag(tag)).setText(data
						.getStringExtra("KEY_EXTRA_EDIT_NAME_SIGN_TEXT"));
			}
			break;
		case 100092:
			if (resultCode == Activity.RESULT_OK) {

				Bundle extras = data.getExtras();
				if (extras != null) {
					// Because the crop request asked for return-data, the cropped 150×150 bitmap
					// comes back in the "data" extra.
					Bitmap photo = extras.getParcelable("data");
					
					// Order matters here: first save the file, then show it, then drop the stale
					// cache entry, and finally push the new avatar into the vCard on the server.
					MoaUtil.saveUserPhotoByBmp(photo, myAccountId);
					myPhotoView.setImageBitmap(photo);
					SocialUserPhotoRefresh.getInstance().deleteItem(myAccountId);
					updateUserImage(myAccountId, photo);
				}
			}
		}
	}

	/**
	 * Asks a crop activity for a square (1:1) 150×150 result returned inline as a bitmap, which
	 * the 100092 branch then consumes.
	 */
	private void startPhotoZoom(Uri uri) {

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);

		startActivityForResult(intent, 100092);
	}

	/**
	 * Writes a region string into the user's vCard and saves it on a background thread, with a
	 * wait dialog shown from start to finish. A save failure is only printed.
	 */
	private class SaveAddrTask extends AsyncTask<Object, Void, Void> {

		final WaitDialog waiting = new WaitDialog();

		protected void onPreExecute() {
			super.onPreExecute();
			waiting.show(SocialSettingProfileEditActivity.this);

		}

		@Override
		protected Void doInBackground(Object... params) {

			// The caller must pass the region as a String in the first parameter.
			String address = (String) params[0];

			MoaVCard vc = XmppManager.getInstance().getMyVCard();

			try {
				vc.setRegion(address);
				vc.save(XmppManager.getInstance().getConnection());
			} catch (XMPPException e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			waiting.close();
		}
	}

	/**
	 * Uploads a bitmap as the vCard avatar and announces it with a presence update, but only when
	 * the XMPP connection exists and is connected. The outcome is carried in mResult from the
	 * background thread to onPostExecute on the UI thread.
	 */
	private class saveImageTask extends AsyncTask<Object, Void, Void> {
		private WaitDialog waiting = new WaitDialog();
		boolean mResult = false;
		Bitmap mBmp = null;

		protected void onPreExecute() {
			super.onPreExecute();
			waiting.show(SocialSettingProfileEditActivity.this);
		}

		@Override
		protected Void doInBackground(Object... params) {
			mBmp = (Bitmap) params[0];

			if (XmppManager.getInstance().getConnection() != null
					&& XmppManager.getInstance().getConnection().isConnected()) {
				byte[] imageBytes = MoaUtil.Bitmap2Bytes(mBmp);
				try 
				{
					Log.d(TAG, "change my photo");
					MoaVCard vc = XmppManager.getInstance().getMyVCard();
					vc.setAvatar(imageBytes);
					vc.save(XmppManager.getInstance().getConnection());
					XmppManager.getInstance().sendAvatorPresence();
					mResult = true;
				} catch (XMPPException e) {
					e.printStackTrace();
					mResult = false;
				}
			} 
			else {
				mResult = false;
			}
			
			
			return null;

		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			waiting.close();
			if (mResult) 
			{
				// The local copy and cache are replaced only after the server accepted the vCard.
				// That keeps the screen in step with what other users will see.
				MoaUtil.saveUserPhotoByBmp(mBmp, myAccountId);
				SocialUserPhotoRefresh.getInstance().deleteItem(myAccountId); //update local cache
				SocialUserPhotoRefresh.getInstance().refresh(myAccountId ,myPhotoView);
			} 
			else {
				Toast.makeText(getApplicationContext(),
						getString(R.string.social_connection_network_error), Toast.LENGTH_LONG).show();
			}

		}
	}
	
	
	/**
	 * Encodes the photo and saves it into the vCard through the current XMPP connection. It runs
	 * on the thread that calls it, which from the crop result is the UI thread. Any exception,
	 * including a missing connection, is caught and reported with the network-error toast. The jid
	 * parameter is not used in the body.
	 */
	private void updateUserImage(final String jid, final Bitmap photo){
				try {
					final XMPPConnection connection = XmppManager.getInstance().getConnection();
					final MoaVCard vcard = XmppManager.getInstance().getMyVCard();
					
					if(vcard != null){
						// This builds the inner XML of the PHOTO element: a MIME type followed by
						// the base64 payload.
						final String format = "<TYPE>image/jpg</TYPE>" + //
								"<BINVAL>%s</BINVAL>";
						
						final ByteArrayOutputStream stream = new ByteArrayOutputStream();
					    // Re-encodes the bitmap as JPEG at quality 100, so the upload bytes come
					    // from this compression and not from the file on disk.
					    photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
					    byte[] b = stream.toByteArray();
					    
					    // The same base64 string is stored three ways: with the avatar bytes, as
					    // the encoded image, and inside the raw PHOTO field.
					    String encodedImage = StringUtils.encodeBase64(b);
					    vcard.setAvatar(b, encodedImage);
					    vcard.setEncodedImage(encodedImage);
					    
					    vcard.setField("PHOTO", String.format(format, encodedImage), true);
						vcard.save(connection);
						
						// Other screens listening on EventBus for USER_IMAGE_UPDATE can refresh
						// their avatar after the save succeeds.
						EventBus.getDefault().post(new NotifyEvent(NotifyEvent.EVENTTYPE.USER_IMAGE_UPDATE));
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(),
							getString(R.string.social_connection_network_error), Toast.LENGTH_LONG).show();
				}
			}
	
	
	/**
	 * Reads a whole file into a byte array sized from file.length(), and closes the stream in
	 * finally on every path.
	 */
	private static byte[] getFileBytes(File file) throws IOException {
		BufferedInputStream bis = null;
		try {
			bis = new BufferedInputStream(new FileInputStream(file));
			int bytes = (int) file.length();
			byte[] buffer = new byte[bytes];
			// This is a single read call. If it returns fewer bytes than the file length, an
			// IOException is thrown rather than returning a partly filled buffer.
			int readBytes = bis.read(buffer);
			if (readBytes != buffer.length) {
				throw new IOException("Entire file not read");
			}
			return buffer;
		} finally {
			if (bis != null) {
				bis.close();
			}
		}
	}
}
