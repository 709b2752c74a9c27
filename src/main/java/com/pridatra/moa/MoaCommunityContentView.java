/*
 * Runs the community tab of a screen. It wires the title bar, a search box, a three-page
 * auto-scrolling banner and one container that shows either a blog list or a grid of departments
 * or categories. loadView must be called first: it binds the title-bar controls and calls init,
 * which measures the display, builds the banner, loads stored push messages and puts the single
 * BlogListView into the container. A drop-down popup either changes the shared type filter ("all",
 * "mine", "fav", "replied") and reloads the list, or switches mCurrentType to a grid whose data
 * MoaApplication holds and an AsyncTask fetches when it has not been fetched yet. Taps on list
 * rows and grid cells start other activities, some with request codes that the host activity
 * receives in onActivityResult.
 */
package com.pridatra.moa;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.pridatra.moa.MessagePush.MessageModel;
import com.pridatra.moa.adapter.CommunityImageAdapter;
import com.pridatra.moa.db.MoaDBHelper;
import com.pridatra.moa.event.NotifyEvent;
import com.pridatra.moa.model.BaseRequestResult;
import com.pridatra.moa.model.BlogInfo;
import com.pridatra.moa.model.CommunityTypeData;
import com.pridatra.moa.model.CommunityTypeInfo;
import com.pridatra.moa.model.GetBlogListReqData2;
import com.pridatra.moa.model.GetBlogTypeInfoReqData;
import com.pridatra.moa.util.AsyncTask;
import com.pridatra.moa.util.MoaUtil;
import com.pridatra.moa.util.ResourceUtil;
import com.pridatra.moa.util.WaitDialog;
import com.pridatra.moa.widget.AutoScrollViewPager;

import de.greenrobot.event.EventBus;

import java.util.Iterator;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;

@SuppressLint("NewApi")
public class MoaCommunityContentView {
	/**
	 * contentView holds the body widgets, which are found by tag or id. adTopbarView holds the
	 * title-bar widgets and is also the anchor for the popup.
	 */
	private final View contentView;
	private final View adTopbarView;
	private final Activity activity;
	TextView titleView;
	private BlogListView mNewestBlogListView;
	private BlogListView mStoreBlogListView;
	ViewGroup mBlogList;
	/**
	 * Display size in pixels, set in init. The popup is sized from it: on a 1080x1920 display it
	 * is 540x576 and is shown 270 px in from the left.
	 */
	int width;
	int height;
	private View sub_view;
	private PopupWindow mPopupWindow;
	private EditText searchEt;
	/**
	 * akeyword and type are handed to the list on every reload. type is set to "" while a grid is
	 * shown, so no popup entry is highlighted then.
	 */
	String akeyword = "";
	String type = "all";
	private View adLayout;
	/**
	 * Loaded once in init. When the matching blog is opened, the entry is removed here and also
	 * deleted from the database, which keeps the two in step.
	 */
	private List<MessageModel> pushMessageList;
	private AutoScrollViewPager adViewPager;
	private GridView mGridView;
	private final int TYPE_DEPARTMENT = 0;
	private final int TYPE_TYPE = 1;
	private final int TYPE_NEWEST = 2;
	private final int TYPE_STORE = 3;
	/**
	 * Chooses which content is active. search, getData and resetItemData branch on it, and it
	 * starts in list mode.
	 */
	private int mCurrentType = TYPE_NEWEST;
	/**
	 * Position of the last tapped list row. resetItemData uses it to find the row to patch when
	 * the detail screen returns.
	 */
	private int clickPosition = 0;

	public MoaCommunityContentView(View contentView, View adTopbarView, Activity parent) {
		this.contentView = contentView;
		this.adTopbarView = adTopbarView;
		this.activity = parent;
	}

