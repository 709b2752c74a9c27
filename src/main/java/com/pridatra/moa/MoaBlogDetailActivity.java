/*
 * Builds the screen from a shared frame of top bar, content and comment bar, and shows the post as
 * a non-selectable header above the comment list. getBlogContent starts getBlogContentTask, whose
 * success path replaces blogInfo and calls setBlogContent to redraw the header, likes and
 * comments. The like, save and comment tasks call getBlogContent(false) after success, so the
 * redraw happens without a second wait dialog. Attachments are downloaded once per screen by
 * loadBlogFileTask, guarded by hasLoadFile. Replying to a single comment starts from a broadcast
 * that is received only between onStart and onStop.
 */
package com.pridatra.moa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pridatra.moa.adapter.CommentListAdapter;
import com.pridatra.moa.adapter.PraiseAdapter;
import com.pridatra.moa.model.AnswerBlogReqData;
import com.pridatra.moa.model.AnswerBlogResult;
import com.pridatra.moa.model.BlogInfo;
import com.pridatra.moa.model.CommuntiyGetBlogContentResult;
import com.pridatra.moa.model.CommuntiyRepliesInfo;
import com.pridatra.moa.model.CummentDelReqData;
import com.pridatra.moa.model.CummentDelResult;
import com.pridatra.moa.model.DoCommentReqData;
import com.pridatra.moa.model.GetBlogCommentResult;
import com.pridatra.moa.model.GetBlogContentReqData;
import com.pridatra.moa.model.GoodInfo;
import com.pridatra.moa.util.AsyncTask;
import com.pridatra.moa.util.MoaUtil;
import com.pridatra.moa.util.ResourceUtil;
import com.pridatra.moa.util.WaitDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * 社区帖子详情：正文、图片和语音、点赞和收藏、评论与回复、删除自己的帖子。
 * Opens with the post in KEY_EXTRA_BLOG_INFO (from the list) or with only its id in
 * KEY_EXTRA_PUSH_MSG_CONTENT_ID (from a "reply" push). Either way the full post, with its likes
 * and replies, is read from the server; after a like, save or comment it is read again, so the
 * counts always come from the server. On leaving, the post is returned under KEY_EXTRA_BLOG_INFO.
 */
public class MoaBlogDetailActivity extends Activity {
	private static final String TAG = "MoaBlogDetailActivity";

	private View mainView;
	private View adTopbarView;
	private View adContentView;
	private View adBottomView;
	private View headerView;

	private ListView commentListView;
	private CommentListAdapter commentAdapter;
	private List<CommuntiyRepliesInfo> commentData = new ArrayList<CommuntiyRepliesInfo>();
	private List<GoodInfo> praiseData = new ArrayList<GoodInfo>();

	private ImageView userPhoto;
	private TextView userName;
	private TextView userPosition;
	private TextView blogTime;
	private TextView blogContent;
	private LinearLayout imageLayout;
	private TextView voiceView;
	private TextView goodText;
	private TextView storeText;
	private TextView commentCountText;
	private LinearLayout praiseLayout;
	private EditText commentEdit;
	private ImageView commentButton;
	private TextView topRightText;

	private BlogInfo blogInfo;
	/**
	 * Post id sent in every request on this screen and used in the attachment file name; set once
	 * in onCreate from whichever extra was given.
	 */
	private String fid;
	// 回复的评论ID，空为直接评论帖子
	private String replyParent = "";
	private CharSequence commentHint;
	/**
	 * Path of the unpacked voice file; it stays null until loadBlogFileTask finds one, which keeps
	 * the voice tap a no-op.
	 */
	private String voicePath;
	/**
	 * At most one player is held; it is released before each new playback and in onDestroy.
	 */
	private MediaPlayer mPlayer;
	private boolean hasLoadFile = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because requesting a window feature after content is
		// set throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		mainView = ResourceUtil.getLayout(getApplicationContext(), "moa_social_main");
		adTopbarView = ResourceUtil.getLayout(getApplicationContext(), "social_common_topbar");

		// The three slots are found by tag in the shared frame and filled with this screen's top
		// bar, content and comment bar.
		FrameLayout topBarView = (FrameLayout) mainView.findViewWithTag("moa.main.topbar");
		topBarView.addView(adTopbarView);

		FrameLayout contentView = (FrameLayout) mainView.findViewWithTag("moa.main.content");
		adContentView = ResourceUtil.getView(this, R.layout.moa_blog_detail_content_layout);
		contentView.addView(adContentView);

