/*
 * Screen for writing a community blog post: text with a live character counter, up to nine photo
 * slots filled from the camera or a photo picker, one optional voice clip recorded by
 * press-and-hold, and a category picked on a separate list screen. Recording, duration lookup and
 * playback go through the IMoaCoreService proxy bound in onStart and released in onStop; each call
 * checks for null, so before the connection they do nothing or return 0/false. On send, the voice
 * and image files are zipped into one archive and described in a DeliverBlogReqData, which
 * blogDeliverTask posts in the background. Handlers share mVoiceFile, mImageFiles,
 * currentControlImage, selectPosition and the category arrays.
 */
package com.pridatra.moa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.destinationcheckin.utils.AudioPlayer;
import com.pridatra.moa.model.DeliverBlogReqData;
import com.pridatra.moa.model.DeliverBlogResult;
import com.pridatra.moa.util.AsyncTask;
import com.pridatra.moa.util.CountdownUtil;
import com.pridatra.moa.util.MoaUtil;
import com.pridatra.moa.util.ResourceUtil;
import com.pridatra.moa.util.WaitDialog;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;

import github.ankushsachdeva.emojicon.EmojiconGridView;
import github.ankushsachdeva.emojicon.EmojiconsPopup;
import github.ankushsachdeva.emojicon.emoji.Emojicon;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;

public class MoaCommunityDeliverBlogActivity extends Activity 
{
	/**
	 * Log tag for the text watcher and the camera result path.
	 */
	String TAG = "MoaCommunityDeliverBlogActivity";
	
	private View mainView;
	private View adTopbarView;
	private View adContentView;
	
	private TextView leftTextCount;
	
	private ImageView record;
	private ChatRecorder micRecorder;
	private TextView typeResult;
	private TextView departmentResult;
	
	private TextView deliverContentText;
	private ImageView[] deliverImages;

	/**
	 * Path of the attached recording; null means no voice is attached, which zipAllFiles and the
	 * hasSound flag in sendClick both rely on.
	 */
	private String mVoiceFile = null;
	
	/**
	 * Set to 1 while a recording is in progress and not yet kept or discarded; a press while it is
	 * 1 starts nothing.
	 */
	private int initRecording = 0;
	/**
	 * Becomes true one second after a recording starts; on release it decides whether the clip is
	 * kept or thrown away.
	 */
	private boolean overOneSecond = false;
	
	/**
	 * Time of the last send tap in milliseconds; doubleClick compares each new tap against it.
	 */
	private long firstTime; //防止创建多个相同theme
	
	
	/**
	 * Passed to the picker as its per-pick limit; the nine slots can still be filled over several
	 * picks.
	 */
	public static final int MAX_IMAGE_SELECT = 3;
	
	/**
	 * Index of the slot the user last tapped; camera and picker results are written starting at
	 * this slot.
	 */
	private int currentControlImage = 0;
	
	/**
	 * Only shown as the denominator of the counter; nothing here cuts text at this length.
	 */
	private final String maxContentWords = "170";
	
    /**
     * Saved image path per slot, with the same indexes as deliverImages; a null entry is an empty
     * slot and is skipped by zipAllFiles and the hasImg check.
     */
    private String[] mImageFiles = new String[9];
    /**
     * Fixed hidden file name under MoaUtil.SD_HOME_DIR, so each camera capture overwrites the
     * previous one before it is compressed and saved elsewhere.
     */
    private String cameraFilename = ".myphoto.jpg";
    private Uri cameraImageUri;
    
    /**
     * Row index returned by the list screen; it indexes TypeList for the label and TypeIdList for
     * the request's cid.
     */
    private int selectPosition = 0;
    private String[] departmentList = null;
    private String[] TypeList = null;
    private String[] TypeIdList = null;
    
    /**
     * Values compared with selectType to choose which arrays a list result fills.
     */
    private int SELECTORTYPE_DEPARTMENT = 1;
    private int SELECTORTYPE_TYPE = 2;
    
    /**
     * Which selector was opened last; anything other than SELECTORTYPE_DEPARTMENT, including the
     * initial 0, takes the type branch in onActivityResult.
     */
    private int selectType = 0;
    