	/**
	 * Must run before any listener fires, because init creates mNewestBlogListView and mGridView,
	 * and this method sets titleView, which every filter change writes to.
	 */
	public void loadView() {
		titleView = (TextView) adTopbarView.findViewWithTag("social.ad.common.page.title");
		titleView.setText(R.string.moa_community_title);
		ImageView topArrow = (ImageView) adTopbarView.findViewById(R.id.top_arrow_img);
		topArrow.setVisibility(View.VISIBLE);
		ImageView topRightImg = (ImageView) adTopbarView.findViewWithTag("social.topbar.common.title.right");
		topRightImg.setImageResource(R.drawable.top_right_complete_unpress);
		topRightImg.setVisibility(View.VISIBLE);
		topRightImg.setOnClickListener(rightImgClick);
		ImageView imBack = (ImageView) adTopbarView.findViewWithTag("social.topbar.common.title.left");
		imBack.setVisibility(View.GONE);
		View showWindow = adTopbarView.findViewById(R.id.top_window_view);
		showWindow.setOnClickListener(showListener);
		searchEt = (EditText) contentView.findViewById(R.id.communtiy_search_edit);
		searchEt.setOnEditorActionListener(mImeSearchListener);
		init();
	}

	/**
	 * If a grid is showing, it first falls back to the "all" list. It then reloads the newest data
	 * with the current keyword and hides the keyboard.
	 */
	private void search() {
		if (mCurrentType == TYPE_DEPARTMENT || mCurrentType == TYPE_TYPE) {
			type = "all";
			mCurrentType = TYPE_NEWEST;
			titleView.setText(R.string.moa_community_title);
			gridViewSet();
		}
		mNewestBlogListView.setType(type);
		mNewestBlogListView.setAkeyword(akeyword);
		mNewestBlogListView.setaPage("0");
		mNewestBlogListView.blog_get_direction = BlogListView.BLOG_GETDIRECTION_NEWEST;
		mNewestBlogListView.getNewestData();
		InputMethodManager im = (InputMethodManager) activity
				.getSystemService(activity.INPUT_METHOD_SERVICE);
		// The window token comes from the view that currently has focus; the keyboard is hidden
		// only if it was not forced open.
		im.hideSoftInputFromWindow(activity.getCurrentFocus()
				.getApplicationWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private TextView.OnEditorActionListener mImeSearchListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean handle = false;
			// 3 is EditorInfo.IME_ACTION_SEARCH, so only the keyboard's search action starts a
			// query.
			if (actionId == 3) {
				if (!MoaUtil.isNetworkAvailable(activity)) {
					Toast.makeText(activity,
							R.string.moa_connection_message_error,
							Toast.LENGTH_SHORT).show();
				} else {
					akeyword = searchEt.getText().toString();
					search();

				}

				// The event counts as handled even when offline, so only the toast appears.
				handle = true;
			}
			return handle;
		}
	};

