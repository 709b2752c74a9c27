/*
 * Fills each row of the given layout with a LinksInfo's name and URL, both found by string tag.
 * The LinksInfo is then stored as the row's tag so that code holding the row view can read the
 * item back.
 */
package com.pridatra.moa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pridatra.moa.model.LinksInfo;

import java.util.List;

public class LinksListAdapter extends ArrayAdapter<LinksInfo>
{
	private static final String TAG = "LinksListAdapter";

	private int mLayout = 0;
	private List<LinksInfo> mItemList;
	private LayoutInflater mInflater;
	
	public LinksListAdapter(Context context, int layout,List<LinksInfo> itemlist)
	{
		super(context,layout,itemlist);
		mLayout = layout;
		mItemList = itemlist;
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if(convertView==null)
		{
			convertView = mInflater.inflate(mLayout,parent,false);
		}
		
		LinksInfo linksinfo = mItemList.get(position);
		
		// Both text views are looked up by tag, so a layout without "moa_links_title" or
		// "moa_links_url" yields null here.
		TextView linktitle = (TextView)convertView.findViewWithTag("moa_links_title");
		
		TextView linkurl = (TextView) convertView.findViewWithTag("moa_links_url");
		linktitle.setText(linksinfo.getBm_name());
		linkurl.setText(linksinfo.getBm_url());
		// The tag is reset on every bind, so a recycled row always carries the item it currently
		// shows.
		convertView.setTag(linksinfo);
        return convertView;
	}
	
}