    //语音区域
    private View playVoice;
    private ImageView playImg;
    private ImageView playVoiceImg;
    private ImageView delVoiceImg;
    private TextView voiceTime;
    /**
     * Clip length in whole seconds for the playback countdown, e.g. a 3500 ms duration gives 3.
     */
    private int maxTime = 0;
    private String timeStr;
    private CountdownUtil countdown;
    /**
     * Playback in playVoiceClick only runs while this is 1, its starting value.
     */
    private int playType = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// The window feature must be requested before setContentView, or Android rejects it.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The screen is a shell layout whose top bar, content and bottom frames are found by tag
        // and filled with inflated layouts; the bottom frame is hidden here.
        mainView = ResourceUtil.getLayout(this.getApplicationContext(),"moa_social_main");
        //set topbar
        adTopbarView = ResourceUtil.getLayout(this.getApplicationContext(), "social_common_topbar");
        FrameLayout topBarView = (FrameLayout) mainView.findViewWithTag("moa.main.topbar");
        topBarView.addView(adTopbarView);
        //set content into main view
        FrameLayout contentView = (FrameLayout)mainView.findViewWithTag("moa.main.content");
        FrameLayout gnbView = (FrameLayout)mainView.findViewWithTag("moa.main.gnb");
        gnbView.setVisibility(View.GONE);
        
        adContentView = ResourceUtil.getLayout(this.getApplicationContext(),"moa_community_deliver_blog_content_layout");
        contentView.addView(adContentView);
        setContentView(mainView);
        