	private OnClickListener showListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The popup is shifted right by a quarter of the display width, e.g. 1080 px gives 270
			// px.
			int w = (int) (width * 0.25);
			// The popup is inflated again on each tap, so its highlight always matches the current
			// type.
			initPopuWindow(R.layout.community_show_window);
			mPopupWindow.showAsDropDown(adTopbarView, w, 0);
		}
	};

	private OnClickListener rightImgClick = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent();
			intent.setClass(activity, MoaCommunityDeliverBlogActivity.class);
			// The host activity receives this request code when the posting screen closes.
			activity.startActivityForResult(intent, 100079);
		}
	};
	private OnItemClickListener itemClick = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long arg3) {
			// Stored before the detail screen opens, so resetItemData can later find this row.
			clickPosition = position;
			// The BlogInfo is read from the row view's tag, not from the adapter.
			final BlogInfo info = (BlogInfo) view.getTag();
			Intent intent = new Intent();
			intent.putExtra("KEY_EXTRA_BLOG_INFO", info);
			intent.setClass(activity, MoaBlogDetailActivity.class);
			activity.startActivityForResult(intent, 100080);
			// Only the first push message whose content id equals the blog id is removed. After
			// deleting it from the database, PUSH_MESSAGE_UPDATE is posted on the EventBus.
			// Returning right after the removal stops the loop from touching the iterator of the
			// changed list, which would otherwise throw ConcurrentModificationException.
			if (pushMessageList != null) {
				Iterator<MessageModel> itr = pushMessageList.iterator();
				while (itr.hasNext()) {
					MessageModel msg = itr.next();
					if (msg.getContentid().equals(info.getId())) {
						pushMessageList.remove(msg);
						MoaDBHelper.getInstance(activity).deletePushMessage(
								msg.getId());
						EventBus.getDefault().post(
								new NotifyEvent(
										NotifyEvent.EVENTTYPE.PUSH_MESSAGE_UPDATE));
						return;
					}
				}
			}
		}
	};

	/**
	 * Switches back to list mode and reloads page "0" with the current type. Unlike search, it
	 * trims the keyword and calls getUpData instead of getNewestData.
	 */
	private void getData() {
		mCurrentType = TYPE_NEWEST;
		mGridView.setVisibility(View.GONE);
		if (mNewestBlogListView != null) {
			akeyword = searchEt.getText().toString().trim();
			mNewestBlogListView.setType(type);
			mNewestBlogListView.setAkeyword(akeyword);
			mNewestBlogListView.setaPage("0");
			mNewestBlogListView.blog_get_direction = BlogListView.BLOG_GETDIRECTION_NEWEST;
			mNewestBlogListView.getUpData();
			// The Handler is bound to the calling thread's looper. The scroll back to the first
			// row runs 500 ms later, not at once.
			Handler handle = new Handler();
			handle.postDelayed(new Runnable() {

				@Override
				public void run() {
					mNewestBlogListView.setSelection(0);
				}
			}, 500);
		}
	}

	/**
	 * Builds a popup half the display wide and 30% of it high. It closes on an outside touch and
	 * takes focus, so the menu key reaches sub_view's key listener.
	 */
	private void initPopuWindow(int menuViewID) {
		LayoutInflater mLayoutInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		sub_view = mLayoutInflater.inflate(menuViewID, null);
		int w = (int) (width * 0.5);
		int h = (int) (height * 0.30);
		mPopupWindow = new PopupWindow(sub_view, w, h);
		mPopupWindow.setBackgroundDrawable(activity.getResources().getDrawable(
				R.color.transparent2));
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		mPopupWindow.update();
		mPopupWindow.setTouchable(true);
		// Without a focusable popup, key events would not reach sub_view and the menu-key handler
		// would never run.
		mPopupWindow.setFocusable(true);
		sub_view.setFocusableInTouchMode(true);
		sub_view.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_MENU
						&& mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
					return true;
				}
				return false;
			}
		});

		TextView all = (TextView) sub_view.findViewById(R.id.all_tv);
		TextView my = (TextView) sub_view.findViewById(R.id.my_tv);
		TextView collection = (TextView) sub_view
				.findViewById(R.id.community_collection_tv);
		TextView relared = (TextView) sub_view
				.findViewById(R.id.community_related_tv);

		// Highlights the entry for the current type. An empty type, set in grid mode, highlights
		// none.
		if (type.equals("all")) {
			all.setTextColor(activity.getResources().getColor(R.color.blue2));
		} else if (type.equals("mine")) {
			my.setTextColor(activity.getResources().getColor(R.color.blue2));
		} else if (type.equals("fav")) {
			collection.setTextColor(activity.getResources().getColor(
					R.color.blue2));
		} else if (type.equals("replied")) {
			relared.setTextColor(activity.getResources().getColor(R.color.blue2));
		}
		// Each of the four filter entries follows the same rule. Tapping the active filter only
		// dismisses the popup. Otherwise the type is set, the list is put back into the container,
		// the data is reloaded and the title is changed.
		all.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (type.equals("all")) {
					mPopupWindow.dismiss();
				} else {
					// type must be assigned before getData, because getData passes the field to
					// the list.
					type = "all";
					mBlogList.setVisibility(View.VISIBLE);
					mBlogList.removeAllViews();
					mBlogList.addView(mNewestBlogListView);
					getData();
					mNewestBlogListView.update();
					mNewestBlogListView.setOnItemClickListener(itemClick);
					mPopupWindow.dismiss();
					titleView.setText(R.string.moa_community_title);
				}
			}
		});
		my.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (type.equals("mine")) {
					mPopupWindow.dismiss();
				} else {
					type = "mine";
					mBlogList.setVisibility(View.VISIBLE);
					mBlogList.removeAllViews();
					mBlogList.addView(mNewestBlogListView);
					getData();
					mNewestBlogListView.update();
					mNewestBlogListView.setOnItemClickListener(itemClick);
					mPopupWindow.dismiss();
					titleView.setText("我的帖子");
				}
			}
		});
		collection.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (type.equals("fav")) {
					mPopupWindow.dismiss();
				} else {
					type = "fav";
					mBlogList.setVisibility(View.VISIBLE);
					mBlogList.removeAllViews();
					mBlogList.addView(mNewestBlogListView);
					getData();
					mNewestBlogListView.update();
					mNewestBlogListView.setOnItemClickListener(itemClick);
					mPopupWindow.dismiss();
					titleView.setText("我的收藏");
				}
			}
		});
		relared.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (type.equals("replied")) {
					mPopupWindow.dismiss();
				} else {
					type = "replied";
					mBlogList.setVisibility(View.VISIBLE);
					mBlogList.removeAllViews();
					mBlogList.addView(mNewestBlogListView);
					getData();
					mNewestBlogListView.update();
					mNewestBlogListView.setOnItemClickListener(itemClick);
					mPopupWindow.dismiss();
					titleView.setText("与我相关");
				}
			}
		});
		// 部门、类别：图标格子，最后一格进入管理（MoaCommunityEditActivity）
		sub_view.findViewById(R.id.community_department_tv).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showTypeGrid(TYPE_DEPARTMENT);
				titleView.setText("部门");
			}
		});
		sub_view.findViewById(R.id.community_type_tv).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showTypeGrid(TYPE_TYPE);
				titleView.setText("分类");
			}
		});
	}

	/**
	 * Clearing type means search later falls back to the "all" list. mCurrentType must be set
	 * before getCommunityList, because setGridViewData chooses the adapter from it.
	 */
	private void showTypeGrid(int currentType) {
		// the list entries of the popup all lead back to the list from here
		type = "";
		mCurrentType = currentType;
		mBlogList.setVisibility(View.GONE);
		mGridView.setVisibility(View.VISIBLE);
		// true asks for the department list; false asks for the category list.
		getCommunityList(currentType == TYPE_DEPARTMENT);
		mPopupWindow.dismiss();
	}

	private void getData(String type) {
		GetBlogListReqData2 reqData = new GetBlogListReqData2();
		String customerId = ResourceUtil.getMyUid(activity);
		if (searchEt != null) {
			akeyword = searchEt.getText().toString();// 搜索
			searchEt.getText().toString();
		}
	}

	/**
	 * The display size read here feeds the popup size. findViewWithTag requires those tags in the
	 * content layout.
	 */
	private void init() {
		Display display = activity.getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
		mBlogList = (LinearLayout) contentView
				.findViewWithTag("moa_comunity_blog_list");
		mGridView = (GridView) contentView
				.findViewWithTag("moa_community_gridview");
		adLayout = contentView.findViewById(R.id.ad_layout);
		adViewPager = (AutoScrollViewPager) contentView.findViewById(R.id.view_page_ad);
		adViewPager.setAdapter(new ADAdapter());
		// The banner advances every 4000 ms. Border animation is enabled.
		adViewPager.setInterval(4000);
		adViewPager.setBorderAnimation(true);
		adViewPager.startAutoScroll();
		contentView.findViewById(R.id.image_close_ad).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				adLayout.setVisibility(View.GONE);
			}
		});

		pushMessageList = MoaDBHelper.getInstance(activity)
				.queryAllPushMessage();
		
		// Puts the blog list into the container at startup.
		gridViewSet();
	}

	/**
	 * Reloads the newest data with the current filter and keyword. It does nothing before
	 * gridViewSet has created the list.
	 */
	public void toRefreshNewBlogList() {
		if (mNewestBlogListView != null) {
			mNewestBlogListView.setType(type);
			mNewestBlogListView.setAkeyword(akeyword);
			mNewestBlogListView.setaPage("0");
			mNewestBlogListView.blog_get_direction = BlogListView.BLOG_GETDIRECTION_NEWEST;
			mNewestBlogListView.getNewestData();
		}
	}

	/**
	 * 重置ListView的条目点赞、评论、收藏
	 */
	public void resetItemData(BlogInfo blogInfo) {
		// Copies the like, save and reply counts from the returned BlogInfo into the row at
		// clickPosition, then redraws the list. In grid mode nothing is looked up.
		BlogInfo listedBlogInfo = null;
		if (mCurrentType == TYPE_NEWEST) {
			listedBlogInfo = (BlogInfo) mNewestBlogListView
					.getItemAtPosition(clickPosition);
		} else if (mCurrentType == TYPE_STORE) {
			listedBlogInfo = (BlogInfo) mStoreBlogListView
					.getItemAtPosition(clickPosition);
		}
		if (listedBlogInfo != null) {
			listedBlogInfo.setForgood_num(blogInfo.getForgood_num());
			listedBlogInfo.setSave_num(blogInfo.getSave_num());
			listedBlogInfo.setReplies(blogInfo.getReplies());
			if (mCurrentType == TYPE_NEWEST) {
				mNewestBlogListView.update();
			} else if (mCurrentType == TYPE_STORE) {
				mStoreBlogListView.update();
			}
		}
	}

	public void resetGridView() {
		gridViewSet();
	}

	/**
	 * Despite its name, this shows the list: it hides the grid, creates the BlogListView only once
	 * (with arguments 2 and null), re-adds it and re-attaches itemClick. removeAllViews comes
	 * first so the view is never added twice.
	 */
	private void gridViewSet() {
			mGridView.setVisibility(View.GONE);
			mBlogList.setVisibility(View.VISIBLE);
			mBlogList.removeAllViews();
			if (mNewestBlogListView == null) {
				mNewestBlogListView = new BlogListView(activity, 2, null);
			}
			mBlogList.addView(mNewestBlogListView);
			mNewestBlogListView.setOnItemClickListener(itemClick);
	}

	/**
	 * Builds a grid adapter from the department or category list cached in MoaApplication. The
	 * choice follows mCurrentType. If the info or the list is null, the grid keeps its old
	 * adapter.
	 */
	private void setGridViewData() {
		MoaApplication.getInstance_2();
		CommunityTypeInfo info = MoaApplication.getCommunityInfo();
		if (info != null) {
			if (mCurrentType == TYPE_DEPARTMENT && info.getDepartmentList() != null) {
				CommunityImageAdapter departmentAdapter = new CommunityImageAdapter(
						activity,
						R.layout.moa_community_type_image_item_layout,
						info.getDepartmentList());
				mGridView.setAdapter(departmentAdapter);
				mGridView.setOnItemClickListener(departmentChildClick);
			} else if (mCurrentType == TYPE_TYPE && info.getTypeList() != null){
				CommunityImageAdapter typeAdapter = new CommunityImageAdapter(
						activity,
						R.layout.moa_community_type_image_item_layout,
						info.getTypeList());
				mGridView.setAdapter(typeAdapter);
				mGridView.setOnItemClickListener(typeChildClick);
			}
		}
	}

	/**
	 * A position at or past the department list size opens MoaCommunityEditActivity with request
	 * code 100089. Any other position opens MoaBlogListActivity with the chosen entry. Both pass
	 * list type 0 for departments.
	 */
	private OnItemClickListener departmentChildClick = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			MoaApplication.getInstance_2();
			CommunityTypeInfo info = MoaApplication.getCommunityInfo();
			if (info != null) {
				List<CommunityTypeData> dataList = info.getDepartmentList();
				if (position >= dataList.size()) {
					Intent intent = new Intent();
					intent.putExtra("KEY_EXTRA_BLOG_LIST_TYPE", 0);
					intent.setClass(activity, MoaCommunityEditActivity.class);
					activity.startActivityForResult(intent, 100089);
				} else {
					CommunityTypeData data = dataList.get(position);
					Intent intent = new Intent();
					intent.putExtra("KEY_EXTRA_BLOG_LIST_TYPE", 0);
					intent.putExtra("KEY_EXTRA_DATA_INFO", data);
					intent.setClass(activity, MoaBlogListActivity.class);
					activity.startActivity(intent);
				}
			}
		}
	};
	
	/**
	 * Same as the department handler, but for the category list, with list type 1.
	 */
	private OnItemClickListener typeChildClick = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			MoaApplication.getInstance_2();
			CommunityTypeInfo info = MoaApplication.getCommunityInfo();
			if (info != null) {
				List<CommunityTypeData> dataList = info.getTypeList();
				if (position >= dataList.size()) {
					Intent intent = new Intent();
					intent.putExtra("KEY_EXTRA_BLOG_LIST_TYPE", 1);
					intent.setClass(activity, MoaCommunityEditActivity.class);
					activity.startActivityForResult(intent, 100089);
				} else {
					CommunityTypeData data = dataList.get(position);
					Intent intent = new Intent();
					intent.putExtra("KEY_EXTRA_BLOG_LIST_TYPE", 1);
					intent.putExtra("KEY_EXTRA_DATA_INFO", data);
					intent.setClass(activity, MoaBlogListActivity.class);
					activity.startActivity(intent);
				}
			}
		}
	};

	/**
	 * Provides three fixed banner pages. Position 0 shows ad1, position 1 shows ad2, and any other
	 * position shows ad3.
	 */
	private class ADAdapter extends PagerAdapter {
		private LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		public ADAdapter() {
		}

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(activity);
			imageView.setLayoutParams(new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			imageView.setScaleType(ScaleType.FIT_XY);
			if (position == 0) {
				imageView.setImageResource(R.drawable.ad1);
			} else if (position == 1) {
				imageView.setImageResource(R.drawable.ad2);
			} else {
				imageView.setImageResource(R.drawable.ad3);
			}
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// Every banner page opens the same web address through ACTION_VIEW.
					intent.setData(Uri.parse("http://www.company.example"));
					activity.startActivity(intent);
				}
			});
			// instantiateItem returns the ImageView itself, which is why isViewFromObject compares
			// by identity and destroyItem removes that same view.
			container.addView(imageView, 0);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/**
	 * Grid adapter over drawable resource ids. It reuses convertView when it is given one, and
	 * getItem and getItemId return fixed values.
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context mContext;
		private Integer[] mThumbIds;

		public ImageAdapter(Context c, Integer[] ids) {
			mContext = c;
			mThumbIds = ids;
		}

		public int getCount() {
			return mThumbIds.length;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		// create a new ImageView for each item referenced by the Adapter
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageview;
			if (convertView == null) { 
				imageview = new ImageView(mContext);
				imageview.setAdjustViewBounds(true);
			} else {
				imageview = (ImageView) convertView;
			}
			imageview.setImageResource(mThumbIds[position]);
			return imageview;
		}
	}

	/**
	 * Shows a wait dialog and calls getBlogTypeInfo in the background, passing true only for type
	 * "department". On status "20000" it rebuilds the grid from the CommunityTypeInfo held by
	 * MoaApplication, not from the result object.
	 */
	private class getCommunityInfoTask extends
			AsyncTask<Object, Void, BaseRequestResult> {
		WaitDialog waiting = new WaitDialog();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			waiting.show(activity);
		}

		@Override
		protected BaseRequestResult doInBackground(Object... parameter) {
			GetBlogTypeInfoReqData reqData = (GetBlogTypeInfoReqData) parameter[0];
			BaseRequestResult result = null;
			// Any exception is only printed. The result then stays null, which leads to the
			// network-error toast in onPostExecute.
			try {
				if (reqData.getType().equals("department")) {
					result = MoaUtil.getConnection().getBlogTypeInfo(reqData,
							true);
				} else {
					result = MoaUtil.getConnection().getBlogTypeInfo(reqData,
							false);
				}
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;

		}

		protected void onPostExecute(BaseRequestResult result) {
			super.onPostExecute(result);
			waiting.close();
			// "20000" is the only status treated as success. Any other non-null result shows its
			// error message.
			if (result != null && result.getStatus().equals("20000")) {
				setGridViewData();
			} else {
				if (result != null) {
					Toast.makeText(activity, result.getErrorMsg(),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(activity,
							R.string.social_connection_network_error,
							Toast.LENGTH_SHORT).show();
				}
			}

		}
	}

	/**
	 * Shows cached grid data at once, then fetches only if that list's hasGet flag is false or no
	 * info is cached yet. For example, the first department tap finds info null, so hasGetData is
	 * false: setGridViewData changes nothing and a task with type "department" is started.
	 */
	public void getCommunityList(boolean isDepartment) {
		boolean hasGetData = false;
		MoaApplication.getInstance_2();
		CommunityTypeInfo info = MoaApplication
				.getCommunityInfo();
		if (info != null) {
			if (isDepartment) {
				// Each list has its own fetched flag, so loading departments does not mark the
				// categories as loaded.
				hasGetData = info.isDepartmentHasGet() ? true : false;
			} else {
				hasGetData = info.isTypeHasGet() ? true : false;
			}
		}
		setGridViewData();
		if (!hasGetData) {
			GetBlogTypeInfoReqData reqData = new GetBlogTypeInfoReqData();
			// The uid comes from the application context, not from the activity.
			String uid = ResourceUtil.getMyUid(MoaUtil.getContext());
			reqData.setCustomer_id(uid);
			if (isDepartment) {
				reqData.setType("department");
			} else {
				reqData.setType("category");
			}
			new getCommunityInfoTask().execute(reqData);
		}
	}
}
