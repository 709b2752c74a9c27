/*
 * One edit screen serves four cases chosen by intent extras: a group-chat room name, a friend's
 * remark, the user's own name or email, and the user's signature. onCreate reads the extras, sets
 * the title, shows either the name field or the signature field, and wires the save button. The
 * save click either changes the room name at once or hands off to one of two background tasks.
 * Each path ends by setting a result for the calling screen and finishing. The mode flags and the
 * original text are set once in onCreate and read by the click handler and both tasks.
 */
package com.pridatra.moa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pridatra.moa.connection.AbstractMoaConnection;
import com.pridatra.moa.model.UpdateInfo;
import com.pridatra.moa.model.UpdateInfoReqData;
import com.pridatra.moa.util.AsyncTask;
import com.pridatra.moa.util.MoaUtil;
import com.pridatra.moa.util.ResourceUtil;
import com.pridatra.moa.util.WaitDialog;
import com.pridatra.moa.xmpp.MoaVCard;
import com.pridatra.moa.xmpp.XmppManager;

import org.apache.http.conn.ConnectTimeoutException;
import org.jivesoftware.smack.XMPPException;

/**
 * @Description: 编辑姓名或签名
 *
 */
public class SocialSettingProfileNameEditActivity extends Activity {
	private static final String TAG = "SocialSettingProfileNameEditActivity";
	private AbstractMoaConnection connection = MoaUtil.getConnection();
	
	private View mainView;
	View adTopbarView;
	private View adContentView;
	/**
	 * True when the single-line name field is shown; it, isEmail and editText are read from the
	 * intent only when neither room-name nor remark mode is set, so in those modes they stay false
	 * and null.
	 */
	private boolean isEditName;
	private boolean isEditRemark; // 修改备注
	private boolean isEditRoomName; //修改群组昵称
	private boolean isEmail;
	/**
	 * Original text passed in by the caller; the save task compares the new input with it to
	 * decide whether anything changed.
	 */
	private String editText;
	private String memberId;
	private EditText nameEdit;
	private EditText signEdit;
	
	
     @Override
     public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         getWindow().requestFeature(Window.FEATURE_NO_TITLE);
         mainView = ResourceUtil.getLayout(getApplicationContext(), "moa_social_main");
         adTopbarView = ResourceUtil.getLayout(getApplicationContext(), "social_common_topbar");
         TextView titleView = (TextView)adTopbarView.findViewWithTag("social.ad.common.page.title");
         
         // Room-name mode wins over remark mode when both extras are true; both read the member id
         // that is passed on to the room or friend update.
         isEditRemark = getIntent().getBooleanExtra("KEY_EXTRA_EDIT_REMARK", false);
         isEditRoomName = getIntent().getBooleanExtra("KEY_EXTRA_EDIT_ROOMNICK", false);
         if(isEditRoomName){
         	memberId = getIntent().getStringExtra("KEY_EXTRA_MEMBER_ID");
         }else if(isEditRemark){
        	memberId = getIntent().getStringExtra("KEY_EXTRA_MEMBER_ID");
         }else{
             isEditName = getIntent().getBooleanExtra("KEY_EXTRA_EDIT_NAME_SIGN", false);
             isEmail = getIntent().getBooleanExtra("KEY_EXTRA_EDIT_EMAIL", false);
             editText = getIntent().getStringExtra("KEY_EXTRA_EDIT_NAME_SIGN_TEXT");
         }
         if(isEditRoomName){
         	titleView.setText(R.string.friend_info_page_change_room_name);
         }else if(isEditRemark){
        	 titleView.setText(R.string.friend_info_page_modify_remark);
         }else{
             titleView.setText(R.string.social_moa_setting_profile_title);
         }
         
         // The right-hand topbar image is hidden so only the back arrow shows.
         ImageView topLeftImg = (ImageView)adTopbarView.findViewWithTag("social.topbar.common.title.right");
         topLeftImg.setVisibility(View.INVISIBLE);
         showLeftArrow();
         
         adContentView = ResourceUtil.getLayout(getApplicationContext(), "social_moa_setting_profile_name_edit_content");
         
         // The gnb area is hidden, and topbar and content are inserted into the shared main layout
         // before it becomes the content view.
         FrameLayout gnbView = (FrameLayout)mainView.findViewWithTag("moa.main.gnb");
         gnbView.setVisibility(View.GONE);
         FrameLayout topBarView = (FrameLayout)mainView.findViewWithTag("moa.main.topbar");
         topBarView.addView(adTopbarView);
         FrameLayout contentView = (FrameLayout)mainView.findViewWithTag("moa.main.content");
         contentView.addView(adContentView);
         setContentView(mainView);
         
