/*
 * Binds route check-in records to rows showing title, status and time. Status 0 shows the
 * route_record_going string in blue; any other value shows route_record_end in gray. Rows are
 * recycled with a holder stored in the view tag, and the status strings and resources are read
 * once in the constructor.
 */
package com.example.destinationcheckin.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.destinationcheckin.R;
import com.example.destinationcheckin.entity.CheckInRecord;

import java.util.List;

public class RouteRecordsAdapter extends BaseAdapter
{
	private List<CheckInRecord> checkInRecords;
	private Activity context;
	private String strStart ;
	private String strEnd;
	Resources resources;

	public RouteRecordsAdapter(List<CheckInRecord> checkInRecords,
	        Activity context)
	{
		this.checkInRecords = checkInRecords;
		this.context = context;
		strEnd = context.getString(R.string.route_record_end);
		strStart = context.getString(R.string.route_record_going);
		resources = context.getResources();
	}

	@Override
	public int getCount()
	{
		return checkInRecords.size();
	}

	@Override
	public CheckInRecord getItem(int position)
	{
		return checkInRecords.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHold item;
		// Inflates only when there is no recycled row; the holder saved as the tag lets recycled
		// rows skip findViewById.
		if (convertView == null)
		{
			item = new ViewHold();
			convertView = context.getLayoutInflater().inflate(
			        R.layout.route_record_item, null);
			item.route_rec_title = (TextView) convertView
			        .findViewById(R.id.route_rec_title);
			item.route_rec_status = (TextView) convertView
			        .findViewById(R.id.route_rec_status);
			item.route_rec_date = (TextView) convertView
			        .findViewById(R.id.route_rec_date);
			convertView.setTag(item);
		} else
		{
			item = (ViewHold) convertView.getTag();
		}

		CheckInRecord checkInRecord = getItem(position);
		item.route_rec_title.setText(checkInRecord.title);
		item.route_rec_status.setText(checkInRecord.status == 0 ? strStart
		        : strEnd);
		// Both branches set the color, because a recycled row may still carry the other status's
		// color.
		if (checkInRecord.status == 0) {
		    item.route_rec_status.setTextColor(resources.getColor(R.color.blue));
		} else {
            item.route_rec_status.setTextColor(resources.getColor(R.color.gray));
        }
		item.route_rec_date.setText(checkInRecord.time);

		return convertView;
	}

	public void setData(List<CheckInRecord> checkInRecords)
	{
		this.checkInRecords = checkInRecords;
		notifyDataSetChanged();
	}

	class ViewHold
	{
		TextView route_rec_title;
		TextView route_rec_status;
		TextView route_rec_date;
	}
}
