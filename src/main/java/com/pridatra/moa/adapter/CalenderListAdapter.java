/*
 * Shows calendar entries as rows of title, start time, end time and description, and rewrites
 * reused rows on every bind. Start and end values arrive as seconds since the epoch in string
 * form. The static getStrTime turns them into readable text and is public, so it can be used
 * without an adapter instance.
 */
package com.pridatra.moa.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pridatra.moa.model.CalenderInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CalenderListAdapter extends ArrayAdapter<CalenderInfo>{

	private List<CalenderInfo> calenderList;
	private LayoutInflater mInflater;
	private int mLayout;
	private static final String TAG = "CalenderListAdapter";

	public CalenderListAdapter(Context context, int resource,
			List<CalenderInfo> objects) {
		super(context, resource, objects);
		calenderList = objects;
		mLayout = resource;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Logs whether a row was freshly inflated or reused.
		if(null == convertView){
			Log.d(TAG, "getView convertView = null ");
			convertView =  mInflater.inflate(mLayout, parent, false);
		}else{
			Log.d(TAG, "getView convertView = " + convertView);
		}
		CalenderInfo calenderinfo = calenderList.get(position);
		TextView title = (TextView)convertView.findViewWithTag("moa_calender_title"); 
		TextView start_time = (TextView)convertView.findViewWithTag("moa_calender_start_time"); 
		TextView end_time = (TextView)convertView.findViewWithTag("moa_calender_end_time");
		TextView content = (TextView)convertView.findViewWithTag("moa_calender_content");
		// Both times go through getStrTime, so a null or non-numeric value throws before any text
		// in the row is set.
		String s_time = getStrTime(calenderinfo.getStart_time());
		String e_time = getStrTime(calenderinfo.getEnd_time());
		title.setText(calenderinfo.getTitle());
		start_time.setText(s_time);
		end_time.setText(e_time);
		content.setText(calenderinfo.getDescription());
		return convertView;
	}

	// 秒级时间戳转为日期文本
	public static String getStrTime(String cc_time) {
		String re_StrTime = null;
		// The pattern shows year, month, day and hour only, in the default time zone, so minutes
		// and seconds are dropped.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时");
		// Long.valueOf throws NumberFormatException for null, empty or non-numeric input.
		long lcc_time = Long.valueOf(cc_time);
		// Input is in seconds and Date expects milliseconds, e.g. "90" becomes 90000 ms; the long
		// multiply avoids int overflow.
		re_StrTime = sdf.format(new Date(lcc_time * 1000L));
		return re_StrTime;
	}

}
