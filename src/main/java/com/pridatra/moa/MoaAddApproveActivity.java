/*
 * Lets the user compose an approval request of one of two kinds, leave or reimbursement, and
 * submit it to the server. onCreate assembles the screen from a main frame, a top bar and a
 * content layout, then init looks up the widgets by tag or id, wires listeners and seeds the start
 * and end pickers with the current time. Tapping a date or time field posts a message to
 * saleHandler, which opens the matching managed dialog; the dialog callbacks write the chosen
 * values into the mStart* or mEnd* fields and redraw the text views. The "完成" label in the top bar
 * validates input with checkInput, builds an AddApproveReqData from the visible form and runs
 * addAppriveTask, which posts it in the background and finishes the activity with RESULT_OK on
 * success.
 */
package com.pridatra.moa;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.pridatra.moa.model.AddApproveReqData;
import com.pridatra.moa.model.AddApproveResult;
import com.pridatra.moa.util.AsyncTask;
import com.pridatra.moa.util.MoaUtil;
import com.pridatra.moa.util.ResourceUtil;
import com.pridatra.moa.util.WaitDialog;

import java.util.Calendar;

import org.apache.http.conn.ConnectTimeoutException;

public class  MoaAddApproveActivity  extends Activity {
	private static final String TAG = "MoaAddApproveActivity";
	
	private View mainView;
	private View adTopbarView;
	private View adContentView;
	private View leaveContentLayout;
	private View reimbursementContentLayout;
	private ImageView leaveButton;
	private ImageView reimbursementButton;
	private EditText contentEdit;
	private EditText reimbusementContentEdit;
	private EditText reimbusementProjectEdit;
	private EditText reimbusementAmountEdit;
	private TextView leaveTv;
	private TextView reimbursementTv;
	private Spinner categorySpinner;
    String[] categoryArray;
    
    private View startdateLayout;
    private View starttimeLayout;
    private TextView startdateText;
    private TextView starttimeText;
    private View enddateLayout;
    private View endtimeLayout;
    private TextView enddateText;
    private TextView endtimeText;
	/**
	 * Chosen start and end moments. Months are kept 1-based (January is 1), unlike Calendar and
	 * DatePicker, which use 0-based months, so each read from or write to those APIs adds or
	 * subtracts 1. Validation and the request read the text views, not these fields.
	 */
	private int mStartYear;
    private int mStartMonth;
    private int mStartDay;
    private int mStartWeek;
    private int mStartHour;
    private int mStartMinute;
    private int mStartSecond;
    private int mEndYear;
    private int mEndMonth;
    private int mEndDay;
    private int mEndWeek;
    private int mEndHour;
    private int mEndMinute;
    private int mEndSecond;
    
    /**
     * Ids passed to showDialog; onCreateDialog and onPrepareDialog switch on the same values.
     */
    private static final int START_DATE_DIALOG_ID = 0;
    private static final int START_TIME_DIALOG_ID = 1;
    private static final int END_DATE_DIALOG_ID = 2;
    private static final int END_TIME_DIALOG_ID = 3;
    /**
     * Message codes for saleHandler; each maps to the dialog id with the same number, but the
     * handler switches on these names, so changing either set means updating the handler switch
     * too.
     */
    private static final int SHOW_START_DATAPICK = 0;
    private static final int SHOW_START_TIMEPICK = 1;
    private static final int SHOW_END_DATAPICK = 2;
    private static final int SHOW_END_TIMEPICK = 3 ;
    
	/**
	 * Form mode. It starts as leave, matching the changeToLeave call at the end of init, and is
	 * switched only by the two top buttons; saveListener and checkInput both branch on it.
	 */
	private int APPROVE_LEAVE = 0;
	private int APPROVE_REIMBURSEMENT = 1;
	private int APPROVETYPE = APPROVE_LEAVE;
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must run before setContentView adds any content, otherwise Android
        // throws, so the title bar is removed first.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Layouts are inflated by resource name through ResourceUtil; the content layout uses the
        // activity as context while the other two use the application context.
        mainView = ResourceUtil.getLayout(getApplicationContext(), "moa_social_main");
        adTopbarView = ResourceUtil.getLayout(getApplicationContext(), "social_common_topbar");
        adContentView = ResourceUtil.getLayout(this, "moa_add_approve_content_layout");
        
