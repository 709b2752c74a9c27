/*
 * Shows one contact's details, taken from intent extras, inside a shared main layout whose slots
 * and widgets are found by view tag. onCreate nests the top bar, detail content and bottom bar
 * layouts, then init fills or hides the phone, email and address rows and wires the buttons.
 * Internal contacts chat by member id; external contacts chat by one of two jids or get an invite
 * by SMS or email. Results from child activities arrive in onActivityResult: a camera or gallery
 * image goes to cropping, the cropped bitmap becomes the user's photo, and a finished edit reloads
 * the contact from the database. The infoHasChanged flag, set only after a successful edit,
 * decides whether leaving returns RESULT_OK with the member id.
 */
package com.pridatra.moa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pridatra.moa.db.MoaDBContact;
import com.pridatra.moa.db.MoaDBHelper;
import com.pridatra.moa.util.MoaUtil;
import com.pridatra.moa.util.ResourceUtil;
import com.pridatra.moa.xmpp.MoaVCard;
import com.pridatra.moa.xmpp.XmppManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.util.StringUtils;

public class MoaContactDetailActivity extends Activity {

	private String Tag = "MoaContactDetailActivity";
	
	private MoaDBHelper dbHelper;

	private View mainView;
	private View adTopbarView;
	private View adContentView;
	private View bottomBar;
	private View addressLayout;
	private View phoneLayout;
	private View emailLayout;

	private TextView nameText;
	private TextView positionText;
	private TextView departmentText;
	private TextView phoneText;
	private TextView emailText;
	private TextView addressText;
	
	private ImageView addressLineImage;
	private ImageView phoneLineImage;
	private ImageView emailLineImage;
	private ImageView chatImage;
	private ImageView messageImage;
	private ImageView userImage;

	/**
	 * Set each time the camera is launched. onActivityResult reads the captured file's path from
	 * it, and falls back to MoaUtil.getLastImage when it is null.
	 */
	private Uri cameraImageUri;
	
	private String id;
	private String name;
	private String position;
	private String department;
	private String phone;
	private String email;
	private String companyAdress;
	/**
	 * Two alternative chat accounts for an external contact. Throughout modifyListener, null, the
	 * empty string and the literal text "null" all count as no account.
	 */
	private String e_jid;
	private String p_jid;
	
	/**
	 * The file name sits under MoaUtil.SD_HOME_DIR, so every capture is written to the same path.
	 */
	private String cameraFilename = ".myphoto.jpg";
	
	/**
	 * Read from KEY_EXTRA_CONTACT_TYPE, which defaults to false, so a missing extra makes the
	 * contact external.
	 */
	boolean isInternal;
	/**
	 * Becomes true only after the edit activity returns RESULT_OK; both exit paths read it to
	 * decide whether to set a result.
	 */
	boolean infoHasChanged = false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// requestFeature has to run before setContentView below, or Android throws; this is why it
		// comes first.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		mainView = ResourceUtil
				.getLayout(getApplicationContext(), "moa_social_main");

		adTopbarView = ResourceUtil.getLayout(getApplicationContext(),
				"social_common_topbar");

		// The main layout offers three FrameLayout slots, found by tag: top bar, content and a
		// bottom area that starts hidden. Each inflated sub-layout is added to its slot before the
		// whole tree is set as content.
		FrameLayout topBarView = (FrameLayout) mainView
				.findViewWithTag("moa.main.topbar");
		topBarView.addView(adTopbarView);
		FrameLayout contentView = (FrameLayout) mainView
				.findViewWithTag("moa.main.content");
		FrameLayout gnbView = (FrameLayout) mainView
				.findViewWithTag("moa.main.gnb");
		gnbView.setVisibility(View.VISIBLE);

		bottomBar = ResourceUtil.getLayout(getApplicationContext(),
				"moa_contact_detail_bottom_bar");
		gnbView.addView(bottomBar);
		adContentView = ResourceUtil.getLayout(getApplicationContext(),
				"moa_contact_detail_layout");
		contentView.addView(adContentView);
		setContentView(mainView);
		
