/*
 * Binds company news items into rows showing title, formatted date and content. A title is drawn
 * bold when the item's id appears among the pushed messages passed to setNewMessage.
 */
package com.pridatra.moa.adapter;

import android.content.Context;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pridatra.moa.MessagePush.MessageModel;
import com.pridatra.moa.model.CompanyNewsInfo;
import com.pridatra.moa.util.MoaUtil;

import java.util.List;

public class CompanyNewsListAdapter extends ArrayAdapter<CompanyNewsInfo> {
	private static final String TAG = "BlogListAdapter";
	private int mLayout = 0;
	private List<CompanyNewsInfo> mItemList;
	private LayoutInflater mInflater;

	private List<MessageModel> pushMessageList;

	public CompanyNewsListAdapter(final Context context, final int layout,
			final List<CompanyNewsInfo> itemList) {
		super(context, layout, itemList);
		mLayout = layout;
		mItemList = itemList;
		mInflater = (LayoutInflater) context.getSystemService("layout_inflater");
	}

	@Override
	public View getView(final int position, final View convertView,
			final ViewGroup parent) {

		View view = convertView;
		if (view == null) {
			view = mInflater.inflate(mLayout, parent, false);
		}

		CompanyNewsInfo newsinfo = mItemList.get(position);
		TextView newstitle = (TextView) view
				.findViewWithTag("moa_company_news_title");
		TextView newstime = (TextView) view
				.findViewWithTag("moa_company_news_time");
		TextView newscontent = (TextView) view
				.findViewWithTag("moa_company_news_content");
		if (ifNewMsg(newsinfo.getNews_id())) {
			newstitle.getPaint().setFakeBoldText(true);// 粗体加载
		} else {
			// Bold is cleared explicitly because the paint belongs to a possibly recycled TextView
			// and would keep bold from an earlier row.
			TextPaint tp = newstitle.getPaint();
			tp.setFakeBoldText(false);

		}
		newstitle.setText(newsinfo.getNews_subject());
		String timestr = MoaUtil.getStrTime(newsinfo.getNews_date());
		newstime.setText(timestr);
		// The content is skipped when null or when it ends with "null". The view is then
		// cleared.
		if (newsinfo.getNews_content() != null
				&& !newsinfo.getNews_content().endsWith("null"))
			newscontent.setText(newsinfo.getNews_content());
		else
			newscontent.setText("");

		// The row's tag is set to the bound item.
		view.setTag(newsinfo);
		return view;
	}

	/**
	 * Returns true on the first pushed message whose content id equals id, and false when no list
	 * is set. For example, with id "12" and messages with content ids "7" and "12", it returns
	 * true on the second message. id must be non-null once the list has entries.
	 */
	public boolean ifNewMsg(final String id) {
		boolean isNew = false;
		if (pushMessageList != null) {
			for (MessageModel msg : pushMessageList) {
				if (id.equals(msg.getContentid())) {
					isNew = true;
					break;
				}
			}
		}
		return isNew;
	}

	/**
	 * Stores the caller's list itself. Rows only reflect it the next time they are bound.
	 */
	public void setNewMessage(final List<MessageModel> msgList) {
		pushMessageList = msgList;
	}
}