		// add topbar and content
        FrameLayout topBarView = (FrameLayout) mainView.findViewWithTag("moa.main.topbar");
        topBarView.addView(adTopbarView);
        FrameLayout contentView = (FrameLayout) mainView.findViewWithTag("moa.main.content");
        contentView.addView(adContentView);
        
        // The view tree must be attached before init, because init also finds views with
        // findViewById on the activity, which only searches the content installed here.
        setContentView(mainView);
        
        init();
    }
    
    private void init() {
    	TextView titleView = (TextView) adTopbarView.findViewWithTag("social.ad.common.page.title");
    	titleView.setText(getString(R.string.moa_create_approve));
        ImageView topRightImg = (ImageView) adTopbarView.findViewWithTag("social.topbar.common.title.right");
        topRightImg.setImageResource(R.drawable.top_right_complete);
        topRightImg.setVisibility(View.GONE);
        // The complete action is a text label rather than the top-right image hidden just above;
        // its click is the only path to saving.
        TextView topRightTv = (TextView) findViewById(R.id.top_right_tv);
        topRightTv.setText("完成");
        topRightTv.setVisibility(View.VISIBLE);
        topRightTv.setOnClickListener(saveListener);
        
        leaveContentLayout = adContentView.findViewWithTag("moa_add_approve_leave_layout");
        reimbursementContentLayout = adContentView.findViewWithTag("moa_add_approve_reimbursement_layout");
        leaveButton = (ImageView) adContentView.findViewWithTag("moa_approve_leave_button");
        reimbursementButton = (ImageView) adContentView.findViewWithTag("moa_approve_reimbursement_button");
        // These two labels are looked up through the activity by id, not by tag inside
        // adContentView; the mode buttons toggle their colours.
        leaveTv = (TextView) findViewById(R.id.approve_add_tv1);
        reimbursementTv = (TextView) findViewById(R.id.approve_add_tv2);
        contentEdit = (EditText) adContentView.findViewWithTag("moa_add_approve_content");
        reimbusementContentEdit = (EditText) adContentView.findViewWithTag("moa_add_approve_reimbursement_content");
        reimbusementProjectEdit = (EditText) adContentView.findViewWithTag("moa_add_approve_reimbursement_project");
        reimbusementAmountEdit = (EditText) adContentView.findViewWithTag("moa_add_approve_reimbursement_amount");
        categorySpinner = (Spinner) adContentView.findViewWithTag("moa_add_approve_category_spinner");
        startdateLayout = adContentView.findViewWithTag("moa_add_approve_start_date_layout");
        starttimeLayout = adContentView.findViewWithTag("moa_add_approve_start_time_layout");
        startdateText = (TextView) adContentView.findViewWithTag("moa_add_approve_start_date");
        starttimeText = (TextView) adContentView.findViewWithTag("moa_add_approve_start_time");
        enddateLayout = adContentView.findViewWithTag("moa_add_approve_end_date_layout");
        endtimeLayout = adContentView.findViewWithTag("moa_add_approve_end_time_layout");
        enddateText = (TextView) adContentView.findViewWithTag("moa_add_approve_end_date");
        endtimeText = (TextView) adContentView.findViewWithTag("moa_add_approve_end_time");
        
        // The top bar is a shared layout; its add-friend button is hidden because this screen does
        // not use it.
        Button topRightBtn = (Button) adTopbarView.findViewWithTag("social.topbar.common.title.right.friend.adding.btn");
        topRightBtn.setVisibility(View.GONE);
       
        showLeftArrow();
        
        leaveButton.setOnClickListener(leaveButtonListener);
        reimbursementButton.setOnClickListener(reimbursementButtonListener);
        startdateLayout.setOnClickListener(startdateListener);
        starttimeLayout.setOnClickListener(starttimeListener);
        enddateLayout.setOnClickListener(enddateListener);
        endtimeLayout.setOnClickListener(endtimeListener);
        
        // Must run after the four date and time text views are assigned above, since it writes
        // into them through updateDisplayDate and updateDisplayTime.
        initDateAndTime();
        
        // Category names come from a string array resource; the spinner's zero-based position is
        // later sent as a one-based leave type, so the array order decides which number each
        // category gets.
        categoryArray = getResources().getStringArray(R.array.moa_approve_leave_category);
        ArrayAdapter<String> categoryAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categoryArray); 
        categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
        categorySpinner.setAdapter(categoryAdapter);
        
        changeToLeave();
    }
    
    /**
     * Seeds start and end with the same current moment. With no change, saving fails the
     * time-order check, because both displayed times become equal strings down to the minute.
     */
    public void initDateAndTime() {
    	final Calendar c = Calendar.getInstance();

        mStartYear = c.get(Calendar.YEAR);
        // Calendar months run 0 to 11; adding 1 gives the 1-based value the display code pads, so
        // March becomes 3 and shows as "03".
        mStartMonth = c.get(Calendar.MONTH)+1;
        mStartDay = c.get(Calendar.DAY_OF_MONTH);
        mStartWeek = c.get(Calendar.WEEK_OF_MONTH);
        mStartHour = c.get(Calendar.HOUR_OF_DAY);
        mStartMinute = c.get(Calendar.MINUTE);
        mStartSecond = c.get(Calendar.SECOND);
        
        mEndYear = c.get(Calendar.YEAR);
        mEndMonth = c.get(Calendar.MONTH)+1;
        mEndDay = c.get(Calendar.DAY_OF_MONTH);
        mEndWeek = c.get(Calendar.WEEK_OF_MONTH);
        mEndHour = c.get(Calendar.HOUR_OF_DAY);
        mEndMinute = c.get(Calendar.MINUTE);
        mEndSecond = c.get(Calendar.SECOND);
        
        updateDisplayDate();
        updateDisplayTime();
    }
    
    /**
     * Only switches which form section is visible; the header colours and button images are set by
     * the click listeners, not here.
     */
    public void changeToLeave() {
    	leaveContentLayout.setVisibility(View.VISIBLE);
    	reimbursementContentLayout.setVisibility(View.GONE);
    }
    
    public void changeToReimbursement() {
    	leaveContentLayout.setVisibility(View.GONE);
    	reimbursementContentLayout.setVisibility(View.VISIBLE);
    }
    
    private View.OnClickListener leaveButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A tap on the already selected mode does nothing, so colours and layouts change only
			// on a real switch.
			if (APPROVETYPE != APPROVE_LEAVE) {
				Resources resource = getBaseContext().getResources();
				ColorStateList red2 = resource.getColorStateList(R.color.red);
				ColorStateList gray2 = resource.getColorStateList(R.color.gray);
				leaveTv.setTextColor(red2);
				reimbursementTv.setTextColor(gray2);
				APPROVETYPE = APPROVE_LEAVE;
				leaveButton.setImageResource(R.drawable.moa_dailywork_top_button_selected);
				reimbursementButton.setImageResource(R.drawable.moa_dailywork_top_button_unselected);
				changeToLeave();
			}
		}
	};
	
	private View.OnClickListener reimbursementButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Mirror of the leave handler: the reimbursement label turns red, the leave label
			// gray, the images swap and the reimbursement section shows.
			if (APPROVETYPE != APPROVE_REIMBURSEMENT) {
				Resources resource = getBaseContext().getResources();
				ColorStateList red2 = resource.getColorStateList(R.color.red);
				ColorStateList gray2 = resource.getColorStateList(R.color.gray);
				leaveTv.setTextColor(gray2);
				reimbursementTv.setTextColor(red2);
				APPROVETYPE = APPROVE_REIMBURSEMENT;
				leaveButton.setImageResource(R.drawable.moa_dailywork_top_button_unselected);
				reimbursementButton.setImageResource(R.drawable.moa_dailywork_top_button_selected);
				changeToReimbursement();
			}
		}
	};
	
	private View.OnClickListener saveListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// checkInput returns the first failing hint or null; any hint stops the save and is
			// shown as a toast, with nothing sent.
			String errorHint = checkInput();
			if (errorHint != null) {
				Toast.makeText(getApplicationContext(), errorHint, Toast.LENGTH_SHORT).show();
			} else {
				AddApproveReqData reqData = new AddApproveReqData();
				
				// The submitter's id and name come from ResourceUtil for both kinds of request.
				String uid = ResourceUtil.getMyUid(getApplicationContext());
				reqData.setCustomer_id(uid);
				String name = ResourceUtil.getMyName(getApplicationContext());
				reqData.setName(name);
				if (APPROVETYPE == APPROVE_LEAVE) {
					reqData.setType("leave");
					String title = getText(R.string.moa_approve_leave).toString();
					reqData.setTitle(title);
					reqData.setMessage(contentEdit.getText().toString());
					// Spinner positions are zero-based, so the first category is sent as "1"; for
					// example, the third item, at position 2, becomes "3".
					int position = categorySpinner.getSelectedItemPosition() + 1;
					reqData.setLeave_type(String.valueOf(position));
					// Builds "yyyy-MM-dd HH:mm:00" from the displayed text (a shown "09:05"
					// becomes "09:05:00") and hands it to MoaUtil.getTime. The same string shape
					// is built in checkInput and both check methods, so the display format and
					// what MoaUtil.getTime parses must stay in step.
					String start_time = startdateText.getText().toString() + " " + starttimeText.getText().toString() + ":00";
					String end_time = enddateText.getText().toString() + " " + endtimeText.getText().toString() + ":00";
					String start_time_int = MoaUtil.getTime(start_time);
					reqData.setStart_time(start_time_int);
					String end_time_int = MoaUtil.getTime(end_time);
					reqData.setEnd_time(end_time_int);
				} else {
					// For reimbursement the project text is the title, the description is the
					// message, and the amount is sent exactly as typed, with no number parsing
					// here.
					reqData.setType("money");
					reqData.setTitle(reimbusementProjectEdit.getText().toString());
					reqData.setMessage(reimbusementContentEdit.getText().toString());
					reqData.setMoney(reimbusementAmountEdit.getText().toString());
				}
				// A new task runs per tap; the request object is passed as the single execute
				// argument and read back as params[0].
				new addAppriveTask().execute(reqData);
			}
		}
	};
	
	/**
	 * Returns null when the current form is complete, otherwise the hint for the first problem
	 * found. In leave mode both times are parsed up front, so a string that Integer.parseInt
	 * cannot read throws before any hint is chosen. An empty reason is reported before the time
	 * order. A start equal to the end counts as an error, so a leave must span at least one
	 * displayed minute.
	 */
	public String checkInput() {
		if (APPROVETYPE == APPROVE_LEAVE) {
			String start_time = startdateText.getText().toString() + " " + starttimeText.getText().toString() + ":00";
			String end_time = enddateText.getText().toString() + " " + endtimeText.getText().toString() + ":00";
			
			String start_time_str = MoaUtil.getTime(start_time);
			int startTimeInt = Integer.parseInt(start_time_str);
			String end_time_str = MoaUtil.getTime(end_time);
			int endTimeInt = Integer.parseInt(end_time_str);
			
			String content = contentEdit.getText().toString();
			if (content == null || content.equals("")) {
				return getText(R.string.moa_approve_input_leave_reason_hint).toString();
			}
			if (startTimeInt >= endTimeInt) {
				return getText(R.string.moa_approve_input_time_hint).toString();
			}
			
		} else {
			// Reimbursement fields are checked in the order description, project, amount, and only
			// the first empty one is reported; text of only spaces counts as filled.
			String content = reimbusementContentEdit.getText().toString();
			String Projectcontent = reimbusementProjectEdit.getText().toString();
			String Amountcontent = reimbusementAmountEdit.getText().toString();
			if (content == null || content.equals("")) {
				return getText(R.string.moa_approve_input_reimbusement_introduce_hint).toString();
			}
			if (Projectcontent == null || Projectcontent.equals("")) {
				return getText(R.string.moa_approve_input_reimbusement_project_hint).toString();
			}
			if (Amountcontent == null || Amountcontent.equals("")) {
				return getText(R.string.moa_approve_input_reimbusement_amount_hint).toString();
			}
		}
		return null ;
		
	}
	
	/**
	 * The back arrow leaves without sending anything and reports RESULT_CANCELED to the caller.
	 */
	private void showLeftArrow() {
        ImageView topLeftImg = (ImageView) adTopbarView.findViewWithTag("social.topbar.common.title.left");
        topLeftImg.setImageResource(R.drawable.logo_back);
        topLeftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	setResult(RESULT_CANCELED,null);
                MoaAddApproveActivity.this.finish();
            }
        });
    }
	
	/**
	 * The four field listeners only post a message; saleHandler opens the dialog when it handles
	 * that message.
	 */
	private View.OnClickListener startdateListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Message msg = new Message();
			msg.what = SHOW_START_DATAPICK;
			saleHandler.sendMessage(msg);
        }
	};
	
	private View.OnClickListener starttimeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Message msg = new Message();
			msg.what = SHOW_START_TIMEPICK;
			saleHandler.sendMessage(msg);
        }
	};
	
	private View.OnClickListener enddateListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Message msg = new Message();
			msg.what = SHOW_END_DATAPICK;
			saleHandler.sendMessage(msg);
        }
	};
	
	private View.OnClickListener endtimeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Message msg = new Message();
			msg.what = SHOW_END_TIMEPICK;
			saleHandler.sendMessage(msg);
        }
	};

    /**
     * Routes each SHOW_* code to showDialog with the matching dialog id; any other code is
     * ignored.
     */
    Handler saleHandler = new Handler(){  
        @Override  
        public void handleMessage(Message msg){  
            switch(msg.what){  
	            case SHOW_START_DATAPICK:  
	                // showDialog uses Activity's managed dialogs: onCreateDialog builds the dialog
	                // on the first use of an id, and onPrepareDialog refreshes it on every show.
	                showDialog(START_DATE_DIALOG_ID);  
	                break;  
	                
	            case SHOW_START_TIMEPICK:  
	                showDialog(START_TIME_DIALOG_ID);  
	                break;
	                
	            case SHOW_END_DATAPICK:  
	                showDialog(END_DATE_DIALOG_ID);  
	                break;
	                
	            case SHOW_END_TIMEPICK:  
	                showDialog(END_TIME_DIALOG_ID);  
	                break;
            }  
        }  
    }; 
    
    private DatePickerDialog.OnDateSetListener mStartDateSetListener =
        new DatePickerDialog.OnDateSetListener() {

            // DatePicker reports a 0-based month, so 1 is added before storing. After the redraw,
            // checkStartTime may replace the choice with the current moment if it lies in the
            // past.
            public void onDateSet(DatePicker view, int year, 
                                  int monthOfYear, int dayOfMonth) {
                mStartYear = year;
                mStartMonth = monthOfYear+1;
                mStartDay = dayOfMonth;
                updateDisplayDate();
                checkStartTime();
            }
    };
    
    private TimePickerDialog.OnTimeSetListener mStartTimeSetListener =
        new TimePickerDialog.OnTimeSetListener() {

            // Only the hour and minute are stored; seconds are not shown, and the request always
            // appends ":00".
            public void onTimeSet(TimePicker timerPicker, 
                                  int hour, int minute) {
                mStartHour = hour;
                mStartMinute = minute;
                updateDisplayTime();
                checkStartTime();
            }
    };
    
 // the callback received when the user "sets" the date in the dialog
    private DatePickerDialog.OnDateSetListener mEndDateSetListener =
        new DatePickerDialog.OnDateSetListener() {

            // Same flow as the start date, but the past-time guard checks the end fields.
            public void onDateSet(DatePicker view, int year, 
                                  int monthOfYear, int dayOfMonth) {
                mEndYear = year;
                mEndMonth = monthOfYear+1;
                mEndDay = dayOfMonth;
                updateDisplayDate();
                checkEndTime();
            }
    };
    
    private TimePickerDialog.OnTimeSetListener mEndTimeSetListener =
        new TimePickerDialog.OnTimeSetListener() {

            public void onTimeSet(TimePicker timerPicker, 
                                  int hour, int minute) {
                mEndHour = hour;
                mEndMinute = minute;
                updateDisplayTime();
                checkEndTime();
            }
    };
    
    /**
     * Rejects a start moment earlier than now. The displayed start and the current time, built to
     * the minute with ":00" seconds and the same zero padding, both go through MoaUtil.getTime and
     * Integer.parseInt and are compared as ints. If the start is smaller, every start field is
     * reset to the current time and both displays are redrawn. This compares the start only with
     * now; the start-before-end order is enforced in checkInput.
     */
    public void checkStartTime() {
        String end_time = startdateText.getText().toString() + " " + starttimeText.getText().toString() + ":00";
		String end_time_int = MoaUtil.getTime(end_time);
		int endtime = Integer.parseInt(end_time_int);
		
		final Calendar c = Calendar.getInstance();

        int mYear_test = c.get(Calendar.YEAR);
        int mMonth_test = c.get(Calendar.MONTH)+1;
        int mDay_test = c.get(Calendar.DAY_OF_MONTH);
        int mWeek_test = c.get(Calendar.WEEK_OF_MONTH);
        int mHour_test = c.get(Calendar.HOUR_OF_DAY);
        int mMinute_test = c.get(Calendar.MINUTE);
        int mSecond_test = c.get(Calendar.SECOND);
        
        StringBuilder date = new StringBuilder()
        	.append(mYear_test).append("-")
        	.append((mMonth_test < 10) ? "0" + mMonth_test : mMonth_test).append("-")
        	.append((mDay_test < 10) ? "0" + mDay_test : mDay_test);
        StringBuilder time = new StringBuilder()
        	.append((mHour_test < 10) ? "0" + mHour_test : mHour_test).append(":")
        	.append((mMinute_test < 10) ? "0" + mMinute_test : mMinute_test);
        
        String end_time_current = date + " " + time + ":00";
		String end_time_int_current = MoaUtil.getTime(end_time_current);
		int endtime_current = Integer.parseInt(end_time_int_current);
		
		// The test is strictly less, so a start in the same minute as now is kept. The redraw also
		// rewrites the end texts from the unchanged end fields.
		if (endtime < endtime_current) {
			mStartYear = mYear_test;
	        mStartMonth = mMonth_test;
	        mStartDay = mDay_test;
	        mStartWeek = mWeek_test;
	        mStartHour = mHour_test;
	        mStartMinute = mMinute_test;
	        mStartSecond = mSecond_test;
	        updateDisplayDate();
	        updateDisplayTime();
		}
    }
    
	/**
	 * Same rule as checkStartTime, applied to the end fields: an end earlier than now, to the
	 * minute, snaps to the current time.
	 */
	public void checkEndTime() {
		String end_time = enddateText.getText().toString() + " " + endtimeText.getText().toString() + ":00";
		String end_time_int = MoaUtil.getTime(end_time);
		int endtime = Integer.parseInt(end_time_int);
		
		final Calendar c = Calendar.getInstance();

        int mYear_test = c.get(Calendar.YEAR);
        int mMonth_test = c.get(Calendar.MONTH)+1;
        int mDay_test = c.get(Calendar.DAY_OF_MONTH);
        int mWeek_test = c.get(Calendar.WEEK_OF_MONTH);
        int mHour_test = c.get(Calendar.HOUR_OF_DAY);
        int mMinute_test = c.get(Calendar.MINUTE);
        int mSecond_test = c.get(Calendar.SECOND);
        
        StringBuilder date = new StringBuilder()
        	.append(mYear_test).append("-")
        	.append((mMonth_test < 10) ? "0" + mMonth_test : mMonth_test).append("-")
        	.append((mDay_test < 10) ? "0" + mDay_test : mDay_test);
        StringBuilder time = new StringBuilder()
        	.append((mHour_test < 10) ? "0" + mHour_test : mHour_test).append(":")
        	.append((mMinute_test < 10) ? "0" + mMinute_test : mMinute_test);
        
        String end_time_current = date + " " + time + ":00";
		String end_time_int_current = MoaUtil.getTime(end_time_current);
		int endtime_current = Integer.parseInt(end_time_int_current);
		
		if (endtime < endtime_current) {
			mEndYear = mYear_test;
	        mEndMonth = mMonth_test;
	        mEndDay = mDay_test;
	        mEndWeek = mWeek_test;
	        mEndHour = mHour_test;
	        mEndMinute = mMinute_test;
	        mEndSecond = mSecond_test;
	        updateDisplayDate();
	        updateDisplayTime();
		}
    }
    
    /**
     * Rewrites both date texts as "yyyy-MM-dd", padding a single-digit month or day with a zero;
     * month 7 and day 4 give "-07-04". A caller that changed only one side still redraws both from
     * the fields.
     */
    public void updateDisplayDate() {
    	startdateText.setText(
                new StringBuilder()
                        .append(mStartYear).append("-")
                        .append(mStartMonth < 10 ? "0" + (mStartMonth) : (mStartMonth)).append("-")
                        .append(mStartDay < 10 ? "0" + mStartDay : mStartDay));
    	enddateText.setText(
                new StringBuilder()
                        .append(mEndYear).append("-")
                        .append(mEndMonth < 10 ? "0" + (mEndMonth) : (mEndMonth)).append("-")
                        .append(mEndDay < 10 ? "0" + mEndDay : mEndDay));
    }
    
    /**
     * Formats both times as 24-hour "HH:mm"; hour 9 and minute 5 give "09:05". Validation and
     * submission read these texts back, so this format is part of what MoaUtil.getTime receives.
     */
    public void updateDisplayTime() {
    	starttimeText.setText(
                new StringBuilder()
                        .append(mStartHour < 10 ? "0" + mStartHour : mStartHour).append(":")
                        .append(mStartMinute < 10 ? "0" + mStartMinute : mStartMinute));
    	endtimeText.setText(
                new StringBuilder()
                        .append(mEndHour < 10 ? "0" + mEndHour : mEndHour).append(":")
                        .append(mEndMinute < 10 ? "0" + mEndMinute : mEndMinute));
    }
    
    /**
     * Called once per id by the managed-dialog mechanism; onPrepareDialog replaces the values
     * passed here before each display. The time pickers use 24-hour mode, and an unknown id
     * returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case START_DATE_DIALOG_ID:
                return new DatePickerDialog(this,
                            mStartDateSetListener,
                            mStartYear, mStartMonth, mStartDay);
            case START_TIME_DIALOG_ID:
                return new TimePickerDialog(this,
                        mStartTimeSetListener,
                        mStartHour, mStartMinute, true);
                
            case END_DATE_DIALOG_ID:
            	return new DatePickerDialog(this,
                        mEndDateSetListener,
                        mEndYear, mEndMonth, mEndDay);
            case END_TIME_DIALOG_ID:
            	return new TimePickerDialog(this,
                        mEndTimeSetListener,
                        mEndHour, mEndMinute, true);
        }
        return null;
    }
    
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        // Runs before every show, so a reopened dialog starts from the current field values,
        // including a reset by checkStartTime or checkEndTime. Months are turned back into the
        // 0-based form DatePickerDialog takes.
        switch (id) {
            case START_DATE_DIALOG_ID:
                ((DatePickerDialog) dialog).updateDate(mStartYear, mStartMonth-1, mStartDay);
                break;
            case START_TIME_DIALOG_ID:
                ((TimePickerDialog) dialog).updateTime(mStartHour, mStartMinute);
                break;
            case END_DATE_DIALOG_ID:
                ((DatePickerDialog) dialog).updateDate(mEndYear, mEndMonth-1, mEndDay);
                break;
            case END_TIME_DIALOG_ID:
                ((TimePickerDialog) dialog).updateTime(mEndHour, mEndMinute);
                break;
            default:
        }
    }
    
    /**
     * Sends one AddApproveReqData to the server in the background and reports the outcome, with a
     * WaitDialog shown from onPreExecute until onPostExecute.
     */
    class addAppriveTask extends AsyncTask<Object, Void, AddApproveResult> {
		
		WaitDialog waiting = new WaitDialog();
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			waiting.show(MoaAddApproveActivity.this);
		}		
		
		@Override
		protected AddApproveResult doInBackground(Object... params) {
			AddApproveReqData reqData =
					(AddApproveReqData) params[0];
			
			try {
				return MoaUtil.getConnection().addApprove(reqData);
			} catch(ConnectTimeoutException e) {
				e.printStackTrace();
			} catch(Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(AddApproveResult result) {
			super.onPostExecute(result);
			// check result
			waiting.close();
			// Status "20000" counts as success: a toast, RESULT_OK to the caller and the activity
			// finishes. Any other status shows the server's error message and keeps the form open
			// for another try; a null result shows the generic network error.
			if (result != null
					&& result.getStatus().equals("20000")) {
				new Intent();
				Toast.makeText(getApplicationContext(),
				R.string.social_chat_friend_adding_messagebox_result_success,
				Toast.LENGTH_SHORT).show();
		
				setResult(RESULT_OK, null);
				finish();
			} else if (result != null) {
				Toast.makeText(getApplicationContext(),
						result.getErrorMsg(), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), 
						R.string.social_connection_network_error, 
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
