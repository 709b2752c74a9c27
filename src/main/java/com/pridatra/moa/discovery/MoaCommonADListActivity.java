/*
 * Shows a paged list of service entries for one category and opens a detail dialog for a tapped
 * row. onCreate builds the screen from shared layouts, adds an XListView in code, reads the TYPE
 * extra and calls init. init loads page 1 with a wait dialog. getAdList builds the request and
 * runs getAdListTask. That task's onPostExecute replaces the rows for page 1, appends them for
 * later pages, and moves currentPage only when rows came back. adListData is the list the adapter
 * was built on, so changes to it appear after notifyDataSetChanged.
 */
package com.pridatra.moa.discovery;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.pridatra.moa.PullListView.XListView;
import com.pridatra.moa.R;
import com.pridatra.moa.model.AdCategoryResultRow;
import com.pridatra.moa.model.AdQueryReqData;
import com.pridatra.moa.util.AsyncTask;
import com.pridatra.moa.util.MoaUtil;
import com.pridatra.moa.util.ResourceUtil;
import com.pridatra.moa.util.WaitDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * 发现页的服务信息列表（金融、保险、公益、福利、便民、订餐、打车、出行）。
 * The category comes as a TYPE in the "type" extra and is sent as ads_category_id; pages of
 * PAGE_MAX rows are read with the ad-list query, pull-down reloads the first page and load-more
 * appends the next one. A tap shows the row's details.
 */
public class MoaCommonADListActivity extends Activity implements XListView.IXListViewListener {
	private static final String TAG = "MoaCommonADListActivity";
	/**
	 * Rows asked for per request, sent as ads_page_max.
	 */
	private static final int PAGE_MAX = 20;

	/**
	 * 服务类别，名字即ads_category_id
	 */
	public enum TYPE {
		/**
		 * Renaming a constant changes what is sent to the server. Order does not matter, since
		 * only name() and the switch in getTypeTitle use the constants.
		 */
		finance, insurance, postulant, welfare, easy, meal, taxi, travel
	}

	private View mainView;
	private View adTopbarView;
	private XListView adListView;
	private ADListAdapter adapter;
	private List<AdCategoryResultRow> adListData = new ArrayList<AdCategoryResultRow>();
	private TYPE type;
	/**
	 * The last page that returned rows. It starts at 1 and is the base for onLoadMore.
	 */
	private int currentPage = 1;

	/**
	 * Thumbnail options: cached in memory and on disk, downsampled by powers of two, with the
	 * placeholder shown while loading.
	 */
	private final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.resetViewBeforeLoading(true).cacheOnDisc(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.bitmapConfig(Bitmap.Config.ARGB_8888).cacheInMemory(true)
			.showImageOnLoading(R.drawable.news_palceholder)
			.displayer(new SimpleBitmapDisplayer()).build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		mainView = ResourceUtil.getLayout(getApplicationContext(), "moa_social_main");
		adTopbarView = ResourceUtil.getLayout(getApplicationContext(), "social_common_topbar");
		FrameLayout topBarView = (FrameLayout) mainView.findViewWithTag("moa.main.topbar");
		topBarView.addView(adTopbarView);

		FrameLayout contentView = (FrameLayout) mainView.findViewWithTag("moa.main.content");
		FrameLayout gnbView = (FrameLayout) mainView.findViewWithTag("moa.main.gnb");
		gnbView.setVisibility(View.GONE);

		// Added without layout params, so it gets FrameLayout's defaults and fills the content
		// frame.
		adListView = new XListView(getApplicationContext());
		contentView.addView(adListView);

		setContentView(mainView);

		// The starting intent must put a TYPE under "type"; the title and every request read it.
		type = (TYPE) getIntent().getSerializableExtra("type");
		showLeftArrow();
		init();
	}