		// Both calls look up views inside adTopbarView, adContentView and bottomBar, so they must
		// run after those fields are assigned above.
		showLeftArrow();
		init();
	}

	public void init() {
		
		dbHelper = MoaDBHelper.getInstance(this.getApplicationContext());
		
		TextView titleView = (TextView) adTopbarView
				.findViewWithTag("social.ad.common.page.title");
		titleView.setText(getString(R.string.moa_contact_detail));


		// Internal contacts lose the top-right edit image. External ones get updateListener, which
		// opens the edit screen.
		isInternal = getIntent().getBooleanExtra("KEY_EXTRA_CONTACT_TYPE", false);
		
		ImageView topRightImg = (ImageView) adTopbarView
				.findViewWithTag("social.topbar.common.title.right");
		
		if (isInternal) {
			topRightImg.setVisibility(View.GONE);
		} else {
			topRightImg.setImageResource(R.drawable.community_deliver_blog_selector);
			topRightImg.setOnClickListener(updateListener);
		}
		Button topRightBtn = (Button) adTopbarView
				.findViewWithTag("social.topbar.common.title.right.friend.adding.btn");
		topRightBtn.setVisibility(View.GONE);
		
		// Every member field comes from a string extra and may be null. Later checks treat null,
		// the empty string and "null" alike for phone, email and address, but name, position and
		// department are shown as they are.
		id = getIntent().getStringExtra("KEY_EXTRA_MEMBER_ID");
		name = getIntent().getStringExtra("KEY_EXTRA_MEMBER_NAME");
		position = getIntent().getStringExtra("KEY_EXTRA_MEMBER_POSITION");
		department = getIntent().getStringExtra("KEY_EXTRA_MEMBER_DEPARTMENT");
		phone = getIntent().getStringExtra("KEY_EXTRA_MEMBER_PHONE");
		email = getIntent().getStringExtra("KEY_EXTRA_MEMBER_EMAIL");
		companyAdress = getIntent().getStringExtra("KEY_EXTRA_MEMBER_COMPANY_ADRESS");
		e_jid = getIntent().getStringExtra("e_jid");
		p_jid = getIntent().getStringExtra("p_jid");
		
		nameText = (TextView) adContentView.findViewWithTag("moa_contact_detail_name");
		positionText = (TextView) adContentView.findViewWithTag("moa_contact_detail_position");
		departmentText = (TextView) adContentView.findViewWithTag("moa_contact_detail_department");
		phoneText = (TextView) adContentView.findViewWithTag("moa_contact_detail_phone_content");
		emailText = (TextView) adContentView.findViewWithTag("moa_contact_detail_email_content");
		addressText = (TextView) adContentView.findViewWithTag("moa_contact_detail_company_address_content");
		addressLayout  =adContentView.findViewWithTag("moa_contact_detail_company_address_layout");
		addressLineImage = (ImageView) adContentView.findViewWithTag("moa_contact_detail_company_address_layout_line");
		phoneLineImage = (ImageView) adContentView.findViewWithTag("moa_contact_detail_company_phone_layout_line");
		emailLineImage = (ImageView) adContentView.findViewWithTag("moa_contact_detail_company_email_layout_line");
		phoneLayout = adContentView.findViewWithTag("moa_contact_detail_phone_layout");
		emailLayout = adContentView.findViewWithTag("moa_contact_detail_email_layout");
		
		chatImage = (ImageView) bottomBar.findViewWithTag("contact_detail_chat");
		messageImage = (ImageView) bottomBar.findViewWithTag("contact_detail_message");
	
		userImage = (ImageView) adContentView.findViewWithTag("moa_contact_detail_image");
		nameText.setText(name);
		positionText.setText(position);
		departmentText.setText(department);
		
		// When a value is missing, its row and divider line are hidden together. The literal text
		// "null" also counts as no phone or email.
		if ((MoaUtil.isEmpty(phone) || phone.equals("null"))) {
			phoneLayout.setVisibility(View.GONE);
			phoneLineImage.setVisibility(View.GONE);
		} else {
			phoneText.setText(phone);
			
		}

		if ((MoaUtil.isEmpty(email) || email.equals("null"))) {
			emailLayout.setVisibility(View.GONE);
			emailLineImage.setVisibility(View.GONE);
		} else {
			emailText.setText(email);			
		}
		
		// The address gets the same three-way test, written inline rather than through
		// MoaUtil.isEmpty.
		if ((companyAdress == null || companyAdress.equals("null") || companyAdress.equals(""))) {
			addressLayout.setVisibility(View.GONE);
			addressLineImage.setVisibility(View.GONE);
		} else {
			addressText.setText(companyAdress);
		}
		 // Requests the stored photo for the member id into userImage. After a crop,
		 // deleteItem(id) is called on the same singleton.
		 SocialUserPhotoRefresh.getInstance().refresh(id, userImage);
		
		// Both branches set the same drawable and differ only in behaviour. Internal contacts open
		// chat directly by member id. External contacts go through modifyListener, which uses the
		// context menu from chooseJidMenuListener when both jids are present.
		if (isInternal) {
			chatImage.setImageResource(R.drawable.contact_detail_chat_selector);
			chatImage.setOnClickListener(chatListener);
		} else {
			chatImage.setImageResource(R.drawable.contact_detail_chat_selector);
			chatImage.setOnClickListener(modifyListener);
			chatImage.setOnCreateContextMenuListener(chooseJidMenuListener);
		}
		
		// The email row is wired for every card, but the phone row's tap is attached only for
		// other people's cards, in setUpOwnCard.
		emailLayout.setOnClickListener(emaillayoutListener);
		messageImage.setOnClickListener(messageListener);
				
		// Runs last so its visibility changes override the chat and message setup above.
		setUpOwnCard();
		
	}
	
	// On the user's own card, chat and message are hidden and the photo can be changed.
	private void setUpOwnCard() {
		String uid = ResourceUtil.getMyXmppAccount(getApplicationContext());
		String userId = id;
		// KEY_EXTRA_MEMBER_ID has to be present, because equals is called directly on id. The
		// comparison is against the account from ResourceUtil.getMyXmppAccount.
		if (id.equals(uid)) {
			messageImage.setVisibility(View.GONE);
			chatImage.setVisibility(View.GONE);
			userImage.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									MoaContactDetailActivity.this);
							View view = ResourceUtil
									.getLayout(MoaContactDetailActivity.this
											.getApplicationContext(),
											"social_photo_select");
							builder.setView(view);
							final AlertDialog dialog = builder.create();

							Button cameraView = (Button) view
									.findViewWithTag("social.my.profile.img.setting.camera");
							cameraView.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									v.setEnabled(false);
									ContentValues values = new ContentValues();
									values.put(MediaStore.Images.Media.TITLE,
											cameraFilename);
									values.put(
											MediaStore.Images.Media.MIME_TYPE,
											"image/jpeg");
									Intent intent = new Intent();
									// EXTRA_OUTPUT makes the camera write the full image to this
									// file. On success, onActivityResult under request code 100060
									// reads the path back from cameraImageUri.
									cameraImageUri = Uri.fromFile(new File(
											MoaUtil.SD_HOME_DIR, cameraFilename));
									intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
									intent.putExtra(MediaStore.EXTRA_OUTPUT,
											cameraImageUri);
									startActivityForResult(intent,
											100060);
									v.setEnabled(true);
									dialog.dismiss();
								}
							});
							Button galleryView = (Button) view
									.findViewWithTag("social.my.profile.img.setting.gallery");
							galleryView
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											v.setEnabled(false);
											Intent photoAlbumIntent = new Intent(
													Intent.ACTION_PICK);
											photoAlbumIntent.setType("image/*");
											// The picked image comes back as a content Uri, which
											// case 100059 resolves to a file path.
											photoAlbumIntent
													.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
															| Intent.FLAG_ACTIVITY_SINGLE_TOP);
											startActivityForResult(
													photoAlbumIntent,
													100059);
											v.setEnabled(true);
											dialog.dismiss();
										}
									});

							Button cancelView = (Button) view
									.findViewWithTag("social.my.profile.img.setting.cancel");
							cancelView.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
							dialog.show();
						}
					});

		} else {
			messageImage.setVisibility(View.VISIBLE);
			phoneLayout.setOnClickListener(phonelayoutListener);
			chatImage.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The back arrow repeats the back-key logic in onKeyUp. The result is set before finish so the
	 * caller receives it.
	 */
	private void showLeftArrow() {
		
		ImageView topLeftImg = (ImageView) adTopbarView
				.findViewWithTag("social.topbar.common.title.left");
		topLeftImg.setImageResource(R.drawable.logo_back);
		topLeftImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (infoHasChanged) {
					Intent intent = new Intent();
					intent.putExtra("KEY_EXTRA_MEMBER_ID", id);
					setResult(RESULT_OK, intent);
				}
				finish();
			}
		});
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Reacts only to the first key-up of a back press, not to auto-repeats. Without a prior
		// edit no result is set, and the caller gets the default cancelled result.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			if (infoHasChanged) {
				Intent intent = new Intent();
				intent.putExtra("KEY_EXTRA_MEMBER_ID", id);
				setResult(RESULT_OK, intent);
			}
			finish();
		}
		return super.onKeyUp(keyCode, event);
	}
	
	private OnClickListener phonelayoutListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Asks for confirmation first, because ACTION_CALL dials straight away instead of
			// opening the dialer, and it needs the CALL_PHONE permission.
			AlertDialog.Builder builder = new AlertDialog.Builder(MoaContactDetailActivity.this);
			builder.setMessage("是否拨打此电话?");
			builder.setTitle(getString(R.string.social_chat_friend_adding_messagebox_title));
			builder.setPositiveButton(getString(R.string.moa_topbar_ad_detail_confirm_text), new DialogInterface.OnClickListener() {
	
				public void onClick(DialogInterface dialog, int which) {
					
					// The row is only tappable when it is visible, yet the value is checked again
					// here. An edit result can change phone while the dialog is open.
					if (phone != null && !phone.equals("")) {
						Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + phone));
						startActivity(intent);
					}
					dialog.dismiss();
				}
			});
			builder.setNegativeButton(R.string.moa_gnb_area_select_cancel_text,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		
		}
	};
	
	private OnClickListener emaillayoutListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
				// ACTION_SENDTO with a mailto Uri limits the choice to email apps. Nothing happens
				// when email is null or empty.
				if (!(email == null || email.equals(""))) {
					Intent intent=new Intent(Intent.ACTION_SENDTO,Uri.parse("mailto:" + email));
					startActivity(intent);
				} 
			
		}
	};
	

	
	private OnClickListener chatListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Chat type 1 together with the member id opens chat with an internal contact.
				intent.putExtra("KEY_EXTRA_CHAT_TYPE", 1);
				intent.putExtra("KEY_EXTRA_MEMBER_ID", id);
				intent.putExtra("KEY_EXTRA_MEMBER_NAME", name);
				intent.setClass(MoaContactDetailActivity.this, ChatActivity.class);
				startActivity(intent);
			}
	};
	
	/**
	 * Passes the current values with KEY_EXTRA_CONTACT_ISADD false, so the edit screen opens
	 * pre-filled. Its RESULT_OK comes back as request code 100081.
	 */
	private OnClickListener updateListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("KEY_EXTRA_CONTACT_ISADD", false);
			intent.putExtra("KEY_EXTRA_MEMBER_ID", id);
			intent.putExtra("KEY_EXTRA_MEMBER_NAME", name);
			intent.putExtra("KEY_EXTRA_MEMBER_POSITION", position);
			intent.putExtra("KEY_EXTRA_MEMBER_DEPARTMENT", department);
			intent.putExtra("KEY_EXTRA_MEMBER_PHONE", phone);
			intent.putExtra("KEY_EXTRA_MEMBER_EMAIL", email);
			intent.putExtra("KEY_EXTRA_MEMBER_COMPANY_ADRESS", companyAdress);
			intent.setClass(getApplicationContext(), AddExternalContactActivity.class);
			startActivityForResult(intent, 100081);
		}
	};
	
	private OnClickListener modifyListener = new OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				
					// Picks the chat target. Example: e_jid "a@x" with p_jid "null" chats with
					// "a@x", and the reverse chats with p_jid. When both are usable, the context
					// menu opens to let the user choose. When neither is, an invitation is
					// offered.
					if (e_jid != null && !e_jid.equals("")
							&& !e_jid.equals("null")
							|| p_jid != null && !p_jid.equals("")
							&& !p_jid.equals("null")) {
						
						if (e_jid != null && !e_jid.equals("") && !e_jid.equals("null")
								&& (p_jid == null || p_jid.equals("") || p_jid.equals("null"))) {
							gotoChatActivity(e_jid);
						} else if(p_jid != null && !p_jid.equals("") && !p_jid.equals("null")
								&& (e_jid == null || e_jid.equals("") || e_jid.equals("null"))){
							gotoChatActivity(p_jid);
						} else {
							v.showContextMenu();
						}
						
					} else if(phone!=null||email!=null){
						
						AlertDialog.Builder builder = new AlertDialog.Builder(MoaContactDetailActivity.this);
						builder.setMessage("不能和对方聊天因为该联系人不是指点江山用户，现在就邀请加入么？");
						builder.setTitle("邀请加入");
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											if (phone != null && !phone.equals("") && !phone.equals("null")) {
												Uri uri = Uri.parse("smsto:" + phone);
												Intent it = new Intent(Intent.ACTION_SENDTO, uri);
												it.putExtra("sms_body", "指点江山移动办公很不错的，赶快下载安装试试吧！http://www.app-download.example/zdjs");
												startActivity(it);
											}else if (email!=null) {
												Intent it = new Intent(Intent.ACTION_SEND); 
												it.putExtra(Intent.EXTRA_EMAIL, new String[] { email }); 
												it.putExtra(Intent.EXTRA_SUBJECT, "推荐你使用指点江山移动办公系统"); 
												it.putExtra(Intent.EXTRA_TEXT, "指点江山移动办公很不错的，赶快下载安装试试吧！\nhttp://www.app-download.example/soft.php"); 
												it.setType("text/plain"); 
												startActivity(Intent.createChooser(it, "选择系统邮箱")); 
											}
											dialog.dismiss();
										}
									});
						builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.create().show();
						
					}
			}
	};
	
	/**
	 * Registered only for external contacts, and shown only through v.showContextMenu when both
	 * jids are usable. The first item chats by e_jid, the second by p_jid, and the third just
	 * closes the menu.
	 */
	private OnCreateContextMenuListener chooseJidMenuListener = new OnCreateContextMenuListener() {
		@Override
		public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
			menu.add(0, 1, 0, "邮箱账号").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				public boolean onMenuItemClick(MenuItem item) {
					gotoChatActivity(e_jid);
					return true;
				}
			});
			menu.add(0, 2, 1, "手机账号").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				public boolean onMenuItemClick(MenuItem item) {
					gotoChatActivity(p_jid);
					return true;
				}
			});
			menu.add(0, 3, 2, "取消").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				public boolean onMenuItemClick(MenuItem item) {
					return true;
				}
			});
			menu.setHeaderTitle("账号选择");
		}
	};
	
	private OnClickListener messageListener = new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Without a usable phone the tap does nothing. Otherwise the SMS app opens
					// addressed to the number, with no preset body.
					if (MoaUtil.isEmpty(phone) || phone.equals("null")) {
						return;
					}
					Uri uri = Uri.parse("smsto:" + phone);  
					Intent it = new Intent(Intent.ACTION_SENDTO, uri); 
					startActivity(it); 			
				}
	};

	

	/**
	 * The parameter shadows the field id. The chosen jid is sent as KEY_EXTRA_MEMBER_ID, while the
	 * name stays the contact's name.
	 */
	private void gotoChatActivity(String id) {
		Intent intent = new Intent();
		intent.putExtra("KEY_EXTRA_CHAT_TYPE", 1);
		intent.putExtra("KEY_EXTRA_MEMBER_ID", id);
		intent.putExtra("KEY_EXTRA_MEMBER_NAME", name);
		intent.setClass(MoaContactDetailActivity.this, ChatActivity.class);
		startActivity(intent);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Camera and gallery results both end in startPhotoZoom, and the crop result (100092)
		// applies the photo. Request code 100081 handles the edit screen.
		switch (requestCode) {
		case 100060: {
			if (resultCode != RESULT_OK) {
				break;
			}

			String imagePath;
			// Prefers the file the camera was told to write, and falls back to
			// MoaUtil.getLastImage only when no Uri was recorded.
			if (cameraImageUri == null) {
				imagePath = MoaUtil.getLastImage(MoaContactDetailActivity.this);
			} else {
				imagePath = cameraImageUri.getPath();
			}
			if (imagePath == null) {
				break;
			}
			startPhotoZoom(Uri.fromFile(new File(imagePath)));
		}
			break;
		case 100059: {
			// No data when the picker was cancelled
			if (data == null) {
				break;
			}
			Uri selectedImageUrl = data.getData();

			String[] projection = { MediaStore.Images.Media.DATA };
			// Resolves the picked content Uri to a file path through the MediaStore DATA column;
			// the cursor from managedQuery is managed by the activity.
			Cursor cursor = managedQuery(selectedImageUrl, projection, null, null, null);

			// Any missing piece gives a null path, and the case ends with no crop: a null cursor,
			// an absent DATA column (index -1), or an empty cursor.
			int columnIndex = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			String imagePath = columnIndex >= 0 && cursor.moveToFirst() ? cursor.getString(columnIndex) : null;
			if (imagePath == null) {
				break;
			}
			startPhotoZoom(Uri.fromFile(new File(imagePath)));
		}
			break;		

			
		case 100092:
			// No data when cropping was cancelled
			if (data == null) {
				break;
			}
			Bundle extras = data.getExtras();
			if (extras != null) {
				// Holds the bitmap because startPhotoZoom asked for return-data. The photo is
				// saved under the member id and shown, then the cached entry is dropped and the
				// vCard is updated.
				Bitmap photo = extras.getParcelable("data");
				MoaUtil.saveUserPhotoByBmp(photo, id);
				userImage.setImageBitmap(photo);
				SocialUserPhotoRefresh.getInstance().deleteItem(id);
				updateUserImage(id, photo);
			}
			
			break;
			
		// After an edit the contact is re-read from the database. Setting infoHasChanged makes the
		// back arrow and back key return RESULT_OK with the member id. The address, phone and email
		// rows are re-shown if they now have a value.
		case 100081:
			if (resultCode == RESULT_OK) {
				infoHasChanged = true;
				MoaDBContact contact = dbHelper.queryContact(id);
				name = contact.getMemberName();
				position = contact.getZhiWu();
				department = contact.getDanWei();
				phone = contact.getPhone();
				email = contact.getEmail();
				nameText.setText(name);
				positionText.setText(position);
				departmentText.setText(department);
				boolean hasPhone = !(MoaUtil.isEmpty(phone) || phone.equals("null"));
				phoneLayout.setVisibility(hasPhone ? View.VISIBLE : View.GONE);
				phoneLineImage.setVisibility(hasPhone ? View.VISIBLE : View.GONE);
				// The text is set even when the row stays hidden, so showing it later needs no
				// further update.
				phoneText.setText(phone);
				boolean hasEmail = !(MoaUtil.isEmpty(email) || email.equals("null"));
				emailLayout.setVisibility(hasEmail ? View.VISIBLE : View.GONE);
				emailLineImage.setVisibility(hasEmail ? View.VISIBLE : View.GONE);
				emailText.setText(email);
				
				String address = contact.getDiZhi();
				companyAdress = address;
				// companyAdress is updated before the test, so a later edit opens with the
				// reloaded address.
				if (address == null || address.equals("null") || address.equals("")) {
					addressLayout.setVisibility(View.GONE);
					addressLineImage.setVisibility(View.GONE);
				} else {
					addressLayout.setVisibility(View.VISIBLE);
					addressLineImage.setVisibility(View.VISIBLE);
					addressText.setText(address);
				}
				
			}
			
			break;
		}
		

	}

	
	/**
	 * Asks the crop activity for a square 1:1 selection scaled to 150 by 150 pixels. With
	 * return-data true, the bitmap comes back in the result extras rather than as a file, under
	 * request code 100092.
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
	
	// Stores the new photo as the avatar in the user's own vCard.
	private void updateUserImage(String jid, Bitmap bmp) {
			try {
				// Both connection and vCard come from the XmppManager singleton. When getMyVCard
				// returns null nothing is saved, and no message is shown.
				XMPPConnection connection = XmppManager.getInstance().getConnection();
				MoaVCard myVCard = XmppManager.getInstance().getMyVCard();
				if (myVCard != null) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// Compresses to JPEG at quality 100. The raw bytes and their Base64 form
					// (Smack's StringUtils) are stored as the avatar, as the encoded image and
					// inside the PHOTO field before saving over the connection.
					bmp.compress(CompressFormat.JPEG, 100, baos);

					byte[] myBA = baos.toByteArray();
					String encodedImage = StringUtils.encodeBase64(myBA);
					myVCard.setAvatar(myBA, encodedImage);
					myVCard.setEncodedImage(encodedImage);
					myVCard.setField("PHOTO", "<TYPE>image/jpg</TYPE><BINVAL>" + encodedImage + "</BINVAL>", true);
					myVCard.save(connection);				
				}

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(),
						getString(R.string.social_connection_network_error), Toast.LENGTH_LONG).show();
			}
		
	}
	
	/**
	 * Reads a whole file into an array sized by file.length() with a single read. For example, a
	 * 10-byte file gives a 10-byte array. A short read throws IOException instead of returning a
	 * partly filled buffer, and the stream is closed in every case.
	 */
	private static byte[] getFileBytes(File file) throws IOException {

		BufferedInputStream bis = null;

		try {

			bis = new BufferedInputStream(new FileInputStream(file));
			int bytes = (int) file.length();
			byte[] buffer = new byte[bytes];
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