        // init must run before setEmojiKeyBoard, because the emoji listeners write into
        // deliverContentText, which init assigns.
        init();
		setEmojiKeyBoard();
        showLeftArrow();
	}
	
	/**
	 * Null until onServiceConnected runs; every service helper below checks it first.
	 */
	private IMoaCoreService mService = null;
	private ServiceConnection osc = new ServiceConnection()
	{
		public void onServiceConnected(ComponentName classname, IBinder obj)
		{
			// Wraps the binder in the AIDL proxy used for recording and playback calls.
			mService = IMoaCoreService.Stub.asInterface(obj);
		}
		public void onServiceDisconnected(ComponentName classname) 
		{
		}
	};
	
	@Override
	protected void onStart()
	{
		super.onStart();
		try 
		{
			// BIND_AUTO_CREATE starts the service if needed; the binding is released in onStop.
			bindService(new Intent(this,MoaCoreService.class),osc,Context.BIND_AUTO_CREATE);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		unbindService(osc);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// micRecorder is built in init, so it exists by the time the activity is destroyed.
		micRecorder.removeView();
	}
	
	/**
	 * Wires an emoji popup anchored to the root view: emoji taps append to the text, its backspace
	 * deletes like a key press, and the emoji button toggles between the popup and the soft
	 * keyboard.
	 */
	private void setEmojiKeyBoard(){
        final ImageView emojiButton =  (ImageView)adContentView.findViewById(R.id.emoji_btn);
        final EmojiconsPopup popup = new EmojiconsPopup(mainView,this);
        popup.setSizeForSoftKeyboard();
        popup.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {

            @Override
            public void onEmojiconClicked(Emojicon emojicon) {
                deliverContentText.append(emojicon.getEmoji());
            }
        });

        popup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener() {
            @Override
            public void onEmojiconBackspaceClicked(View v) {
                // Backspace is done by sending a KEYCODE_DEL down event to the text view, so it
                // deletes the character before the cursor just as a hardware key would.
                KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
                deliverContentText.dispatchKeyEvent(event);
            }
        });

        //If the emoji popup is dismissed, change emojiButton to smiley icon
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Resets the button so the next tap opens the popup again.
                changeEmojiKeyboardIcon(emojiButton,R.drawable.smiley);
            }
        });

        //If the text keyboard closes, also dismiss the emoji popup
        popup.setOnSoftKeyboardOpenCloseListener(new EmojiconsPopup.OnSoftKeyboardOpenCloseListener() {

            @Override
            public void onKeyboardOpen(int keyBoardHeight) {

            }

            @Override
            public void onKeyboardClose() {
                // Keeps the popup from staying on screen without the keyboard it sits over.
                if(popup.isShowing())
                    popup.dismiss();
            }
        });
        popup.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {

            @Override
            public void onEmojiconClicked(Emojicon emojicon) {
                deliverContentText.append(emojicon.getEmoji());
            }
        });

        popup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener() {
            @Override
            public void onEmojiconBackspaceClicked(View v) {
                KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
                deliverContentText.dispatchKeyEvent(event);
            }
        });

        //On emoji button clicked, open popup / close
        emojiButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if(!popup.isShowing()){

                    //If keyboard is visible, simply show the polup
                    if(popup.isKeyBoardOpen()){
                        popup.showAtBottom();
                        changeEmojiKeyboardIcon(emojiButton, R.drawable.ic_action_keyboard);
                    }

                    //else, open the text keyboard first and immediately after that show the emoji popup
                    else{
                    	// The text view needs focus so showSoftInput targets it; the popup is
                    	// queued first so it appears once the keyboard opens.
                    	deliverContentText.setFocusableInTouchMode(true);
                    	deliverContentText.requestFocus();
                        popup.showAtBottomPending();
                        final InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.showSoftInput(deliverContentText, InputMethodManager.SHOW_IMPLICIT);
                        changeEmojiKeyboardIcon(emojiButton, R.drawable.ic_action_keyboard);
                    }
                }

                //If popup is showing, dismiss it
                else{
                    popup.dismiss();
                }
            }
        });
    }

    /**
    * Change emoji keyboard icon
    * @param iconToBeChanged
    * @param drawableResourceId
    */
    private void changeEmojiKeyboardIcon(ImageView iconToBeChanged, int drawableResourceId){
        iconToBeChanged.setImageResource(drawableResourceId);
    }
	
	private void init()
	{
		// Top bar controls are found by tag; the right-side image and button are hidden and a text
		// label is made the send button.
		TextView titleView = (TextView) adTopbarView.findViewWithTag("social.ad.common.page.title");
		titleView.setText(getString(R.string.moa_community_deliver_blog_title));
		
		ImageView topRightImg = (ImageView) adTopbarView.findViewWithTag("social.topbar.common.title.right");
		topRightImg.setImageResource(R.drawable.community_deliver_blog_sendimg_selector);
		topRightImg.setVisibility(View.GONE);

		Button topRightBtn = (Button) adTopbarView.findViewWithTag("social.topbar.common.title.right.friend.adding.btn");
		topRightBtn.setVisibility(View.GONE);
		
		TextView topRightTv = (TextView) adTopbarView.findViewWithTag("top_right_tv");
		topRightTv.setVisibility(View.VISIBLE);
		topRightTv.setText("发送");
		topRightTv.setOnClickListener(sendClick);
		
		delVoiceImg = (ImageView) adContentView.findViewById(R.id.del_voice_img);
		playVoiceImg = (ImageView) adContentView.findViewById(R.id.voice_play_mic_img);
		// Supplies the recorder with the service's amplitude average; returns 0 when the service
		// is not bound or the remote call fails.
		ChatRecorder.EMAListener emaListener = new ChatRecorder.EMAListener()
		{
			@Override
			public double getAmplitudeEMA() {
				try {
					if(mService != null) {
						return mService.getAmplitudeEMA();
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				return 0;
			}
		};
		micRecorder = new ChatRecorder(this, emaListener);
		playImg = (ImageView) adContentView.findViewById(R.id.playVioce_img);
		record = (ImageView) adContentView.findViewWithTag("commom_bottom_bar_image");
		
		departmentResult = (TextView) adContentView.findViewWithTag("moa_community_deliver_department_result");
		typeResult = (TextView) adContentView.findViewWithTag("moa_community_deliver_type_select_result");
		// 分类行：打开类别列表选择（结果在 100077 返回）
		((View) typeResult.getParent()).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set before launching so onActivityResult knows which arrays the returned list
				// belongs to.
				selectType = SELECTORTYPE_TYPE;
				Intent intent = new Intent(MoaCommunityDeliverBlogActivity.this, MoaCommonListActivity.class);
				intent.putExtra("KEY_EXTRA_COMMON_LIST_TYPE", MoaCommonListActivity.LISTTYPE2);
				startActivityForResult(intent, 100077);
			}
		});
		
		
		deliverContentText = (TextView) adContentView.findViewWithTag("moa_community_content_word");
		
		// Nine slots, with layout tags 1 to 9 mapped to indexes 0 to 8.
		deliverImages = new ImageView[9];
		deliverImages[0] = (ImageView) adContentView.findViewWithTag("moa_community_content_image_1");
		deliverImages[1] = (ImageView) adContentView.findViewWithTag("moa_community_content_image_2");
		deliverImages[2] = (ImageView) adContentView.findViewWithTag("moa_community_content_image_3");
		deliverImages[3] = (ImageView) adContentView.findViewWithTag("moa_community_content_image_4");
		deliverImages[4] = (ImageView) adContentView.findViewWithTag("moa_community_content_image_5");
		deliverImages[5] = (ImageView) adContentView.findViewWithTag("moa_community_content_image_6");
		deliverImages[6] = (ImageView) adContentView.findViewWithTag("moa_community_content_image_7");
		deliverImages[7] = (ImageView) adContentView.findViewWithTag("moa_community_content_image_8");
		deliverImages[8] = (ImageView) adContentView.findViewWithTag("moa_community_content_image_9");
		
		playVoice = adContentView.findViewWithTag("community_blog_deliver_play_layout");
		voiceTime = (TextView) adContentView.findViewWithTag("community_blog_deliver_play_time");
		leftTextCount = (TextView) adContentView.findViewWithTag("community_blog_deliver_word_limits");
		
		record.setOnTouchListener(recordTouch);
		// Each slot gets its own ImageClicker carrying its index, so a tap tells the result
		// handlers where to store the image.
		for(int i=0;i<deliverImages.length;i++)
		{
			deliverImages[i].setOnClickListener(new ImageClicker(i));
		}
		delVoiceImg.setOnClickListener(delVoiceClick);
		playVoiceImg.setOnClickListener(playVoiceClick);
		
		// The voice panel stays hidden until a recording of at least one second is kept.
		playVoice.setVisibility(View.GONE);
		
		deliverContentText.addTextChangedListener(deliverContentTextListener);
	}
	
	private TextWatcher deliverContentTextListener = new TextWatcher()
	{
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			Log.d(TAG, "onTextChanged");
			// Counts the view's whole text rather than the changed span, e.g. 12 characters show
			// as "12/170".
			int text_count = deliverContentText.getText().length();
			String leftCount = Integer.toString(text_count);							
			leftCount += ("/" + maxContentWords);
	        leftTextCount.setText(leftCount);
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			Log.d(TAG, "beforeTextChanged");
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			Log.d(TAG, "afterTextChanged");
		}
	};
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Activity.onTouchEvent only gets touches no view consumed, so tapping empty space hides
		// the keyboard.
		InputMethodManager im = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		im.hideSoftInputFromWindow(this.getCurrentFocus().getApplicationWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		return super.onTouchEvent(event);
	}
	
	/**
	 * Press-and-hold recording: a press starts a new file through the service, and a release keeps
	 * the clip if it ran past one second, otherwise stops and deletes it.
	 */
	private View.OnTouchListener recordTouch = new View.OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event) 
		{
			// When MoaUtil.getAvailaleSize reports under 1000000, every event is consumed and
			// nothing records; the toast shows only on the press so it appears once per touch.
			if(MoaUtil.getAvailaleSize() < 1000000)
			{
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					Toast.makeText(getApplicationContext(), R.string.moa_sdcard_space_empty, Toast.LENGTH_SHORT).show();
				}
				return true;
			}
			
			if(event.getAction() == MotionEvent.ACTION_DOWN && initRecording != 1)
			{
				overOneSecond = false;
				record.setImageResource(R.drawable.community_deliver_blog_record_press);
				micRecorder.showView();
				// The voice folder is ensured before a new file path is taken from it.
				MoaUtil.checkVoiceFolder();
				mVoiceFile = MoaUtil.getMoaRecordFile();
				try 
				{
					if(mService != null)
					{
						mService.startRecording(mVoiceFile,null,null);
					}
					initRecording = 1;
					//milliseond
					Handler handle = new Handler();
					// Marks the clip long enough to keep once one second has passed since the
					// press.
					handle.postDelayed(new Runnable() {
						@Override
						public void run() {
							overOneSecond = true;
						}
					}, 1000);
				} 
				catch (RemoteException e) 
				{
					e.printStackTrace();
				}
			}
			if(event.getAction() == MotionEvent.ACTION_UP)
			{
				record.setImageResource(R.drawable.community_deliver_blog_record_unpress);
				micRecorder.hideView();
				// Kept clip: stop, show the panel, then read the duration from the service, e.g.
				// 3500 ms gives maxTime 3 and its formatted string.
				if(overOneSecond)
				{
					try 
					{
						if(mService != null) mService.stopRecording();
					} 
					catch (RemoteException e) 
					{
						e.printStackTrace();
					}
					playVoice.setVisibility(View.VISIBLE);
					
					int time = getVoiceDuration(mVoiceFile);
					String displayTime = MoaUtil.turnDisplayTime(time);
					timeStr = displayTime;
					maxTime = time/1000;
					voiceTime.setText(displayTime);
					initRecording = 0;
					overOneSecond = false;
				}
				else
				{
					// Short clip: stop and delete one second later. Until then initRecording stays
					// 1, so a new press in that second starts nothing; the reset also clears
					// overOneSecond, which the press timer may have set.
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() 
					{
						@Override
						public void run() 
						{
							if(initRecording == 1)
							{
								try 
								{
									if(mService != null) mService.stopRecording();
								} 
								catch (RemoteException e) 
								{
									e.printStackTrace();
								}
								if(mVoiceFile != null && MoaUtil.checkFileExist(mVoiceFile))
		                        {
		                        	MoaUtil.deleteFile(mVoiceFile);
		                        }
								initRecording = 0;
								overOneSecond = false;
							}
						}
					},1000);
	    			
				}
			}
			// Consuming every event, including the press, keeps the release coming to this
			// listener.
			return true;
		}
	};
	
	private View.OnClickListener delVoiceClick = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			// Detaching the clip by clearing mVoiceFile keeps it out of the archive and the
			// hasSound flag.
			playVoice.setVisibility(View.GONE);
			mVoiceFile = null;
		}
	};
	
	private View.OnClickListener playVoiceClick = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			// A fresh countdown is built from the last kept clip on each tap; it starts when
			// playback starts and stops when it ends.
			countdown = new CountdownUtil(maxTime,voiceTime,timeStr);
			if(playType == 1)
			{
				AudioPlayer.playFile(mVoiceFile, new AudioPlayer.AudioListener()
				{
					@Override
					public void onAudioStart(String param, boolean bURLOrFile) 
					{
						countdown.startTimer();
						playImg.setImageResource(R.drawable.voice_node_playing_01);
					}
					@Override
					public void onAudioError(String param, boolean bURLOrFile) 
					{
					}
					@Override
					public void onAudioEnd(String param, boolean bURLOrFile) 
					{
						playImg.setImageResource(R.drawable.voice_node_playing_03);
						countdown.stopTimer();
					}
				});
			}
		}
	};
	
	/**
	 * Collects the voice file and every image file that still exists, zips them to the path from
	 * MoaUtil.getBlogFile and returns that path. Returns null when there is nothing to zip or
	 * zipping throws, e.g. one clip and two photos give a three-entry archive.
	 */
	public String zipAllFiles()
	{
		String zipFile = null;
		
		ArrayList<File> filelist = new ArrayList<File>();
		if(mVoiceFile != null)
		{
			File voicefile = new File(mVoiceFile);
			filelist.add(voicefile);
		}
		for(int i=0;i<mImageFiles.length;i++)
		{
			if(mImageFiles[i] != null)
			{
				File imageFile = new File(mImageFiles[i]);
				if(imageFile.exists())
				{
					filelist.add(imageFile);
				}
			}
		}
		
		if(filelist.size() > 0)
		{
			MoaUtil.checkVoiceFolder();
			zipFile = MoaUtil.getBlogFile();
			File file = new File(zipFile);
			try 
			{
				MoaUtil.zipFiles(filelist, file, null);
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
				zipFile = null;
			}
		}
		
		return zipFile;
	}
	
	/**
	 * Returns false when called within 500 ms of the previous call. Each call updates firstTime,
	 * so taps at 1000, 1300 and 1900 ms return true, false, true.
	 */
	public boolean doubleClick()
	{
		boolean flag = true;
	    long currentTime = System.currentTimeMillis();
	    if (currentTime - firstTime > 500)
	    {
	    	firstTime = currentTime;
	    }
	    else
	    {
	    	firstTime = currentTime;
	        flag = false;
	    }
	    return flag;
	}
	
	/**
	 * Posts a DeliverBlogReqData, passed as the first parameter, while a wait dialog shows, and
	 * reports the result on the screen.
	 */
	class blogDeliverTask extends AsyncTask<Object, Void, DeliverBlogResult>
	{
		WaitDialog waiting = new WaitDialog();

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			waiting.show(MoaCommunityDeliverBlogActivity.this);
		}
		@Override
		protected DeliverBlogResult doInBackground(Object... params) 
		{
			DeliverBlogReqData reqData = (DeliverBlogReqData) params[0];
			DeliverBlogResult result = null;
			try 
			{
				// Any exception leaves result null, which onPostExecute reports as a network
				// error.
				result = MoaUtil.getConnection().deliverBlog(reqData);
			} 
			catch (ConnectTimeoutException e)
			{
				e.printStackTrace();
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			return result;
		}
		@Override
		protected void onPostExecute(DeliverBlogResult result) 
		{
			super.onPostExecute(result);
			waiting.close();
			if(result != null)
			{
				// Only a status of "20000" counts as success, returning RESULT_OK to the caller
				// and closing; any other status shows the server's error message.
				if(result.getStatus().equals("20000"))
				{
					Toast.makeText(getApplicationContext(), R.string.moa_community_deliver_blog_success, Toast.LENGTH_SHORT).show();
					MoaCommunityDeliverBlogActivity.this.setResult(RESULT_OK);
					MoaCommunityDeliverBlogActivity.this.finish();
				}
				else
				{
					Toast.makeText(getApplicationContext(),result.getErrorMsg(),Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				Toast.makeText(getApplicationContext(),R.string.social_connection_network_error,Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private View.OnClickListener sendClick = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			InputMethodManager im = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the keyboard of the focused view before validating.
			im.hideSoftInputFromWindow(MoaCommunityDeliverBlogActivity.this.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

			// Empty text blocks sending; images or voice alone are not enough.
			if(deliverContentText.getText().toString().equals(""))
			{
				Toast.makeText(MoaCommunityDeliverBlogActivity.this.getApplicationContext(), "请输入文本内容", Toast.LENGTH_SHORT).show();
			}
			else
			{
				// The archive is built first so the request can point at it; pushfile is set only
				// when an archive was made.
				String filename = zipAllFiles();
				DeliverBlogReqData reqData = new DeliverBlogReqData();
				if(mVoiceFile != null)
				{
					reqData.setHasSound("1");
				}
				for(int i=0;i<mImageFiles.length;i++)
				{
					if(mImageFiles[i] != null)
					{
						reqData.setHasImg("1");
						break;
					}
				}
				String uid = ResourceUtil.getMyUid(MoaUtil.getContext());
				reqData.setCustomer_id(uid);
				reqData.setTitle(deliverContentText.getText().toString());
				if(filename != null && !filename.equals(""))
				{
					reqData.setPushfile(filename);
				}
				reqData.setFname("");
				// Before any type is chosen TypeIdList is null; the exception is caught and cid
				// stays unset.
				try
				{
					String selectData = TypeIdList[selectPosition];
					reqData.setCid(selectData);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				
				// Rapid repeat taps within 500 ms are dropped so one post is not sent twice.
				if(doubleClick() == true)
				{
					new blogDeliverTask().execute(reqData);
				}
			}
		}
	};
	
	/**
	 * Offers camera or gallery; the chosen screen returns to onActivityResult with request 100060
	 * or 100059.
	 */
	private void getImage()
	{
		String[] arrayChoose = new String[] {
				getString(R.string.social_my_profile_photo_setting_camera_btn),
				getString(R.string.social_my_profile_photo_setting_gallery_btn)
		};
		
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("照片");
		alert.setItems(arrayChoose, new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				if(which == 0)
				{
					ContentValues values = new ContentValues();
					values.put(MediaStore.Images.Media.TITLE, cameraFilename);
					values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
					Intent intent = new Intent();
					// The capture target is remembered in cameraImageUri so the result handler can
					// read the file the camera wrote.
					cameraImageUri = Uri.fromFile(new File(MoaUtil.SD_HOME_DIR,cameraFilename));
					intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
					startActivityForResult(intent, 100060);
					dialog.dismiss();
				}
				else if(which == 1)
				{
					Intent intent = new Intent(MoaCommunityDeliverBlogActivity.this,PhotoSelectorActivity.class);
					// Limits the picker to MAX_IMAGE_SELECT photos at a time.
					intent.putExtra("key_max", MAX_IMAGE_SELECT);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivityForResult(intent, 100059);
					dialog.dismiss();
				}
			}
		});
		
		AlertDialog dialog = alert.create();
		dialog.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		switch(requestCode)
		{
			case 100060:
				if(resultCode == RESULT_OK)
				{
					try {
						String imagePath = null;
						// Falls back to MoaUtil.getLastImage when no capture URI is held.
						if( cameraImageUri == null){
							imagePath = MoaUtil.getLastImage(this);
						} else{
							imagePath = cameraImageUri.getPath();
						}
						Log.d(TAG, "cameraImageUri:" + imagePath);
						// The image is compressed with a limit of 384 * 1000 and saved before
						// being shown, so the stored path is the compressed copy.
						Bitmap bmp = MoaUtil.compressImage(imagePath, 384 * 1000);
						if(bmp != null){
							String filename = MoaUtil.saveBmp(bmp);
							deliverImages[currentControlImage].setImageBitmap(bmp);
							mImageFiles[currentControlImage] = filename;
							
							// Reveals the next slot unless this was the last, e.g. a photo in slot
							// 2 shows slot 3.
							if(currentControlImage < deliverImages.length-1)
							{
								deliverImages[currentControlImage+1].setVisibility(View.VISIBLE);
							}
						}else{
							Toast.makeText(getApplicationContext(), R.string.moa_clear_content_has_delete, Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						Toast.makeText(getApplicationContext(), R.string.moa_clear_content_has_delete, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case 100059:
				try {
					if(resultCode == RESULT_OK && data != null && data.getExtras() != null){
						@SuppressWarnings("unchecked")
						List<PhotoModel> photos = (List<PhotoModel>) data.getExtras().getSerializable("photos");
						if(photos != null && !photos.isEmpty()){
							for (int i = 0; i < photos.size(); i++) {
								String imagePath = photos.get(i).getOriginalPath();
							    Bitmap bmp = MoaUtil.compressImage(imagePath, 384*1000);
							    if( null != bmp){
							    	String filename = MoaUtil.saveBmp(bmp,imagePath);
							    	// Picker results fill the slots from the tapped one on and wrap
							    	// over the nine slots. With currentControlImage 8 and two
							    	// photos, they land in slots 8 and 0. A photo that fails to
							    	// compress is skipped, but its index is still used, so its slot
							    	// keeps the old image.
							    	deliverImages[(currentControlImage+i)%deliverImages.length].setImageBitmap(bmp);
							    	mImageFiles[(currentControlImage+i)%deliverImages.length] = filename;
							    	
							    	deliverImages[(currentControlImage+i)%deliverImages.length].setVisibility(View.VISIBLE);
							    }
							}
							
							// Reveals the slot after the last photo while there is one. Starting
							// at 0 with two photos shows slot 2; starting at 7 with two photos
							// shows nothing.
							if(currentControlImage + photos.size() < deliverImages.length)
							{
								deliverImages[currentControlImage + photos.size()].setVisibility(View.VISIBLE);
							}
						}
					}
				} catch (Exception e) {
					 Toast.makeText(getApplicationContext(), R.string.moa_clear_content_has_delete, Toast.LENGTH_SHORT).show();

				}
				break;
			case 100077:
				if(resultCode == RESULT_OK)
				{
					// Position defaults to 0 when the list screen sends none.
					selectPosition = data.getIntExtra("KEY_EXTRA_BLOG_DELIVER_TYPE_POSITION", 0);
					if(selectType == SELECTORTYPE_DEPARTMENT)
					{
						departmentList = data.getStringArrayExtra("KEY_EXTRA_BLOG_DELIVER_TYPE_IDLIST");
					}
					else
					{
						TypeList = data.getStringArrayExtra("KEY_EXTRA_BLOG_DELIVER_TYPE_IDLIST");
						TypeIdList = data.getStringArrayExtra("KEY_EXTRA_BLOG_DELIVER_TYPE_CONTENTLIST");
					}
					// Updates the label of whichever selector was opened.
					resetSelectContent();
				}
				break;
		}
	}
	
	/**
	 * Asks the service to play a file; does nothing when unbound or the call fails.
	 */
	public void playVoice(String filename)
	{
		 try 
		 {
			 if(mService != null)
			 {
				mService.startPlaying(filename);
			 }
		 } 
		 catch (RemoteException e) 
		 {
			 e.printStackTrace();
		 }
	}
	
    /**
     * Returns the clip's duration from the service, or 0 when unbound or the call fails; the
     * recording release handler divides it by 1000 for maxTime.
     */
    public int getVoiceDuration(String filename)
    {
    	int time = 0;
    	try 
    	{
    		if(mService != null)
    		{
				time = mService.getVoiceDuration(filename);
    		}
		} 
    	catch (RemoteException e) 
		{
			e.printStackTrace();
		}
    	return time;
    }
    
    /**
     * Stops service playback; unbound or failing calls are ignored.
     */
    public void stopPlaying()
    {
    	try 
    	{
    		if(mService != null)
    		{
    			mService.stopPlaying();
    		}
		} 
    	catch (RemoteException e) 
		{
			e.printStackTrace();
		}
    }
    
    /**
     * Returns false when unbound or the remote call fails.
     */
    public boolean isPlaying()
    {
    	try 
    	{
    		if(mService != null)
    		{
				return mService.isPlaying();
    		}
		} 
    	catch (RemoteException e) {
			e.printStackTrace();
		}
    	return false;
    }
    
	/**
	 * Records which slot was tapped before opening the chooser, so results land there.
	 */
	public class ImageClicker implements View.OnClickListener
	{
		private int index = 0;
		
		public ImageClicker(int index)
		{
			this.index = index;
		}
		@Override
		public void onClick(View v) 
		{
			currentControlImage = index;
			getImage();
		}
	}
	
	private void showLeftArrow()
	{
		ImageView topLeftImg = (ImageView) adTopbarView.findViewWithTag("social.topbar.common.title.left");
		topLeftImg.setImageResource(R.drawable.logo_back);
		
		topLeftImg.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Back arrow closes with RESULT_CANCELED and sends nothing.
				MoaCommunityDeliverBlogActivity.this.setResult(RESULT_CANCELED, null);
				MoaCommunityDeliverBlogActivity.this.finish();
			}
		});
	}
	
	/**
	 * Shows the entry at selectPosition from the list of the last selector; nothing changes when
	 * that list is null or empty, e.g. position 2 of three types shows the third name.
	 */
	private void resetSelectContent()
	{
		if(selectType == SELECTORTYPE_DEPARTMENT)
		{
			if(departmentList != null && departmentList.length > 0)
			{
				String text = departmentList[selectPosition];
				departmentResult.setText(text);
			}
		}
		else
		{
			if(TypeList != null && TypeList.length > 0)
			{
				String text = TypeList[selectPosition];
				typeResult.setText(text);
			}
		}
	}
}