	private void showLeftArrow() {
		ImageView topLeftImg = (ImageView) adTopbarView.findViewWithTag("social.topbar.common.title.left");
		topLeftImg.setImageResource(R.drawable.logo_back);
		topLeftImg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void init() {
		TextView titleView = (TextView) adTopbarView.findViewWithTag("social.ad.common.page.title");
		titleView.setText(getTypeTitle(type));
		ImageView topRightImg = (ImageView) adTopbarView.findViewWithTag("social.topbar.common.title.right");
		topRightImg.setVisibility(View.GONE);
		Button topRightBtn = (Button) adTopbarView.findViewWithTag("social.topbar.common.title.right.friend.adding.btn");
		topRightBtn.setVisibility(View.GONE);

		adListView.setPullLoadEnable(true);
		adListView.setXListViewListener(this);
		adapter = new ADListAdapter(this, R.layout.moa_common_ad_list_item_layout, adListData);
		adListView.setAdapter(adapter);
		adListView.setOnItemClickListener(itemClick);

		getAdList(1, true);
	}

	private String getTypeTitle(TYPE type) {
		switch (type) {
		case finance:
			return "金融";
		case insurance:
			return "保险";
		case postulant:
			return "公益";
		case welfare:
			return "福利";
		case easy:
			return "便民";
		case meal:
			return "订餐";
		case taxi:
			return "打车";
		case travel:
			return "出行";
		default:
			return "";
		}
	}

	private void getAdList(int page, boolean withProgress) {
		AdQueryReqData reqData = new AdQueryReqData();
		// Example: TYPE.meal on page 3 sends category "meal", list flag "0", page "3" and page
		// size "20".
		reqData.setAds_category_id(type.name());
		reqData.setAds_list_flg("0");
		reqData.setAds_page(String.valueOf(page));
		reqData.setAds_page_max(String.valueOf(PAGE_MAX));
		new getAdListTask(page, withProgress).execute(reqData);
	}

	@Override
	public void onRefresh() {
		// A pull-down reloads page 1 without the wait dialog, and its result replaces the rows.
		getAdList(1, false);
	}

	@Override
	public void onLoadMore() {
		// Asks for the page after the last one that returned rows. If that page comes back empty,
		// currentPage stays put, so the next load-more asks for the same page.
		getAdList(currentPage + 1, false);
	}

	private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// XListView的头部占第0行
			int index = position - adListView.getHeaderViewsCount();
			// The bounds check ignores taps on the header and on any position past the data, such
			// as the load-more footer.
			if (index < 0 || index >= adListData.size()) {
				return;
			}
			AdCategoryResultRow row = adListData.get(index);
			// The message is the memo, followed by the address and end time only when each is
			// non-empty. For example, a row with a memo and an address but no end time shows the
			// memo, a blank line, then the address line.
			StringBuilder builder = new StringBuilder();
			builder.append(MoaUtil.getEmpty(row.getAds_memo()));
			if (!MoaUtil.isEmpty(row.getAds_address())) {
				builder.append("\n\n地址：").append(row.getAds_address());
			}
			if (!MoaUtil.isEmpty(row.getAds_end_datetime())) {
				builder.append("\n截止：").append(row.getAds_end_datetime());
			}
			AlertDialog.Builder dialog = new AlertDialog.Builder(MoaCommonADListActivity.this);
			dialog.setTitle(row.getAds_title());
			dialog.setMessage(builder.toString());
			dialog.setPositiveButton(R.string.moa_topbar_ad_detail_confirm_text, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog.create().show();
		}
	};

	private class getAdListTask extends AsyncTask<Object, Void, List<AdCategoryResultRow>> {
		WaitDialog waiting = new WaitDialog();
		int page;
		boolean withProgress;

		getAdListTask(int page, boolean withProgress) {
			this.page = page;
			this.withProgress = withProgress;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Only the first load shows the dialog; refresh and load-more run without it.
			if (withProgress) {
				waiting.show(MoaCommonADListActivity.this);
			}
		}

		@Override
		protected List<AdCategoryResultRow> doInBackground(Object... params) {
			AdQueryReqData reqData = (AdQueryReqData) params[0];
			try {
				return MoaUtil.getConnection().queryAdList(reqData);
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A null result from any exception is what onPostExecute treats as a network error; an
			// empty list is a valid answer.
			return null;
		}

		@Override
		protected void onPostExecute(List<AdCategoryResultRow> result) {
			super.onPostExecute(result);
			if (withProgress) {
				waiting.close();
			}
			// Both pull indicators are stopped before any other check, so neither stays active
			// after a failure.
			adListView.stopRefresh();
			adListView.stopLoadMore();
			if (result == null) {
				Toast.makeText(getApplicationContext(), R.string.social_connection_network_error, Toast.LENGTH_SHORT).show();
				return;
			}
			// Page 1 replaces the rows and later pages append. Example: after pages 1 and 2 (40
			// rows), a refresh returning 20 rows clears the list, keeps those 20 and sets
			// currentPage back to 1.
			if (page == 1) {
				adListData.clear();
			}
			if (result.size() > 0) {
				currentPage = page;
				adListData.addAll(result);
			} else if (page > 1) {
				Toast.makeText(getApplicationContext(), "没有更多了", Toast.LENGTH_SHORT).show();
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 服务信息行：小图、标题、简介、地址
	 */
	private class ADListAdapter extends ArrayAdapter<AdCategoryResultRow> {
		private LayoutInflater mInflater;
		private int mLayout;

		public ADListAdapter(Context context, int layout, List<AdCategoryResultRow> itemList) {
			super(context, layout, itemList);
			mLayout = layout;
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every call sets each text field and the image visibility.
			if (convertView == null) {
				convertView = mInflater.inflate(mLayout, parent, false);
			}
			AdCategoryResultRow row = getItem(position);
			ImageView image = (ImageView) convertView.findViewWithTag("moa_common_ad_image");
			TextView title = (TextView) convertView.findViewWithTag("moa_common_ad_title");
			TextView memo = (TextView) convertView.findViewWithTag("moa_common_ad_memo");
			TextView address = (TextView) convertView.findViewWithTag("moa_common_ad_address");
			title.setText(MoaUtil.getEmpty(row.getAds_title()));
			memo.setText(MoaUtil.getEmpty(row.getAds_memo()));
			address.setText(MoaUtil.getEmpty(row.getAds_address()));
			// The thumbnail shows only when the image flag equals ADS_IMAGE_FLAG_ON and a small
			// image URL is present; otherwise the ImageView is hidden.
			if (MoaUtil.ADS_IMAGE_FLAG_ON.equals(row.getAds_img1_flg()) && !MoaUtil.isEmpty(row.getAds_img_small1())) {
				image.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(row.getAds_img_small1(), image, options);
			} else {
				image.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
}