		// 底部评论栏
		FrameLayout gnbView = (FrameLayout) mainView.findViewWithTag("moa.main.gnb");
		adBottomView = ResourceUtil.getView(this, R.layout.moa_blog_detail_bottom_layout);
		gnbView.addView(adBottomView);

		setContentView(mainView);

		showLeftArrow();
		// init must run before setBlogContent because it looks up every header view that
		// setBlogContent fills.
		init();

		// A push id takes priority. In that case blogInfo stays null and nothing is shown until
		// the first server reply arrives.
		String pushId = getIntent().getStringExtra("KEY_EXTRA_PUSH_MSG_CONTENT_ID");
		if (pushId != null) {
			fid = pushId;
		} else {
			blogInfo = getIntent().getParcelableExtra("KEY_EXTRA_BLOG_INFO");
			fid = blogInfo.getId();
			// With a post from the list, its fields are shown at once and then overwritten by the
			// fresh copy from the server.
			setBlogContent();
		}
		// The post is fetched with a wait dialog whichever way the screen was opened.
		getBlogContent(true);
	}

	private void init() {
		TextView titleView = (TextView) adTopbarView.findViewWithTag("social.ad.common.page.title");
		titleView.setText("帖子详情");
		ImageView topRightImg = (ImageView) adTopbarView.findViewWithTag("social.topbar.common.title.right");
		topRightImg.setVisibility(View.GONE);
		// Delete stays hidden here; setBlogContent shows it only when the post's jid equals the
		// user's own account.
		topRightText = (TextView) adTopbarView.findViewById(R.id.top_right_tv);
		topRightText.setVisibility(View.GONE);
		topRightText.setText("删除");
		topRightText.setOnClickListener(deleteListener);
		Button topRightBtn = (Button) adTopbarView.findViewWithTag("social.topbar.common.title.right.friend.adding.btn");
		topRightBtn.setVisibility(View.GONE);

		commentListView = (ListView) adContentView.findViewWithTag("moa_blog_detail_comment_list");
		// Inflated with the list as parent but not attached, so the header gets list layout params
		// before addHeaderView adds it.
		headerView = LayoutInflater.from(this).inflate(R.layout.moa_blog_detail_header_layout, commentListView, false);
		userPhoto = (ImageView) headerView.findViewWithTag("moa_blog_detail_user_photo");
		userName = (TextView) headerView.findViewWithTag("moa_blog_detail_user_name");
		userPosition = (TextView) headerView.findViewWithTag("moa_blog_detail_user_position");
		blogTime = (TextView) headerView.findViewWithTag("moa_blog_detail_time");
		blogContent = (TextView) headerView.findViewWithTag("moa_blog_detail_content");
		imageLayout = (LinearLayout) headerView.findViewWithTag("moa_blog_detail_image_layout");
		voiceView = (TextView) headerView.findViewWithTag("moa_blog_detail_voice");
		goodText = (TextView) headerView.findViewWithTag("moa_blog_detail_good_text");
		storeText = (TextView) headerView.findViewWithTag("moa_blog_detail_store_text");
		commentCountText = (TextView) headerView.findViewWithTag("moa_blog_detail_comment_text");
		praiseLayout = (LinearLayout) headerView.findViewWithTag("moa_blog_detail_praise_layout");

		// Passing false for isSelectable keeps taps on the post area from counting as item clicks.
		// The header must be added before setAdapter.
		commentListView.addHeaderView(headerView, null, false);
		commentAdapter = new CommentListAdapter(this, R.layout.moa_blog_detail_comment_item_layout, commentData);
		commentListView.setAdapter(commentAdapter);

		commentEdit = (EditText) adBottomView.findViewWithTag("moa_blog_detail_comment_edit");
		commentButton = (ImageView) adBottomView.findViewWithTag("moa_blog_detail_comment_button");
		// The original hint is kept so it can be restored after a reply has been sent.
		commentHint = commentEdit.getHint();
		commentButton.setOnClickListener(commentListener);

		goodText.setOnClickListener(goodListener);
		storeText.setOnClickListener(storeListener);
		voiceView.setOnClickListener(voiceListener);
		voiceView.setVisibility(View.GONE);
		imageLayout.setVisibility(View.GONE);
	}

	private void showLeftArrow() {
		ImageView topLeftImg = (ImageView) adTopbarView.findViewWithTag("social.topbar.common.title.left");
		topLeftImg.setImageResource(R.drawable.logo_back);
		topLeftImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backWithResult();
			}
		});
	}

	private void backWithResult() {
		// blogInfo is null when the screen came from a push and no fetch has succeeded yet; then
		// no result is set and the caller receives RESULT_CANCELED.
		if (blogInfo != null) {
			Intent intent = new Intent();
			intent.putExtra("KEY_EXTRA_BLOG_INFO", blogInfo);
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		backWithResult();
	}

	@Override
	protected void onStart() {
		super.onStart();
		IntentFilter filter = new IntentFilter();
		filter.addAction(MoaCoreService.ACTION_BLOG_DETAIL_COMMENT);
		// Registered here and removed in onStop, so reply taps are handled only while the screen
		// is visible. The pair must stay balanced, because unregisterReceiver throws for a
		// receiver that is not registered.
		registerReceiver(reCommentReceiver, filter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(reCommentReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releasing the player here frees it even if the user leaves during playback.
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	/**
	 * 评论行的“回复”：评论适配器广播被点的行号
	 */
	private BroadcastReceiver reCommentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The -1 default and the bounds check ignore a broadcast without a valid row; with 3
			// comments, positions 0 to 2 are accepted and 3 is dropped.
			int position = intent.getIntExtra("KEY_EXTRA_BLOG_COMMENT_COMMENT", -1);
			if (position >= 0 && position < commentData.size()) {
				CommuntiyRepliesInfo info = commentData.get(position);
				// The next comment sent goes under this comment until a successful send resets
				// replyParent to empty.
				replyParent = info.getId();
				commentEdit.setHint("回复 " + info.getA_name() + ":");
				commentEdit.requestFocus();
			}
		}
	};

	/**
	 * 显示帖子内容、点赞和评论
	 */
	private void setBlogContent() {
		SocialUserPhotoRefresh.getInstance().refresh(blogInfo.getJid(), userPhoto);
		userName.setText(blogInfo.getA_name());
		userPosition.setText(blogInfo.getA_bumen() + "-" + blogInfo.getA_zhiwu());
		blogTime.setText(MoaUtil.getStrTime(blogInfo.getPdate()));
		blogContent.setText(blogInfo.getMessage());
		goodText.setText("赞 " + MoaUtil.getEmpty(blogInfo.getForgood_num()));
		storeText.setText("收藏 " + MoaUtil.getEmpty(blogInfo.getSave_num()));
		commentCountText.setText("评论 " + MoaUtil.getEmpty(blogInfo.getReplies()));

		// 自己的帖子可以删除
		String myId = ResourceUtil.getMyXmppAccount(this);
		// A null account leaves delete hidden. Visibility is only turned on here and never turned
		// off.
		if (myId != null && myId.equals(blogInfo.getJid())) {
			topRightText.setVisibility(View.VISIBLE);
		}

		// Cleared first because setBlogContent runs after every refresh; without this, the likes
		// would be appended again each time.
		praiseData.clear();
		if (blogInfo.getForgood_list() != null) {
			praiseData.addAll(blogInfo.getForgood_list());
		}
		// The adapter is used only to build row views. Each getView call gets null as convertView,
		// so every row is a new view added to the LinearLayout.
		PraiseAdapter praiseAdapter = new PraiseAdapter(this, R.layout.moa_blog_detail_praise_item_layout, praiseData);
		praiseLayout.removeAllViews();
		for (int i = 0; i < praiseAdapter.getCount(); i++) {
			praiseLayout.addView(praiseAdapter.getView(i, null, praiseLayout));
		}
		praiseLayout.setVisibility(praiseData.size() > 0 ? View.VISIBLE : View.GONE);

		// When the server sends no replies list, the comments already shown are kept rather than
		// cleared.
		if (blogInfo.getReplies_list() != null) {
			commentData.clear();
			commentData.addAll(blogInfo.getReplies_list());
			commentAdapter.notifyDataSetChanged();
		}

		// 图片、语音打包在file_url的zip里，只下载一次
		if (!hasLoadFile && blogInfo.getFile_url() != null && blogInfo.getFile_url().length() > 0
				&& ("1".equals(blogInfo.getHave_img()) || "1".equals(blogInfo.getHave_sound()))) {
			// Set before the task starts, so later refreshes that call setBlogContent again never
			// start a second download. The condition above requires a non-empty file_url and
			// have_img or have_sound equal to "1".
			hasLoadFile = true;
			new loadBlogFileTask().execute(blogInfo.getFile_url());
		}
	}

	/**
	 * withProgress is true only for the first load; refreshes after an action pass false so no
	 * extra wait dialog appears.
	 */
	private void getBlogContent(boolean withProgress) {
		GetBlogContentReqData reqData = new GetBlogContentReqData();
		reqData.setCustomer_id(ResourceUtil.getMyUid(getApplicationContext()));
		reqData.setFid(fid);
		new getBlogContentTask(withProgress).execute(reqData);
	}

	/**
	 * type 0 is like and 1 is save, as passed by the two listeners; both go to the same request
	 * with the same fid.
	 */
	private void answerBlog(int type) {
		AnswerBlogReqData reqData = new AnswerBlogReqData();
		reqData.setCustomer_id(ResourceUtil.getMyUid(getApplicationContext()));
		reqData.setFid(fid);
		new answerBlogTask(type).execute(reqData);
	}

	// 点赞
	private View.OnClickListener goodListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			answerBlog(0);
		}
	};

	// 收藏
	private View.OnClickListener storeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			answerBlog(1);
		}
	};

	// 评论或回复
	private View.OnClickListener commentListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String content = commentEdit.getText().toString();
			// Blank or whitespace-only input sends nothing and shows no message.
			if (content.trim().equals("")) {
				return;
			}
			DoCommentReqData reqData = new DoCommentReqData();
			reqData.setCustomer_id(ResourceUtil.getMyUid(getApplicationContext()));
			reqData.setFid(fid);
			reqData.setCid("");
			reqData.setTitle("");
			reqData.setDesc(content);
			// An empty replyParent comments on the post itself; a comment id set by the reply
			// broadcast makes this a reply to that comment.
			reqData.setParent(replyParent);
			new doCommentTask().execute(reqData);
		}
	};

	// 删除自己的帖子
	private View.OnClickListener deleteListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(MoaBlogDetailActivity.this);
			builder.setMessage(R.string.moa_delete_item_hint);
			builder.setPositiveButton(R.string.moa_topbar_ad_detail_confirm_text, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					CummentDelReqData reqData = new CummentDelReqData();
					reqData.setCustomer_id(ResourceUtil.getMyUid(getApplicationContext()));
					reqData.setFid(fid);
					// Deletion is sent only after the user confirms; cancel just closes the
					// dialog.
					new delBlogTask().execute(reqData);
				}
			});
			builder.setNegativeButton(R.string.moa_gnb_area_select_cancel_text, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		}
	};

	// 播放语音
	private View.OnClickListener voiceListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Taps are ignored before an attachment has been unpacked and while a clip is still
			// playing, so a tap never restarts playback midway.
			if (voicePath == null || (mPlayer != null && mPlayer.isPlaying())) {
				return;
			}
			try {
				if (mPlayer != null) {
					// A finished player is released before a new one is made, so at most one
					// MediaPlayer is held at a time.
					mPlayer.release();
				}
				mPlayer = new MediaPlayer();
				mPlayer.setDataSource(voicePath);
				mPlayer.prepare();
				mPlayer.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 读取帖子全文（含点赞人和回复列表）
	 */
	private class getBlogContentTask extends AsyncTask<Object, Void, CommuntiyGetBlogContentResult> {
		/**
		 * Each request uses a new task and its own dialog, since an AsyncTask can run only once.
		 */
		WaitDialog waiting = new WaitDialog();
		boolean withProgress;

		getBlogContentTask(boolean withProgress) {
			this.withProgress = withProgress;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (withProgress) {
				waiting.show(MoaBlogDetailActivity.this);
			}
		}

		@Override
		protected CommuntiyGetBlogContentResult doInBackground(Object... params) {
			GetBlogContentReqData reqData = (GetBlogContentReqData) params[0];
			try {
				// Both catch branches only print, so a timeout and any other failure both end as
				// null, which onPostExecute reports as the network error message.
				return MoaUtil.getConnection().getBlogContent(reqData);
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(CommuntiyGetBlogContentResult result) {
			super.onPostExecute(result);
			if (withProgress) {
				waiting.close();
			}
			// Only status "20000" counts as success. A success with an empty content list leaves
			// the screen as it was.
			if (result != null && "20000".equals(result.getStatus())) {
				if (result.getContent() != null && result.getContent().size() > 0) {
					// The first element replaces blogInfo, so the post returned on back is this
					// server copy with current counts.
					blogInfo = result.getContent().get(0);
					setBlogContent();
				}
			} else if (result != null) {
				Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), R.string.social_connection_network_error, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 点赞(0)或收藏(1)，成功后重新读取帖子
	 */
	private class answerBlogTask extends AsyncTask<Object, Void, AnswerBlogResult> {
		WaitDialog waiting = new WaitDialog();
		int type;

		answerBlogTask(int type) {
			this.type = type;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			waiting.show(MoaBlogDetailActivity.this);
		}

		@Override
		protected AnswerBlogResult doInBackground(Object... params) {
			AnswerBlogReqData reqData = (AnswerBlogReqData) params[0];
			try {
				return MoaUtil.getConnection().AnswerBlog(reqData, type);
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(AnswerBlogResult result) {
			super.onPostExecute(result);
			waiting.close();
			// On success the server's back message is shown only when non-empty, and the post is
			// then reloaded for the new counts.
			if (result != null && "20000".equals(result.getStatus())) {
				if (result.getBackMessage() != null && result.getBackMessage().length() > 0) {
					Toast.makeText(getApplicationContext(), result.getBackMessage(), Toast.LENGTH_SHORT).show();
				}
				// Refreshed without a dialog, because this task's own dialog has just closed.
				getBlogContent(false);
			} else if (result != null) {
				Toast.makeText(getApplicationContext(), result.getBackMessage(), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), R.string.social_connection_network_error, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 发表评论，成功后清空输入并重新读取帖子
	 */
	private class doCommentTask extends AsyncTask<Object, Void, GetBlogCommentResult> {
		WaitDialog waiting = new WaitDialog();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			waiting.show(MoaBlogDetailActivity.this);
		}

		@Override
		protected GetBlogCommentResult doInBackground(Object... params) {
			DoCommentReqData reqData = (DoCommentReqData) params[0];
			try {
				return MoaUtil.getConnection().DoComment(reqData);
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(GetBlogCommentResult result) {
			super.onPostExecute(result);
			waiting.close();
			if (result != null && "20000".equals(result.getStatus())) {
				commentEdit.setText("");
				commentEdit.setHint(commentHint);
				// After a successful send, both the text and the reply target are reset, so the
				// next comment goes to the post unless another reply is chosen.
				replyParent = "";
				getBlogContent(false);
			} else if (result != null) {
				Toast.makeText(getApplicationContext(), result.getError(), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), R.string.social_connection_network_error, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 删除帖子，成功后关闭详情
	 */
	private class delBlogTask extends AsyncTask<Object, Void, CummentDelResult> {
		WaitDialog waiting = new WaitDialog();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			waiting.show(MoaBlogDetailActivity.this);
		}

		@Override
		protected CummentDelResult doInBackground(Object... params) {
			CummentDelReqData reqData = (CummentDelReqData) params[0];
			try {
				return MoaUtil.getConnection().delBlog(reqData);
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(CummentDelResult result) {
			super.onPostExecute(result);
			waiting.close();
			if (result != null && "20000".equals(result.getStatus())) {
				Toast.makeText(getApplicationContext(), R.string.moa_clear_content_has_delete, Toast.LENGTH_SHORT).show();
				// No extras are attached, unlike backWithResult, which returns the post under
				// KEY_EXTRA_BLOG_INFO.
				setResult(RESULT_OK);
				finish();
			} else if (result != null) {
				Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), R.string.social_connection_network_error, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 下载并解压帖子附件，图片显示在正文下方，语音可点击播放
	 */
	private class loadBlogFileTask extends AsyncTask<String, Void, ArrayList<File>> {

		@Override
		protected ArrayList<File> doInBackground(String... params) {
			try {
				// The zip is saved under a name built from fid, for example fid 42 gives
				// blog_42.zip, and is then unpacked. The returned file list drives the display
				// below; any exception ends as null and nothing is shown.
				String zipPath = MoaUtil.saveMessageImage(params[0], "blog_" + fid + ".zip");
				return MoaUtil.upZipSelectedFile(new File(zipPath));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(ArrayList<File> files) {
			super.onPostExecute(files);
			if (files == null) {
				return;
			}
			// Cleared before the unpacked files are added.
			imageLayout.removeAllViews();
			for (File file : files) {
				String path = file.getPath();
				// Files are told apart by a substring of the whole path: any path containing amr
				// or wav is taken as voice, and every other file becomes an image. If there are
				// several voice files, the last one in the list wins.
				if (path.contains("amr") || path.contains("wav")) {
					voicePath = path;
					voiceView.setVisibility(View.VISIBLE);
				} else {
					ImageView image = new ImageView(MoaBlogDetailActivity.this);
					image.setAdjustViewBounds(true);
					image.setLayoutParams(new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					MoaUtil.setImageViewFromFile(path, image);
					imageLayout.addView(image);
					imageLayout.setVisibility(View.VISIBLE);
				}
			}
		}
	}
}