         Button saveBtn = (Button)adContentView.findViewWithTag("social.myprofile.edit.name.save");
         saveBtn.setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View arg0) {
 				// Room-name mode saves on the UI thread without a wait dialog and returns the new
 				// name under the same extra key that turned the mode on.
 				if(isEditRoomName == true){
 					String name = signEdit.getText().toString();
 					XmppManager.getInstance().changeRoomName(memberId, name);
 					Intent intent = new Intent();
 					intent.putExtra("KEY_EXTRA_EDIT_ROOMNICK", name);
 					SocialSettingProfileNameEditActivity.this.setResult(Activity.RESULT_OK, intent);
 	 				SocialSettingProfileNameEditActivity.this.finish();
 					return;
 				}
 				if(isEditRemark == true){
 					// An empty or single-space remark just closes the screen without setting a
 					// result, so the caller sees RESULT_CANCELED.
 					if("".equals(signEdit.getText().toString())||" ".equals(signEdit.getText().toString())){
 						SocialSettingProfileNameEditActivity.this.finish();
 					}else{
 						new resetRemarkTask().execute();
 					}
 					return;
 				}
 				// This local editText is the trimmed name input, not the original-text field.
 				String editText = nameEdit.getText().toString().trim();
				if(isEmail && (editText.indexOf("@") <= 0 || "".equals(editText) || editText.indexOf(" ") > 0)) {
 					Toast.makeText(getApplicationContext(), R.string.moa_email_error, Toast.LENGTH_SHORT).show();
 				}else {
 					new SaveModifyTask().execute();
 				}
 			}
 		});
         
         // The fields are looked up after the listener is installed; the listener reads them only
         // when clicked.
         nameEdit = (EditText)adContentView.findViewWithTag("social.myprofile.edit.name");
         signEdit = (EditText)adContentView.findViewWithTag("social.myprofile.edit.signature");
 		// Name mode shows nameEdit filled with the original text; every other mode shows signEdit.
 		// In room-name and remark modes editText is null, so signEdit starts empty.
 		if(isEditName) {
 			nameEdit.setText(editText);
 			nameEdit.setVisibility(View.VISIBLE);
 			signEdit.setVisibility(View.GONE);
 			if(isEmail) {
 				TextView signTitle = (TextView)adContentView.findViewWithTag("social.myprofile.edit.name.title");
 				signTitle.setText(ResourceUtil.getString(getApplicationContext(), "social.moa.setting.profile.name.email.title"));
 			}
 		}else {
 			nameEdit.setVisibility(View.GONE);
 			signEdit.setVisibility(View.VISIBLE);
 			signEdit.setText(editText);
 			TextView signTitle = (TextView)adContentView.findViewWithTag("social.myprofile.edit.name.title");
 			// Room-name and remark modes hide the field title; only the signature mode relabels
 			// it.
 			if( isEditRemark == true || isEditRoomName == true){
 				signTitle.setVisibility(View.GONE);
 			}else{
 				signTitle.setText(ResourceUtil.getString(getApplicationContext(), "social.moa.setting.profile.personal.edit.title"));
 			}
 		}
     }
     
     /**
      * 显示左面微箭头
      */
     private void showLeftArrow() {
         // The back arrow reports RESULT_CANCELED with no data.
         ImageView topLeftImg = (ImageView)adTopbarView.findViewWithTag("social.topbar.common.title.left");
         topLeftImg.setImageResource(R.drawable.logo_back);
         topLeftImg.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 setResult(RESULT_CANCELED, null);
                 finish();
             }
         });
     }
     
     /**
      * Saves a changed name, email or signature off the UI thread behind a wait dialog. saved
      * starts true and is cleared only when a save fails; resultMsg holds the server's reply
      * message from an email update for the toast.
      */
     private class SaveModifyTask extends AsyncTask<Object, Void, Void> {
 		final WaitDialog waiting = new WaitDialog();
 		private boolean saved = true;
 		private String resultMsg;
 		@Override
 		protected void onPreExecute() {
 			super.onPreExecute();
 			waiting.show(SocialSettingProfileNameEditActivity.this);
 		}
 		
        @Override
 		protected Void doInBackground(Object... arg0) {
 			XmppManager xmppManager = XmppManager.getInstance(); 	
 			MoaVCard vc = xmppManager.getMyVCard();
 			if(isEditName) {
 				// Email input is compared trimmed, names as typed, matching the value that
 				// onPostExecute returns.
 				String newName = isEmail ? nameEdit.getText().toString().trim() : nameEdit.getText().toString();
 				if(!newName.equals(editText)) {
 					if(isEmail) {
 						// Email changes go through updateInfo on the app connection with the login
 						// account and the new address, not through the vCard.
 						String acc = ResourceUtil.getLoginAccount(getApplicationContext());
 						UpdateInfoReqData updateInfoReq = new UpdateInfoReqData();
 						updateInfoReq.setAccount(acc);
 						updateInfoReq.setMail(newName);
 						
 						// Any failure leaves result null and is only logged, and the caller
 						// then gets RESULT_CANCELED.
 						UpdateInfo result = null;
 						try {
 							result = MoaUtil.getConnection().updateInfo(updateInfoReq);
 						} catch (ConnectTimeoutException e) {
 							e.printStackTrace();
 						} catch (Exception e) {
 							e.printStackTrace();
 						}
 						// Any non-null reply keeps saved true; its message is kept for
 						// onPostExecute to show.
 						if(result != null) {
 							resultMsg = result.getMsg();
 						} else {
 							saved = false;
 						}
 					}else {
 						// Name changes are stored as the nickname in the user's own vCard. A
 						// failed save is logged and reported as RESULT_CANCELED.
 						try {
 							vc.setNickName(newName);
 							vc.save(xmppManager.getConnection());	
 						} catch (XMPPException e) {
 							e.printStackTrace();
 							saved = false;
 						}	
 					}
 						
 				}else {
 					SocialSettingProfileNameEditActivity.this.finish();
 				}
 				
 					
 			}else {
 				// The signature is stored as the vCard note, compared and saved untrimmed.
 				String newSign = signEdit.getText().toString();
 				if(!newSign.equals(editText)) {
 					try {
 						vc.setNote(newSign);
 						vc.save(xmppManager.getConnection());	
 					} catch (XMPPException e) {
 						e.printStackTrace();
 						saved = false;
 					}
 				}else {
 					SocialSettingProfileNameEditActivity.this.finish();
 				}
 				
 			}
 			
 			return null;
 		}

 		@Override
 		protected void onPostExecute(Void result) {
 			super.onPostExecute(result);
 			waiting.close();
 			// The server message, if any, is shown before the result is chosen.
 			if(resultMsg != null) {
 				Toast.makeText(SocialSettingProfileNameEditActivity.this, resultMsg, Toast.LENGTH_SHORT).show();
 			}
 			if(!saved) {
 				SocialSettingProfileNameEditActivity.this.setResult(Activity.RESULT_CANCELED);
 				SocialSettingProfileNameEditActivity.this.finish();
 				return;
 			}
 			// The result echoes the mode flags with the new text so the caller can tell a name,
 			// email or signature change apart; a signature result carries no email extra.
 			Intent intent = new Intent();
 			if(isEditName) {
 				String newName = isEmail ? nameEdit.getText().toString().trim() : nameEdit.getText().toString();
 				intent.putExtra("KEY_EXTRA_EDIT_NAME_SIGN_TEXT", newName);
 				intent.putExtra("KEY_EXTRA_EDIT_NAME_SIGN", true);
 				intent.putExtra("KEY_EXTRA_EDIT_EMAIL", isEmail);
 			}else {
 				String newSign = signEdit.getText().toString();
 				intent.putExtra("KEY_EXTRA_EDIT_NAME_SIGN_TEXT", newSign);
 				intent.putExtra("KEY_EXTRA_EDIT_NAME_SIGN", false);
 			}
 			SocialSettingProfileNameEditActivity.this.setResult(Activity.RESULT_OK, intent);
 			SocialSettingProfileNameEditActivity.this.finish();
 		}
 	}
     /**
      * Sets the friend's remark for memberId through resetFriendNickName in the background.
      * onPostExecute has no failure branch: it reports RESULT_OK with the remark as typed,
      * untrimmed, under KEY_EXTRA_EDIT_REMARK.
      */
     private class resetRemarkTask extends AsyncTask<Object, Void, Void> {
    		final WaitDialog waiting = new WaitDialog();
    		@Override
    		protected void onPreExecute() {
    			super.onPreExecute();
    			waiting.show(SocialSettingProfileNameEditActivity.this);
    		}
    		
 	       @Override
    		protected Void doInBackground(Object... arg0) {
    			String newSign = signEdit.getText().toString();
    			XmppManager xmppManager = XmppManager.getInstance();
    			xmppManager.resetFriendNickName(memberId, newSign);
    			return null;
    		}

    		@Override
    		protected void onPostExecute(Void result) {
    			waiting.close();
    			Intent intent = new Intent();
    			// The text is reread from the field, so the caller receives any surrounding
    			// spaces.
    			String newSign = signEdit.getText().toString();
				intent.putExtra("KEY_EXTRA_EDIT_REMARK", newSign);
				SocialSettingProfileNameEditActivity.this.setResult(Activity.RESULT_OK, intent);
				SocialSettingProfileNameEditActivity.this.finish();
    			super.onPostExecute(result);
    		}
    	}
     
}
