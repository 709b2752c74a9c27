/*
 * Builds the discovery tab: it sets the top bar's title, hides the bar's left and right icons,
 * wires a grid of buttons to list screens or a placeholder toast, and fills an auto-scrolling ad
 * pager. The ad data lives in asArray, which init and ADAdapter share. init first shows any cached
 * JSON copy, then requests fresh ads, saves them to the cache and refreshes the pager. Nothing
 * happens at construction; loadView must be called, and the views passed in must already hold the
 * tagged and id'd children it looks up.
 */
package com.pridatra.moa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.destinationcheckin.httpclient.AsyncHttpClient;
import com.example.destinationcheckin.httpclient.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.pridatra.moa.db.MoaDBHelper;
import com.pridatra.moa.discovery.MoaBussinessListActivity;
import com.pridatra.moa.discovery.MoaCommonADListActivity;
import com.pridatra.moa.discovery.MoaCommonADListActivity.TYPE;
import com.pridatra.moa.util.MoaUtil;
import com.pridatra.moa.util.ResourceUtil;
import com.pridatra.moa.util.UrlUtil;
import com.pridatra.moa.widget.AutoScrollViewPager;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocialDiscoveryContentView {
	private View contentView;
	private View adTopbarView;
	/**
	 * One client instance, reused for the ad request each time init runs.
	 */
	private AsyncHttpClient client = new AsyncHttpClient();
	private Activity activity;
	private View bussizessView;
	MoaDBHelper dbHelper;
	private AutoScrollViewPager adViewPager;
	/**
	 * Null until the cache or the network fills it. The adapter reads this field on every getCount
	 * and instantiateItem call, so replacing it and then notifying the adapter is enough to change
	 * the pages.
	 */
	private JSONArray asArray;
	/**
	 * Ad images are reset before loading, cached in memory and on disc, downsampled by powers of
	 * two, and show the placeholder drawable while they load.
	 */
	private final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.resetViewBeforeLoading(true).cacheOnDisc(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.bitmapConfig(Bitmap.Config.ARGB_8888).cacheInMemory(true)
			.cacheOnDisc(true)
			.showImageOnLoading(R.drawable.news_palceholder)
			.displayer(new SimpleBitmapDisplayer()).build();

	/**
	 * Only stores the references; all view lookups happen later in loadView.
	 */
	public SocialDiscoveryContentView(View contentView, View adTopbarView,
			Activity parent) {
		this.contentView = contentView;
		this.adTopbarView = adTopbarView;
		this.activity = parent;
	}

	/**
	 * findViewWithTag returns null when no child carries the tag, so each of the three lookups
	 * below requires the top bar layout to define that tag.
	 */
	public void loadView() {
		TextView title = (TextView) adTopbarView
				.findViewWithTag("social.ad.common.page.title");
		title.setText("发现");
		ImageView imageView = (ImageView) adTopbarView
				.findViewWithTag("social.topbar.common.title.right");
		imageView.setVisibility(View.GONE);
		ImageView imageViewLeft = (ImageView) adTopbarView
				.findViewWithTag("social.topbar.common.title.left");
		imageViewLeft.setVisibility(View.GONE);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		dbHelper = MoaDBHelper.getInstance(activity);
		bussizessView = contentView.findViewById(R.id.moa_bussiness_button);
		adViewPager = (AutoScrollViewPager) contentView
				.findViewById(R.id.view_page_ad);
		bussizessView.setOnClickListener(bussinessClick);
		contentView.findViewById(R.id.moa_relationship_button)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Toast.makeText(activity, "开发中……", Toast.LENGTH_SHORT)
								.show();
					}
				});
		contentView.findViewById(R.id.moa_training_button).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Toast.makeText(activity, "开发中……", Toast.LENGTH_SHORT)
								.show();
					}
				});
		contentView.findViewById(R.id.moa_recruit_button).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Toast.makeText(activity, "开发中……", Toast.LENGTH_SHORT)
								.show();
					}
				});
		// The category buttons differ only in the TYPE value sent under the "type" extra, so one
		// list activity serves every category.
		contentView.findViewById(R.id.moa_finance_button).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity,
								MoaCommonADListActivity.class);
						intent.putExtra("type", TYPE.finance);
						activity.startActivity(intent);
					}
				});
		contentView.findViewById(R.id.moa_assure_button).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity,
								MoaCommonADListActivity.class);
						intent.putExtra("type", TYPE.insurance);
						activity.startActivity(intent);
					}
				});
		contentView.findViewById(R.id.moa_public_button).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity,
								MoaCommonADListActivity.class);
						intent.putExtra("type", TYPE.postulant);
						activity.startActivity(intent);
					}
				});
		contentView.findViewById(R.id.moa_benifit_button).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity,
								MoaCommonADListActivity.class);
						intent.putExtra("type", TYPE.welfare);
						activity.startActivity(intent);
					}
				});
		contentView.findViewById(R.id.moa_convinient_button)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity,
								MoaCommonADListActivity.class);
						intent.putExtra("type", TYPE.easy);
						activity.startActivity(intent);
					}
				});
		contentView.findViewById(R.id.moa_order_button).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity,
								MoaCommonADListActivity.class);
						intent.putExtra("type", TYPE.meal);
						activity.startActivity(intent);
					}
				});
		contentView.findViewById(R.id.moa_taxi_button).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity,
								MoaCommonADListActivity.class);
						intent.putExtra("type", TYPE.taxi);
						activity.startActivity(intent);
					}
				});
		contentView.findViewById(R.id.moa_traffic_button).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity,
								MoaCommonADListActivity.class);
						intent.putExtra("type", TYPE.travel);
						activity.startActivity(intent);
					}
				});

		// asArray is null only the first time init runs on this instance; later calls reuse the
		// loaded array and skip both the cache read and the network request.
		if (asArray == null) {
			String cachedAd = ResourceUtil.getCachedAd(activity);
			// If the cached string is not valid JSON, the exception is logged and asArray stays
			// null, but the network request below still runs.
			if (!MoaUtil.isEmpty(cachedAd)) {
				try {
					asArray = new JSONArray(cachedAd);
					// The adapter is created only once per pager; later data changes go through
					// notifyDataSetChanged instead.
					if (adViewPager.getAdapter() == null) {
						adViewPager.setAdapter(new ADAdapter());
					}
					// The same interval, border animation and auto-scroll start are applied in all
					// three paths that show ads.
					adViewPager.setInterval(4000);
					adViewPager.setBorderAnimation(true);
					adViewPager.startAutoScroll();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// The query carries the current user's id and type=find; both values are concatenated
			// without URL encoding.
			String url = UrlUtil.getUrl("api/get_adv_list.php") + "?customer_id=" + ResourceUtil.getMyUid(activity) + "&type=find";
			client.get(url, new JsonHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					// Only a status of 20000 replaces the ads and rewrites the cache; any other
					// status keeps whatever the cache already showed.
					int state = response.optInt("status");
					if (state == 20000) {
						asArray = response.optJSONArray("content");
						ResourceUtil.saveCachedAd(activity,
								asArray.toString());
						// When the cached copy has already installed an adapter, it is notified
						// instead of replaced, and getItemPosition makes it rebuild every page.
						if (adViewPager.getAdapter() == null) {
							adViewPager.setAdapter(new ADAdapter());
						} else {
							adViewPager.getAdapter().notifyDataSetChanged();
						}
						adViewPager.setInterval(4000);
						adViewPager.setBorderAnimation(true);
						adViewPager.startAutoScroll();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					// A failed request only calls the default handling, so the cached ads, if any,
					// stay on screen.
					super.onFailure(statusCode, headers, throwable,
							errorResponse);
				}

			});
		} else {
			if (adViewPager.getAdapter() == null) {
				adViewPager.setAdapter(new ADAdapter());
			}
			adViewPager.setInterval(4000);
			adViewPager.setBorderAnimation(true);
			adViewPager.startAutoScroll();
		}
	}

	/**
	 * Pager adapter that makes one page per element of asArray, showing the element's img, message
	 * and url fields.
	 */
	private class ADAdapter extends PagerAdapter {
		private LayoutInflater inflater;

		public ADAdapter() {
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// With no data the pager has zero pages, so the adapter can be attached before
			// anything has loaded.
			return asArray == null ? 0 : asArray.length();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Inflated without a parent because the view is added to the container by hand further
			// down.
			View v = inflater.inflate(R.layout.ad_item_layout, null);
			ImageView imageView = (ImageView) v.findViewById(R.id.ad_image);
			TextView textView = (TextView) v.findViewById(R.id.ad_text);
			final JSONObject json = asArray.optJSONObject(position);
			// optString gives an empty string for a missing key, so a missing message hides the
			// caption rather than failing.
			final String message = json.optString("message");
			final String url = json.optString("url");
			// Tapping a page opens the web view screen, with the message as its title and the ad's
			// url as its address.
			v.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("KEY_EXTRA_WEBVIEW_TITLE", message);
					intent.putExtra("KEY_EXTRA_WEBVIEW_URL", url);
					intent.setClass(activity, WebViewActivity.class);
					activity.startActivity(intent);
				}
			});
			ImageLoader.getInstance().displayImage(json.optString("img"),
					imageView, options);
			if (MoaUtil.isEmpty(message)) {
				textView.setVisibility(View.GONE);
			} else {
				textView.setVisibility(View.VISIBLE);
				textView.setText(message);
			}
			// The page view itself is returned as the key object, which is what isViewFromObject
			// compares against.
			container.addView(v, 0);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view added in instantiateItem, since the key object is that view.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes the pager discard and recreate every page on
			// notifyDataSetChanged, so fresh network data replaces the pages built from the cache.
			return POSITION_NONE;
		}
	}

	/**
	 * Assigned in a field initializer, so it already exists when init attaches it to the business
	 * button.
	 */
	private OnClickListener bussinessClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(activity,
					MoaBussinessListActivity.class);
			activity.startActivity(intent);
		}
	};

}
