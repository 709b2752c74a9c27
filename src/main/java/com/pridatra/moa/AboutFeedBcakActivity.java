/*
 * Shows a feedback form and posts its message and contact text to the server. The send button
 * checks that both fields are non-empty before starting sendTask. The task shows a wait dialog,
 * sends the form in doInBackground, then closes the dialog and reports the outcome with a toast.
 * The back image simply finishes the activity.
 */
package com.pridatra.moa;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pridatra.moa.util.WaitDialog;
import com.pridatra.moa.util.UrlUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class AboutFeedBcakActivity extends Activity {
	// 意见反馈内容
	private EditText content;
	// 意见反馈者邮箱或者手机号
	private EditText email;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about_feedback);

		// 返回
		ImageView back = (ImageView) findViewById(R.id.feedback_back_img);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 发送意见
		TextView sendTv = (TextView) findViewById(R.id.feedback_send_tv);
		// The message is checked first, so when both fields are empty only the empty-content toast
		// appears; a sendTask runs only when both have text.
		sendTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 先判断意见反馈内容不为空
				if (content.getText().toString().length() > 0) {
					// 判断邮箱或手机号不为空
					if (email.getText().toString().length() > 0) {
						new sendTask().execute();
					} else {
						Toast.makeText(AboutFeedBcakActivity.this,
								"请输入您的邮箱,以便我们和您联系", Toast.LENGTH_SHORT).show();
					}
				} else {
					// 如果意见反馈内容为空，则提示用户不应输入空内容
					Toast.makeText(AboutFeedBcakActivity.this, "反馈内容不能为空",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Looked up after the listeners are attached; this still works because the fields are only
		// read when a click happens, after onCreate has returned.
		content = (EditText) findViewById(R.id.about_feedback_edit);
		email = (EditText) findViewById(R.id.about_email_edit);
	}

	/**
	 * A task instance can be executed only once, so each send creates a new one, and each instance
	 * owns its own wait dialog.
	 */
	class sendTask extends AsyncTask<String, Void, String> {
		WaitDialog dialog = new WaitDialog();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show(AboutFeedBcakActivity.this);
		}

		@Override
		protected String doInBackground(String... params) {
			// Stays null unless the server answers with status 200; any exception caught below
			// also leaves it null, and onPostExecute treats null as failure.
			String json = null;
			HttpClient httpClient = null;
			HttpResponse response = null;
			String urlString = UrlUtil.getUrl("api/user_message.php");
			try {
				httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(urlString);
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("contact", email.getText()
						.toString()));
				list.add(new BasicNameValuePair("message", content.getText()
						.toString()));
				// The form fields contact and message are URL-encoded as UTF-8, so Chinese text is
				// sent intact.
				HttpEntity entity = new UrlEncodedFormEntity(list, HTTP.UTF_8);
				httpPost.setEntity(entity);
				response = httpClient.execute(httpPost);
				if (response.getStatusLine().getStatusCode() == 200) {// 200：请求全部数据成功
					json = EntityUtils.toString(response.getEntity(),
							HTTP.UTF_8);

				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Shutting down the connection manager releases the connection whether the request
				// succeeded, failed or threw.
				if (httpClient != null) {
					httpClient.getConnectionManager().shutdown();
				}
			}
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.close();
			// Any non-null body counts as success, even an empty one; a non-200 status and a
			// thrown exception both end in the timeout message.
			if (result != null) {
				Toast.makeText(AboutFeedBcakActivity.this, "发送成功",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(AboutFeedBcakActivity.this, "网络超时",
						Toast.LENGTH_SHORT).show();
			}
		}

	}
}
