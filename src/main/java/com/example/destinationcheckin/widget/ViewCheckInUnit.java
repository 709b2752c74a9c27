/*
 * Displays one check-in record as a list row. The constructor inflates the check_in_item layout,
 * looks up its parts once in init and adds the layout as the only child. setData then picks one of
 * three looks from the row position and the record's status before filling in the text. The three
 * looks are a date-only header, a highlighted entry with white text on a blue background, and a
 * plain entry with black text on a white background. setData may be called again on the same
 * instance with another record.
 */
package com.example.destinationcheckin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.destinationcheckin.R;
import com.example.destinationcheckin.entity.CheckInEntity;

public class ViewCheckInUnit extends LinearLayout{

	/**
	 * Params used when adding the inflated layout as the child: full width and wrapped height from
	 * code, or whatever layout attributes the XML supplied.
	 */
	private LinearLayout.LayoutParams m_layout_params;
	private Context m_context;
	
	private FrameLayout checkInTitle;//打卡信息启点表头
	private LinearLayout checkInNotTitle;//打卡信息中一般信息表头
	private TextView checkInDate;//打卡日期
	private TextView checkInTime;//打卡时间点的具体时间
	private TextView checkInContent;//打卡的主要信息
	private ImageView checkInLocationIcon;//打卡位置信息图标
	private ImageView checkInIndexImg;//打卡日期图标
	private TextView checkInLocation;//打卡位移信息
	private RelativeLayout record_detail_area;//内容区域
	
	public ViewCheckInUnit(Context context) {
		super(context);
		// Created in code, so there are no XML attributes; the row fills the parent's width and
		// wraps its content's height.
		m_layout_params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		init(context);
	}
	
	public ViewCheckInUnit(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Created from XML, so layout_width and layout_height come from the attributes where this
		// view is declared.
		m_layout_params = generateLayoutParams(attrs);
		init(context);
	}
	
	private  void init(Context context) {
		m_context = context;
		LayoutInflater inflator = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so the layout's own root layout attributes are not applied;
		// m_layout_params passed to addView below decide the child's size instead.
		View view = inflator.inflate(R.layout.check_in_item, null);
		checkInTitle = (FrameLayout) view.findViewById(R.id.checkInTitle);
		checkInNotTitle = (LinearLayout) view.findViewById(R.id.checkInNotTitle);
		checkInDate = (TextView) view.findViewById(R.id.checkInDate);
		checkInTime = (TextView) view.findViewById(R.id.checkInTime);
		checkInContent = (TextView) view.findViewById(R.id.checkInContent);
		checkInLocationIcon = (ImageView) view.findViewById(R.id.checkInLocationIcon);
		checkInIndexImg = (ImageView) view.findViewById(R.id.checkInIndexImg);
		checkInLocation = (TextView) view.findViewById(R.id.checkInLocation);
		record_detail_area = (RelativeLayout) view.findViewById(R.id.record_detail_area);
		addView(view, m_layout_params);
	}
	
	/**
	 * Null data leaves the row unchanged. Example: position 0 with status 1 and position 1 with
	 * status 2 both take the blue highlighted branch. Position 1 with status 1 falls through to
	 * the plain white branch, as does any position of 2 or more.
	 */
	public void setData(CheckInEntity data, int position){
		if(data!=null){
			// The first row becomes a date header only when its record is not status 1; time,
			// location and icon are hidden. Colors, backgrounds and the index image are not
			// touched here, so they keep whatever a previous call set.
			if(position==0&&data.status!=1){
				checkInTitle.setVisibility(View.GONE);
				checkInNotTitle.setVisibility(View.VISIBLE);
				checkInDate.setVisibility(View.VISIBLE);
				checkInDate.setText(data.checkInDate);
				checkInTime.setVisibility(View.GONE);
				checkInLocationIcon.setVisibility(View.GONE);
				checkInLocation.setVisibility(View.GONE);
			}else if((position==0&&data.status==1)||(position==1&&data.status!=1)){
				checkInTitle.setVisibility(View.VISIBLE);
				checkInNotTitle.setVisibility(View.GONE);
				checkInDate.setVisibility(View.GONE);
				checkInTime.setVisibility(View.VISIBLE);
				checkInContent.setTextColor(getResources().getColor(R.color.white));
				checkInTime.setTextColor(getResources().getColor(R.color.white));
				checkInLocation.setTextColor(getResources().getColor(R.color.white));
				checkInLocation.setVisibility(View.VISIBLE);
				checkInLocationIcon.setVisibility(View.VISIBLE);
				checkInLocationIcon.setBackgroundResource(R.drawable.start_record_3);
				record_detail_area.setBackgroundResource(R.drawable.txt_bg_blue);
				checkInIndexImg.setImageResource(R.drawable.start_record_2);
			}else{
				checkInTitle.setVisibility(View.VISIBLE);
				checkInNotTitle.setVisibility(View.GONE);
				checkInDate.setVisibility(View.GONE);
				checkInTime.setVisibility(View.VISIBLE);
				checkInLocation.setVisibility(View.VISIBLE);
				checkInContent.setTextColor(getResources().getColor(R.color.black));
				checkInTime.setTextColor(getResources().getColor(R.color.black));
				checkInLocation.setTextColor(getResources().getColor(R.color.black));
				checkInLocation.setVisibility(View.VISIBLE);
				checkInLocationIcon.setBackgroundResource(R.drawable.start_record_4);
				checkInLocationIcon.setVisibility(View.VISIBLE);
				record_detail_area.setBackgroundResource(R.drawable.txt_bg_white);
				checkInIndexImg.setImageResource(R.drawable.start_record_2_1);
			}
			// Set after every branch, so hidden fields still receive their text and show it as
			// soon as another call makes them visible.
			checkInContent.setText(data.checkInContent);
			checkInLocation.setText(data.checkInLocation);
			checkInTime.setText(data.checkInTime);
		}
	}
}
