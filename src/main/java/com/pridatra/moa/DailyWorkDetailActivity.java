/*
 * Shows one daily work report with its comments and lets the user post a new comment. onCreate
 * assembles the shared main layout, with the comment input bar placed in the bottom navigation
 * slot. If a push message id arrives, the report is first fetched by getDailyContentTask;
 * otherwise it comes as a parcelable extra. Either way init then binds the views, fills in the
 * report and starts getCommentRecordTask. Both comment tasks write into commentData, the same list
 * the adapter displays, and then notify it. The view fields and DailyWorkInfo stay null until init
 * runs, so the comment listener and both tasks depend on it having run first.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pridatra.moa.adapter.DailyWorkCommentListAdapter;
import com.pridatra.moa.model.DailyWorkCommentInfo;
import com.pridatra.moa.model.DailyWorkCommentReqData;
import com.pridatra.moa.model.DailyWorkCommentResult;
import com.pridatra.moa.model.DailyWorkInfo;
import com.pridatra.moa.model.GetDailyWorkCommentResult;
import com.pridatra.moa.model.GetDailyWorkReqData;
import com.pridatra.moa.model.GetDailyWorkResult;
import com.pridatra.moa.model.NewMsgTypeReqData;
import com.pridatra.moa.model.TaskHistoryInfo;
import com.pridatra.moa.util.AsyncTask;
import com.pridatra.moa.util.MoaUtil;
import com.pridatra.moa.util.ResourceUtil;
import com.pridatra.moa.util.WaitDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;

public class DailyWorkDetailActivity extends Activity {
	private View mainView;
	private View adTopbarView;
	private View adContentView;
	private View adBottomView;
	private EditText commentContent;// 回复内容	
	DailyWorkCommentListAdapter adapter;
	private DailyWorkInfo DailyWorkInfo;
	private ArrayList<TaskHistoryInfo> mDataList;// 日志实体列表	
	private ImageView commentView;// 评论	
	private ListView commentListView;	
	private LinearLayout commentLayout;
	private TextView commentCountTv;
	private ImageView userImage;// 用户头像
	private TextView nameText;// 用户姓名
	private TextView timeText;// 时间
	private TextView titleText;// 标题
	private TextView contentText;// 内容
	private TextView planText;// 计划
	
	private List<DailyWorkCommentInfo> commentData = new ArrayList<DailyWorkCommentInfo>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		mainView=ResourceUtil.getLayout(getApplicationContext(),"moa_social_main");		
		adTopbarView= ResourceUtil.getLayout(getApplicationContext(), "social_common_topbar");
		
		//show top bar layout
		FrameLayout topBarView =(FrameLayout)mainView.findViewWithTag("moa.main.topbar");
		topBarView.addView(adTopbarView);
		
		FrameLayout contentView =(FrameLayout)mainView.findViewWithTag("moa.main.content");
		adBottomView=ResourceUtil.getView(this,R.layout.moa_blog_detail_bottom_layout);
		FrameLayout gnbView =(FrameLayout)mainView.findViewWithTag("moa.main.gnb");
		gnbView.addView(adBottomView);
		
		adContentView = ResourceUtil.getView(this, R.layout.moa_dailywork_detail_content_layout);
		contentView.addView(adContentView);
		
		this.setContentView(mainView);

		showLeftArrow();

		// A push id means only the report's id is known, so the report must be loaded from the
		// server before init can run.
		String pushId = getIntent().getStringExtra("KEY_EXTRA_PUSH_MSG_CONTENT_ID");
		if (pushId != null) {
			NewMsgTypeReqData reqData = new NewMsgTypeReqData();
			String id = ResourceUtil.getMyUid(getApplicationContext());
			reqData.setCustomer_id(id);
			reqData.setDid(pushId);
			new getDailyContentTask().execute(reqData);
		} else {
			// Opened from inside the app, the caller passes the whole report, so init runs at once
			// with no network call.
			DailyWorkInfo = this.getIntent().getParcelableExtra("KEY_EXTRA_DATA_INFO");
			init();

		}
	}
	
	/**
	 * Called exactly once on each path, after DailyWorkInfo is set; every view lookup and text
	 * fill here reads that field.
	 */
	private void init() {
		TextView titleView = (TextView) adTopbarView.findViewWithTag("social.ad.common.page.title");
		titleView.setText(this.getString(R.string.moa_office_title_daily_detail));	
		ImageView topRightImg=(ImageView)adTopbarView.findViewWithTag("social.topbar.common.title.right");
		topRightImg.setVisibility(View.GONE);
		Button topRightBtn=(Button)adTopbarView.findViewWithTag("social.topbar.common.title.right.friend.adding.btn");
		topRightBtn.setVisibility(View.GONE);
		titleText=(TextView)adContentView.findViewWithTag("moa_dailywork_detail_tile");		
		contentText=(TextView)adContentView.findViewWithTag("moa_dailywork_detail_content");
		planText=(TextView)adContentView.findViewWithTag("moa_dailywork_detail_plan");		
		
		commentListView = (ListView) adContentView.findViewWithTag("moa_dailywork_detail_comment_list");	
		commentView = (ImageView) adBottomView.findViewWithTag("moa_blog_detail_comment_button");
		commentContent = (EditText) adBottomView.findViewWithTag("moa_blog_detail_comment_edit");

		commentLayout = (LinearLayout) adContentView.findViewWithTag("comment_list_view");
		commentCountTv = (TextView) adContentView.findViewWithTag("comment_count_tv");
		
		// The user header views are found by resource id, unlike the tag lookups used for the rest
		// of the layout.
		userImage=(ImageView)adContentView.findViewById(R.id.image_user);	
		nameText=(TextView)adContentView.findViewById(R.id.text_name);	
		timeText=(TextView)adContentView.findViewById(R.id.text_date);	
		
		titleText.setText(DailyWorkInfo.getTitle());
		// A fixed heading line is put before the body, so a desc of "A" is shown as the heading on
		// the first line and "A" on the second; the plan below gets its own heading the same way.
		String desc = "今日工作：\n" + DailyWorkInfo.getDesc();
		contentText.setText(desc);
		
		
		String plan = "明日计划：\n" + DailyWorkInfo.getPlan();
		planText.setText(plan);
		
		
		commentView.setOnClickListener(commentListener); // 实现评论功能
		// The adapter is given the commentData list itself, so later adds to that list show up
		// after notifyDataSetChanged without building a new adapter.
		adapter = new DailyWorkCommentListAdapter(this, R.layout.moa_dailywork_detail_comment_item_layout,commentData);
		
		commentListView.setAdapter(adapter);
		GetDailyWorkReqData reqData =new GetDailyWorkReqData();
		String id=ResourceUtil.getMyUid(getApplicationContext());
		reqData.setCustomer_id(id);
		reqData.setDid(DailyWorkInfo.getDid());
		// Comments load in the background while the header below is filled at once; the comment
		// list updates only when the task finishes.
		new getCommentRecordTask().execute(reqData);
		//头像
		SocialUserPhotoRefresh.getInstance().refresh(DailyWorkInfo.getUid(), userImage);
		//时间	
		String timestr=MoaUtil.getStrTime(DailyWorkInfo.getCreated());
		timeText.setText(timestr);
		nameText.setText(DailyWorkInfo.getName());
	}
	
	private void showLeftArrow() {
		ImageView topLeftImg = (ImageView) adTopbarView.findViewWithTag("social.topbar.common.title.left");
		topLeftImg.setImageResource(R.drawable.logo_back);
		topLeftImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DailyWorkDetailActivity.this.finish();
			}		
		});
	}
	
	// 点击回复键提交评论
	private View.OnClickListener commentListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Blank input is ignored, so no request is sent and no dialog is shown.
			String title = commentContent.getText().toString();
			if (title == null || title.equals("")) {
			} else {
				// The request carries the current user's id and name with the report id, so the
				// server can attribute the new comment.
				String content = commentContent.getText().toString();
				DailyWorkCommentReqData reqData = new DailyWorkCommentReqData();
				String id = ResourceUtil.getMyUid(getApplicationContext());
				reqData.setCustomer_id(id);
				reqData.setDid(DailyWorkInfo.getDid());
				String name = ResourceUtil.getMyName(getApplicationContext());
				reqData.setName(name);
				reqData.setMessage(content);
				new commentDailyWorkTask().execute(reqData);
			}
		}
	};
	
	/**
	 * Posts one comment while a wait dialog blocks the screen. On success it clears the input and
	 * puts the returned comment at index 0 so it shows first. The count is updated too: with 3
	 * comments loaded, the label then reads 4.
	 */
	class commentDailyWorkTask extends AsyncTask<Object,Void,DailyWorkCommentResult> {
	
		private WaitDialog waiting=new WaitDialog();
	
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			waiting.show(DailyWorkDetailActivity.this);
		}
	
		@Override
		protected DailyWorkCommentResult doInBackground(Object... params) {
			DailyWorkCommentReqData reqData=(DailyWorkCommentReqData) params[0];
			try{
				return MoaUtil.getConnection().commentDailyWork(reqData);
			}catch(ConnectTimeoutException e){
				e.printStackTrace();
			}catch(Exception e){
				e.printStackTrace();
			}
			// Any failure, timeout included, ends as a null result, which onPostExecute reports as
			// a network error.
			return null;
		}
	
		@Override
		protected void onPostExecute(DailyWorkCommentResult result) {
		    super.onPostExecute(result);
		    waiting.close();
		    // Status "20000" is treated as success; any other non-null result shows the server's
		    // own error message.
		    if (result != null && result.getStatus().equals("20000")) {
		    	commentContent.setText("");
		    	commentData.add(0, result.getDailyWorkCommentInfo());
		    	// Both the section and the list are made visible, because a report that had no
		    	// comments had its section hidden when the comments were loaded.
		    	commentLayout.setVisibility(View.VISIBLE);
		    	commentListView.setVisibility(View.VISIBLE);
		    	commentCountTv.setText("共" + commentData.size() + "条评论");	    		
		    	adapter.notifyDataSetChanged();
		    	
		    } else if (result != null) {
		    	Toast.makeText(getApplicationContext(), result.getErrorMsg(),Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), R.string.social_connection_network_error, Toast.LENGTH_SHORT).show();
		    }
		}
	}
	
	/**
	 * Loads the existing comments without a wait dialog and appends them to commentData in the
	 * order returned. A failed request or a non-success status leaves the screen unchanged, with
	 * no message shown.
	 */
	class getCommentRecordTask extends AsyncTask<Object,Void,GetDailyWorkCommentResult>{
	
		@Override
		protected void onPreExecute() {
		    super.onPreExecute();
		}
	
		@Override
		protected GetDailyWorkCommentResult doInBackground(Object... params) {
			GetDailyWorkReqData reqData =(GetDailyWorkReqData) params[0];
			try {
				return MoaUtil.getConnection().getDailyWorkComment(reqData);
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	
		@Override
		protected void onPostExecute(GetDailyWorkCommentResult result) {
		    super.onPostExecute(result);
		    if (result != null && result.getStatus().equals("20000")) {
			    	// An empty list hides the whole comment section; otherwise, with 2 returned
			    	// comments and none already held, the label reads 2.
			    	if(result.getDailyWorkCommentList().size() > 0) {
			    		commentLayout.setVisibility(View.VISIBLE);
			    		commentListView.setVisibility(View.VISIBLE);
			    		for (DailyWorkCommentInfo info : result.getDailyWorkCommentList()) {
			    	    	commentData.add(info);
					    }
			    	    commentCountTv.setText("共" + commentData.size() + "条评论");
			    	    adapter.notifyDataSetChanged();			    		
			    	}else {
			    		 commentLayout.setVisibility(View.GONE);
	    		   		
	    	    	}
		    	}
		    }
	}
	
	/**
	 * Fetches the report for a push message id and then runs init with the first report in the
	 * returned list, so the screen is filled only after a successful reply.
	 */
	private class getDailyContentTask extends AsyncTask<Object,Void,GetDailyWorkResult> {
		WaitDialog waiting = new WaitDialog();
		

		@Override
		protected void onPreExecute() {
		super.onPreExecute();
			waiting.show(DailyWorkDetailActivity.this);
		}

		@Override
		protected GetDailyWorkResult doInBackground(Object... params) {
			NewMsgTypeReqData reqData = (NewMsgTypeReqData) params[0];
		try {
			return MoaUtil.getConnection().getDailyContent(reqData);
		} catch (ConnectTimeoutException e) {
		e.printStackTrace();
		} catch (Exception e) {
		e.printStackTrace();
			}
		return null;
		}

		@Override
		protected void onPostExecute(GetDailyWorkResult result) {
		super.onPostExecute(result);
			// The dialog is closed before the status is checked, so it goes away on success,
			// server error and network failure alike.
			waiting.close();
		if (result != null&& result.getStatus().equals("20000")) {
			DailyWorkInfo=result.getDailyWorkList().get(0);
			init();
		} else if (result != null) {
		Toast.makeText(getApplicationContext(),result.getErrorMsg(),Toast.LENGTH_SHORT).show();
		} else {
		Toast.makeText(getApplicationContext(),
				R.string.social_connection_network_error,
				Toast.LENGTH_SHORT).show();
			}
		}
	}
}
