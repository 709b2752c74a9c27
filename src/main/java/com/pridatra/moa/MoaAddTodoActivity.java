package com.pridatra.moa;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.pridatra.moa.model.AddTodoReqData;
import com.pridatra.moa.model.AddTodoResult;
import com.pridatra.moa.model.TodoInfo;
import com.pridatra.moa.util.AsyncTask;
import com.pridatra.moa.util.MoaUtil;
import com.pridatra.moa.util.ResourceUtil;
import com.pridatra.moa.util.WaitDialog;

import java.util.Calendar;

import org.apache.http.conn.ConnectTimeoutException;

public class MoaAddTodoActivity extends Activity {
	
	private static final String TAG = "MoaBlogListActivity";
	
	private View mainView;
	private View adTopbarView;
	private View adContentView;
	
	private TextView dateText;
	private TextView timeText;
	
	private EditText titleEdit;
	private EditText contentEdit;
	
	private View dateLayout;
	private View timeLayout;
	
	private boolean isEdit=false;
	
	/**
	 * Dialog ids passed to showDialog; onCreateDialog and onPrepareDialog switch on them.
	 */
	private static final int DATE_DIALOG_ID = 0;
	private static final int TIME_DIALOG_ID = 1;
	
	/**
	 * mMonth holds 1 to 12, not Calendar's 0 to 11, so the picker paths add 1 on the way in and
	 * subtract 1 on the way out.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	
	private int mWeek;
	
	private int mHour;
	private int mMinute;
	private int mSecond;
	
	/**
	 * Message codes for saleHandler, a separate set of values from the dialog ids even though the
	 * numbers match.
	 */
	private static final int SHOW_DATAPICK = 0;
	private static final int SHOW_TIMEPICK = 1;
	
	/**
	 * Only filled in edit mode; saveListener reads its id only when isEdit is true.
	 */
	private TodoInfo mTodoInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestFeature to be called before setContentView.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		mainView = ResourceUtil.getLayout(getApplicationContext(), "moa_social_main");
		adTopbarView = ResourceUtil.getLayout(getApplicationContext(), "social_common_topbar");
		adContentView = ResourceUtil.getLayout(getApplicationContext(), "moa_add_todo_content_layout");
		
		// Views are found by tag, not id; the inflated top bar and content are placed into the
		// frames of the shared main layout.
		FrameLayout topBarView = (FrameLayout)mainView.findViewWithTag("moa.main.topbar");
		topBarView.addView(adTopbarView);
		FrameLayout contentView = (FrameLayout)mainView.findViewWithTag("moa.main.content");
		contentView.addView(adContentView);
		
		setContentView(mainView);
			
