/*
 * Edits one account field, chosen by the intent's "type" extra: email, name, or mobile number for
 * any other value, with the box prefilled from the "value" extra. Save trims the input, checks it
 * with the rule for that type and, if it passes, runs updateTask, which sends the account id and
 * new value through MoaUtil.getConnection().updateInfo off the main thread. A non-null reply shows
 * its message, returns the new text with flags naming the field under RESULT_OK and finishes; a
 * null reply shows a network hint and keeps the screen open. The back arrow returns
 * RESULT_CANCELED.
 */
package com.pridatra.moa;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pridatra.moa.model.UpdateInfo;
import com.pridatra.moa.model.UpdateInfoReqData;
import com.pridatra.moa.util.MoaUtil;
import com.pridatra.moa.util.ResourceUtil;

import org.apache.http.conn.ConnectTimeoutException;

public class UpdateInfoActivity extends Activity {
	private View adContentView;
	private View adTopView;
	private View mainView;
	private EditText edit;
	private Button save;
	private String initialValue;
	private String type;// 保存当前修改的是哪一项数据
	/**
	 * Written in doInBackground and read in onPostExecute, which AsyncTask runs after the
	 * background step finishes.
	 */
	String editStr;//保存输入框的内容

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView, which is called further
		// down.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		mainView = ResourceUtil.getLayout(getApplicationContext(),
				"moa_social_main");
		adTopView = ResourceUtil.getLayout(getApplicationContext(),
				"social_common_topbar");
		adContentView = ResourceUtil.getLayout(getApplicationContext(),
				"update_info");
		FrameLayout gnbView = (FrameLayout) mainView
				.findViewWithTag("moa.main.gnb");
		gnbView.setVisibility(View.GONE);
		FrameLayout topBarView = (FrameLayout) mainView
				.findViewWithTag("moa.main.topbar");
		topBarView.addView(adTopView);
		FrameLayout contentView = (FrameLayout) mainView
				.findViewWithTag("moa.main.content");
		contentView.addView(adContentView);
		setContentView(mainView);
		initialValue = getIntent().getStringExtra("value");
		// type must be non-null, since init and the save handler call type.equals on it.
		type = getIntent().getStringExtra("type");
		init();

	}

	// 初始化界面
	private void init() {
		ImageView topRightImg = (ImageView) adTopView
				.findViewWithTag("social.topbar.common.title.right");
		topRightImg.setVisibility(View.GONE);
		// 设置标题
		TextView pageText = (TextView) adTopView
				.findViewWithTag("social.ad.common.page.title");
		// Any type other than "email" or "name" is handled as the phone number case here and in
		// every later branch.
		if (type.equals("email")) {
			pageText.setText("修改邮箱");
		} else if (type.equals("name")) {
			pageText.setText("修改姓名");
		} else {
			pageText.setText("修改手机号");
		}
		// 设置返回箭头，添加响应事件
		ImageView topLeftImg = (ImageView) adTopView
				.findViewWithTag("social.topbar.common.title.left");
		topLeftImg.setImageResource(R.drawable.logo_back);
		topLeftImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED, null);
				UpdateInfoActivity.this.finish();
			}
		});
		// 编辑框初始化
		edit = (EditText) adContentView.findViewById(R.id.update_info_edit);
		edit.setText(initialValue);
		// 按钮点击监听
		save = (Button) adContentView.findViewById(R.id.update_info_sava_btn);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Validation uses the trimmed text, and the task receives this same value.
				String inputText = edit.getText().toString().trim();
				if (type.equals("email")) {
					if (MoaUtil.checkEmailLegal(inputText)) {
						new updateTask().execute(inputText);
					} else {
						// A duration of 0 is Toast.LENGTH_SHORT, as in the other toasts here.
						Toast.makeText(UpdateInfoActivity.this, "请输入正确的邮箱", 0)
								.show();
					}
				} else if (type.equals("name")) {
					if (!MoaUtil.isEmpty(inputText)) {
						new updateTask().execute(inputText);
					} else {
						Toast.makeText(UpdateInfoActivity.this, "请输入正确的姓名", 0).show();
					}

				} else {
					if (MoaUtil.checkPhoneNumberLegal(inputText)) {
						new updateTask().execute(inputText);
					} else {
						Toast.makeText(UpdateInfoActivity.this, "请输入正确的手机号", 0)
								.show();
					}

				}
			}
		});

	}

	// 做网络请求修改数据
	class updateTask extends AsyncTask<String, Void, UpdateInfo> {

		@Override
		protected UpdateInfo doInBackground(String... params) {
			editStr = params[0];
			// The request identifies the account by the stored id from ResourceUtil.getOldUid plus
			// exactly one changed field.
			String account = ResourceUtil.getOldUid(getApplicationContext());
			UpdateInfoReqData reqData = new UpdateInfoReqData();
			reqData.setAccount(account);
			if (type.equals("email")) {
				reqData.setMail(editStr);
			} else if (type.equals("name")) {
				reqData.setName(editStr);
			} else {
				reqData.setMobile(editStr);
			}
			UpdateInfo result = null;
			try {
				// Both catches print the error and leave result null, which onPostExecute treats
				// as a network failure.
				result = MoaUtil.getConnection().updateInfo(reqData);
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(UpdateInfo result) {
			super.onPostExecute(result);
			// Any non-null reply is treated as success; its message is shown whatever it says.
			if (result != null) {
				Toast.makeText(UpdateInfoActivity.this, result.getMsg(), 0).show();
				if (type.equals("email")) {
					Intent data = new Intent();
					data.putExtra("KEY_EXTRA_EDIT_NAME_SIGN_TEXT", editStr);
					// The email branch sets both KEY_EXTRA_EDIT_EMAIL and
					// KEY_EXTRA_EDIT_NAME_SIGN, the name branch only KEY_EXTRA_EDIT_NAME_SIGN, and
					// the phone branch isPhone, so the caller can tell which field changed.
					data.putExtra("KEY_EXTRA_EDIT_EMAIL", true);
					data.putExtra("KEY_EXTRA_EDIT_NAME_SIGN", true);
					setResult(RESULT_OK, data);// 修改邮箱成功后返回
					UpdateInfoActivity.this.finish();
				} else if (type.equals("name")) {
					Intent data = new Intent();
					data.putExtra("KEY_EXTRA_EDIT_NAME_SIGN_TEXT", editStr);
					data.putExtra("KEY_EXTRA_EDIT_NAME_SIGN", true);
					// Only a name change is also saved locally before the result is returned.
					ResourceUtil.saveAccountName(UpdateInfoActivity.this,
							editStr);
					setResult(RESULT_OK, data);// 修改姓名成功后返回
					UpdateInfoActivity.this.finish();
				} else {
					Intent data = new Intent();
					data.putExtra("KEY_EXTRA_EDIT_NAME_SIGN_TEXT", editStr);
					data.putExtra("isPhone", true);
					setResult(RESULT_OK, data);// 修改手机号成功后返回
					UpdateInfoActivity.this.finish();
				}

			} else {
				Toast.makeText(UpdateInfoActivity.this, "请检查网络", 0).show();

			}
		}

	}

}
