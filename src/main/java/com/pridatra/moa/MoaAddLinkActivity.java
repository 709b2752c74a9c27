/*
 * Lets the user send a titled link to the server. onCreate builds the screen from a shared main
 * layout, a top bar and a content view found by tag, then init wires the top-right text to
 * saveListener and the back arrow to a cancel. saveListener requires a non-empty title and URL,
 * packs them with the user's id into an AddLinkReqData and hands it to addLinkTask, which calls
 * the server in the background. A status of "20000" finishes the activity with RESULT_OK, and any
 * other outcome keeps the form open with a toast.
 */
package com.pridatra.moa;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pridatra.moa.model.AddLinkReqData;
import com.pridatra.moa.model.AddLinkResult;
import com.pridatra.moa.util.AsyncTask;
import com.pridatra.moa.util.MoaUtil;
import com.pridatra.moa.util.ResourceUtil;
import com.pridatra.moa.util.WaitDialog;

import org.apache.http.conn.ConnectTimeoutException;

public class MoaAddLinkActivity extends Activity {
	private static final String TAG = "MoaBlogListActivity";

	private View mainView;

	private View adTopbarView;
	private View adContentView;

	private EditText titleEdit;
	private EditText urlEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		mainView = ResourceUtil.getLayout(getApplicationContext(), "moa_social_main");

		adTopbarView = ResourceUtil.getLayout(getApplicationContext(), "social_common_topbar");
		// Unlike the daily work page, this content view is loaded by layout name, and the bottom
		// navigation slot is left as the main layout provides it.
		adContentView = ResourceUtil.getLayout(getApplicationContext(), "moa_add_link_content_layout");

		FrameLayout topBarView = (FrameLayout) mainView.findViewWithTag("moa.main.topbar");
		topBarView.addView(adTopbarView);

		FrameLayout contentView = (FrameLayout) mainView.findViewWithTag("moa.main.content");
		contentView.addView(adContentView);

		// setContentView must come before init, because init looks up the top-right text through
		// the activity rather than through the top bar view.
		this.setContentView(mainView);

		init();
	}

	private void init() {
		TextView titleView = (TextView) adTopbarView.findViewWithTag("social.ad.common.page.title");
		titleView.setText(getString(R.string.moa_add_link_title));

		ImageView topRightImg = (ImageView) adTopbarView.findViewWithTag("social.topbar.common.title.right");
		topRightImg.setImageResource(R.drawable.top_right_complete);
		// The image slot is hidden in favour of a visible text button, which carries the save
		// action.
		topRightImg.setVisibility(View.GONE);
		
		TextView topRightTv = (TextView) this.findViewById(R.id.top_right_tv);
		topRightTv.setVisibility(View.VISIBLE);
		topRightTv.setText("完成");
		topRightTv.setOnClickListener(saveListener);


		titleEdit = (EditText) adContentView.findViewWithTag("moa_add_link_title");
		urlEdit = (EditText) adContentView.findViewWithTag("moa_add_link_url");
		Button topRightBtn = (Button) adTopbarView.findViewWithTag("social.topbar.common.title.right.friend.adding.btn");
		topRightBtn.setVisibility(View.GONE);

		showLeftArrow();
	}

	private void showLeftArrow() {
		ImageView topLeftImg = (ImageView) adTopbarView.findViewWithTag("social.topbar.common.title.left");
		topLeftImg.setImageResource(R.drawable.logo_back);
		topLeftImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing by the back arrow reports RESULT_CANCELED, so the caller can tell that
				// no link was added.
				setResult(Activity.RESULT_CANCELED, null);
				MoaAddLinkActivity.this.finish();
			}
		});
	}

	private android.view.View.OnClickListener saveListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String title = titleEdit.getText().toString();
			String url = urlEdit.getText().toString();

			// The title is checked before the URL and only the first empty one is reported. Only
			// an exactly empty string fails, and the URL text is not checked for form.
			if (title == null || title.equals("")) {
				Toast.makeText(getApplicationContext(), R.string.moa_presentation_hint_title, Toast.LENGTH_SHORT).show();
				return;
			}

			if (url == null || url.equals("")) {
				Toast.makeText(getApplicationContext(), R.string.moa_presentation_hint_url, Toast.LENGTH_SHORT).show();
				return;
			}

			AddLinkReqData reqData = new AddLinkReqData();
			// The request carries only the user's stored id, the title and the URL.
			String uid = ResourceUtil.getMyUid(getApplicationContext());
			reqData.setCustomer_id(uid);
			reqData.setTitle(title);
			reqData.setUrl(url);
			
			new addLinkTask().execute(reqData);
		}

	};

	class addLinkTask extends AsyncTask<Object, Void, AddLinkResult> {

		/**
		 * The wait dialog is shown before the call and closed in onPostExecute on every outcome,
		 * so the form is blocked only while the request runs.
		 */
		WaitDialog waiting = new WaitDialog();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			waiting.show(MoaAddLinkActivity.this);
		}

		@Override
		protected AddLinkResult doInBackground(Object... params) {
			// Takes the single request given to execute. Any exception, a connect timeout
			// included, is printed and yields null, which onPostExecute reports as a network
			// error.
			AddLinkReqData reqData = (AddLinkReqData) params[0];
			try {
				return MoaUtil.getConnection().addLink(reqData);
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(AddLinkResult result) {
			super.onPostExecute(result);
			waiting.close();
			// Success requires status "20000" and ends the page with RESULT_OK. Otherwise the
			// server's own error message is shown when a result came back, and the generic network
			// error when it did not, and the form stays open.
			if (result != null && result.getStatus().equals("20000")) {
				Toast.makeText(getApplicationContext(), R.string.social_chat_friend_adding_messagebox_result_success, Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK, null);
				MoaAddLinkActivity.this.finish();
			} else {
				if (result != null) {
					Toast.makeText(getApplicationContext(), result.getErrorMsg(), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), R.string.social_connection_network_error, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