		init();
	}
	
	private void init(){
		isEdit = getIntent().getBooleanExtra("KEY_EXTRA_UPDATE_TYPE", false);
		
		TextView titleView = (TextView)adTopbarView.findViewWithTag("social.ad.common.page.title");
		if(isEdit){		
			titleView.setText(getString(R.string.moa_todo_edit_title));
		}else{
			titleView.setText(getString(R.string.moa_todo_add_title));
		}
		
		ImageView topRightImg = (ImageView)adTopbarView.findViewWithTag("social.topbar.common.title.right");
		topRightImg.setImageResource(R.drawable.top_right_complete);
		topRightImg.setVisibility(View.GONE);
		
		TextView topRightTv=(TextView)adTopbarView.findViewWithTag("top_right_tv");
		// The text label on the right of the top bar acts as the save button, while the right
		// image and the friend-adding button are hidden.
		topRightTv.setText("完成");
		topRightTv.setVisibility(View.VISIBLE);
		topRightTv.setOnClickListener(saveListener);
		
		dateLayout = adContentView.findViewWithTag("moa_add_todo_date_layout");
		timeLayout = adContentView.findViewWithTag("moa_add_todo_time_layout");
		dateText = (TextView) adContentView.findViewWithTag("moa_add_todo_date");
		timeText = (TextView) adContentView.findViewWithTag("moa_add_todo_time");
		
		titleEdit = (EditText) adContentView.findViewWithTag("moa_add_todo_title");
		contentEdit = (EditText)  adContentView.findViewWithTag("moa_add_todo_content");
		
		Button topRightBtn = (Button)adTopbarView.findViewWithTag("social.topbar.common.title.right.friend.adding.btn");
		topRightBtn.setVisibility(View.GONE);
		
		showLeftArrow();
		dateLayout.setOnClickListener(dateListener);
		timeLayout.setOnClickListener(timeListener);
		
		// Runs last because it writes into titleEdit, contentEdit, dateText and timeText, which
		// are looked up above.
		initDateAndTime();
	}
	
	public void initDateAndTime(){
		Calendar  c = Calendar.getInstance();// 初始化日期时间选择控件
		
		if(isEdit){
			mTodoInfo = getIntent().getParcelableExtra("KEY_EXTRA_DATA_INFO");
			
			titleEdit.setText(mTodoInfo.getTodo_title());
			contentEdit.setText(mTodoInfo.getTodo_des());
			
			String endTime = mTodoInfo.getTodo_enddate();
			String strTime = MoaUtil.getStrTime(endTime);
			
			String datestr;
			String timestr;
			datestr = strTime.substring(0, strTime.indexOf(" "));
			timestr = strTime.substring(strTime.indexOf(" ")+1);
			
			String yearstr,monthstr,daystr;
			
			yearstr = datestr.substring(0, datestr.indexOf("-"));
			String leftStr = datestr.substring(datestr.indexOf("-")+1);
			
			monthstr = leftStr.substring(0, leftStr.indexOf("-"));

			daystr = leftStr.substring(leftStr.indexOf("-")+1);
			
			mYear = Integer.parseInt(yearstr);
			mMonth = Integer.parseInt(monthstr);
			mDay = Integer.parseInt(daystr);
		    
		    // In edit mode the week and the seconds come from the current clock, not from the
		    // parsed end date.
		    mWeek = c.get(Calendar.WEEK_OF_MONTH);
			
			String hourstr,minutestr;
			
			hourstr = timestr.substring(0, timestr.indexOf(":"));
			mHour = Integer.parseInt(hourstr);
			
			leftStr = timestr.substring(timestr.indexOf(":")+1);
			minutestr = leftStr.substring(0, timestr.indexOf(":"));
			mMinute = Integer.parseInt(minutestr);
			
			mSecond = c.get(Calendar.SECOND);
		}else{
			mYear = c.get(Calendar.YEAR);
			mMonth = c.get(Calendar.MONTH)+1;  //返回从一月=0到十二月=11的月份
			mDay = c.get(Calendar.DAY_OF_MONTH);
			mWeek = c.get(Calendar.WEEK_OF_MONTH);
			
			mHour = c.get(Calendar.HOUR_OF_DAY);
			mMinute = c.get(Calendar.MINUTE);
			mSecond = c.get(Calendar.SECOND);
		}
		
		// Both labels are drawn from the fields, so the labels always show the state that saving
		// reads back.
		updateDisplayDate();
    	updateDisplayTime();
		
	}
	
	private void showLeftArrow() {

		ImageView topLeftImg = (ImageView)adTopbarView.findViewWithTag("social.topbar.common.title.left");
		topLeftImg.setImageResource(R.drawable.logo_back);		
		topLeftImg.setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 0 equals RESULT_CANCELED, so the caller sees a cancel with no data.
						setResult(0, null);
						finish();
					}		
				}
		);
	}
	
	private View.OnClickListener saveListener =new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String title=titleEdit.getText().toString();
			
			String content=contentEdit.getText().toString();
			
			// getText().toString() gives an empty string rather than null for an empty field, so
			// the equals check does the work; an empty title or content shows a hint and sends
			// nothing.
			if(title==null||title.equals("")){
				
				Toast.makeText(getApplicationContext(), R.string.moa_presentation_hint_title, Toast.LENGTH_SHORT)
				.show();
				return;
			}
			
			if(content==null||content.equals("")){
				
				Toast.makeText(getApplicationContext(), R.string.moa_presentation_hint_content, Toast.LENGTH_SHORT)
				.show();
				return;
			}
			
			// The end time is rebuilt from the displayed labels as "yyyy-MM-dd HH:mm" plus ":00",
			// so the labels are the source of truth; MoaUtil.getTime converts it into the form
			// sent as end_time.
			String end_time=dateText.getText().toString()+" "+timeText.getText().toString()+":00";
			
			AddTodoReqData reqData=new AddTodoReqData();
			String uid=ResourceUtil.getMyUid(getApplicationContext());
			reqData.setCustomer_id(uid);
			reqData.setTitle(title);
			reqData.setDesc(content);
			
			String end_time_int=MoaUtil.getTime(end_time);
			reqData.setEnd_time(end_time_int);
			
			if(isEdit){
				reqData.setTodo_id(mTodoInfo.getTodo_id());
			}
			
			new addTodoTask().execute(reqData);
		}
	};
	
	// Resets the selection to the current time when it lies in the past
	public void checkTime(){
		String end_time=dateText.getText().toString()+" "+timeText.getText().toString()+":00";
		
		String end_time_int=MoaUtil.getTime(end_time);
		// Both the chosen time and the current time go through the same getTime conversion and
		// parseInt, so they are compared in the same form.
		int endtime=Integer.parseInt(end_time_int);

		
		Calendar  c = Calendar.getInstance();
		
		int mYear_test = c.get(Calendar.YEAR);
		int mMonth_test = c.get(Calendar.MONTH)+1;  //返回从一月=0到十二月=11的月份
		int mDay_test = c.get(Calendar.DAY_OF_MONTH);
		int mWeek_test = c.get(Calendar.WEEK_OF_MONTH);
		
		int mHour_test = c.get(Calendar.HOUR_OF_DAY);
		int mMinute_test = c.get(Calendar.MINUTE);
		int mSecond_test = c.get(Calendar.SECOND);
		
		
		// The current time is zero-padded the same way as the labels and its seconds are forced to
		// ":00", so a choice within the current minute equals it and is kept.
		StringBuilder date=new StringBuilder().append(mYear_test).append("-")
        .append((mMonth_test < 10) ? "0" + mMonth_test : mMonth_test)
        .append("-")
        .append((mDay_test < 10) ? "0" + mDay_test : mDay_test);
		
		StringBuilder time=new StringBuilder()
        .append((mHour_test < 10) ? "0" + mHour_test : mHour_test)
        .append(":")
        .append((mMinute_test < 10) ? "0" + mMinute_test : mMinute_test);
		
		String end_time_current=date+" "+time+":00";
		
		
		String end_time_int_current=MoaUtil.getTime(end_time_current);
		int endtime_current=Integer.parseInt(end_time_int_current);
		
		// Only a strictly earlier choice is replaced, and then every date and time field, week and
		// second included, is overwritten and both labels are redrawn.
		if(endtime<endtime_current){
			
			mYear = mYear_test;
			mMonth = mMonth_test;
			mDay = mDay_test;
			mWeek = mWeek_test;
			mHour = mHour_test;
			mMinute = mMinute_test;
			mSecond = mSecond_test;
			
			updateDisplayDate();
        	updateDisplayTime();
		}
	}
	
	private View.OnClickListener dateListener =new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The click only posts a message, and saleHandler opens the dialog when the message is
			// handled.
			Message msg = new Message();
			msg.what=SHOW_DATAPICK;
			saleHandler.sendMessage(msg);
		}
	};

	
	private View.OnClickListener timeListener =new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Message msg = new Message();
			msg.what=SHOW_TIMEPICK;
			saleHandler.sendMessage(msg);
		}
	};
	
    public void updateDisplayDate() {
        // Zero-pads month and day, so month 3 shows as "03" and 12 stays "12", matching the
        // "yyyy-MM-dd" form that saving and checkTime rebuild.
        dateText.setText(
            new StringBuilder()
                    .append(mYear).append("-")
                    .append((mMonth < 10) ? "0" + mMonth : mMonth)
                    .append("-")
                    .append((mDay < 10) ? "0" + mDay : mDay));
    }
	
    public void updateDisplayTime() {
        // Hours and minutes are padded the same way, so 9:05 shows as "09:05".
        timeText.setText(
            new StringBuilder()
                    .append((mHour < 10) ? "0" + mHour : mHour)
                    .append(":")
                    .append((mMinute < 10) ? "0" + mMinute : mMinute));
    }
	
	// 日期监听器
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
			// 选择新的日期后
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// 保存当前日期
			    mYear = year;
			    // The picker reports months from 0, so 0 becomes 1 to keep mMonth 1-based.
			    mMonth = monthOfYear+1;
			    mDay = dayOfMonth;
			    updateDisplayDate();
			    // Checks after every pick, so a past date resets both date and time to now.
			    checkTime();
			}
		};
		
		private TimePickerDialog.OnTimeSetListener mTimeSetListenr = new TimePickerDialog.OnTimeSetListener() {
			
				public void onTimeSet(TimePicker timerPicker, int hourOfDay, int minute) {
					// 保存当前时间
				    mHour = hourOfDay;
				    mMinute = minute;
				    updateDisplayTime();
				    checkTime();
				}
		};
		
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case DATE_DIALOG_ID:
			// Built only the first time an id is shown and reused after that; onPrepareDialog runs
			// before every display and resets the picker from the current fields.
			dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
			break;
		case TIME_DIALOG_ID:
			// true selects the 24-hour view, which matches the 00 to 23 hours in the label.
			dialog = new TimePickerDialog(this, mTimeSetListenr, mHour, mMinute, true);
			break;
		}
		return dialog;
	  }

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		// Converts the 1-based mMonth back to the picker's 0-based month, so reopening shows the
		// current selection.
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth-1, mDay);
			break;
		case TIME_DIALOG_ID:
			((TimePickerDialog) dialog).updateTime(mHour, mMinute);
			break;
		}
	}
	
	Handler saleHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Only the two picker codes are handled; any other code is ignored.
			switch(msg.what){		
						
			case SHOW_DATAPICK: {
				showDialog(DATE_DIALOG_ID);
				break;
			}
			
			case SHOW_TIMEPICK: {
				showDialog(TIME_DIALOG_ID);
				break;
			}
			
			}
			
		}
		
	};
	
	class addTodoTask extends AsyncTask<Object, Void, AddTodoResult>{
		WaitDialog waiting = new WaitDialog();
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			waiting.show(MoaAddTodoActivity.this);
		}
		@Override
		protected AddTodoResult doInBackground(Object... params) {
			// params[0] must be the AddTodoReqData built in saveListener.
			AddTodoReqData reqData=(AddTodoReqData)params[0];
			try {
				// Any exception is printed and null is returned, which onPostExecute reports as a
				// network error.
				return (isEdit)?MoaUtil.getConnection().editTodo(reqData):MoaUtil.getConnection().addTodo(reqData);
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(AddTodoResult result) {
			super.onPostExecute(result);
			waiting.close();
			
			if(result!=null&&result.getStatus().equals("20000")){
				Intent intent = new Intent();
				if(isEdit){
					Toast.makeText(getApplicationContext(), R.string.moa_modify_success, Toast.LENGTH_SHORT).show();
					intent.putExtra("KEY_EXTRA_DATA_INFO", result.getTodoInfo());
					setResult(100087, intent);
				}else{
					MoaUtil.moa_todo_counts++;
					Toast.makeText(getApplicationContext(), R.string.social_chat_friend_adding_messagebox_result_success, Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK, null);
				}					
				finish();				
			}else if(result!=null){
				Toast.makeText(getApplicationContext(), result.getErrorMsg(), Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(getApplicationContext(), R.string.social_connection_network_error, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
