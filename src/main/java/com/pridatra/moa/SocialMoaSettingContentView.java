/*
 * Builds the personal settings page inside a host Activity and wires each of its entries to an
 * action. loadView looks up views by tag or id in the given content and top-bar views, fills in
 * the user's name, position, company and photo, then attaches the click listeners. The listener
 * fields are initialised before the constructor body runs, so they already exist when loadView
 * attaches them. refreshUserInfo and refreshUserImage use fields that loadView assigns, so
 * loadView must run first. The logout listener clears stored account data, stops services and
 * opens the login screen, casting the host to MoaMenuActivity.
 */
package com.pridatra.moa;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.moa.MessagePush.MessageModel;
import com.pridatra.moa.MessagePush.MessageParser;
import com.pridatra.moa.connection.AbstractMoaConnection;
import com.pridatra.moa.db.MoaDBHelper;
import com.pridatra.moa.discovery.MoaBussinessListActivity;
import com.pridatra.moa.model.QueryFriendInfoResult;
import com.pridatra.moa.office.approve.MoaMyApproveActivity;
import com.pridatra.moa.register.MoaFindCompanyActivity;
import com.pridatra.moa.sliding.menu.MoaMenuActivity;
import com.pridatra.moa.util.AsyncTask;
import com.pridatra.moa.util.MoaUtil;
import com.pridatra.moa.util.ResourceUtil;
import com.pridatra.moa.xmpp.MoaVCard;
import com.pridatra.moa.xmpp.XmppManager;

import java.util.List;

public class SocialMoaSettingContentView {
	private static final String TAG = "SocialMoaSettingContentView";
	private final View contentView;
	private final View adTopbarView;
	private final Activity activity;
	private View systemSetting, myTask,about;
	private AbstractMoaConnection connection = MoaUtil.getConnection();
	private Button logoutButton2;
	private ImageView modityImage;
	private ImageView myProfile;
	private MoaVCard mMyVcard;
	private QueryFriendInfoResult friendInfo;
	private TextView myname;
	private TextView myposition;
	private View myWork, myBlog,myComment;
	private View newPushMessageHint;
	/**
	 * Package-private so the inner getNewMessageTask can run its push-message query on it in the
	 * background.
	 */
	MoaDBHelper dbHelper;
	public SocialMoaSettingContentView(View contentView, View adTopbarView,
			Activity parent) {
		this.contentView = contentView;
		this.adTopbarView = adTopbarView;
		this.activity = parent;
		// Obtained with the application context rather than the activity itself.
		this.dbHelper = MoaDBHelper.getInstance(this.activity
				.getApplicationContext());
	}

	public void loadView() {
		((TextView) adTopbarView.findViewWithTag("social.ad.common.page.title"))
				.setText(R.string.social_moa_setting_page_title);

		ImageView topRightImg = (ImageView) adTopbarView
				.findViewWithTag("social.topbar.common.title.right");
		topRightImg
				.setImageResource(R.drawable.moa_personal_info_setting_unpress);
		ImageView topLeftImg = (ImageView) adTopbarView
				.findViewWithTag("social.topbar.common.title.left");
		// The left top-bar image is hidden, so this page shows only the title and the right
		// settings icon.
		topLeftImg.setVisibility(View.GONE);
		// 退出登陆

		logoutButton2 = (Button) contentView
				.findViewWithTag("moa_setting_logout_button2");
		logoutButton2.setOnClickListener(logoutListener);

		// Caches the current vCard from XmppManager at load time; it is not re-read later in this
		// class.
		mMyVcard = XmppManager.getInstance().getMyVCard();

		// 我的基本信息
		myname = (TextView) contentView
				.findViewWithTag("moa_personal_info_my_name");

		myposition = (TextView) contentView
				.findViewWithTag("moa_personal_info_my_position");
		// 我的照片
		myProfile = (ImageView) contentView
				.findViewWithTag("moa_personal_info_my_photo");
		// 修改信息
		modityImage = (ImageView) contentView
				.findViewWithTag("moa_personal_info_my_modify");
		// 有新消息
		newPushMessageHint = contentView
				.findViewWithTag("push_message_hint_layout");

		// 工作日志
		myWork = contentView.findViewWithTag("moa_personal_info_my_store");
		// 我的企业
		myBlog = contentView.findViewWithTag("moa_personal_info_my_blog");
		// 我的审核
		myComment = contentView.findViewWithTag("moa_personal_info_my_comment");
		// 关于我们
		about = contentView.findViewWithTag("moa_personal_info_my_about");
		
		
		
		// 系统设置
		systemSetting = contentView
				.findViewWithTag("moa_setting_system_setting");
		// The system settings entry is hidden here, yet it still gets systemSettingListener below;
		// while hidden it cannot be tapped.
		systemSetting.setVisibility(View.GONE);
		// Unlike the other entries, the task entry is found by resource id rather than by tag.
		myTask = contentView.findViewById(R.id.my_task);
		// Must come after myname and myposition are assigned above; calling it earlier would
		// dereference null fields.
		refreshUserInfo();

		// 设置界面各按钮触发事件
		myTask.setOnClickListener(taskClick);
		myProfile.setOnClickListener(modifyInfoListener);
		modityImage.setOnClickListener(modifyInfoListener);
		myWork.setOnClickListener(myWorkListener);
		myBlog.setOnClickListener(myBlogListener);
		systemSetting.setOnClickListener(systemSettingListener);
		myComment.setOnClickListener(myApproveListener);
		about.setOnClickListener(aboutListener);
		topRightImg.setOnClickListener(settingListener);
		// 企业端
		contentView.findViewById(R.id.my_bussiness).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity,MoaBussinessListActivity.class);
				activity.startActivity(intent);
			}
		});
		// The account id keys the photo lookup, the same as in refreshUserImage, so both load the
		// same user's photo into myProfile.
		String customer_id = ResourceUtil.getMyXmppAccount(activity);
		SocialUserPhotoRefresh.getInstance().refresh(customer_id, myProfile);
		// The push-message hint starts hidden; getNewMessageTask also leaves it hidden.
		newPushMessageHint.setVisibility(View.GONE);
	}
	/**
	 * 刷新头像
	 */
	public void refreshUserImage(){
		
		String customer_id = ResourceUtil.getMyXmppAccount(activity);
		SocialUserPhotoRefresh.getInstance().refresh(customer_id,
				myProfile);
	}
	/**
	 * 刷新用户信息
	 */
	public void refreshUserInfo() {

		// Every value comes from the stored account settings through ResourceUtil, read with
		// MoaUtil's context rather than the activity.
		String myName = ResourceUtil.getMyName(MoaUtil.getContext());
		String myDanwei = ResourceUtil
				.getMyDanwei(MoaUtil.getContext());
		String myZhiwu = ResourceUtil.getMyZhiwu(MoaUtil.getContext());
		String myCompanyName = ResourceUtil.getMyCompanyName(MoaUtil.getContext());
		// The company name view is looked up by id on each refresh instead of being kept in a
		// field.
		TextView myCompany =  (TextView) contentView.findViewById(R.id.moa_personal_info_my_company_name);
		myCompany.setText(myCompanyName);
		myname.setText(myName);
		// Shows unit and title joined by a dash, e.g. unit "Sales" and title "Manager" give
		// "Sales-Manager"; a null part is written as "null" by string concatenation.
		myposition.setText(myDanwei + "-" + myZhiwu);
	}

	// 右上角设置按钮触发事件
	private View.OnClickListener settingListener = new View.OnClickListener() {
		public void onClick(View paramView) {
			Intent intent = new Intent();
			// The intent is built with the application context but started from the host activity.
			intent.setClass(activity.getApplicationContext(),
					MoaSettingActivity.class);
			activity.startActivity(intent);

		}
	};
	// 新消息提醒查询数据库线程
	class getNewMessageTask extends AsyncTask<Object, Void, List<MessageModel>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<MessageModel> doInBackground(Object... params) {

			return dbHelper.queryAllPushMessage();
		}

		@Override
		protected void onPostExecute(List<MessageModel> result) {
			super.onPostExecute(result);
			if (result.size() > 0) {
				if (MessageParser.checkContainSetting(result)) {

					newPushMessageHint.setVisibility(View.GONE);
				} else {

					newPushMessageHint.setVisibility(View.GONE);
				}
			} else {
				newPushMessageHint.setVisibility(View.GONE);
			}
		}
	}

	// 修改我的信息触发事件
	private View.OnClickListener modifyInfoListener = new View.OnClickListener() {
		public void onClick(View paramView) {

			Intent intent = new Intent();
			intent.setClass(activity.getApplicationContext(),
					SocialSettingProfileEditActivity.class);
			activity.startActivity(intent);
		}
	};

	// 设置界面退出按钮触发事件
	public View.OnClickListener logoutListener = new View.OnClickListener() {

		public void onClick(View paramView) {

			// The try steps clear local state and switch to the login screen; the finally block
			// stops services and clears notifications whether or not they succeed.
			try {

				// The cached vCard is cleared and automatic re-login turned off before any stored
				// settings are removed or services stopped.
				XmppManager.getInstance().setVCardNull();

				// 设置主线程为不需要自动重连
				XmppManager.setIfReLogin(false);

				// 删除所有本地设置，登陆密码、名称、公司名、用户名等
				ResourceUtil.removeAll(activity.getApplicationContext());

				// 删除流程审核信息
				MoaApplication.removeApproveInfo();
				// Community type and registration info held by MoaApplication are cleared along
				// with the approval info.
				MoaApplication.removeCommunityTypeInfo();
				MoaApplication.removeRegisterInfo();
				//删除上次邀请发送id
				MoaApplication.removeInviteRoomIDInfo();
				// 删除第三方登录id
				ResourceUtil.removeOpenIdQQ(activity);
				ResourceUtil.removeOpenIdWeiBo(activity);
				ResourceUtil.removeOpenIdWeiXin(activity);

				// 停掉所有与服务器交互的service
				((MoaMenuActivity) activity).stopService();

				// 停掉主service
				Intent intent = new Intent(
						activity.getApplicationContext(), MoaCoreService.class);
				activity.stopService(intent);

				// 清掉进行中的Notification
				GCMIntentService.clearAllNotification(activity);

				// 将主界面切换到登陆界面
				Intent intent2 = new Intent();
				intent2.putExtra(
						"KEY_EXTRA_LOGIN_FROM_LOGOUT",
						true);
				intent2.setClass(activity.getApplicationContext(),
						UserLoginActivity.class);
				// CLEAR_TOP together with the boolean extra lets the login screen know it was
				// opened by a logout.
				intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				activity.startActivity(intent2);
				// Finishes the host so the settings page cannot be reached with Back after logout.
				activity.finish();
			} finally {
				// 停掉所有与服务器交互的service
				((MoaMenuActivity) activity).stopService();
				// 停掉主service
				Intent intent = new Intent(
						activity.getApplicationContext(), MoaCoreService.class);
				activity.stopService(intent);

				// 清掉进行中的Notification
				GCMIntentService.clearAllNotification(activity);
			}
		}
	};
	// 我的工作日志触发事件
	private View.OnClickListener myWorkListener = new View.OnClickListener() {
		public void onClick(View paramView) {

			Intent intent = new Intent();
			intent.setClass(activity, MoaDailyWorkActivity.class);

			activity.startActivity(intent);
		}
	};
	// 我的企业事件触发事件
	private View.OnClickListener myBlogListener = new View.OnClickListener() {
		public void onClick(View paramView) {

			Intent intent = new Intent();
			intent.setClass(activity, MoaFindCompanyActivity.class);
			// Both extras are set to true to open the company finder in its "my company" and
			// switch-company mode.
			intent.putExtra("show_my_company", true);
			intent.putExtra("from_switch_company", true);
			activity.startActivity(intent);
		}
	};
	// 我的任务触发事件
	private View.OnClickListener taskClick = new View.OnClickListener() {
		public void onClick(View paramView) {
			Intent intent = new Intent();
			intent.setClass(activity, MoaTaskActivity.class);
			activity.startActivity(intent);
		}
	};
	// 我的审核触发事件
	private View.OnClickListener myApproveListener = new View.OnClickListener() {
		public void onClick(View paramView) {

			Intent intent = new Intent();
			// Opens the approval list with type "other".
			intent.putExtra("type", "other");
			intent.setClass(activity,
					MoaMyApproveActivity.class);
			activity.startActivity(intent);
		}
	};
	
	// 系统设置触发事件
	private View.OnClickListener systemSettingListener = new View.OnClickListener() {
		public void onClick(View paramView) {

			Intent intent = new Intent();
			intent.setClass(activity, MoaSystemSettingActivity.class);
			activity.startActivity(intent);
		}
	};
	// 关于我们的触发事件
	private View.OnClickListener aboutListener = new View.OnClickListener() {
		public void onClick(View paramView) {

			Intent intent = new Intent();
			intent.setClass(activity, MoaAboutActivity.class);
			activity.startActivity(intent);
		}
	};
}
